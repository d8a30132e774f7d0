package flipboard;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import apiserver.ApiServer;
import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, the way Android runs it: a fresh process
 * (the app's per-process singletons cleared), the local API server on a loopback port with the
 * pref server_baseurl pointing at it before the Application is created, then the activities the
 * app itself starts, each driven through its lifecycle. Test classes use
 * {@code @LazyApplication(LazyLoad.ON)} so the Application is created only in {@link #start}.
 */
public final class AppHost {

    public static final File DATA = new File("stubs/server/data");

    public final ApiServer server;
    public Application app;
    private final Map<String, Boolean> settings = new LinkedHashMap<String, Boolean>();
    /** The intents the app handed to other apps (a browser, a player), which are not followed. */
    public final List<Intent> handedOut = new ArrayList<Intent>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    /** For each activity on the stack, the request code it was started for a result with, or -1. */
    private final List<Integer> requestCodes = new ArrayList<Integer>();

    public AppHost() throws Exception {
        this.server = ApiServer.start(DATA, 0);
    }

    /** A boolean setting the app finds in its settings file when it starts, as a returning user's. */
    public AppHost pref(String name, boolean value) {
        settings.put(name, value);
        return this;
    }

    /** Writes the app's settings file, then creates the Application (and so the service). */
    public Application start() throws Exception {
        return start(server.baseUrl());
    }

    public Application start(String baseUrl) throws Exception {
        FlipboardApplication.instance = null;
        FlipboardService.instance = null;
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("flipboard.app-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        StringBuilder map = new StringBuilder("<string name=\"server_baseurl\">" + baseUrl + "</string>\n");
        // -Dprefs=name=true,... adds boolean settings, e.g. log_flap=true to switch on a logger
        for (String pref : System.getProperty("prefs", "").split(",")) {
            if (pref.contains("=")) {
                String[] kv = pref.split("=", 2);
                settings.put(kv[0].trim(), Boolean.valueOf(kv[1].trim()));
            }
        }
        for (Map.Entry<String, Boolean> e : settings.entrySet()) {
            map.append("<boolean name=\"" + e.getKey() + "\" value=\"" + e.getValue() + "\" />\n");
        }
        Files.write(prefs.resolve("flipboard_settings.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + map + "</map>\n").getBytes(StandardCharsets.UTF_8));
        app = RuntimeEnvironment.getApplication();
        return app;
    }

    public void stop() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            requestCodes.remove(requestCodes.size() - 1);
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        server.stop();
    }

    /** The intent the home screen's launcher sends. */
    public static Intent launcher(Application app) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, "flipboard.activities.TOCActivity");
    }

    /** Launches an activity as the launcher or another app would, then follows what it starts. */
    public Activity launch(Intent intent) {
        open(intent, -1);
        return settle();
    }

    /**
     * A fresh install's first start: the launcher opens first run, where the user goes to the
     * category page, taps these categories (News and Technology start picked) and presses Done.
     */
    public Activity firstRun(String... taps) {
        launch(launcher(app));
        tap("Get started");
        tap("Next");
        for (String category : taps) {
            tap(category);
        }
        tap("Done");
        waitFor("the table of contents", 20000, () -> settle() != null && current().getClass().getSimpleName().equals("TOCActivity"));
        return current();
    }

    /** Creates the activity; as Android does, one that finishes in onCreate is not started. */
    private void open(Intent intent, int requestCode) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(classOf(intent), intent).create();
        if (c.get().isFinishing()) {
            c.destroy();
        } else {
            stack.add(c.start().postCreate(null).resume().visible());
            requestCodes.add(requestCode);
            // Robolectric's Activity.getCurrentFocus answers only what was set on its shadow, so
            // the window's focus is handed on to it.
            final Activity a = c.get();
            a.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(
                    (oldFocus, newFocus) -> Shadows.shadowOf(a).setCurrentFocus(newFocus));
        }
    }

    /** The activity on top, after the main looper ran what is due and started activities followed. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper for a while (background threads work meanwhile), and follows each
     * activity the app starts and each one it finishes, until nothing changes.
     */
    public Activity settle() {
        for (int round = 0; round < 50; round++) {
            idle(200);
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                handedOut.add(next);
            }
            ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            // every start is also logged with its request code (-1 without one)
            int requestCode = next != null && top != null ? Shadows.shadowOf(top.get()).getNextStartedActivityForResult().requestCode : -1;
            if (next != null && next.getComponent() != null) {
                if (top != null && !top.get().isFinishing()) {
                    top.pause().stop();
                }
                open(next, requestCode);
                continue;
            }
            boolean popped = false;
            Activity result = null;
            int resultFor = -1;
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    stack.remove(i);
                    int code = requestCodes.remove(i);
                    c.pause().stop().destroy();
                    popped = true;
                    if (i == stack.size()) {
                        // it was on top: the result it was asked for goes to the one now below it
                        result = code >= 0 ? c.get() : null;
                        resultFor = code;
                    }
                }
            }
            if (popped && !stack.isEmpty()) {
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1).restart();
                if (result != null) {
                    // as Android does, the result reaches the activity that asked for it before it resumes
                    Shadows.shadowOf(back.get()).callOnActivityResult(resultFor, Shadows.shadowOf(result).getResultCode(),
                            Shadows.shadowOf(result).getResultIntent());
                }
                back.resume();
                continue;
            }
            if (round > 2) {
                break;
            }
        }
        return current();
    }

    /** Runs the main looper for about this many milliseconds of app time, letting threads work. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the condition holds, or fails after timeoutMillis. */
    public static void waitFor(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(100);
        }
    }

    /** The texts the current screen shows: its visible views, then any dialog on top. */
    public List<String> texts() {
        List<String> out = new ArrayList<String>();
        Activity a = current();
        if (a != null) {
            collect(a.getWindow().getDecorView(), out);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                collect(d.getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        CharSequence text = textOf(v);
        if (text != null && text.toString().trim().length() > 0) {
            out.add(text.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private static CharSequence textOf(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText();
        }
        try {
            Method m = v.getClass().getMethod("getText");
            Object t = m.invoke(v);
            return t instanceof CharSequence ? (CharSequence) t : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Clicks the shown view (or its clickable parent) whose text is this, on the screen or a dialog. */
    public boolean tap(String text) {
        List<View> roots = new ArrayList<View>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                roots.add(0, d.getWindow().getDecorView());
            }
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        for (View root : roots) {
            View v = find(root, text);
            if (v != null) {
                View target = v;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    if (target.getParent() instanceof AdapterView) {
                        // a row of a list: the list handles the tap as an item click
                        AdapterView<?> list = (AdapterView<?>) target.getParent();
                        int position = list.getPositionForView(target);
                        list.performItemClick(target, position, list.getItemIdAtPosition(position));
                        settle();
                        return true;
                    }
                    target = (View) target.getParent();
                }
                (target.isClickable() ? target : v).performClick();
                settle();
                return true;
            }
        }
        return false;
    }

    /** Types text into the current screen's field with this id name, as the keyboard would. */
    public void type(String idName, String text) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        TextView field = (TextView) current().findViewById(id);
        field.requestFocus();
        field.setText(text);
        settle();
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        CharSequence t = textOf(v);
        if (t != null && t.toString().trim().equalsIgnoreCase(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A press of a device key on the current screen, tracked from down to up as the system does. */
    public void key(int keyCode) {
        View decor = current().getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        decor.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, 0, -1, 0, KeyEvent.FLAG_TRACKING));
        settle();
    }

    /**
     * Drags a finger along the middle of the screen from bottom to top for "next", top to bottom
     * for "previous": the app flips its pages along the long axis unless the pref flip_orientation
     * turns them sideways.
     */
    public void swipe(boolean next) {
        View root = current().getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        float from = root.getHeight() * (next ? 0.8f : 0.2f);
        float to = root.getHeight() * (next ? 0.2f : 0.8f);
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, to, 0));
        settle();
    }

    /** Writes a PNG of the current screen (native graphics) and returns its file. */
    public File screenshot(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                View dv = d.getWindow().getDecorView();
                Canvas c = new Canvas(bitmap);
                c.translate((bitmap.getWidth() - dv.getWidth()) / 2f, (bitmap.getHeight() - dv.getHeight()) / 2f);
                dv.draw(c);
            }
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
