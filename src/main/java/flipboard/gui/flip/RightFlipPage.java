/*
 * Mirrors the left page for the right side: angles above flipThreshold target 180 with the turned
 * title, and other angles target 0 with the normal title.
 */
package flipboard.gui.flip;

import flipboard.app.R;

public final class RightFlipPage extends TitledPage {
    /**
     * This is integer division, so 180 / 180 is 1 and the threshold is 1.0f.
     */
    public static float flipThreshold = 180 / 180;

    public RightFlipPage(FlipContainerView datasource, FlipRenderer renderer) {
        super(datasource, renderer);
        setTitle(datasource.getContext().getString(R.string.rightPageTitle));
    }

    @Override
    protected final void updateVertices() {
        super.updateVertices();
        // The title centre sits half a page height plus padding below the upper edge at height/2.
        this.titleY = this.height / 2.0f - this.padding - this.pageHeight / 2.0f;
        this.titleX = this.pageSize / -2 + this.padding + this.pageWidth / 2.0f;
    }

    @Override
    public final void setAngle(float degAngle) {
        super.setAngle(degAngle);
        // Unlike the left page, this runs whether or not the page is visible, and it reacts in
        // setAngle rather than onAngleChanged.
        if (degAngle > flipThreshold) {
            if (this.targetRotation != 180) {
                this.targetRotation = 180;
                setTitle(host.getGlView().getContext().getString(R.string.rightPageTurnedTitle));
                lastUpdate = System.currentTimeMillis();
            }
        } else if (this.targetRotation != 0) {
            this.targetRotation = 0;
            setTitle(host.getGlView().getContext().getString(R.string.rightPageTitle));
            lastUpdate = System.currentTimeMillis();
        }
    }
}
