/*
 * Handler that advances the sliding drawer's animation by one step each time it receives message
 * code 1000. Every other code is ignored.
 */
package flipboard.gui;

import android.os.Handler;
import android.os.Message;

final class DrawerHandler extends Handler {
    final MultiDirectionSlidingDrawer drawer;

    /**
     * The byte argument is ignored and only gives this package-visible constructor its own
     * signature.
     */
    DrawerHandler(MultiDirectionSlidingDrawer drawer, byte unused) {
        this(drawer);
    }

    private DrawerHandler(MultiDirectionSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1000:
                MultiDirectionSlidingDrawer.stepAnimation(this.drawer);
                return;
            default:
                return;
        }
    }
}
