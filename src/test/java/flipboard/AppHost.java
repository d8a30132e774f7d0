package flipboard;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import apiserver.ApiServer;
import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardService;
import flipboard.widget.FlipboardWidgetManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
    /** The intents the app handed to other apps (browser, mail), in order. */
    public final List<Intent> handedOut = new ArrayList<Intent>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

    /** The status the app ended its process with (System.exit), else null. */
    public Integer exitStatus;

    /** Stands for the end of the app's process, which would otherwise end the test JVM. */
    static final class ProcessExit extends SecurityException {
        final int status;

        ProcessExit(int status) {
            super("the app ended its process with status " + status);
            this.status = status;
        }
    }

    private static volatile boolean running;

    public AppHost() throws Exception {
        this.server = ApiServer.start(DATA, 0);
        running = true;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                if (running) {
                    throw new ProcessExit(status);
                }
            }
        });
    }

    private final List<String> startPrefs = new ArrayList<String>();

    /** Adds a boolean setting to those the app finds at start, as -Dprefs does; call before start(). */
    public AppHost pref(String name, boolean value) {
        startPrefs.add(name + "=" + value);
        return this;
    }

    /** Writes the app's settings file, then creates the Application (and so the service). */
    public Application start() throws Exception {
        return start(server.baseUrl());
    }

    public Application start(String baseUrl) throws Exception {
        FlipboardApplication.instance = null;
        FlipboardService.instance = null;
        ReflectionHelpers.setStaticField(FlipboardWidgetManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FlipboardActivity.class, "sessionStarted", false);
        ReflectionHelpers.setStaticField(FlipboardActivity.class, "lastActiveTime", 0L);
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("flipboard.app-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        StringBuilder map = new StringBuilder("<string name=\"server_baseurl\">" + baseUrl + "</string>\n");
        // -Dprefs=name=true,... adds boolean settings, e.g. log_flap=true to switch on a logger
        for (String pref : (System.getProperty("prefs", "") + "," + String.join(",", startPrefs)).split(",")) {
            if (pref.contains("=")) {
                String[] kv = pref.split("=", 2);
                map.append("<boolean name=\"" + kv[0].trim() + "\" value=\"" + kv[1].trim() + "\" />\n");
            }
        }
        Files.write(prefs.resolve("flipboard_settings.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + map + "</map>\n").getBytes(StandardCharsets.UTF_8));
        app = RuntimeEnvironment.getApplication();
        // the apps a device has for what the app hands on: the chooser, a browser and a mail app
        outsideApp("chooser", filter(Intent.ACTION_CHOOSER, null, null));
        outsideApp("browser", filter(Intent.ACTION_VIEW, "http", null), filter(Intent.ACTION_VIEW, "https", null));
        outsideApp("mail", filter(Intent.ACTION_SENDTO, "mailto", null), filter(Intent.ACTION_SEND, null, "*/*"),
                filter(Intent.ACTION_SEND_MULTIPLE, null, "*/*"));
        return app;
    }

    private void outsideApp(String name, IntentFilter... filters) {
        ComponentName component = new ComponentName("outside." + name, "outside." + name + ".Main");
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(component);
        for (IntentFilter filter : filters) {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(component, filter);
        }
    }

    private static IntentFilter filter(String action, String scheme, String type) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            filter.addDataType(type);
        }
        return filter;
    }

    public void stop() {
        running = false;
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        server.stop();
    }

    /** Launches an activity as the launcher or another app would, then follows what it starts. */
    public Activity launch(Intent intent) {
        open(intent);
        return settle();
    }

    /** Creates the activity; as Android does, one that finishes in onCreate is not started. */
    private void open(Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(classOf(intent), intent).create();
        if (c.get().isFinishing()) {
            c.destroy();
        } else {
            stack.add(c.start().postCreate(null).resume().visible());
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
        return act(this::settleRounds);
    }

    /** Runs a user action, then settles; an app that ends its process there takes its activities with it. */
    private Activity act(Runnable action) {
        try {
            action.run();
            settleRounds();
        } catch (ProcessExit e) {
            exitStatus = e.status;
            stack.clear();
        }
        return current();
    }

    private void settleRounds() {
        for (int round = 0; round < 50; round++) {
            idle(200);
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                handedOut.add(next);
            }
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                if (top != null && !top.get().isFinishing()) {
                    top.pause().stop();
                }
                open(next);
                continue;
            }
            boolean popped = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    stack.remove(i);
                    c.pause().stop().destroy();
                    popped = true;
                }
            }
            if (popped && !stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
                continue;
            }
            if (round > 2) {
                break;
            }
        }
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
        for (Dialog d : dialogs()) {
            collect(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    /** The dialogs shown over the current activity, the top one last. */
    public List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<Dialog>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && (!(c instanceof Activity) || c == current())) {
                out.add(d);
            }
        }
        return out;
    }

    /** The back key: the dialog on top takes it, else the current activity. */
    public void back() {
        List<Dialog> shown = dialogs();
        act(shown.isEmpty() ? current()::onBackPressed : shown.get(shown.size() - 1)::onBackPressed);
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
        View v = view(text);
        if (v == null) {
            return false;
        }
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                // a row of a list: the list hands the click to its item listener
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                View row = target;
                act(() -> list.performItemClick(row, position, list.getItemIdAtPosition(position)));
                return true;
            }
            target = (View) target.getParent();
        }
        View clicked = target.isClickable() ? target : v;
        act(clicked::performClick);
        return true;
    }

    /** The shown view whose text is this, on the top dialog or else the screen, lists scrolled to it. */
    public View view(String text) {
        List<View> roots = new ArrayList<View>();
        for (Dialog d : dialogs()) {
            roots.add(0, d.getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        for (View root : roots) {
            View v = find(root, text);
            if (v == null) {
                v = scrollTo(root, text);
            }
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Selects the menu item with this id name on the current screen. */
    public void menu(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        act(() -> Shadows.shadowOf(current()).clickMenuItem(id));
    }

    /** The shown view that reads this text, as written if one does, else in any case. */
    private static View find(View v, String text) {
        View found = find(v, text, true);
        return found != null ? found : find(v, text, false);
    }

    private static View find(View v, String text, boolean exact) {
        if (!v.isShown()) {
            return null;
        }
        CharSequence t = textOf(v);
        if (t != null && (exact ? t.toString().trim().equals(text) : t.toString().trim().equalsIgnoreCase(text))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls each list under root a screenful at a time until a row reads this text. */
    private static View scrollTo(View root, String text) {
        List<AbsListView> lists = new ArrayList<AbsListView>();
        collectLists(root, lists);
        for (AbsListView list : lists) {
            for (int position = 0; position < list.getCount(); position += Math.max(1, list.getChildCount() - 1)) {
                list.setSelection(position);
                idle(50);
                View found = find(root, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectLists(View v, List<AbsListView> out) {
        if (v instanceof AbsListView && v.isShown()) {
            out.add((AbsListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectLists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Drags a finger across the middle of the screen, right to left for "next", as a user flips. */
    public void swipe(boolean next) {
        View root = current().getWindow().getDecorView();
        float y = root.getHeight() / 2f;
        float from = root.getWidth() * (next ? 0.85f : 0.15f);
        float to = root.getWidth() * (next ? 0.15f : 0.85f);
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10f, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
        settle();
    }

    /** Writes a PNG of the current screen (native graphics) and returns its file. */
    public File screenshot(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            Canvas c = new Canvas(bitmap);
            c.translate((bitmap.getWidth() - dv.getWidth()) / 2f, (bitmap.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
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
