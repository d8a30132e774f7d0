/*
 * Runnable that starts drag tracking on the drawer from its handle's current edge.
 */
package flipboard.gui;

final class SlidingDrawerTask implements Runnable {
    final MultiDirectionSlidingDrawer drawer;

    SlidingDrawerTask(MultiDirectionSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public final void run() {
        // Vertical drawers track from the handle's top, horizontal ones from its left.
        this.drawer.beginTracking(this.drawer.vertical ? this.drawer.handle.getTop() : this.drawer.handle.getLeft());
    }
}
