/*
 * Shows, centred on the placeholder page, either a busy indicator or a no-items message, never
 * both. setNoContentVisible picks one from its argument and the section's updating state.
 * setSection only stores the section, so setNoContentVisible must be called after it to take
 * effect.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.service.Section;

/**
 * The body of the placeholder page: a busy indicator while the section is loading, or a message
 * that it has no items.
 */
public final class NoContentView extends FrameLayout {
    private final FLBusyView busyView;
    private final FLTextView messageView;
    private Section section;

    public NoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        busyView = new FLBusyView(context);
        addView(busyView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new FLTextView(context);
        messageView.setText(R.string.noItems);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts out with the busy indicator showing.
        setNoContentVisible(false);
    }

    public final void setSection(Section section) {
        this.section = section;
    }

    /**
     * Shows the message, unless the section is still updating; otherwise the busy indicator.
     */
    public final void setNoContentVisible(boolean visible) {
        // Without a section, the message shows whenever asked; visible true with an updating
        // section still shows the busy view, and visible false always does.
        boolean message = visible && (section == null || !section.isUpdating());
        messageView.setVisibility(message ? View.VISIBLE : View.GONE);
        busyView.setVisibility(message ? View.GONE : View.VISIBLE);
    }
}
