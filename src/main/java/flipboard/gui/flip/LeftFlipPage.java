/*
 * A titled page whose title and target rotation switch between a resting state and a turned state
 * as the angle crosses flipThreshold. Angles below the threshold target 180 and show the turned
 * title.
 */
package flipboard.gui.flip;

import flipboard.app.R;

public final class LeftFlipPage extends TitledPage {
    public static float flipThreshold = 2.1415927f;

    public LeftFlipPage(FlipContainerView host, FlipRenderer renderer) {
        super(host, renderer);
        setTitle(host.getContext().getString(R.string.leftPageTitle));
    }

    @Override
    protected final void updateVertices() {
        super.updateVertices();
        // Places the title centre half a page height plus padding up from the lower edge at
        // -height/2.
        this.titleY = this.height / -2.0f + this.padding + this.pageHeight / 2.0f;
        this.titleX = this.pageSize / -2 + this.padding + this.pageWidth / 2.0f;
    }

    @Override
    protected final void onAngleChanged(float angle) {
        super.onAngleChanged(angle);
        if (visible) {
            // Only visible pages react. The targetRotation check makes each crossing update the
            // title and lastUpdate once, so repeated small angles leave the page at 180 without
            // resetting the title.
            if (angle < flipThreshold) {
                if (this.targetRotation != 180) {
                    this.targetRotation = 180;
                    setTitle(host.getGlView().getContext().getString(R.string.leftPageTurnedTitle));
                    lastUpdate = System.currentTimeMillis();
                }
            } else if (this.targetRotation != 0) {
                this.targetRotation = 0;
                setTitle(host.getGlView().getContext().getString(R.string.leftPageTitle));
                lastUpdate = System.currentTimeMillis();
            }
        }
    }
}
