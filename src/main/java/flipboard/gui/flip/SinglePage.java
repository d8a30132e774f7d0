/*
 * Renders one page of the flip animation with OpenGL ES 1.x as two textured quads: a front half
 * and a back half that meet at a fold and swing about it according to this page's angle and its
 * previous neighbour's angle. setLayout and updateVertices fix the page's size, offset and texture
 * coordinates. setBitmap hands in a captured image, which loadTexture uploads on the GL thread and
 * then returns to ScreenshotPool. Vertex, color and coordinate arrays are static and shared by
 * every page, so draw refills them before each use. startFlip and getProgress describe a timed
 * flip that other code steps through setAngle.
 */
package flipboard.gui.flip;

import android.opengl.GLUtils;
import android.util.FloatMath;

import flipboard.util.Logger2;
import flipboard.util.MathUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A single page of the flip animation, drawn as two halves that fold around
 * the middle. It manages the bitmap and the texture for the page.
 */
public class SinglePage {
    /**
     * Four vertices of x, y, z for the front half, drawn as a triangle strip; shadowVertices holds
     * the back half. Both are static, so each page overwrites them in draw.
     */
    protected static final float[] vertices = new float[12];
    protected static final float[] shadowVertices = new float[12];
    /**
     * Direct buffers mirroring the vertex arrays for glVertexPointer; GL reads them from position
     * 0.
     */
    protected static final FloatBuffer vertexBuffer;
    protected static final FloatBuffer shadowVertexBuffer;

    public static final Logger2 log = Logger2.create("flipper");

    /**
     * Four RGBA colors, one per strip vertex. The alpha slots 3, 7, 11 and 15 are set to 1 in the
     * static block and never written again.
     */
    private static final float[] colors = new float[16];
    private static final float[] shadowColors = new float[16];

    private static final FloatBuffer colorBuffer;
    private static final FloatBuffer shadowColorBuffer;

    /**
     * Texture coordinates of non-titled pages. Being static, they hold whatever the most recent
     * updateVertices call on any non-titled page wrote.
     */
    protected static final FloatBuffer texCoords;
    protected static final FloatBuffer shadowTexCoords;

    public boolean drawn;
    /**
     * Position of this page in the host, used with host.getPage to find its neighbours at index -
     * 1 and index + 1.
     */
    int index;

    Direction direction;
    /**
     * Set by startFlip when the flip's velocity runs against its requested direction.
     */
    boolean reversed;

    protected FlipRenderer host;
    protected final FlipContainerView flipper;

    protected long startTime;
    protected float duration;

    /**
     * Volatile so that a flag written through setFlipping on one thread is seen by a thread
     * reading isFlipping.
     */
    private volatile boolean animating;

    private float velocity;
    private long lastTime;
    /**
     * Both are filled in by startFlip.
     */
    private float startOffset;
    private float endOffset;
    /**
     * The current angle of the page, between 0 and maxAngle.
     */
    protected float maxAngle = (float) Math.PI;
    /**
     * Starts at maxAngle, where the back half lies flat on the far side of the fold (see draw).
     */
    protected float angle = maxAngle;
    /**
     * The bitmap for this page, released once it has been uploaded to a texture.
     */
    protected CoverImage bitmap;

    /**
     * The texture for this page. Its size is rounded up to a power of 2
     * unless non-power-of-2 textures are supported.
     */
    protected int[] textureIds = new int[1];

    /**
     * Sizes come from setLayout, the texture sizes from updateVertices; offsetX and offsetY are
     * the translation draw applies.
     */
    protected int width, height, pageSize;
    protected int textureWidth, textureHeight;
    protected float offsetX, offsetY;

    public boolean enabled;

    boolean vertical;
    public boolean animated;

    public int drawCount = 0;
    public int updateCount = 0;

    int layerIndex = -1;

    /**
     * True until setBitmap receives a non-null bitmap; invalidate sets it back.
     */
    public boolean blank = true;
    public boolean titled = false;

