/*
 * Static helpers for Android views, screen and storage metrics, device and location data, and
 * images. Several walk the view tree through getParent or getChildAt: they dump it, push active
 * state to StateListener views with a per-page index inside a FlipContainer, or find ancestors and
 * descendants of a type. Others pick drawable ids for like and repost buttons from article fields,
 * compare location fixes, resolve a shareable image path, and rewrite HTML links so they open in
 * DetailActivity. screenMetrics has to be assigned elsewhere before the screen size getters are
 * called.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.StateListener;
import flipboard.gui.TextTarget;
import flipboard.gui.flip.CollapsibleView;
import flipboard.gui.flip.FlipContainer;
import flipboard.gui.flip.ScreenshotPool;
import flipboard.model.Article;
import flipboard.service.FlipboardService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.RequestLine;
import org.apache.http.StatusLine;

public final class AndroidUtil {

    /**
     * Read by getScreenWidth and getScreenHeight; it stays null until other code assigns it, so
     * those getters throw NullPointerException before then.
     */
    public static DisplayMetrics screenMetrics;

    public final static Pattern URL_PATTERN = Pattern.compile(
            "(((http[s]?|market)://?|www[.])[^\\s()<>\\p{IsIdeographic}]+(?:\\([\\w\\d]+\\)|([^\\p{IsPunctuation}\\s\\p{IsIdeographic}]|/)))",
            Pattern.CASE_INSENSITIVE);

    /**
     *
     * @param context
     * @param type "external" or "internal"
     * @return the cache directory, or null if it is not available
     */
    public static File getCacheDirectory(Context context, String type) {
        // The two type checks are independent, so an unreadable or unmounted external directory
        // returns null rather than falling back to internal; any other type string also gives
        // null.
        if (type.equals("external")) {
             File f = context.getExternalFilesDir("cache"); //may not be mounted

            if (f != null && f.canRead()) {
                return f;
            }

        }
        if (type.equals("internal")) {

            // Mode 0 is MODE_PRIVATE; getDir creates the directory when it does not exist yet.
            File f = context.getDir("cache", 0);
            if (f != null) {
                return f;
            }
        }

        return null;
    }

    /**
     * @return available bytes
     */
    public static long getFreeBytes(File path) {
        // A null path counts as no free space.
        if (path == null) return 0;
        String root = path.getAbsolutePath();
        StatFs stats = new StatFs(root);
        long blockCount = stats.getFreeBlocks();
        int blockSize = stats.getBlockSize();
        // blockCount is a long, so the product is computed in long: 1,000,000 free blocks of 4096
        // bytes gives 4,096,000,000 without wrapping.
        return blockCount * blockSize;
    }

    static public void dumpViewTree(View view) {
        // Climbs while the parent is still a View, so view ends as the topmost View of the
        // hierarchy.
        while (view.getParent() instanceof View) {
            view = (View)view.getParent();
        }
        ViewParent window = view.getParent();
        // A non-null parent that is not a View means the tree is attached, and the dump indents
        // the root by two; a detached root starts at zero.
        if (window != null) {
            StringBuilder s = new StringBuilder();
            s.append(window.getClass().getName());
            if (window.isLayoutRequested()) {
                s.append(",layout=true");
            }

            dumpViewRecursive(view, false, 2);
        } else {
            dumpViewRecursive(view, false, 0);
        }
    }

    /**
     * Builds one line per view: indent, toString, id name, position, laid-out and measured size,
     * then only the flags that differ from their usual values. It then recurses into children two
     * spaces deeper.
     */
    private static void dumpViewRecursive(View view, boolean includeInvisibleViews, int indent) {
        StringBuilder s = new StringBuilder();

        for (int i = 0; i < indent; i++) {
            s.append(" ");
        }

        s.append(view.toString()).append(" ");
        int id = view.getId();
        // -1 is View.NO_ID. An id with no resource entry falls back to hex, so an id of 26 prints
        // as id(0x1a).
        if (id != -1) {
            String idName = null;
            Resources r = view.getResources();
            if (r != null) {
                try {
                    idName = r.getResourceEntryName(id);
                } catch (Resources.NotFoundException ex) {
                }
            }
            if (idName == null) {
                idName = StringUtil.format("id(0x%x)", id);
            }
            s.append(idName).append(",");
        }

        s.append(view.getLeft()).append(",");
        s.append(view.getTop()).append(",");
        s.append(view.getWidth()).append("x").append(view.getHeight());
        s.append("(").append(view.getMeasuredWidth()).append('x').append(view.getMeasuredHeight()).append(")");

        // At most one of these appears: a view that is not VISIBLE reports visibile=false, and a
        // visible view hidden by an ancestor reports shown=false.
        if (view.getVisibility() != View.VISIBLE) {
            s.append(",visibile=false");
        } else if (!view.isShown()) {
            s.append(",shown=false");
        }
        if (view.getAlpha() != 1) {
            s.append(",alpha=" + view.getAlpha());
        }
        if (view.isLayoutRequested()) {
            s.append(",layout=true");
        }
        if (view.isFocusable()) {
            s.append(",focusable");
        }
        if (view.isFocused()) {
            s.append(",focused");
        }
        if (view.isOpaque()) {
            s.append(",opaque");
        }
        if (view instanceof ViewGroup) {
            int nchildren = ((ViewGroup)view).getChildCount();
            if (nchildren > 0) {
                s.append(",nchildren=" + nchildren);
            }
        }
        if (view instanceof StateListener) {
            String name = ((StateListener)view).getName2();
            if (name != null) {
                s.append(",").append(name);
            }
        }
        if (view instanceof TextView) {
            s.append(",size=" + ((TextView)view).getTextSize());
            CharSequence text = ((TextView)view).getText();
            if (text != null) {
                // Text over 64 characters is passed through MathUtil.truncate with a limit of 64
                // before it is quoted.
                if (text.length() > 64) {
                    text = MathUtil.truncate(text.toString(), 64);
                }
            }
            if (text == null) {
                s.append(",text=null");
            } else {
                s.append(",text='" + text + "'");
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)view;
            // Children are visited when includeInvisibleViews is set, or for a CollapsibleView
            // only when it is expanded, or for any other group only when it is VISIBLE with alpha
            // above zero. Both calls from dumpViewTree pass false, so hidden subtrees are omitted.
            if (includeInvisibleViews || ((view instanceof CollapsibleView) ? ((CollapsibleView)view).isExpanded() : (view.getVisibility() == View.VISIBLE && view.getAlpha() > 0))) {
                int childCount = vg.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child =  vg.getChildAt(i);
                    dumpViewRecursive(child,  includeInvisibleViews, indent + 2);
                }
            }
        }
    }

    /**
     * @return height of the screen, according to our internal DisplayMetrics
     */
    public static int getScreenHeight(){
        return screenMetrics.heightPixels;
    }

    /**
     * @return width of the screen, according to our internal DisplayMetrics
     */
    public static int getScreenWidth(){
        return screenMetrics.widthPixels;
    }


    /**
     * XORs each edge times its own multiplier, so equal rects always hash equally; int
     * multiplication wraps on overflow. For left=1 and all other edges 0 the result is 1231.
     */
    public static int hashRect(Rect r) {
        int h = 0;
        h ^= r.left * 1231;
        h ^= r.top * 123191;
        h ^= r.right * 1771;
        h ^= r.bottom * 7771213;
        return h;
    }

    /**
     * The like style is read from the text of article.sourceUrl and is thumbsUp when that is null.
     * An unmatched style yields 0, which is never a valid drawable id.
     */
    public static int getLikeIconId(Article article, boolean filled) {
        String service = article.sourceUrl != null ? article.sourceUrl.toString() : "thumbsUp";
        if (service.equals("heart")) {
            return filled ? R.drawable.like_heart_filled : R.drawable.like_heart;
        } else if (service.equals("thumbsUp")) {
            return filled ? R.drawable.like_thumbs_up_filled : R.drawable.like_thumbs_up;
        } else if (service.equals("star")) {
            return filled ? R.drawable.like_star_filled : R.drawable.like_star;
        } else if (service.equals("plusOne")) {
            return filled ? R.drawable.like_plus_one_filled : R.drawable.like_plus_one;
        } else {
            return 0;
        }
    }

    /**
     * Unlike getLikeIconId, there is no star case and unknown styles get the default background
     * instead of 0, so a star like shows the star icon on the default background.
     */
    public static int getLikeBackgroundId(Article article, boolean filled) {
        String service = article.sourceUrl != null ? article.sourceUrl.toString() : "thumbsUp";
        if (filled) {
            if (service.equals("heart")) {
                return R.drawable.like_bg_heart_filled;
            } else if (service.equals("thumbsUp")) {
                return R.drawable.like_bg_thumbs_up_filled;
            } else if (service.equals("plusOne")) {
                return R.drawable.like_bg_plus_one_filled;
            } else {
                return R.drawable.like_bg_default_filled;
            }
        } else {
            if (service.equals("heart")) {
                return R.drawable.like_bg_heart;
            } else if (service.equals("thumbsUp")) {
                return R.drawable.like_bg_thumbs_up;
            } else if (service.equals("plusOne")) {
                return R.drawable.like_bg_plus_one;
            } else {
                return R.drawable.like_bg_default;
            }
        }
    }

    /**
     * The repost style comes from ctaText and defaults to retweet; only reblog and retweet have
     * icons, and anything else gives 0.
     */
    public static int getRepostIconId(Article article, boolean filled) {
        String ctaText = article.ctaText != null ? article.ctaText.toString() : "retweet";
        if (ctaText.equals("reblog")) {
            return filled ? R.drawable.repost_reblog_filled : R.drawable.repost_reblog;
        } else if (ctaText.equals("retweet")) {
            return filled ? R.drawable.repost_retweet_filled : R.drawable.repost_retweet;
        } else {
            return 0;
        }
    }

    /**
     * Every value but reblog, including unknown ones, gets the retweet badge.
     */
    public static int getRepostBadgeId(Article article) {
        String ctaText = article.ctaText != null ? article.ctaText.toString() : "retweet";
        if ("reblog".equals(ctaText)) {
            return R.drawable.repost_badge_reblog;
        } else {
            return R.drawable.repost_badge_retweet;
        }
    }

    /**
     * Adds each View ancestor's left and top, minus its scroll, to the view's own left and top.
     * When there are more than two View ancestors, the top of the ancestor two levels below the
     * outermost is then subtracted from y. Example: view top 5, ancestors with tops 10, 20, 30, 0
     * from nearest to outermost and no scroll give 5+10+20+30+0 = 65, minus 20, so y is 45.
     */
    public static int[] getScreenOffset(View v) {
    	int[] offset = { v.getLeft(), v.getTop() };

    	ViewParent p = v.getParent();
        ArrayList<Integer> tops = new ArrayList<Integer>();
    	while (p instanceof View) {
    		View vp = (View) p;
            tops.add(vp.getTop());
    		offset[0] += vp.getLeft() - vp.getScrollX();
    		offset[1] += vp.getTop() - vp.getScrollY();
            p = vp.getParent();
    	}
        if (tops.size() > 2) {
            offset[1] -= tops.get(tops.size() - 3);
        }
    	return offset;
    }

    /**
     * Notifies every StateListener in the subtree with section index 0, except below a
     * FlipContainer. There only the list from getFlippableViews is walked, and each page gets an
     * index relative to the current one: with current index 2 the pages get -2, -1, 0, 1, and so
     * on, so the visible page is 0.
     */
    public static void applyStateToTree(View view, boolean active) {
        if (view instanceof StateListener) {
            ((StateListener)view).onStateChanged(active, 0);
        }
        if (view instanceof FlipContainer) {
            FlipContainer content = (FlipContainer) view;
            int sectionIndex = -content.getCurrentIndex();
            List<View> children = content.getFlippableViews();
            for (View v : children) {
                applyStateToTreeWithOffset(v, active, sectionIndex++);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int nchildren = vg.getChildCount();
            for (int i = 0; i < nchildren; i++) {
                applyStateToTree(vg.getChildAt(i), active);
            }
        }
    }

    /**
     * Every descendant gets the same sectionIndex, so a whole page reports one index; a nested
     * FlipContainer is treated as a plain ViewGroup here.
     */
    public static void applyStateToTreeWithOffset(View view, boolean active, int sectionIndex) {
        if (view instanceof StateListener) {
            ((StateListener)view).onStateChanged(active, sectionIndex);
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int nchildren = vg.getChildCount();
            for (int i = 0; i < nchildren; i++) {
                applyStateToTreeWithOffset(vg.getChildAt(i), active, sectionIndex);
            }
        }
    }

    /**
     * Returns the device's android_id, or a random UUID when android_id is null
     * or the value 9774d56d682e549c.
     */
    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.equals("9774d56d682e549c")) {
            // The random fallback is generated on each call and not stored here, so two calls on
            // such a device return different ids.
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    /**
     * Helper method to see if a MotionEvent is within the bounds of a given view
     *
     * @param event The MotionEvent being checked
     * @param target The View that is being checked
     * @return True if the touch event occured within the view
     */
    public static boolean isTouchInside(MotionEvent event, View target) {
        // getLeft, getRight, getTop and getBottom are relative to the target's parent, so the
        // event coordinates must be in the parent's space; all four edges count as inside.
        return (event.getX() >= target.getLeft() && event.getX() <= target.getRight()) &&
                (event.getY() >= target.getTop() && event.getY() <= target.getBottom());
    }

    public static void logRequest(HttpRequest request) {
        RequestLine line = request.getRequestLine();
        Object[] lineArgs = {line.getMethod(), line.getUri(), line.getProtocolVersion()};
        for (Header header : request.getAllHeaders()) {
            Object[] headerArgs = {header.getName(), header.getValue()};
        }
    }

    public static void logResponse(HttpResponse response) {
        StatusLine line = response.getStatusLine();
        Object[] lineArgs = {line.getProtocolVersion(), line.getStatusCode(), line.getReasonPhrase()};
        for (Header header : response.getAllHeaders()) {
            Object[] headerArgs = {header.getName(), header.getValue()};
        }
    }

    public static int dpToPx(int dp, Context context) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A null config, ARGB_8888 and any config not listed all count as 4 bytes; a 100x100 RGB_565
     * bitmap therefore takes 20,000 bytes.
     */
    public static int bytesPerPixel(Bitmap.Config config) { // see Bitmap
        if (config == null) {
            return 4;
        }
        switch(config) {
            case ALPHA_8:
                return 1;
            case RGB_565:
            case ARGB_4444:
                return 2;
            case ARGB_8888:
            default:
                return 4;
        }
    }

    public static int getBitsPerPixel(Bitmap.Config config) {
        return bytesPerPixel(config) * 8;
    }

    public static boolean isIntentResolvable(Context c, Intent i) {
        // MATCH_DEFAULT_ONLY limits the check to activities in the CATEGORY_DEFAULT category,
        // which is what startActivity needs for an implicit intent.
        return c.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /*
    *  Determines whether one Location reading is better than the current Location fix
    * @param location  The new Location that you want to evaluate
    * @param currentBestLocation  The current Location fix, to which you want to compare the new one
     */
    public static Location getBetterLocation(Location location, Location currentBestLocation) {
        if (location == null) {
            // No new location, keep the current one
            return currentBestLocation;
        }
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return location;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // 2 * 60 * 1000 ms is two minutes; beyond that margin in either direction, time alone
        // decides and accuracy is never compared.
        boolean isSignificantlyNewer = timeDelta > 2 * 60 * 1000L;
        boolean isSignificantlyOlder = timeDelta < -2 * 60 * 1000L;
        boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location, use the new location
        if (isSignificantlyNewer) {
            return location;
            // If the new location is more than two minutes older, it must be worse
        }
        if (isSignificantlyOlder) {
            return currentBestLocation;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return location;
        } else if (isNewer && !isLessAccurate) {
            return location;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return location;
        }
        return currentBestLocation;
    }

    /** Checks whether two providers are the same */
    private static boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    public static void animateLayout(View target, Rect rect, int newTop, Rect targetView){
        animateLayout(target, rect, newTop, targetView, null);
    }
    /**
     * Only a change of the left or top edge goes to a LayoutAnimator built from the same
     * arguments; a change in size alone is applied at once by layout. In that immediate case the
     * runnable is handed to runOnMainThread.
     */
    public static void animateLayout(View target, Rect rect, int newTop, Rect targetView, Runnable runnable){
        int currentLeft = target.getLeft();
        int currentTop = target.getTop();
        int currentRight = target.getRight();
        int currentBottom = target.getBottom();

        if (currentLeft != rect.left || currentTop != rect.top) {
             new LayoutAnimator(target, newTop, rect, targetView, runnable);
        } else {
            target.layout(rect.left, rect.top, rect.right, rect.bottom);
            if (runnable != null) {
                FlipboardService.instance.runOnMainThread(runnable);
            }
        }
    }

    /**
     * Walks up from v and returns true when descendantOf is v itself or one of its View ancestors;
     * it returns false once the parent is null or not a View.
     */
    public static boolean isDescendant(View descendantOf, View v) {
        while (v != descendantOf) {
            ViewParent parent = v.getParent();
            if (parent instanceof View)
                v = (View) parent;
            else
                return false;
        }
        return true;
    }

    /**
     * Expects just the mode bits, as returned by MeasureSpec.getMode. It compares the whole int
     * against the mode constants, so a full spec with a nonzero size, such as makeMeasureSpec(100,
     * EXACTLY), yields unknown.
     */
    public static String measureSpecToString(int measureSpec) {
        String name;
        switch (measureSpec) {
            case View.MeasureSpec.AT_MOST:
                name = "at_most";
                break;
            case View.MeasureSpec.EXACTLY:
                name = "exactly";
                break;
            case View.MeasureSpec.UNSPECIFIED:
                name = "unspecified";
                break;
            default:
                name = "unknown";
        }
        return name;
    }

    public static String getBuildDate(Context context) {
        // uses the timestamp of classes.dex inside the installed package
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            ZipFile zf = new ZipFile(ai.sourceDir);
            try {
                ZipEntry ze = zf.getEntry("classes.dex");
                // The time is formatted in the device's default time zone as year-month-day
                // hour:minute. Any failure, including a missing entry, is logged and gives
                // unknown.
                long time = ze.getTime();
                return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
            } finally {
                // Closes the archive on both the return and the exception path.
                zf.close();
            }
        } catch (Exception e) {
            Log.main.error(e);
        }
        return "unknown";
    }

    /**
     * Depth-first pre-order over all descendants, not including group itself; a matching ViewGroup
     * is passed to consumer and then still searched below.
     */
    public static void forEachDescendantOfType(ViewGroup group, Class type, ObjectConsumer consumer) {
        int n = group.getChildCount();
        for (int i = 0; i < n; i++) {
            View view = group.getChildAt(i);
            if (type.isInstance(view))
                consumer.accept(view);
            if (view instanceof ViewGroup)
                forEachDescendantOfType((ViewGroup)view, type, consumer);
        }
    }
    /**
     * At most one ancestor reaches consumer: the nearest one of the given type, and the search
     * runs only when view is a ViewGroup. A plain View, or no match before the first parent that
     * is not a ViewGroup, logs a warning instead.
     */
    public static void forEachAncestorOfType(View view, Class type, ObjectConsumer consumer) {
        boolean found = false;
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (;;) {
                Object child = parent.getParent();
                if (child == null)
                    break;
                if (type.isInstance(child)) {
                    consumer.accept(child);
                    found = true;
                    break;
                }
                if (!(child instanceof ViewGroup))
                    break;
                parent = (ViewGroup) child;
            }
        }
        if (!found) {
            Log.main.warning("Could not find view ancestor of type %s for %s", type.getName(), view);
        }
    }

    /**
     * Returns the nearest parent matching type, or null once a parent that is not a View is
     * reached without a match. type is expected to be a View subclass because of the cast at the
     * return.
     */
    public static View findAncestorOfType(View view, Class type) {
        for (;;) {
            Object parent = view.getParent();
            if (type.isInstance(parent))
                return (View) parent;
            if (parent instanceof View) {
                view = (View) parent;
            } else {
                return null;
            }
        }
    }

    /**
     * Views whose context is anything other than a FlipboardActivity, including a wrapper around
     * one, count as active.
     */
    public static boolean isHostActivityActive(View view) {
        Context context = view.getContext();
        if (context instanceof FlipboardActivity) {
            return ((FlipboardActivity)context).isResumed();
        }
        return true;
    }

    /**
     * Tries the DATA column of a query first, and uses Uri.getPath when the query returns no
     * cursor. If neither gives a path, the content is decoded and rewritten to share_image.jpg in
     * the cache directory, and that path is returned. The result is null for a null Uri, for
     * content that fails to decode, or after an IOException.
     */
    public static String getImagePath(Uri mediaUri, Activity activity) {
        if (mediaUri != null && mediaUri.toString().startsWith("content://com.android.gallery3d.provider")) {
            mediaUri = Uri.parse(mediaUri.toString().replace("com.android.gallery3d", "com.google.android.gallery3d"));
            // now it's in the form of "content://com.google.android.gallery3d.provider"
        }

        if (mediaUri != null){
            String selectedImagePath = null;
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            // managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
            Cursor cursor = activity.managedQuery(mediaUri, filePathColumn, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // An empty cursor leaves the path null.
                if (cursor.moveToFirst()) {
                    selectedImagePath = cursor.getString(column_index);
                }
            } else {
                selectedImagePath = mediaUri.getPath();
            }

            // In case the image is not a file
            if (selectedImagePath == null) {
                try {
                    // Reads the Uri's content directly, so this works for content that has no file
                    // behind it.
                    InputStream imageStream = activity.getContentResolver().openInputStream(mediaUri);
                    Bitmap bitmapImage = BitmapFactory.decodeStream(imageStream);

                    if(bitmapImage != null){
                        File cacheDir = activity.getCacheDir();
                        StringBuilder path = new StringBuilder(cacheDir.getAbsolutePath());
                        if(path.charAt(path.length() - 1) != '/'){
                            path.append("/");
                        }
                        // Every call writes to the same file name, so a later share replaces the
                        // previous image.
                        path.append("share_image.jpg");
                        File shareImage = new File(path.toString());
                        //delete image file in case it already exists and you just want to override it
                        shareImage.delete();
                        shareImage.createNewFile();

                        ScreenshotPool.saveJpeg(bitmapImage, shareImage);
                        // The bitmap is recycled after saving, which frees its pixel memory at
                        // once.
                        bitmapImage.recycle();
                        selectedImagePath = path.toString();
                    }
                } catch(IOException e) {
                    Log.main.warning("Error sharing image to somewhere else, %s", e);
                }
            }

            return selectedImagePath;
        }

        return null;
    }

    /**
     * Updates from outside the store can only be installed while unknown sources are allowed.
     */
    public static boolean canCheckForUpdates(Context context) {
        boolean enabled;
        try {
            // The setting stores 1 when unknown sources are allowed; any other value counts as
            // disabled.
            enabled = (Settings.System.getInt(context.getContentResolver(), Settings.System.INSTALL_NON_MARKET_APPS) == 1);
        } catch (Settings.SettingNotFoundException e) {
            // assume it's not if we get an exception
            Log.main.warning("Can't read system setting for installing apps from unknown sources. Assuming it's not enabled");
            enabled = false;
        }
        return enabled;
    }

    public static boolean isScreenOff(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return !pm.isScreenOn();
    }

    public static void setViewVisibility(TextTarget view, int visibilityFlag) {
        // Casts to View, so every TextTarget passed here has to be a View.
        setViewVisibility((View) view, visibilityFlag);
    }   public static void setViewVisibility(View view, int visibilityFlag) {
        if (view.getVisibility() != visibilityFlag) {
            view.setVisibility(visibilityFlag);
        }
    }

    public static void setHtmlText(TextView textView, String text) {
        Spanned styledText = Html.fromHtml(text);
        textView.setText(styledText);

        // replace every link in styledText with a FlURLSpan, which opens it in the detail view
        URLSpan[] URLSpans = styledText.getSpans(0, styledText.length() - 1, URLSpan.class);
        if (URLSpans != null && URLSpans.length > 0) {
            for (URLSpan span : URLSpans) {
                int start = styledText.getSpanStart(span);
                int end = styledText.getSpanEnd(span);
                URLSpan FlSpan = new FlURLSpan(span.getURL());
                // Each pass copies the text view's current text, so earlier replacements are kept.
                // The offsets come from styledText and stay valid because the characters never
                // change, only the spans.
                SpannableString modifiedText = new SpannableString(textView.getText());
                modifiedText.removeSpan(span);
                modifiedText.setSpan(FlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(modifiedText);
            }
        }
        // Without LinkMovementMethod the clickable spans in a TextView would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * onClick casts the widget's context to FlipboardActivity, so the text view must be inside
     * such an activity; the URL travels as the detail_open_url extra.
     */
    public static class FlURLSpan extends URLSpan {
        public FlURLSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            FlipboardActivity launchActivity = (FlipboardActivity) widget.getContext();
            launchActivity.startActivity(new Intent(widget.getContext(), DetailActivity.class).putExtra("detail_open_url", getURL()));
        }
    }
}
