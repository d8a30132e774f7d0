/*
 * Touch listener that copies a drawer row's pressed state onto the row's title and icon views.
 */
package flipboard.gui;

import android.view.MotionEvent;
import android.view.View;

import flipboard.app.R;

final class TouchPressListener implements View.OnTouchListener {
    final ContentDrawerAdapter adapter;
    final View itemView;

    TouchPressListener(ContentDrawerAdapter adapter, View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean pressed = false;
        switch (motionEvent.getAction()) {
            // ACTION_DOWN sets pressed and falls through to the shared update; ACTION_UP and
            // ACTION_CANCEL clear it; any other action changes nothing.
            case 0:
                pressed = true;
            case 1:
            case 3:
                this.itemView.findViewById(R.id.drawerItemTitle).setPressed(pressed);
                this.itemView.findViewById(R.id.drawerItemIcon).setPressed(pressed);
                break;
        }
        // Returning false leaves the event unconsumed, so the row's own touch and click handling
        // still runs.
        return false;
    }
}