    static {
        // all color components start at full intensity
        for (int i = 0; i < colors.length; i++) {
            shadowColors[i] = 1.0F;
            colors[i] = 1.0F;
        }

        // GL pointer calls need direct buffers in native byte order; 4 bytes per float, 16 floats
        // for four RGBA colors.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(colors.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        colorBuffer = byteBuf.asFloatBuffer();

        ByteBuffer shadowByteBuf = ByteBuffer.allocateDirect(colors.length * 4);
        shadowByteBuf.order(ByteOrder.nativeOrder());
        shadowColorBuffer = shadowByteBuf.asFloatBuffer();


        // 4 vertices × 2 coordinates × 4 bytes = 32 bytes.
        ByteBuffer byteBuf2 = ByteBuffer.allocateDirect(4 * 2 * 4);
        byteBuf2.order(ByteOrder.nativeOrder());
        texCoords = byteBuf2.asFloatBuffer();

        ByteBuffer byteBuf3 = ByteBuffer.allocateDirect(4 * 2 * 4);
        byteBuf3.order(ByteOrder.nativeOrder());
        shadowTexCoords = byteBuf3.asFloatBuffer();

        ByteBuffer byteBuf4 = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf4.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf4.asFloatBuffer();

        ByteBuffer byteBuf5 = ByteBuffer.allocateDirect(shadowVertices.length * 4);
        byteBuf5.order(ByteOrder.nativeOrder());
        shadowVertexBuffer = byteBuf5.asFloatBuffer();
    }

    public SinglePage(FlipContainerView flipper, FlipRenderer host) {
        this.flipper = flipper;
        this.host = host;
    }

    /**
     * Stores the layout, re-centres the page and recomputes texture coordinates. The divisions are
     * integer: extent 1000, height 800, dy 0 give offsetY = -500 + 400 = -100, which draw applies
     * as +100 on y; pageSize 1200, width 600, dx 0 give offsetX = -600 + 300 = -300.
     */
    public final void setLayout(boolean vertical, int width, int height, int pageSize, int extent, float dx, float dy) {
        this.vertical = vertical;
        this.width = width;
        this.height = height;
        this.pageSize = pageSize;
        offsetY = (-extent) / 2 + (height / 2) + dy;
        offsetX = -(pageSize / 2) + (width / 2) + dx;
        updateVertices();
    }

    /**
     * Picks the texture size and writes texture coordinates for both halves into the shared
     * buffers. Without non-power-of-2 support the bitmap fills only the top-left corner of a
     * larger texture, so coordinates are scaled down: width 600 in a texture 1024 wide gives
     * texScaleX = 600/1024 ≈ 0.586. Titled pages scale against the host's endRect instead.
     */
    protected void updateVertices() {
        if (!host.npotSupported) {
            textureWidth = MathUtil.nextPowerOfTwo(width);
            textureHeight = MathUtil.nextPowerOfTwo(height);
        }
        else {
            textureWidth = width;
            textureHeight = height;
        }

        float texScaleX, texScaleY;
        if (titled) { // titled pages use the renderer's shared texture
            texScaleX = (float) pageSize / host.endRect.width();
            texScaleY = (float) height / host.endRect.height();
        }
        else {
            texScaleX = (float) width / (float) textureWidth;
            texScaleY = (float) height / (float) textureHeight;
        }

        float[] frontTexCoords;
        float[] backTexCoords;
        // Vertical pages fold across a horizontal line: the front half samples t from 0 to .5 and
        // the back half from .5 to 1. Horizontal pages split s the same way. The s = 1 entries go
        // to the vertices that draw places at +halfWidth.
        if (vertical) {
            frontTexCoords = new float[] {
                    1f, 0f,
                    0f, 0f,
                    1f, .5f,
                    0f, .5f
            };
            backTexCoords = new float[] {
                    1f, .5f,
                    0f, .5f,
                    1f, 1f,
                    0f, 1f
            };
        }
        else {
            frontTexCoords = new float[] {
                    0f, 0f,
                    0f, 1f,
                    .5f, 0f,
                    .5f, 1f
            };
            backTexCoords = new float[] {
                    .5f, 0f,
                    .5f, 1f,
                    1f, 0f,
                    1f, 1f
            };
        }
        // Even indices are s, odd indices are t.
        for (int i = 0; i < frontTexCoords.length; i++) {
            if (i % 2 == 0) {
                frontTexCoords[i] *= texScaleX;
                backTexCoords[i] *= texScaleX;
            }
            else {
                frontTexCoords[i] *= texScaleY;
                backTexCoords[i] *= texScaleY;
            }
        }

        // The lock matches the synchronized blocks in draw, so a frame never reads a half-written
        // buffer. Position goes back to 0 so the next put starts at the beginning and GL reads
        // from the beginning.
        FloatBuffer texBuffer = getTexCoords();
        synchronized (texBuffer) {
            texBuffer.put(frontTexCoords);
            ((Buffer) texBuffer).position(0);
        }
        FloatBuffer shadowTexBuffer = getShadowTexCoords();
        synchronized (shadowTexBuffer) {
            shadowTexBuffer.put(backTexCoords);
            ((Buffer) shadowTexBuffer).position(0);
        }
    }

