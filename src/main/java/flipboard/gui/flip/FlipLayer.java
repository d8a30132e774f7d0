/*
 * A SinglePage whose previous and next pages are whatever the setters stored. It also holds a
 * CollapsibleView and can start a timed animation on demand. Its two coordinate buffers are
 * static, so every FlipLayer returns the same shared pair from getTexCoords and
 * getShadowTexCoords.
 */
package flipboard.gui.flip;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class FlipLayer extends SinglePage {
    protected static final FloatBuffer frontVertices;
    protected static final FloatBuffer backVertices;
    CollapsibleView pageView;
    private SinglePage nextLayer;
    private SinglePage previousLayer;

    public FlipLayer(FlipContainerView datasource, FlipRenderer renderer) {
        super(datasource, renderer);
    }

    static {
        // Setup gl buffers
        ByteBuffer buffer = ByteBuffer.allocateDirect(32);
        // Direct memory in native order lets GL read the floats in place, and the 32 bytes hold 8
        // floats.
        buffer.order(ByteOrder.nativeOrder());
        frontVertices = buffer.asFloatBuffer();

        ByteBuffer shadowbuffer = ByteBuffer.allocateDirect(32);
        shadowbuffer.order(ByteOrder.nativeOrder());
        backVertices = shadowbuffer.asFloatBuffer();
    }

    public final void setPreviousLayer(SinglePage previousLayer) { this.previousLayer = previousLayer; }

    public final void setNextLayer(SinglePage nextLayer) {
        this.nextLayer = nextLayer;
    }

    /**
     * Returns whatever setPreviousLayer stored, or null if it was never called; getNextPage works
     * the same way.
     */
    @Override
    public final SinglePage getPreviousPage() { return this.previousLayer; }

    @Override
    public final SinglePage getNextPage() { return this.nextLayer; }

    public final void startAnimation() {
        // Resets the inherited timing fields so the animation restarts from the current wall-clock
        // time with a length of 800.
        duration = 800f;
        startTime = System.currentTimeMillis();
    }

    public final void setPageView(CollapsibleView pageView) {
        this.pageView = pageView;
    }

    @Override
    final FloatBuffer getTexCoords() { return frontVertices; }

    @Override
    final FloatBuffer getShadowTexCoords() { return backVertices; }
}
