/*
 * Progress bar that callers show or hide by busy state; it takes the state-listener callbacks but
 * does not react to them.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import flipboard.util.StringUtil;

public class FLBusyView extends ProgressBar implements StateListener {
    public FLBusyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLBusyView(Context context) {
        super(context);
    }

    /** Shown while busy, gone otherwise. */
    public final void setBusy(boolean busy) {
        setVisibility(busy ? VISIBLE : GONE);
    }

    @Override
    public final void onStateChanged(boolean activityActive, int visibility) {
    }

    @Override
    public final String getName2() {
        return StringUtil.format("Indeterminate : %s", isIndeterminate());
    }
}