    /**
     * Titled pages read the coordinate buffers owned by TitledPage; all others read this class's
     * static ones.
     */
    FloatBuffer getTexCoords() {
        return titled ? TitledPage.titledTexCoords : texCoords;
    }

    FloatBuffer getShadowTexCoords() {
        return titled ? TitledPage.titledShadowTexCoords : shadowTexCoords;
    }

    /**
     * Set the bitmap for this page. The bitmap should generally be complete,
     * otherwise there will always be a noticeable artifact when switching to
     * it.
     */
    public final void setBitmap(CoverImage bitmap) {
        // Runs under the host's thread lock because loadTexture and releaseBitmap read and clear
        // the same field. A null bitmap changes nothing. With bitmaps disabled, the incoming
        // bitmap goes straight back to ScreenshotPool. Otherwise it replaces, and recycles, any
        // bitmap not yet uploaded, then requests a frame.
        host.lockForThread("setBitmap");
        try {
            if (bitmap != null) {
                this.blank = false;
                if (!host.bitmapsDisabled) {
                    if (this.bitmap != null) {
                        ScreenshotPool.instance.recycle(this.bitmap);
                    }
                    this.bitmap = bitmap;
                    host.getGlView().requestRender();
                }
                else {
                    ScreenshotPool.instance.recycle(bitmap);
                }
            }
        }
        finally {
            host.unlockThread();
        }
    }

    /**
     * Sets the current angle of this page.
     */
    public void setAngle(float angle) {
        // Clamps to [0, maxAngle], so 4.0 becomes π and -0.2 becomes 0. Only a real change
        // requests a render and reaches the next page's onAngleChanged; lastTime is updated on
        // every call.
        updateCount++;
        angle = Math.min(maxAngle, Math.max(0, angle));
        boolean changed = this.angle != angle;
        this.angle = angle;
        if (changed) {
            host.getGlView().requestRender();

            SinglePage nextPage = getNextPage();
            if (nextPage != null) {
                nextPage.onAngleChanged(angle);
            }
        }
        lastTime = System.currentTimeMillis();
    }

    protected void onAngleChanged(float angle) {
        // Hook for subclasses
    }

    /**
     * Returns the current angle of this page.
     */
    public final float getAngle() {
        return angle;
    }

    /**
     * A missing previous page counts as angle 0, which lays the front half flat (see draw).
     */
    private float getPreviousAngle() {
        SinglePage prevPage = getPreviousPage();
        return prevPage != null ? prevPage.angle : 0;
    }

    /**
     * Returns true if we have a texture object for this page.
     */
    public final boolean hasTexture() {
        return textureIds[0] != 0;
    }

    /**
     * Returns true if we have a bitmap for this page.
     * <p/>
     * The bitmap may exist even if the texture does not exist.
     */
    public final boolean hasBitmap() {
        return bitmap != null;
    }

