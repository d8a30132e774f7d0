/*
 * Display settings for a presentation: text labels, item lists, playback flags, and layout numbers
 * with non-zero defaults. The label getters return the labels localized by
 * FlipboardService.instance, so that service must be ready first.
 */
package flipboard.model;

import flipboard.service.FlipboardService;

import java.util.List;

@SuppressWarnings("unused")
public final class Presentation extends ModelBase {
	/**
	 * String constants for the presentation types pulse, alert and lightbox.
	 */
	public final static String PULSE_TYPE = String.valueOf("pulse");
	public final static String ALERT_TYPE = String.valueOf("alert");
	public final static String LIGHTBOX_TYPE = String.valueOf("lightbox");

	public String title;
	public String subtitle;
	public String captionText;
	public String footerText;
	public String coverUrl;
	public String labelHeadline;
	public String labelSubhead;
	public String labelFooter;
	public String labelCaption;
	public List items;
	public List relatedItems;
	public List images;
	public List slides;
	public List thumbnails;
	public List comments;
	public boolean isAnimated;
	public boolean isLooping;
	public boolean isAutoPlay = true;
	public boolean isMuted;
	/**
	 * Both maximum sizes default to -1. The floats below also start at non-zero values, while
	 * panX, panY and zoom start at 0.
	 */
	public int maxWidth = -1;
	public int maxHeight = -1;
	public float panX;
	public float panY;
	public float zoom;
	public float fontSize = 8;
	public float lineSpacing = 0.7f;
	public float animationDuration = 90.0f;
	public float opacity = 40.0f;

	/**
	 * Each label getter passes its raw field to localizeString and leaves the raw field unchanged.
	 */
	public final String getLabelHeadline() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(labelHeadline);
	}

	public final String getLabelSubhead() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(labelSubhead);
	}

	public final String getLabelFooter() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(labelFooter);
	}

	public final String getLabelCaption() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(labelCaption);
	}
}
