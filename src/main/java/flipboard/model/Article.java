/*
 * Card model for one article, with many text, URL and flag fields. Most getters pass one raw field
 * through FlipboardService.instance.localizeString, so that service must be ready before they are
 * called. getDisplayTitle and getDescription each pick the first non-null of several fields, and
 * copy makes a shallow clone.
 */
package flipboard.model;

import flipboard.service.FlipboardService;
import flipboard.util.MathUtil;

import java.util.List;

@SuppressWarnings({"CloneDoesntDeclareCloneNotSupportedException", "unused"})
public final class Article extends CardBase implements Cloneable {
	public String titleTemplate;
	public String subtitleText;
	public String handleText;
	public String descriptionText;
	public String dateLabel;
	public String timeLabel;
	public String sourceLabel;
	public String authorLabel;
	public String categoryLabel;
	public String imageCaption;
	public String imageCredit;
	public String headlineText;
	public String deckText;
	public String ctaText;
	public String sourceName;
	public String ownerName;
	public String ownerUrl;
	public String profileImageUrl;
	public String backgroundUrl;
	public String bannerUrl;
	public String logoUrl;
	public String badgeText;
	public String footerText;
	public String legalText;
	public String linkText;
	public String trailerText;
	public String shareText;
	public String shareUrl;
	public String canonicalUrl;
	public String mediaUrl;
	public String articleUrl;
	public String videoUrl;
	public String photoUrl;
	public String audioUrl;
	public String thumbUrl;
	public String iconUrl;
	public String webUrl;
	public String appUrl;
	public String mapUrl;
	public String feedbackUrl;
	public String reportUrl;
	public String embedUrl;
	public String title5;
	public String summary;
	public List images;
	public List links;
	public List tags;
	public boolean isSaved;
	public boolean isHidden;
	public boolean isLiked;
	public boolean isShared;
	public boolean isRecommended;
	public boolean isEditorPick;
	public boolean isBreaking;
	public boolean isNew;
	public boolean isLive;
	public boolean isVerified;
	public boolean isFeatured;
	public boolean isPromoted;
	public boolean isLocked;
	public boolean isAd;
	public boolean isDraft;
	public boolean isExpired;
	public boolean isRead;
	public boolean isDismissed;
	public String verifiedIconUrl;
	// Transient, so Java serialization leaves these out, unlike the flags above.
	public transient boolean isRendered;
	public transient boolean isCached;
	public int sortOrder;
	public String sourceUrl;
	public boolean isLocal;
	public String dateText;
	public String authorText;
	public String regionText;
	public String categoryText;
	public String tagText;
	public String blurb;
	public String shortTitle;
	public String pageNumber;
	public String urlText;
	public String feedUrl;
	public String copyright;
	public String license;
	public String credit;
	public String websiteText;
	public String metaText;
	public String priceText;
	public String sourceText;
	public boolean hasVideo;
	// These flags start true; every other boolean field in this class starts false.
	public boolean canShare = true;
	public boolean canLike = true;
	public boolean canComment = true;
	public boolean isVisible;
	public boolean isEnabled = true;
	public String extraNote;
	public boolean isExpandable = true;
	public boolean hasHeader = true;
	public boolean fixedSelection;

	// Falls back to a fixed verified-icon address when verifiedIconUrl is null.
	public final String getVerifiedIconUrl() {
		return (verifiedIconUrl != null) ? verifiedIconUrl.toString() : "http://cdn.example/serviceIcons/twitter-verified-small.png";
	}

	// Changes "%@" placeholders to "%s" so the result can be passed to String.format; for example
	// "by %@" becomes "by %s". Without a template the default "@%s" is returned.
	public final String getFormattedTitle() {
		return (this.titleTemplate != null) ? this.titleTemplate.toString().replace("%@", "%s") : "@%s";
	}

	// Passes the raw field to localizeString, and the getters below follow the same pattern for
	// their own fields. What a null field yields depends on that method.
	public final String getDescriptionText() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(descriptionText);
	}

	// Tests only the raw field; it does not localize it.
	public final boolean hasDescriptionText() {
		return (descriptionText != null);
	}

	public final String getShareUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(shareUrl);
	}

	public final String getCanonicalUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(canonicalUrl);
	}

	public final String getMediaUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(mediaUrl);
	}

	public final String getHeadlineText() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(headlineText);
	}

	public final String getDeckText() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(deckText);
	}

	public final String getArticleUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(articleUrl);
	}

	public final String getCategoryLabel() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(categoryLabel);
	}

	public final String getVideoUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(videoUrl);
	}

	public final String getPhotoUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(photoUrl);
	}

	public final String getAudioUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(audioUrl);
	}

	public final String getThumbUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(thumbUrl);
	}

	public final String getIconUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(iconUrl);
	}

	public final String getWebUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(webUrl);
	}

	public final String getAppUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(appUrl);
	}

	public final String getMapUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(mapUrl);
	}

	public final String getFeedbackUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(feedbackUrl);
	}

	public final String getReportUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(reportUrl);
	}

	public final String getEmbedUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(embedUrl);
	}

	public final String getOwnerName() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(ownerName);
	}

	public final String getOwnerUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(ownerUrl);
	}

	public final String getProfileImageUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(profileImageUrl);
	}

	public final String getBackgroundUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(backgroundUrl);
	}

	public final String getBannerUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(bannerUrl);
	}

	public final String getLogoUrl() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(logoUrl);
	}

	public final String getFooterText() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(footerText);
	}

	public final String getLinkText() {
		FlipboardService s = FlipboardService.instance;
		return s.localizeString(linkText);
	}

	// Returns the first non-null of description, shortTitle, blurb, tagText, categoryText,
	// regionText, authorText and dateText, in that order, or null if all are null. For example,
	// with only categoryText and dateText set, categoryText is returned.
	@Override
	public final String getDescription() {
		if (description != null) {
			return description.toString();
		}
		if (shortTitle != null) {
			return shortTitle.toString();
		}
		if (blurb != null) {
			return blurb.toString();
		}
		if (tagText != null) {
			return tagText.toString();
		}
		if (categoryText != null) {
			return categoryText.toString();
		}
		if (regionText != null) {
			return regionText.toString();
		}
		if (authorText != null) {
			return authorText.toString();
		}
		if (dateText != null) {
			return dateText.toString();
		}
		return null;
	}

	@Override
	public final boolean hasItems() {
		return true;
	}

	@Override
	public final String getDisplayTitle() {
		if (title != null) {
			return title.toString();
		}
		FlipboardService s = FlipboardService.instance;
		String localized = s.localizeString(title5);
		return localized != null ? localized.toString() : MathUtil.toDisplay(sourceName.toString());
	}

	@Override
	public final int getKind() {
		return 5;
	}

	// clone is shallow, so the copy shares images, links, tags and cachedItems with this article.
	// Article implements Cloneable, so the catch should not be reached; if it were, null would be
	// returned.
	public final Article copy() {
		Article a = null;

		try {
			a = (Article) clone();
		} catch (CloneNotSupportedException ignored) {
		}

		return a;
	}
}
