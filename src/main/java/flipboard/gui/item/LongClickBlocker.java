package flipboard.gui.item;

import android.view.View;

/**
 * Consumes every long click, so the view's own long-press handling never runs.
 */
final class LongClickBlocker implements View.OnLongClickListener {
    final FlipMagView owner;

    LongClickBlocker(FlipMagView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
