/*
 * Timer task that checks the activity's content view, then that view's first child, for a
 * FlipContainerView and calls debugDump on the first one found. Deeper descendants are not
 * searched.
 */
package flipboard.activities;

import android.view.ViewGroup;

import java.util.TimerTask;

import flipboard.gui.flip.FlipContainerView;
import flipboard.util.Logger2;

final class GlViewDebugTask extends TimerTask {
    final DebugMenuClickListener menuListener;

    GlViewDebugTask(DebugMenuClickListener debugMenuClickListener) {
        this.menuListener = debugMenuClickListener;
    }

    @Override
    public final void run() {
        // The cast requires the content view to be a ViewGroup.
        ViewGroup viewGroup = (ViewGroup) this.menuListener.activity.getContentView();
        if (viewGroup instanceof FlipContainerView) {
            ((FlipContainerView) viewGroup).debugDump();
            return;
        }
        // getChildAt(0) returns null for an empty group; null fails the instanceof test, so
        // nothing is dumped.
        ViewGroup viewGroup2 = (ViewGroup) viewGroup.getChildAt(0);
        if (viewGroup2 instanceof FlipContainerView) {
            ((FlipContainerView) viewGroup2).debugDump();
            return;
        }
        Logger2 logger2 = Logger2.main;
    }
}
