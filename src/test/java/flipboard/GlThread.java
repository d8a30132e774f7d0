/*
 * Drives GLSurfaceView renderers by hand, because Robolectric never runs their GL thread.
 * drawFrames walks a screen's view tree. For each shown, laid-out GL view it reads the renderer by
 * reflection, announces the surface once and again on every size change, then asks for one frame.
 * The surfaces map is shared across calls and records the last size each renderer was given, so
 * the creation and change calls are not repeated.
 */
package flipboard;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stands in for the GL thread, which Robolectric never gives a surface: the renderer of each shown
 * GL view of a screen draws a frame on a GL that draws nothing, so page flips run their course and
 * report their end as they do on a device.
 */
final class GlThread {

    /**
     * The GL is a dynamic proxy for GL10 that ignores every call and returns a fixed default for
     * String, int, boolean and float results, and null for anything else, void included.
     */
    private static final GL10 NO_GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                return type == String.class ? "" : type == int.class ? 0 : type == boolean.class ? false : type == float.class ? 0f : null;
            });

    /** The surface size each renderer was last told of. */
    private static final Map<GLSurfaceView.Renderer, String> surfaces = new WeakHashMap<GLSurfaceView.Renderer, String>();

    private GlThread() {
    }

    static void drawFrames(Activity activity) {
        // A null activity, such as when no screen is current, draws nothing.
        if (activity != null) {
            drawFrames(activity.getWindow().getDecorView());
        }
    }

    private static void drawFrames(View v) {
        // Only GL views that are shown and have a width get a frame, and their children are not
        // walked. Any other ViewGroup is searched depth first.
        if (v instanceof GLSurfaceView && v.isShown() && v.getWidth() > 0) {
            GLSurfaceView.Renderer renderer = rendererOf((GLSurfaceView) v);
            if (renderer == null) {
                return;
            }
            String size = v.getWidth() + "x" + v.getHeight();
            // A renderer seen for the first time gets onSurfaceCreated and then onSurfaceChanged.
            // A renderer whose size changed gets only onSurfaceChanged. For example, 800x1280
            // followed by 1280x800 gives created and changed, then changed alone, and unchanged
            // sizes go straight to onDrawFrame.
            if (!size.equals(surfaces.get(renderer))) {
                if (!surfaces.containsKey(renderer)) {
                    renderer.onSurfaceCreated(NO_GL, null);
                }
                renderer.onSurfaceChanged(NO_GL, v.getWidth(), v.getHeight());
                surfaces.put(renderer, size);
            }
            renderer.onDrawFrame(NO_GL);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                drawFrames(g.getChildAt(i));
            }
        }
    }

    private static GLSurfaceView.Renderer rendererOf(GLSurfaceView view) {
        try {
            // The renderer lives in GLSurfaceView's private mRenderer field, read by reflection. A
            // view with no renderer yields null and is skipped above.
            Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
            f.setAccessible(true);
            return (GLSurfaceView.Renderer) f.get(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