    /**
     * Draws this page at its current angle, simulating a flipping motion
     * using a darker and lighter version of the same texture on the front
     * and the back.
     */
    public void draw(GL10 gl) {
        if (vertices == null) {
            log.warning("SinglePage got told to draw before it was ready");
            return;
        }

        drawCount++;

        // Everything is drawn in a pushed matrix translated by the layout offsets, with offsetY
        // applied negated.
        gl.glPushMatrix();
        gl.glTranslatef(offsetX, -offsetY, 0);

        float previousAngle, currentAngle;
        float zStart, yStart, zEnd, yEnd;

        // Titled pages draw with the host's first shared texture. A page without its own texture
        // draws with texturing off, showing only vertex colors.
        if (titled) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, host.getTextureIds()[0]);
        }
        else if (textureIds[0] != 0) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        }
        else if (textureIds[0] == 0) {
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }

        // Angles are measured back from maxAngle, so a resting page (previous angle 0, own angle
        // maxAngle) gives previousAngle π and currentAngle 0.
        previousAngle = maxAngle - getPreviousAngle();
        currentAngle = maxAngle - angle;

        // both halves rotate around the fold with a radius of half the page
        float halfSize;
        if (vertical) {
            halfSize = height / 2;
        }
        else {
            halfSize = width / 2;
        }
        // Trace for the resting case: zStart = sin π × halfSize = 0 and yStart = halfSize; zEnd =
        // 0 and yEnd = halfSize. A vertical front half then spans y from halfSize to 0 and the
        // back half from 0 to -halfSize. At angle 0, currentAngle is π and the back half's outer
        // edge moves to -yEnd = +halfSize, folded onto the front.
        zStart = FloatMath.sin(previousAngle) * halfSize;
        yStart = -FloatMath.cos(previousAngle) * halfSize;
        zEnd = FloatMath.sin(currentAngle) * halfSize;
        yEnd = halfSize * FloatMath.cos(currentAngle);

        if (vertical) {
            // the front half ends at the fold (y = 0), the back half starts there
            vertices[7] = vertices[8] = vertices[10] = vertices[11] = 0;
            shadowVertices[1] = shadowVertices[2] = shadowVertices[4] = shadowVertices[5] = 0;

            int halfWidth = width / 2;
            vertices[0] = vertices[6] = halfWidth;
            vertices[3] = vertices[9] = -halfWidth;
            shadowVertices[0] = shadowVertices[6] = halfWidth;
            shadowVertices[3] = shadowVertices[9] = -halfWidth;

            vertices[1] = yStart;
            vertices[2] = zStart;
            vertices[4] = yStart;
            vertices[5] = zStart;

            shadowVertices[7] = -yEnd;
            shadowVertices[8] = zEnd;
            shadowVertices[10] = -yEnd;
            shadowVertices[11] = zEnd;
        }
        else {
            // the front half starts at its outer edge, the back half starts at the fold (x = 0)
            shadowVertices[0] = shadowVertices[2] = shadowVertices[3] = shadowVertices[5] = 0;
            vertices[6] = vertices[8] = vertices[9] = vertices[11] = 0;

            int halfHeight = height / 2;
            vertices[1] = vertices[7] = halfHeight;
            vertices[4] = vertices[10] = -halfHeight;
            shadowVertices[1] = shadowVertices[7] = halfHeight;
            shadowVertices[4] = shadowVertices[10] = -halfHeight;

            // In horizontal layout the same values act along x: with previous angle 0 the front
            // half's outer edge sits at x = -halfSize, and at angle π the back half's outer edge
            // sits at x = +halfSize.
            vertices[0] = -yStart;
            vertices[2] = zStart;
            vertices[3] = -yStart;
            vertices[5] = zStart;

            shadowVertices[6] = yEnd;
            shadowVertices[8] = zEnd;
            shadowVertices[9] = yEnd;
            shadowVertices[11] = zEnd;
        }

        // Put, then reset position, so GL reads all 12 floats from index 0.
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);

        shadowVertexBuffer.put(shadowVertices);
        ((Buffer) shadowVertexBuffer).position(0);

        // Repeat wrapping is set on whichever texture is currently bound.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

        gl.glFrontFace(GL10.GL_CCW);

        // shading of both halves depends on this page's angle and the previous page's angle
        float down = 1f;
        float over = 1f;
        // Example values: at angle 0, down = 1 - 0.6 = 0.4; at 3π/4, over = 1 - 0.707 × 0.075 ≈
        // 0.947. For a previous angle of π, up = 1 + (-1)(0.6) = 0.4. Below π/2, jump applies a
        // lighter sine-based shade instead.
        if (angle < maxAngle / 2) {
            down = 1f - (FloatMath.cos(angle) * .6f);
        }
        else {
            over = 1f - (FloatMath.sin(angle) * .075f);
        }
        float up = 1f;
        float jump = 1f;
        previousAngle = getPreviousAngle();
        if (previousAngle > maxAngle / 2) {
            up = 1f + FloatMath.cos(previousAngle) * .6f;
        }
        else {
            jump = 1f - (FloatMath.sin(previousAngle) * .075f);
        }

        // The front half's two outer vertices get down and its two fold vertices get down·jump;
        // only the RGB slots change.
        colors[0] = colors[1] = colors[2] = colors[4] = colors[5] = colors[6] = down;
        float frontShade = down * jump;
        colors[8] = colors[9] = colors[10] = colors[12] = colors[13] = colors[14] = frontShade;

        colorBuffer.put(colors);
        // position back to make buffer readable for GL
        ((Buffer) colorBuffer).position(0);

        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);

        // Holding the coordinate buffer's lock keeps updateVertices from rewriting it between
        // pointer setup and glDrawArrays. 12 / 3 = 4 vertices.
        synchronized (getTexCoords()) {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, getTexCoords());

            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
        }

        // On the back half, the two fold vertices get over·up and the two outer vertices get up.
        float backShade = over * up;
        shadowColors[0] = shadowColors[1] = shadowColors[2] = shadowColors[4] = shadowColors[5] = shadowColors[6] =
                backShade;
        shadowColors[8] = shadowColors[9] = shadowColors[10] = shadowColors[12] = shadowColors[13] = shadowColors[14] =
                up;

        shadowColorBuffer.put(shadowColors);
        ((Buffer) shadowColorBuffer).position(0);

        gl.glColorPointer(4, GL10.GL_FLOAT, 0, shadowColorBuffer);

        synchronized (getShadowTexCoords()) {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, shadowVertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, getShadowTexCoords());

            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, shadowVertices.length / 3);

        }

        // The client arrays enabled above are turned off again after both halves are drawn.
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        gl.glPopMatrix();
    }

    /**
     * Recomputes the texture size, then, under the host lock, uploads any pending bitmap and
     * returns it to ScreenshotPool. The texture is chosen in order: this page's own id, then a
     * recycled one of the same size from the host, then a new one. Without NPOT support a new
     * texture is first allocated at the padded size with no data, and the bitmap is copied into
     * its corner with texSubImage2D. With support, a new texture takes the bitmap directly.
     */
    public final void loadTexture(GL10 gl) {
        long t = System.currentTimeMillis();

        updateVertices();

        boolean loaded = false;
        host.lockForThread("load gl texture");
        try {
            if (bitmap != null) {
                // An early return still releases the lock in finally, and it skips the draw below.
                if (textureHeight == 0 || textureWidth == 0) {
                    log.warning("Size is 0 for page %s while trying to load a bitmap", index);
                    return;
                }

                if (textureIds[0] == 0) {
                    // try to reuse a recycled texture of the same size
                    int id = host.findRecycledTexture(textureWidth, textureHeight);
                    // loaded only marks that a recycled texture was used: the bitmap is still
                    // copied into it below, and the draw after the lock is skipped.
                    if (id != 0) {
                        loaded = true;
                        textureIds[0] = id;
                    }
                }

                if (!host.npotSupported) {
                    if (textureIds[0] == 0) {
                        // We need to create and initialize the texture to be able to update a part of it
                        gl.glGenTextures(1, textureIds, 0);
                        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

                        // Create Linear Filtered Texture
                        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

                        // Allocate an empty power-of-2 texture that the bitmap is copied into
                        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, textureWidth, textureHeight, 0,
                                        GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
                    }
                    else {
                        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
                    }

                    GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap.bitmap);
                }
                else if (textureIds[0] == 0) {
                    gl.glGenTextures(1, textureIds, 0);

                    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
                    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap.bitmap, 0);
                }
                else {
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
                    GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap.bitmap);
                }

                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

                // the bitmap is no longer needed once it is in the texture
                ScreenshotPool.instance.recycle(bitmap);

                bitmap = null;
            }
        }
        finally {
            host.unlockThread();
        }

        // Unless a recycled texture was used, the page is drawn once, even with no bitmap to
        // upload, shifted by pageSize * 2 along x inside its own matrix.
        if (!loaded) {
            gl.glPushMatrix();
            gl.glTranslatef(pageSize * 2, 0, 0);
            draw(gl);
            gl.glPopMatrix();

            String timing = "creating texture took " + (System.currentTimeMillis() - t);
        }
    }

    /**
     * Returns true if this page and the previous one are at rest and a texture is loaded.
     */
    final boolean isSettled() {
        // The non-short-circuit operators give the same result as && and ||. With maxAngle π, an
        // angle of 3.1405 is below π - 0.001 ≈ 3.1406 and so does not count as settled.
        float previous = getPreviousAngle();

        boolean settled = (angle >= maxAngle - 0.001 | angle <= 0.001) & (previous >= maxAngle - 0.001 | previous <= 0.001);
        return settled && textureIds[0] != 0;
    }

    /**
     * Called when the content for this page is invalidated. Forgets the
     * texture id and releases the bitmap.
     *
     * @param gl the current GL context.
     */
    void invalidate(GL10 gl) {
        // blank and drawn are reset, so the page counts as empty until setBitmap and draw run
        // again.
        textureIds[0] = 0;
        releaseBitmap();
        drawn = false;
        blank = true;
    }

    /**
     * Uses the same lock as setBitmap and loadTexture; with no bitmap it does nothing.
     */
    final void releaseBitmap() {
        host.lockForThread("release bitmap");
        try {
            if (bitmap != null) {
                ScreenshotPool.instance.recycle(bitmap);
                bitmap = null;
            }
        }
        finally {
            host.unlockThread();
        }
    }

    /**
     * Starts a flip for this page. The angle is used as start conditions.
     *
     * @param direction Direction.NEXT if to the "next" page,
     *                  Direction.PREVIOUS for "previous".
     * @param velocity  The velocity of the flip.
     */

    public final void startFlip(Direction direction, float velocity) {
        // Defaults: prepare the container, 450 ms, and allow a start 10% behind an animating
        // neighbour.
        startFlip(direction, true, velocity, 450, true);
    }

    /**
     * Sets up a timed flip from the current angle. A velocity magnitude under 0.006 becomes ±0.006
     * pointing toward the nearer end (an angle above π/2 gives +0.006). Other velocities are
     * capped at ±0.1, so 0.25 becomes 0.1. Positive velocity heads toward maxAngle, negative
     * toward 0.
     */
    public final void startFlip(Direction direction, boolean prepare, float velocity, int duration, boolean canLeave) {
        this.duration = duration;
        this.direction = direction;

        if (Math.abs(velocity) < 0.006f) {
            // if the velocity is close to 0, default the velocity to 0.006f.
            this.velocity = angle > maxAngle / 2 ? 0.006f : -0.006f;
        }
        else if (velocity > 0) {
            this.velocity = Math.min(velocity, 0.100f);
        }
        else {
            this.velocity = Math.max(velocity, -0.100f);
        }

        // With prepare, a flip whose velocity runs against its direction (NEXT with negative
        // velocity, PREVIOUS with positive) is reported to the container and marked reversed.
        // resetFlipState then receives the result in every case.
        if (prepare) {
            if (this.direction == Direction.NEXT) {
                if (this.velocity < 0) {
                    flipper.notifyFlip(Direction.NEXT);
                    reversed = true;
                }
                else {
                    reversed = false;
                }
            }
            else {
                if (this.velocity > 0) {
                    flipper.notifyFlip(Direction.PREVIOUS);
                    reversed = true;
                }
                else {
                    reversed = false;
                }
            }

            flipper.resetFlipState(reversed);
        }
        // startOffset is the end the page heads toward; endOffset is the current angle advanced by
        // one velocity step.
        if (this.velocity > 0) {
            startOffset = maxAngle;
        }
        else {
            startOffset = 0;
        }
        endOffset = this.angle + this.velocity;
        startTime = System.currentTimeMillis();

        // For NEXT the neighbour checked is the previous page, otherwise the next page. If that
        // neighbour is animating, this flip starts no earlier than the neighbour's start. With
        // canLeave, it starts at least 10% of this duration later: 45 ms for the default 450.
        SinglePage previous = direction == Direction.NEXT ? getPreviousPage() : getNextPage();
        if (previous != null && previous.animated) {
            if (canLeave)
                // start 10% into the animation of the neighbouring page
                startTime = Math.max(System.currentTimeMillis(), previous.startTime +
                        (int) (duration * 0.1f));
            else
                startTime = Math.max(System.currentTimeMillis(), previous.startTime);
        }
    }

    public final float getStartOffset() {
        return startOffset;
    }

    public final float getEndOffset() {
        return endOffset;
    }

    /**
     * Elapsed time over duration, clamped to [0.001, 1]. For example, 225 ms into a 450 ms flip
     * gives 0.5, and a start still delayed into the future gives 0.001.
     */
    public final float getProgress() {
        return MathUtil.clamp((System.currentTimeMillis() - startTime) / duration, 0.001f, 1);
    }

    public final boolean isFlipping() {
        return animating;
    }

    public final void setFlipping(boolean flipping) {
        this.animating = flipping;
    }

    /**
     * Neighbours come from the host by index; callers in this class treat null as no neighbour.
     */
    public SinglePage getNextPage() {
        return host.getPage(index + 1);
    }

    public SinglePage getPreviousPage() {
        return host.getPage(index - 1);
    }

    public final float getWidth() {
        return width;
    }

    public final float getHeight() {
        return height;
    }
}
