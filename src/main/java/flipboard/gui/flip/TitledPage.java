/*
 * Draws a page through the renderer's shared page texture, then overlays a title strip on top. The
 * strip is a background quad textured from the host's second texture and turned toward
 * targetRotation, with a texture of the title text beside it. setTitle may run off the GL thread:
 * it only marks the title dirty, and draw rebuilds the title texture on the GL thread under a lock
 * on this page. invalidate drops the title texture and marks it dirty, so the next draw rebuilds
 * it from the stored title.
 */
package flipboard.gui.flip;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.service.FlipboardService;
import flipboard.util.MathUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class TitledPage extends SinglePage {
    /**
     * Coordinate buffers shared by all titled pages; SinglePage.updateVertices writes into them
     * through the getTexCoords overrides below.
     */
    protected static final FloatBuffer titledTexCoords;
    protected static final FloatBuffer titledShadowTexCoords;

    static {
        ByteBuffer byteBuf2 = ByteBuffer.allocateDirect(4 * 2 * 4);
        byteBuf2.order(ByteOrder.nativeOrder());
        titledTexCoords = byteBuf2.asFloatBuffer();

        ByteBuffer byteBuf3 = ByteBuffer.allocateDirect(4 * 2 * 4);
        byteBuf3.order(ByteOrder.nativeOrder());
        titledShadowTexCoords = byteBuf3.asFloatBuffer();
    }


    /**
     * Background and title quads. Each vertex buffer holds 4 vertices × 3 floats (48 bytes) and
     * each coordinate buffer 4 × 2 floats; all titled pages share them, and they are refilled on
     * demand.
     */
    private static final FloatBuffer backgroundVertices;
    private static final FloatBuffer backgroundTexCoords;

    private static final FloatBuffer titleTexCoords;
    private static final FloatBuffer titleVertices;

    static {
        ByteBuffer byteBuf2 = ByteBuffer.allocateDirect(4 * 4 * 3);
        byteBuf2.order(ByteOrder.nativeOrder());
        backgroundVertices = byteBuf2.asFloatBuffer();

        ByteBuffer byteBuf3 = ByteBuffer.allocateDirect(4 * 2 * 4);
        byteBuf3.order(ByteOrder.nativeOrder());
        backgroundTexCoords = byteBuf3.asFloatBuffer();

        ByteBuffer byteBuf4 = ByteBuffer.allocateDirect(4 * 2 * 4);
        byteBuf4.order(ByteOrder.nativeOrder());
        titleTexCoords = byteBuf4.asFloatBuffer();

        ByteBuffer byteBuf5 = ByteBuffer.allocateDirect(4 * 4 * 3);
        byteBuf5.order(ByteOrder.nativeOrder());
        titleVertices = byteBuf5.asFloatBuffer();
    }

    /**
     * Size of the background quad, copied from host.endRect; 0 means updateBackgroundVertices has
     * not run yet.
     */
    float pageWidth;
    float pageHeight;

    /**
     * rotation eases toward targetRotation, in degrees about z; titleX and titleY place the
     * overlay relative to the translated page.
     */
    float rotation = 0, targetRotation = 0, titleX, titleY;
    long lastUpdate;
    private String title;
    private int[] titleTextureId = new int[1];
    /**
     * Read and cleared in draw under a lock on this page.
     */
    private boolean titleDirty = false;
    final float padding;

    protected boolean visible = true;

    public TitledPage(FlipContainerView flipper, FlipRenderer host) {
        super(flipper, host);
        titled = true;
        // Padding in pixels from a dimension resource. It separates the background from the title
        // and enters the title's width limit.
        padding = host.getGlView().getContext().getResources().getDimensionPixelSize(R.dimen.titlePadding);
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The text is stored first, then the dirty flag is set under the same lock that draw uses.
     */
    final void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            this.titleDirty = true;
        }
    }

    @Override
    public final void draw(GL10 gl) {
        // The page itself is drawn first; the overlay goes on top only while visible.
        super.draw(gl);

        if (visible) {
            if (pageWidth == 0) {
                updateBackgroundVertices();
            }

            // Rotation moves 0.8 degrees per millisecond since lastUpdate and stops exactly at the
            // target. Going from 0 to 90 with 50 ms between frames gives 40, 80, then 90 rather
            // than 120. Each step requests another frame until the target is reached.
            if (targetRotation != rotation) {
                long dt = System.currentTimeMillis();
                if (rotation != targetRotation) {
                    float speed = 0.8f;
                    float diff = speed * (dt - lastUpdate);
                    if (rotation < targetRotation) {
                        rotation += diff;
                        if (rotation > targetRotation) {
                            rotation = targetRotation;
                        }
                    }
                    else {
                        rotation -= diff;
                        if (rotation < targetRotation) {
                            rotation = targetRotation;
                        }
                    }
                    host.getGlView().requestRender();
                }
                lastUpdate = dt;
            }

            // The overlay is drawn with depth testing off and blending on; both are restored at
            // the end.
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glEnable(GL10.GL_BLEND);

            gl.glPushMatrix();
            gl.glTranslatef(titleX, titleY, 0);

            gl.glPushMatrix();
            {
                // Only the background quad is rotated; the pop restores the plain translation for
                // the title.
                gl.glRotatef(rotation, 0, 0, 1);

                gl.glBindTexture(GL10.GL_TEXTURE_2D, host.getTextureIds()[1]);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                gl.glFrontFace(GL10.GL_CCW);

                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, backgroundVertices);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, backgroundTexCoords);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            }
            gl.glPopMatrix();

            synchronized (this) {
                // Rebuilds the title texture. A white text view is measured to at most the space
                // left beside the background, captured to a bitmap and uploaded, and the bitmap
                // goes back to the pool. For example, pageSize 1200, pageWidth 200 and padding 20
                // give a limit of 1200 - 260 = 940.
                if (titleDirty) {
                    // Free previous texture
                    gl.glDeleteTextures(1, titleTextureId, 0);
                    final FLTextView view = new FLTextView(flipper.getContext());
                    view.setTextColor(Color.WHITE);
                    view.setTypeface((Typeface) FlipboardService.fontsByName.get("medium"));
                    view.applyTextSize(1, 18);
                    view.setText(title);
                    int width = (int) (pageSize - (pageWidth + padding * 3));
                    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                                 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    CoverImage image = ScreenshotPool.instance.capture(view);
                    gl.glEnable(GL10.GL_CULL_FACE);
                    gl.glGenTextures(1, titleTextureId, 0);
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, titleTextureId[0]);
                    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

                    float titleTexScaleX = 1.0f;
                    float titleTexScaleY = 1.0f;
                    // Without NPOT support the texture is padded as in SinglePage, and coordinates
                    // are scaled to the view's share: a 300-pixel view in a texture 512 wide gives
                    // 300/512 ≈ 0.586.
                    if (!host.npotSupported) {
                        int w = MathUtil.nextPowerOfTwo(image.bitmap.getWidth());
                        int h = MathUtil.nextPowerOfTwo(image.bitmap.getHeight());

                        titleTexScaleX = (float) view.getWidth() / (float) w;
                        titleTexScaleY = (float) view.getHeight() / (float) h;

                        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
                        GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, image.bitmap);

                    }
                    else {
                        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, image.bitmap, 0);
                    }

                    gl.glBindTexture(GL10.GL_TEXTURE_2D, titleTextureId[0]);

                    float w = view.getWidth();
                    float h = view.getHeight();

                    // The title quad runs from x 0 to w and is centred on y by the integer half
                    // height: h = 41 gives hh = 20, so y spans 20 to -21. The +x vertices take s =
                    // titleTexScaleX, as in the background quad.
                    int hh = (int) (h / 2);
                    float[] titleVertexArray = {
                            w, hh, 0,
                            0, hh, 0,
                            w, hh - h, 0,
                            0, hh - h, 0,
                    };
                    titleVertices.put(titleVertexArray);
                    ((Buffer) titleVertices).position(0);

                    float[] titleTexCoordsArray = {
                            titleTexScaleX, 0,
                            0, 0,
                            titleTexScaleX, titleTexScaleY,
                            0, titleTexScaleY,
                    };
                    titleTexCoords.put(titleTexCoordsArray);
                    ((Buffer) titleTexCoords).position(0);

                    ScreenshotPool.instance.recycle(image);

                    titleDirty = false;
                }

            }

            // The title starts padding beyond the background's right edge, because the background
            // is centred on the overlay origin with half width pageWidth / 2.
            gl.glTranslatef(pageWidth / 2f + padding, 0, 0);
            {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, titleTextureId[0]);

                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, titleVertices);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, titleTexCoords);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            }

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            gl.glDisable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_DEPTH_TEST);

            gl.glPopMatrix();

        }
    }

    /**
     * Sizes the background quad to host.endRect, centred on the origin, and maps it onto the host
     * texture scaled by host.textureScale; the +x corners take s = textureScale.x.
     */
    protected void updateBackgroundVertices() {
        pageWidth = host.endRect.width();
        pageHeight = host.endRect.height();

        float[] backgroundVertexArray = {
                pageWidth / 2f, pageHeight / 2f, 0,
                pageWidth / -2f, pageHeight / 2f, 0,
                pageWidth / 2f, pageHeight / -2f, 0,
                pageWidth / -2f, pageHeight / -2f, 0
        };
        backgroundVertices.put(backgroundVertexArray);
        ((Buffer) backgroundVertices).position(0);

        PointF textureScale = host.textureScale;
        float[] backgroundTexCoordsArray = {
                textureScale.x, 0,
                0, 0,
                textureScale.x, textureScale.y,
                0, textureScale.y,
        };
        backgroundTexCoords.put(backgroundTexCoordsArray);
        ((Buffer) backgroundTexCoords).position(0);

    }

    @Override
    final void invalidate(GL10 gl) {
        // GL ignores a name of 0 in glDeleteTextures, so this also works before any title texture
        // was made.
        super.invalidate(gl);
        gl.glDeleteTextures(1, titleTextureId, 0);
        titleTextureId[0] = 0;
        titleDirty = true;
    }

    /**
     * These overrides return the titled buffers whatever the titled flag holds.
     */
    @Override
    final FloatBuffer getTexCoords() {
        return titledTexCoords;
    }

    @Override
    final FloatBuffer getShadowTexCoords() {
        return titledShadowTexCoords;
    }
}
