/*
 * Renders a stack of flippable pages and pairs of flipping tiles with OpenGL ES 1.0 on a
 * GLSurfaceView's render thread, while other threads edit the page and tile lists. Page, tile and
 * bookend edits and onDrawFrame all take a reentrant per-thread lock built from a one-permit
 * semaphore, so list edits and drawing never interleave. Each frame frees the textures of drawn,
 * resized or removed pages and pools up to ten for reuse. It then advances page animations and
 * draws the pages that stand apart from their neighbours in sorted order, then the tiles, then a
 * reordering tile on top. Both bookends must be set before regular pages are added, and runnables
 * queued through runOnGlThread pass through two frames before being handed to the main thread.
 */
package flipboard.gui.flip;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.FloatMath;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import flipboard.app.R;
import flipboard.tracking.BitmapCache;
import flipboard.tracking.BitmapRef;
import flipboard.service.FlipboardService;
import flipboard.util.Logger2;
import flipboard.util.MathUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class FlipRenderer implements GLSurfaceView.Renderer {
	public static final Logger2 log = Logger2.getLogger("flipper");
	
	/**
	 * When a tile reaches this angle, it should start obscuring its sibling in the z-axis.
	 */
	public static float angleThreshold = (float)Math.PI / 20;
	/**
	 * Set in onSurfaceCreated from the GL extension string; when false, the end texture is padded
	 * to power-of-two sizes and textureScale records the fraction its image covers.
	 */
	public boolean npotSupported;
	
	/**
	 * Pause for onFlipEnded() and onFlipFinished().
	 */
	private boolean paused;
	
	/**
	 * Set by onSizeChanged and cleared at the end of the next onDrawFrame, which then drops every
	 * page texture without pooling it.
	 */
	private boolean sizeChanged;
	
	/**
	 * Replaced or cleared only through setReorderingTile and removeReorderingTile, which hand the
	 * old tile to removedTiles.
	 */
	protected SinglePage reorderingTile;
	
	/**
	 * Thread holding renderLock, or null; compared with the caller to make the lock reentrant,
	 * with lockDepth counting its nested holds.
	 */
	private Thread renderThread;
	/**
	 * Timing of the current outermost hold, recorded on acquisition and read in unlockThread when
	 * debug logging is on.
	 */
	private long waitStartMillis;
	private long lockedAtMillis;
	private String lockReason;
	/**
	 * One permit, non-fair: at most one thread draws or edits the page lists at a time.
	 */
	private final Semaphore renderLock = new Semaphore(1, false);
	
	/**
	 * A frame is requested only on a real change, so the draw loop can run the end callbacks it
	 * held back while paused.
	 */
	public final synchronized void setPaused(boolean paused) {
		if (paused != this.paused) {
			this.paused = paused;
			glView.requestRender();
		}
	}
	
	/**
	 * Blocks until the permit is free; a thread that already holds it only increments the depth,
	 * so nested calls such as setReorderingTile calling removeReorderingTile do not deadlock. Each
	 * call needs a matching unlockThread.
	 */
	public final void lockForThread(String reason) {
		final Thread thisThread = Thread.currentThread();
		if (thisThread == renderThread) {
			lockDepth.incrementAndGet();
		} else {
			long start = System.currentTimeMillis();
			renderLock.acquireUninterruptibly();
			// Owner fields are written only after the permit is acquired, so they never describe a
			// thread that is still waiting.
			waitStartMillis = start;
			lockedAtMillis = System.currentTimeMillis();
			lockReason = reason;
			renderThread = thisThread;
			lockDepth.incrementAndGet();
		}
	}
	
	/**
	 * Like lockForThread but waits at most 20 ms; it returns false when the permit is not obtained
	 * or the wait is interrupted, and then nothing is held and unlockThread must not be called.
	 */
	public final boolean tryLockForThread(String reason) {
		final Thread thisThread = Thread.currentThread();
		if (thisThread == renderThread) {
			lockDepth.incrementAndGet();
			return true;
		}
		
		long start = System.currentTimeMillis();
		boolean res = false;
		try {
			if (renderLock.tryAcquire(20, TimeUnit.MILLISECONDS)) {
				waitStartMillis = start;
				lockedAtMillis = System.currentTimeMillis();
				lockReason = reason;
				renderThread = thisThread;
				lockDepth.incrementAndGet();
				res = true;
			}
		} catch (InterruptedException e) {
			
		}
		return res;
	}
	
	/**
	 * Nesting count for the owning thread; the permit goes back only when it returns to zero.
	 */
	private AtomicInteger lockDepth = new AtomicInteger();
	
	/**
	 * Must be called by the owning thread once per successful lock call; any other thread gets a
	 * RuntimeException.
	 */
	public final void unlockThread() {
		final Thread thisThread = Thread.currentThread();
		if (thisThread != renderThread)
			throw new RuntimeException("wrong thread!");
		if (lockDepth.decrementAndGet() == 0) {
			if (log.isDebugEnabled()) {
				long released = System.currentTimeMillis();
				// Hold details are gathered only when the whole hold, waiting included, lasted
				// more than 20 ms.
				if (released - waitStartMillis > 20) {
					// lock timing details, not reported
					Object[] lockStats = {thisThread.getName(),
							lockReason,
							lockedAtMillis - waitStartMillis,
							released - lockedAtMillis};
				}
			}
			// The owner is cleared before the permit is released, so the next thread to acquire
			// sees no stale owner.
			renderThread = null;
			renderLock.release();
		}
	}
	
	public final GLSurfaceView getGlView() {
		return glView;
	}

	///////////////////////// pages //////////////////////////
	
	public final void addPage(SinglePage p, int index) {
		// allPages holds the start bookend at position 0, so regular index k sits at allPages
		// position k+1. Example: with [S,A,B,E] and index 1, B and E are shifted up by one, P gets
		// index 1, and allPages becomes [S,A,P,B,E].
		lockForThread("addPage");
		try {
			// The position arithmetic assumes the start bookend at the front and the end bookend
			// at the back.
			if (startBookEnd == null || endBookEnd == null)
				throw new RuntimeException("Set start and end bookend pages before adding regular pages");
			for (int i = index + 1; i < allPages.size(); i++)
				allPages.get(i).index++;
			p.index = index;
			regularPages.add(index, p);
			allPages.add(index + 1, p);
		} finally {
			unlockThread();
		}
	}
	
	/**
	 * Mirrors addPage: after the removal at allPages position index+1, the page that followed now
	 * sits there, and it and every later page have their index lowered by one.
	 */
	final void removePage(int index) {
		lockForThread("removePage");
		try {
			SinglePage p = (SinglePage) regularPages.remove(index);
			p.releaseBitmap();
			allPages.remove(index + 1);
			for (int i = index + 1; i < allPages.size(); i++)
				allPages.get(i).index--;
		} finally {
			unlockThread();
		}
	}
	
	////////////////////////// tiles ///////////////////////////
	
	public final void addTile(FlipLayer t) {
		lockForThread("add tile");
		try {
			tiles.add(t);
		} finally {
			unlockThread();
		}
	}
	
	public final void setReorderingTile(SinglePage reorderingTile) {
		lockForThread("setReorderingTile");
		try {
			// The previous tile goes to removedTiles through the reentrant lock, so its texture is
			// freed on the GL thread in the next frame.
			if (this.reorderingTile != null)
				removeReorderingTile();
			this.reorderingTile = reorderingTile;
			glView.requestRender();
		} finally {
			unlockThread();
		}
	}
	
	public final void removeReorderingTile() {
		lockForThread("removeReorderingTile");
		try {
			if (reorderingTile != null) {
				// Freeing a texture needs the GL context, so the tile is only queued here;
				// onDrawFrame deletes its texture without pooling.
				removedTiles.add(reorderingTile);
				reorderingTile = null;
				glView.requestRender();
			}
		} finally {
			unlockThread();
		}
	}
	
	private final GLSurfaceView glView;
	private final FlipContainerView host;
	
	/**
	 * startRect and endRect take the intrinsic sizes of the two bookend drawables; endRect later
	 * feeds textureScale.
	 */
	public FlipRenderer(FlipContainerView host) {
		this.glView = host.glView;
		this.host = host;
		pageDecelerator = new DecelerateInterpolator();
		tileInterpolator = new PageInterpolator();
		
		final Drawable d1 = glView.getResources().getDrawable(R.drawable.firstPageDrawable);
		startRect = new Rect(0, 0, d1.getIntrinsicWidth(), d1.getIntrinsicHeight());
		final Drawable d2 = glView.getResources().getDrawable(R.drawable.secondPageDrawable);
		endRect = new Rect(0, 0, d2.getIntrinsicWidth(), d2.getIntrinsicHeight());
	}

	private final Interpolator pageDecelerator;
	
	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Runs for each new GL context, so both bookend textures are loaded again here.
		final String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		npotSupported = extensions.contains("GL_OES_texture_npot");
		
		String rendererInfo = "GL_RENDERER = " + gl.glGetString(GL10.GL_RENDERER);
		String vendorInfo = "GL_VENDOR = " + gl.glGetString(GL10.GL_VENDOR);
		String versionInfo = "GL_VERSION = " + gl.glGetString(GL10.GL_VERSION);
		String extensionsInfo = "GL_EXTENSIONS = " + gl.glGetString(GL10.GL_EXTENSIONS);
		
		// Blending with ONE and ONE_MINUS_SRC_ALPHA expects premultiplied alpha; blending itself
		// is switched on only around the reordering tile.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearColor(0, 0, 0, 0);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		gl.glDeleteTextures(2, textureIds, 0);
		
		/*
		 * Load the start and end textures.
		 */
		gl.glGenTextures(1, textureIds, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		// The start bookend texture is uploaded at the bitmap's own size, with no padding.
		BitmapRef startTexture = BitmapCache.instance.get(R.drawable.firstPageDrawable);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, startTexture.getBitmap(), 0);
		startTexture.release();
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		
		gl.glGenTextures(1, textureIds, 1);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[1]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		BitmapRef endBitmap = BitmapCache.instance.get(R.drawable.secondPageDrawable);
		endBitmap.load();
		Bitmap b = endBitmap.getBitmap();
		boolean needRecycle = false;
		
		// A bitmap with no known config is copied to ARGB_8888 before upload; if the copy runs out
		// of memory, room for width×height pixels is reserved in BitmapCache and the copy is tried
		// once more, with a second failure propagating.
		if (b.getConfig() == null) {
			try {
				b = b.copy(Bitmap.Config.ARGB_8888, false);
			} catch (OutOfMemoryError oome) {
				BitmapCache.instance.reserve(b.getWidth() * b.getHeight());
				b = b.copy(Bitmap.Config.ARGB_8888, false);
			}
			
			// The copy replaces the cached bitmap, so the cache reference is released now and the
			// copy is recycled after upload.
			endBitmap.release();
			needRecycle = true;
		}
		
		if (npotSupported) {
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b, 0);
			textureScale = new PointF(1.0f, 1.0f);
		} else {
			// Without NPOT support, an empty power-of-two texture is allocated and the bitmap is
			// copied into its top-left corner. Example: a 300×200 end drawable padded to 512×256
			// gives a textureScale of about 0.586 by 0.781.
			int width = MathUtil.nextPowerOfTwo(b.getWidth());
			int height = MathUtil.nextPowerOfTwo(b.getHeight());
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
			GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, b);
			textureScale = new PointF((float) endRect.width() / width, (float) endRect.height() / height);
		}
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[1]);
		
		if (needRecycle)
			b.recycle();
	}

	/**
	 * The Z translation of the scene, computed in onSurfaceChanged().
	 */
	protected float cameraZ;
	
	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glClearColor(0, 0, 0, 0);
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The camera sits where a 45° vertical field of view exactly spans the surface height:
		// cameraZ = −(h/2)·cos(π/8)/sin(π/8), about −965.7 for h = 800. Near and far then bracket
		// a slab from half a height in front of the page plane to just behind it, here about 565.6
		// to 965.8.
		final float halfFov = (float)Math.PI / 8;
		cameraZ = height / -2.0f / FloatMath.sin(halfFov) * FloatMath.sin((float)Math.PI / 2 - halfFov);
		GLU.gluPerspective(gl, 45.0f, (float)width / (float)height, -cameraZ - height / 2 - 0.1f, -cameraZ + 0.1f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		// Back-facing triangles are culled for all later drawing.
		gl.glEnable(GL10.GL_CULL_FACE);
	}
	
	/**
	 * Releases the texture of a page. A page without texture is invalidated if it is titled.
	 * A page with a settled texture keeps the texture in {@link #recycledBitmaps} when
	 * <code>recycle</code> is set and there is room, otherwise the texture is deleted;
	 * the page is then invalidated.
	 * @param page the page to consider
	 * @param recycle if set to true, the texture may be kept for reuse
	 */
	private void cachePageTexture(GL10 gl, SinglePage page, boolean recycle) {
		// A page with no texture has nothing to free; only titled pages, such as the bookends, are
		// still invalidated.
		if (!page.hasTexture()) {
			if (page.titled)
				page.invalidate(gl);
			return;
		}
		
		// An unsettled texture is left in place and the page is not invalidated.
		if (!page.isSettled())
			return;

		int textureId = page.textureIds[0];
		int width = page.textureWidth;
		int height = page.textureHeight;
		
		// At most maxRecycledBitmaps (10) textures are pooled; beyond that, or when recycle is
		// false, the GL texture is deleted.
		if (recycle && recycledBitmaps.size() < maxRecycledBitmaps) {
			recycledBitmaps.add(new CachedTexture(textureId, width, height));
			if (log.isDebugEnabled()) {
				Object[] logArgs = {textureId};
			}
		} else {
			gl.glDeleteTextures(1, page.textureIds, 0);
		}
		page.invalidate(gl);
	}
	
	/**
	 * Interpolates the flip progress of tiles.
	 */
	private final Interpolator tileInterpolator;
	final float halfPi = (float)Math.PI / 2;
	
	/**
	 * Returns a cached texture of the given size or zero.
	 * The texture is removed from the list if returned.
	 */
	final int findRecycledTexture(int requiredWidth, int requiredHeight) {
		// Scans from the end so removal by index needs no adjustment, and only an exact width and
		// height match is returned. Zero means none, since GL never hands out zero as a texture
		// name.
		for (int i = recycledBitmaps.size(); --i >= 0;) {
			CachedTexture cachedTexture = recycledBitmaps.get(i);
			if (cachedTexture.width == requiredWidth && cachedTexture.height == requiredHeight) {
				recycledBitmaps.remove(i);
				if (log.isDebugEnabled()) {
					Object[] logArgs = {cachedTexture.textureId};
				}
				return cachedTexture.textureId;
			}
		}
		return 0;
	}
	
	/**
	 * Slot 0 holds the start bookend texture and slot 1 the end bookend texture, both filled in
	 * onSurfaceCreated.
	 */
	private int[] textureIds = new int[2];

	/**
	 * The maximum number of recycled textures to keep.
	 */
	private final int maxRecycledBitmaps = 10;
	
	/**
	 * Textures of released pages kept for reuse.
	 */
	private List<CachedTexture> recycledBitmaps = new ArrayList<CachedTexture>(maxRecycledBitmaps);
	
	/**
	 * All pages including the start and end bookends.
	 */
	private final ArrayList<SinglePage> allPages = new ArrayList<SinglePage>();
	
	/**
	 * Regular pages in order; a page's index equals its position here, while allPages holds the
	 * same pages shifted by one between the bookends.
	 */
	private final ArrayList<SinglePage> regularPages = new ArrayList<SinglePage>();
	
	/**
	 * Share of the padded end texture that its image covers; 1 by 1 when NPOT textures are
	 * supported.
	 */
	PointF textureScale;

	/**
	 * Reused each frame to collect the pages that need drawing, then sorted and cleared.
	 */
	private final ArrayList<SinglePage> pagesToDraw = new ArrayList<SinglePage>();
	
	private final Comparator depthComparator = new PageComparator(this);
	
	/**
	 * Tiles waiting for their textures to be freed on the GL thread; emptied every frame.
	 */
	private final List removedTiles = new ArrayList(4);

	/**
	 * Flipping tiles stored in pairs, left at even positions and right at the next odd one;
	 * onDrawFrame relies on this pairing.
	 */
	private final ArrayList<FlipLayer> tiles = new ArrayList<FlipLayer>();
	
	@Override
	public final void onDrawFrame(GL10 gl) {
		lockForThread("onDrawFrame");
		try {
		// Any live tile means another frame will be requested.
		boolean anyAnimated = !tiles.isEmpty();
		
		// First pass frees textures: after a size change every page's texture is dropped without
		// pooling; otherwise pages with the drawn flag return theirs to the pool.
		for (int i = allPages.size(); --i >= 0;) {
			final SinglePage page = allPages.get(i);
			if (sizeChanged) {
				cachePageTexture(gl, page, false);
				continue;
			}
			
			if (!page.drawn)
				continue;
			cachePageTexture(gl, page, true);
		}

		if (removedTiles.size() > 0) {
			for (int i = removedTiles.size(); --i >= 0;) {
				final SinglePage page = (SinglePage) removedTiles.get(i);
				cachePageTexture(gl, page, false);
			}

			removedTiles.clear();
		}

		gl.glClearColor(0, 0, 0, 0);
		gl.glLoadIdentity();
		// Moves the scene back to cameraZ so the page plane at z = 0 fills the view set up in
		// onSurfaceChanged.
		gl.glTranslatef(0, 0, cameraZ);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		final float nearZ = 0.4f;
		// Depth is scaled by 0.4, which shortens how far rotated pages reach toward the near
		// plane.
		gl.glScalef(1.0f, 1.0f, nearZ);

		final int size = allPages.size();
		int n = 0;
		SinglePage prev = null;
		for (int i = 0; i < size; i++) {
			final SinglePage page = allPages.get(i);
			// Pending bitmaps become textures before the angle and draw decisions.
			if (page.hasBitmap())
				page.loadTexture(gl);
			
			float progress = 0;
			
			// Pages animating on their own, not flipping, get an angle from their progress through
			// a decelerating curve. Example: offsets 0 to π at progress 0.5 give 1−(1−0.5)² = 0.75
			// and an angle of 0.75π.
			if (page.animated && !page.isFlipping()) {
				anyAnimated = true;
				progress = page.getProgress();
				final float interpolated = pageDecelerator.getInterpolation(progress);
				final float startOffset = page.getStartOffset();
				final float endOffset = page.getEndOffset();
				float angle = startOffset + interpolated * (endOffset - startOffset);
				// Within 0.001 of 0, the angle snaps to 0 when the direction is NEXT or the flip
				// is not reversed; within 0.001 of π, it snaps to π when the direction is PREVIOUS
				// or the flip is not reversed.
				if (angle < 0.001f && (page.direction == Direction.NEXT || !page.reversed)) {
					angle = 0;
				} else if (angle >= Math.PI - 0.001f && (page.direction == Direction.PREVIOUS || !page.reversed)) {
					angle = (float)Math.PI;
				}
				page.setAngle(angle);
				// While paused, a finished page stays animated, so its end callbacks fire on a
				// later frame; onFlipFinished runs only for reversed flips and always before
				// onFlipEnded.
				if (progress == 1 && !paused) {
					page.animated = false;
					if (page.reversed)
						host.onFlipFinished(page.direction);
					host.onFlipEnded();
				}
			}

			// Only pages far enough from the previous one that take part in an animation are drawn.
			if ((page.getAngle() - (prev == null ? 0 : prev.getAngle())) < angleThreshold || !page.animated && (prev == null || !prev.animated)) {
				// Skipped pages still become prev, so each page is compared with its direct
				// neighbour. Example: with a threshold of π/20 ≈ 0.157, an animated page at 0.1
				// next to a flat page at 0 is skipped.
				prev = page;
				continue;
			}
			
			if (progress > 0 && progress < 1)
				anyAnimated = true;
			pagesToDraw.add(page);
			n++;
			
			prev = page;
		}
		
		if (!pagesToDraw.isEmpty()) {
			// Sorted with PageComparator, so the draw order depends on index and on which side of
			// π/2 each page lies.
			Collections.sort(pagesToDraw, depthComparator);
			for (int i = 0, len = pagesToDraw.size(); i < len; i++)
				pagesToDraw.get(i).draw(gl);
			
			pagesToDraw.clear();
		}
		
		// Cleared only once the first pass has dropped every texture in this frame.
		sizeChanged = false;
		
		if (n > 0) {
			/*
			 * Pages are being drawn, so all tiles are discarded.
			 */
			for (int i = tiles.size(); --i >= 0;) {
				FlipLayer flipLayer = tiles.get(i);
				cachePageTexture(gl, flipLayer, false);
			}
			
			tiles.clear();
		}
		
		// Walks the pairs from the end so that removing a pair does not shift pairs not yet
		// visited, and removes i+1 before i so both indices stay valid; only the left tile's angle
		// is set here.
		for (int i = tiles.size() - 2; i >= 0; i -= 2) {
			final FlipLayer left = tiles.get(i);
			final FlipLayer right = tiles.get(i + 1);
			float progress = left.getProgress();
			float interpolated = tileInterpolator.getInterpolation(progress);
			/*
			 * Tiles that have finished flipping, or whose page view has stopped,
			 * are removed.
			 */
			if (progress < 1 && left.pageView.isRunning()) {
				left.setAngle((float)Math.PI * interpolated);
			} else {
				cachePageTexture(gl, left, false);
				cachePageTexture(gl, right, false);
				tiles.remove(i + 1);
				tiles.remove(i);
				continue;
			}
			
			// Bitmaps are uploaded only for tiles that pass the removal check.
			if (left.hasBitmap())
				left.loadTexture(gl);
			if (right.hasBitmap())
				right.loadTexture(gl);
			
			if (left.angle < Math.PI / 2) {
				/*
				 * The left page is facing to the right.
				 * 
				 * If the right tile's angle is between 0 (flat) and angle threshold,
				 * it should be occluded by the left tile.
				 * 
				 * If the right tile's angle is between angle threshold and PI/2,
				 * it should obscure the left tile.
				 */
				if (left.getAngle() > angleThreshold) {
					left.draw(gl);
				}

				right.draw(gl);
			} else {
				/*
				 * The left page has been flipped to the left.
				 * 
				 * If the right tile's angle is between PI (flat) and PI - angle threshold,
				 * it should obscure the left tile.
				 * 
				 * Otherwise it should be occluded.
				 */
				if (left.getAngle() < Math.PI - angleThreshold) {
					right.draw(gl);
				}

				left.draw(gl);
			}
		}
		
		// Drawn last with depth testing off, so nothing occludes it, and with blending on so its
		// alpha lets the scene show through; both states are restored afterwards.
		if (reorderingTile != null) {
			if (reorderingTile.hasBitmap())
				reorderingTile.loadTexture(gl);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glEnable(GL10.GL_BLEND);
			reorderingTile.draw(gl);
			gl.glDisable(GL10.GL_BLEND);
			gl.glEnable(GL10.GL_DEPTH_TEST);
		}
		
		// Requests the next frame while anything is animating.
		if (anyAnimated)
			glView.requestRender();
		
		// A single GL error flag is read per frame and logged; nothing is retried.
		int glErr = gl.glGetError();
		if (glErr != GL10.GL_NO_ERROR) {
			if (glErr == GL10.GL_OUT_OF_MEMORY) {
				Logger2.main.warn("OpenGL is out of memory, that's bad");
			} else if (glErr == GL10.GL_INVALID_OPERATION) {
				Logger2.main.warn("OpenGL says invalid operation");
			} else if (glErr == GL10.GL_INVALID_VALUE) {
				Logger2.main.warn("OpenGL says invalid value");
			} else if (glErr == GL10.GL_INVALID_ENUM) {
				Logger2.main.warn("OpenGL says invalid enum");
			} else if (glErr == GL10.GL_STACK_OVERFLOW) {
				Logger2.main.warn("OpenGL says stack overflow");
			} else if (glErr == GL10.GL_STACK_UNDERFLOW) {
				Logger2.main.warn("OpenGL says stack underflow");
			}
		}
		// Two-stage hand-off: runnables moved last frame are posted to the main thread now, in
		// reverse of their queued order, and those queued since are moved into runnablesToRun with
		// another frame requested. The pendingRunnables monitor guards both lists.
		synchronized (pendingRunnables) {
			for (int i = runnablesToRun.size(); --i >= 0;)
				FlipboardService.instance.runOnMainThread(runnablesToRun.get(i));
			runnablesToRun.clear();
			if (!pendingRunnables.isEmpty()) {
				runnablesToRun.addAll(pendingRunnables);
				pendingRunnables.clear();
				glView.requestRender();
			}
		}
		} finally {
			unlockThread();
		}
	}
	
	public final int getPageCount() {
		return regularPages.size();
	}
	
	/**
	 * −1 maps to the start bookend and getPageCount() to the end bookend; any other out-of-range
	 * index gives null.
	 */
	public final SinglePage getPage(int index) {
		if (index >= 0 && index < regularPages.size())
			return regularPages.get(index);
		if (index == -1)
			return startBookEnd;
		if (index == regularPages.size())
			return endBookEnd;
		return null;
	}
	
	public final int[] getTextureIds() {
		return textureIds;
	}
	
	private final List<Runnable> pendingRunnables = new ArrayList<Runnable>();
	private final List<Runnable> runnablesToRun = new ArrayList<Runnable>();
	
	/**
	 * The end bookend's index is not set by its setter; addPage and removePage shift it along with
	 * the regular pages.
	 */
	private RightFlipPage startBookEnd;
	private LeftFlipPage endBookEnd;
	
	/**
	 * Replaces the start bookend at position 0 with index −1; being titled, it is invalidated even
	 * when it has no texture.
	 */
	public final void setStartBookEndPage(RightFlipPage bookEnd) {
		lockForThread("setStartBookEndPage");
		try {
			if (startBookEnd != null)
				allPages.remove(startBookEnd);
			startBookEnd = bookEnd;
			bookEnd.index = -1;
			allPages.add(0, bookEnd);
			bookEnd.titled = true;
		} finally {
			unlockThread();
		}
	}

	public final SinglePage getStartBookEndPage() {
		return startBookEnd;
	}
	
	/**
	 * Appends the end bookend after all pages and marks it titled, like the start bookend.
	 */
	public final void setEndBookEndPage(LeftFlipPage bookEnd) {
		lockForThread("setEndBookEndPage");
		try {
			if (endBookEnd != null)
				allPages.remove(endBookEnd);
			endBookEnd = bookEnd;
			allPages.add(bookEnd);
			bookEnd.titled = true;
		} finally {
			unlockThread();
		}
	}

	public final LeftFlipPage getEndBookEndPage() {
		return endBookEnd;
	}
	
	/**
	 * Callable from any thread; the runnable ends up passed to FlipboardService.runOnMainThread by
	 * onDrawFrame, and no frame is requested here, so it waits for the next render.
	 */
	public final void runOnGlThread(Runnable r) {
		synchronized (pendingRunnables) {
			pendingRunnables.add(r);
		}
	}
	
	/**
	 * Set by releaseBitmaps and cleared by allowBitmaps.
	 */
	boolean bitmapsDisabled;

	/**
	 * Raises bitmapsDisabled before locking, then releases each regular page's bitmap, zeroes its
	 * first texture id and empties the recycled pool.
	 */
	final void releaseBitmaps() {
		bitmapsDisabled = true;
		lockForThread("noBitmaps");
		try {
			for (SinglePage p : regularPages) {
				p.releaseBitmap();
				p.textureIds[0] = 0;
			}
			if (recycledBitmaps.size() > 0) {
				final int[] ids = new int[1];
				for (CachedTexture tex : recycledBitmaps) {
					ids[0] = tex.textureId;
				}
				recycledBitmaps.clear();
			}			
		} finally {
			unlockThread();
		}
	}
	
	final void allowBitmaps() {
		bitmapsDisabled = false;
	}
	
	/**
	 * Only raises a flag; the textures are dropped on the GL thread during the next onDrawFrame.
	 */
	public final void onSizeChanged() {
		lockForThread("setSizeChanged");
		try {
			sizeChanged = true;
		} finally {
			unlockThread();
		}
	}
	
	/**
	 * Intrinsic bounds of the start and end bookend drawables, set in the constructor.
	 */
	Rect startRect;
	Rect endRect;
}
