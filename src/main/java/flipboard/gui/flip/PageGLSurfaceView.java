/*
 * A GL surface view that keeps a reference to its owning FlipContainerView and reports itself as
 * not opaque.
 */
package flipboard.gui.flip;

import android.content.Context;
import android.opengl.GLSurfaceView;

final class PageGLSurfaceView extends GLSurfaceView {
    final FlipContainerView owner;

    PageGLSurfaceView(FlipContainerView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final boolean isOpaque() { return false; }
}
