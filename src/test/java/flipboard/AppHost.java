/*
 * Test harness that boots the app under Robolectric against a local ApiServer and plays the
 * system's part around it. It keeps its own stack of ActivityControllers, opens each activity the
 * app starts in its own package, records intents meant for other apps, delivers results and
 * destroys finished activities. User actions (tap, type, back, key, swipe, menu) run through act,
 * which performs the action and then settleRounds; texts, findShown and webPage read what the
 * screen shows. Calls go constructor, optional pref, start, then launch or firstRun, and stop
 * last; a security manager turns System.exit into ProcessExit.
 */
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
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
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
import org.robolectric.shadows.ShadowViewConfiguration;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part of running the app under Robolectric, the way Android runs it: a fresh process
 * (the app's per-process singletons cleared), the local API server on a loopback port with the
 * pref server_baseurl pointing at it before the Application is created, then the activities the
 * app itself starts, each driven through its lifecycle. Test classes use
 * {@code @LazyApplication(LazyLoad.ON)} so the Application is created only in {@link #start}.
 */
public final class AppHost {

    /**
     * The server's seed folder, also the source of the PNG decoded in start.
     */
    public static final File DATA = new File("stubs/server/data");

    /** The last host started: idle() draws the GL frames of its screen. */
    private static AppHost running;

    /**
     * Started on port 0, so the system picks a free port and baseUrl reports it.
     */
    public final ApiServer server;
    public Application app;
    /**
     * Insertion-ordered, so the settings file lists prefs in the order pref calls and -Dprefs gave
     * them.
     */
    private final Map<String, Boolean> settings = new LinkedHashMap<String, Boolean>();
    /**
     * Bottom to top; the last entry is the activity current returns.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    /**
     * The request code each activity was started with, consumed when it finishes to deliver
     * onActivityResult to the one below; a negative code delivers nothing.
     */
    private final java.util.Map<Activity, Integer> requestCodes = new java.util.HashMap<Activity, Integer>();
    /** The intents the app handed to other apps (a browser, a player, a share target), oldest first. */
    public final List<Intent> handedOut = new ArrayList<Intent>();
    /** The page each web view loaded, by the view and its address, as a browser keeps what it loaded. */
    private final Map<String, String> pages = new java.util.HashMap<String, String>();

    /** The status the app ended its process with (System.exit), else null. */
    public Integer exitStatus;

    /** Stands for the end of the app's process, which would otherwise end the test JVM. */
    static final class ProcessExit extends SecurityException {
        final int status;

        /**
         * Extends SecurityException because checkExit can refuse an exit only by throwing one.
         */
        ProcessExit(int status) {
            super("the app ended its process with status " + status);
            this.status = status;
        }
    }

    /**
     * Volatile because the app's own threads may call System.exit, where checkExit reads it; stop
     * clears it so exits after the test are no longer intercepted.
     */
    private static volatile boolean appRunning;

    public AppHost() throws Exception {
        this(DATA);
    }

    /** A host whose server is seeded from this data folder, e.g. a copy of DATA with another config. */
    public AppHost(File data) throws Exception {
        this.server = ApiServer.start(data, 0);
        appRunning = true;
        // Replaces the JVM's security manager; the two empty checkPermission overrides allow
        // everything else, so only exit is intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                if (appRunning) {
                    // The exception unwinds the thread that called exit; on the main thread act
                    // catches it and empties the stack.
                    throw new ProcessExit(status);
                }
            }
        });
    }

    /** A boolean setting the app finds in its settings file when it starts, as a returning user's. */
    public AppHost pref(String name, boolean value) {
        // Only takes effect before start, which writes the file; returns this for chaining.
        settings.put(name, value);
        return this;
    }

    /** Writes the app's settings file, then creates the Application (and so the service). */
    public Application start() throws Exception {
        // Set first so idle, which is static, draws the GL frames of this host's screen.
        running = this;
        // a current phone: no menu key, so action bars show their overflow ("More") button
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        // Clears the per-process singletons a previous test left, as a new process would start
        // without them; this must precede getApplication, which creates the Application.
        FlipboardApplication.instance = null;
        FlipboardService.instance = null;
        ReflectionHelpers.setStaticField(FlipboardWidgetManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FlipboardActivity.class, "sessionStarted", false);
        ReflectionHelpers.setStaticField(FlipboardActivity.class, "lastActiveTime", 0L);
        // The settings file goes under shared_prefs in the directory named here in Robolectric's
        // temp folder, where the app reads its settings when it starts.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("flipboard.app-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        // server_baseurl points the app at this host's server; it is always the first entry.
        StringBuilder map = new StringBuilder("<string name=\"server_baseurl\">" + server.baseUrl() + "</string>\n");
        // -Dprefs=name=true,... adds boolean settings, e.g. log_flap=true to switch on a logger
        for (String pref : System.getProperty("prefs", "").split(",")) {
            if (pref.contains("=")) {
                String[] kv = pref.split("=", 2);
                // A -Dprefs entry overrides a pref() value of the same name because it is put
                // later; entries without "=" are ignored, e.g. -Dprefs=log_flap=true,x sets only
                // log_flap.
                settings.put(kv[0].trim(), Boolean.valueOf(kv[1].trim()));
            }
        }
        for (Map.Entry<String, Boolean> e : settings.entrySet()) {
            // Names and values are written without XML escaping, so names must be plain XML-safe
            // text.
            map.append("<boolean name=\"" + e.getKey() + "\" value=\"" + e.getValue() + "\" />\n");
        }
        Files.write(prefs.resolve("flipboard_settings.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + map + "</map>\n").getBytes(StandardCharsets.UTF_8));
        // Native graphics set up their JNI state on first use; done here on the main thread, not by
        // two of the app's image threads at once, which can abort the JVM
        BitmapFactory.decodeFile(new File(DATA, "images/red.png").getPath());
        // With lazy loading this call creates the Application, after the settings file exists, so
        // the app reads them at its first start.
        app = RuntimeEnvironment.getApplication();
        // the apps a device has for what the app hands on: the chooser, a browser and a mail app
        outsideApp("chooser", filter(Intent.ACTION_CHOOSER, null, null));
        outsideApp("browser", filter(Intent.ACTION_VIEW, "http", null), filter(Intent.ACTION_VIEW, "https", null));
        outsideApp("mail", filter(Intent.ACTION_SENDTO, "mailto", null), filter(Intent.ACTION_SEND, null, "*/*"),
                filter(Intent.ACTION_SEND_MULTIPLE, null, "*/*"));
        return app;
    }

    private void outsideApp(String name, IntentFilter... filters) {
        // A component in a package of its own, so settleRounds never takes it for the app's.
        ComponentName component = new ComponentName("outside." + name, "outside." + name + ".Main");
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(component);
        for (IntentFilter filter : filters) {
            // Implicit intents sent with startActivity carry CATEGORY_DEFAULT, so a filter without
            // it would not match them.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(component, filter);
        }
    }

    /**
     * Declares Exception because addDataType throws the checked MalformedMimeTypeException.
     */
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
        // Cleared first, so an exit during teardown is no longer turned into ProcessExit.
        appRunning = false;
        while (!stack.isEmpty()) {
            // Destroys from the top down; an activity already destroyed throws, which is ignored.
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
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
        // Names TOCActivity explicitly, so classOf can build it without intent resolution.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, "flipboard.activities.TOCActivity");
    }

    /** Launches an activity as the launcher or another app would, then follows what it starts. */
    public Activity launch(Intent intent) {
        open(intent);
        return settle();
    }

    /**
     * A fresh install's first start: the launcher opens first run, where the user goes to the
     * category page, taps these categories (News and Technology start picked) and presses Done;
     * a step that finds nothing to tap fails.
     */
    public Activity firstRun(String... taps) {
        launch(launcher(app));
        // The fixed steps lead to the category page and Done ends it; a tap that finds nothing
        // throws AssertionError naming the missing text.
        List<String> steps = new ArrayList<String>(Arrays.asList("Get started", "Next"));
        steps.addAll(Arrays.asList(taps));
        steps.add("Done");
        for (String step : steps) {
            if (!tap(step)) {
                throw new AssertionError("nothing shown reads " + step);
            }
        }
        // The condition calls settle, so each poll also follows the activities first run starts
        // until TOCActivity is on top.
        waitFor("the table of contents", 20000, () -> settle() != null && current().getClass().getSimpleName().equals("TOCActivity"));
        return current();
    }

    /**
     * Creates the activity; as Android does, one that finishes in onCreate is not started. As on a
     * device, whose network answers more slowly than its first frame comes, the window is drawn
     * (its views attached) before the server answers what the activity asked for meanwhile.
     */
    private void open(Intent intent) {
        // hold(true) up to the finally below brackets the lifecycle calls, giving the ordering the
        // method comment describes; finally releases the server even if creation throws.
        server.hold(true);
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(classOf(intent), intent).create();
            // An activity that calls finish in onCreate is destroyed at once and never enters the
            // stack, so current stays on the one below.
            if (c.get().isFinishing()) {
                c.destroy();
            } else {
                stack.add(c.start().postCreate(null).resume().visible());
                // Robolectric's Activity.getCurrentFocus answers only what was set on its shadow, so
                // the window's focus is handed on to it.
                final Activity a = c.get();
                a.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(
                        (oldFocus, newFocus) -> Shadows.shadowOf(a).setCurrentFocus(newFocus));
                // One short looper run lets work posted during resume happen while the server is
                // still held.
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } finally {
            server.hold(false);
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
            // Settles even when the action started nothing, so posted work and finishes are
            // followed.
            settleRounds();
        } catch (ProcessExit e) {
            exitStatus = e.status;
            // After an exit no activity survives; the controllers are dropped without lifecycle
            // calls.
            stack.clear();
        }
        return current();
    }

    private void settleRounds() {
        // Each round runs the looper about 200 ms and handles at most one start or a set of
        // finishes; at most 50 rounds.
        for (int round = 0; round < 50; round++) {
            idle(200);
            // One intent is taken per round, so several started at once are handled over
            // successive rounds.
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only intents with a component in the app's own package are opened here; implicit
            // intents have no component and go to handedOut.
            boolean ours = next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName());
            if (next != null && !ours) {
                handedOut.add(next);
            }
            if (ours) {
                ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                // the request code it was started with, to send its result back when it finishes
                int requestCode = top == null ? -1 : Shadows.shadowOf(top.get()).getNextStartedActivityForResult().requestCode;
                // A caller already finishing is left alone; a later round pops it.
                if (top != null && !top.get().isFinishing()) {
                    top.pause().stop();
                }
                open(next);
                // Stored for the new top so its result can go back when it finishes.
                requestCodes.put(current(), requestCode);
                continue;
            }
            boolean popped = false;
            Activity child = null;
            // Walking down from the top, every finishing activity is destroyed; child ends as the
            // lowest of those that were at the top, i.e. the one directly above the new top, whose
            // result is delivered.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    stack.remove(i);
                    c.pause().stop().destroy();
                    popped = true;
                    if (i == stack.size()) {
                        child = c.get();
                    }
                }
            }
            if (popped && !stack.isEmpty()) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                // restart and then resume the new top, with onActivityResult between them as
                // Android orders it.
                top.restart();
                Integer requestCode = requestCodes.remove(child);
                if (requestCode != null && requestCode >= 0) {
                    // as on Android, the one that asked for the result gets it before it resumes
                    Shadows.shadowOf(top.get()).callOnActivityResult(requestCode, Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
                }
                top.resume();
                continue;
            }
            // A quiet round ends settling only once rounds 0 to 2 have run, so the app always gets
            // at least four rounds, about 800 ms.
            if (round > 2) {
                break;
            }
        }
    }

    /** Runs the main looper for about this many milliseconds of app time, letting threads work. */
    public static void idle(long millis) {
        // The deadline is wall-clock: background threads run in real time while each pass advances
        // the main looper 50 ms of app time.
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Draws for the running host's top activity, or for null when no host was started.
            GlThread.drawFrames(running == null ? null : running.current());
            // The short sleep gives other threads time between passes.
            sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the condition holds, or fails after timeoutMillis. */
    public static void waitFor(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // Checked before idling, so a condition already true returns at once; each miss idles 100
        // ms more.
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
            // Depth-first from the decor view, shown views only, in child order.
            collect(a.getWindow().getDecorView(), out);
        }
        for (Dialog d : dialogs()) {
            collect(d.getWindow().getDecorView(), out);
        }
        for (View popup : popups()) {
            collect(popup, out);
        }
        return out;
    }

    /** The dialogs shown over the current activity, the top one last. */
    public List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<Dialog>();
        // getShownDialogs keeps every dialog shown so far, so both isShowing and the owning
        // activity are checked.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            // Unwraps wrapper contexts to find the owning Activity; a dialog with no Activity
            // behind it is kept for any screen.
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && (!(c instanceof Activity) || c == current())) {
                out.add(d);
            }
        }
        return out;
    }

    /** The back key: the dialog on top takes it, else a popup that takes focus over the screen, else the current activity. */
    public void back() {
        List<Dialog> shown = dialogs();
        // A focusable popup gets a real KEYCODE_BACK dispatch so it can dismiss itself; otherwise
        // onBackPressed goes to the top dialog or the activity.
        if (shown.isEmpty() && focusedPopup() != null) {
            key(KeyEvent.KEYCODE_BACK);
            return;
        }
        act(shown.isEmpty() ? current()::onBackPressed : shown.get(shown.size() - 1)::onBackPressed);
    }

    /** Selects the menu item with this id name on the current screen. */
    public void menu(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // The id is looked up by name among the app's own ids.
        act(() -> Shadows.shadowOf(current()).clickMenuItem(id));
    }

    /** The popup over the current screen that takes its keys and touches, as a focusable one does on a device, or null. */
    private View focusedPopup() {
        for (View popup : popups()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) popup.getLayoutParams();
            // Only a popup attached to this activity's window and without FLAG_NOT_FOCUSABLE
            // counts; the first such in popups' order is the latest.
            if (lp.token == current().getWindow().getDecorView().getWindowToken() && (lp.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return popup;
            }
        }
        return null;
    }

    /** The popup windows (menus, hints) shown over the screen, the latest first. */
    private static List<View> popups() {
        List<View> out = new ArrayList<View>();
        try {
            // WindowManagerGlobal is a hidden platform class, reached by reflection; its mViews
            // list holds the root view of every window added.
            Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = windows.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            // Copied before iterating, so windows added or removed meanwhile cannot break the
            // loop.
            for (Object root : new ArrayList<Object>((List<?>) views.get(windows))) {
                ViewGroup.LayoutParams lp = ((View) root).getLayoutParams();
                // Only panel windows, the type PopupWindow uses by default, are kept; each goes to
                // the front, so the latest comes first.
                if (lp instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams) lp).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                    out.add(0, (View) root);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view hides its whole subtree, so the recursion stops there.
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
            // Views outside TextView that have a public getText are read reflectively; a result
            // that is not a CharSequence counts as no text.
            Method m = v.getClass().getMethod("getText");
            Object t = m.invoke(v);
            return t instanceof CharSequence ? (CharSequence) t : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Clicks the shown view (or its clickable parent) whose text is this, on the screen, a dialog or a popup. */
    public boolean tap(String text) {
        View v = findShown(text);
        if (v == null) {
            return false;
        }
        View target = v;
        // Climbs to the nearest clickable ancestor, stopping below an AdapterView, since list rows
        // take clicks through their list.
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        // a label that takes no taps beside one check box, as in a settings row: the box is what a finger taps
        List<View> boxes = new ArrayList<View>();
        // Widens one level at a time until a check box is found; the box becomes the target only
        // when it is the only one in that row and is clickable.
        for (View row = v; !target.isClickable() && boxes.isEmpty() && row.getParent() instanceof ViewGroup && !(row.getParent() instanceof AdapterView); ) {
            row = (View) row.getParent();
            collectShown(row, CompoundButton.class, boxes);
            target = boxes.size() == 1 && boxes.get(0).isClickable() ? boxes.get(0) : target;
        }
        if (!target.isClickable() && target.getParent() instanceof AdapterView) {
            // a row of a list: the list reports the click on its item
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            // getPositionForView maps the row back to its adapter position, which performItemClick
            // needs along with the item id.
            int position = list.getPositionForView(target);
            View row = target;
            act(() -> list.performItemClick(row, position, list.getItemIdAtPosition(position)));
        } else {
            // Clicks the matched view itself when nothing above it takes clicks.
            act((target.isClickable() ? target : v)::performClick);
        }
        return true;
    }

    /** Presses and holds the shown view (or its parent that takes long presses) whose text is this. */
    public boolean longPress(String text) {
        View v = findShown(text);
        // Climbs to the nearest long-clickable ancestor; false when there is none.
        while (v != null && !v.isLongClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (v == null || !v.isLongClickable()) {
            return false;
        }
        act(v::performLongClick);
        return true;
    }

    /** The shown view whose text is this: on a popup, the top dialog, then the screen, lists scrolled to it. */
    public View findShown(String text) {
        // popups returns a fresh list, so adding to it is local; each dialog is inserted right
        // after the popups, so the top dialog, listed last, is searched first among them, and the
        // screen comes last.
        List<View> roots = popups();
        for (Dialog d : dialogs()) {
            roots.add(popups().size(), d.getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        for (View root : roots) {
            // The tree as laid out is searched before any list is scrolled, and the first root
            // with a match wins.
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

    /**
     * The shown view that reads this text, as written if one does, else in any case; of those, one
     * that takes taps first (a screen's title can read the same as a row of its list).
     */
    private static View find(View v, String text) {
        // Four passes: exact and tappable, exact, any case and tappable, any case; so a title and
        // a tappable row both reading "Topics" give the row.
        for (int pass = 0; pass < 4; pass++) {
            View found = find(v, text, pass < 2, pass % 2 == 0);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View v, String text, boolean exact, boolean tappable) {
        if (!v.isShown()) {
            return null;
        }
        // a button without text is found by what it says to accessibility, e.g. "More", or by its
        // id, e.g. "#menu_item_add_section"
        CharSequence t = textOf(v) != null ? textOf(v) : v.getContentDescription();
        // The id form, "#" plus the entry name, matches whatever the exact flag says.
        if ((t != null && (exact ? t.toString().trim().equals(text) : t.toString().trim().equalsIgnoreCase(text))
                || text.equals("#" + idName(v))) && (!tappable || takesTaps(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text, exact, tappable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a tap on the view lands: it or a parent is clickable, or it is in a list's row. */
    private static boolean takesTaps(View v) {
        // Walks up until a clickable view; reaching a list's direct child counts as tappable,
        // reaching the window root without either does not.
        for (; !v.isClickable(); v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView || !(v.getParent() instanceof View)) {
                return v.getParent() instanceof AdapterView;
            }
        }
        return true;
    }

    /** Scrolls each list under root a screenful at a time until a row reads this text. */
    private static View scrollTo(View root, String text) {
        List<View> lists = new ArrayList<View>();
        collectShown(root, AbsListView.class, lists);
        for (View shown : lists) {
            AbsListView list = (AbsListView) shown;
            // Steps one screenful less one row so each jump keeps the last visible row: with 10
            // rows shown the step is 9; a list with no children steps by one.
            for (int position = 0; position < list.getCount(); position += Math.max(1, list.getChildCount() - 1)) {
                list.setSelection(position);
                // A short idle lets the list lay out the newly selected rows before the search.
                idle(50);
                View found = find(root, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types text into the current screen's field with this id name, as the keyboard would. */
    public void type(String idName, String text) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        TextView field = (TextView) current().findViewById(id);
        // Focus moves off the previous field first, so its focus-change handling runs before this
        // text arrives.
        field.requestFocus();
        // setText fires the field's text watchers as typing would, though with the whole text at
        // once.
        field.setText(text);
        settle();
    }

    /** A press of a device key on the current screen, tracked from down to up as the system does. */
    public void key(int keyCode) {
        View decor = focusedPopup() != null ? focusedPopup() : current().getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // FLAG_TRACKING on the up event is what KeyEvent.isTracking checks, which views handling
        // back on key up require.
        decor.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, 0, -1, 0, KeyEvent.FLAG_TRACKING));
        settle();
    }

    /**
     * Drags a finger along the middle of the screen from bottom to top for "next", top to bottom
     * for "previous": the app flips its pages along the long axis unless the pref flip_orientation
     * turns them sideways.
     */
    public void swipe(boolean next) {
        View root = focusedPopup() != null ? focusedPopup() : current().getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        float from = root.getHeight() * (next ? 0.8f : 0.2f);
        float to = root.getHeight() * (next ? 0.2f : 0.8f);
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves 10 ms apart: on a 1000 px tall root, next runs from y 800 to
            // 200 in 60 px steps, lifting at 110 ms.
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, to, 0));
        settle();
    }

    /** The web view shown on the current screen, or null. */
    private WebView webView() {
        List<View> found = new ArrayList<View>();
        // The first shown WebView in tree order, or null.
        collectShown(current().getWindow().getDecorView(), WebView.class, found);
        return found.isEmpty() ? null : (WebView) found.get(0);
    }

    private static void collectShown(View v, Class<?> type, List<View> out) {
        // Stops at a match, so views of the type nested inside a match are not collected.
        if (type.isInstance(v) && v.isShown()) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectShown(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The page at this http(s) address, as a browser gets it, or null for another scheme. */
    private static String read(String url) throws Exception {
        // Only addresses starting with http are fetched; other schemes, such as about: or
        // javascript:, give null.
        if (url == null || !url.startsWith("http")) {
            return null;
        }
        // Reads the whole response as UTF-8 over a plain URL connection.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page this web view loaded from this address: read once, then kept. */
    private String loaded(WebView view, String url) throws Exception {
        // A second call with the same view and address returns the first text, so a page that
        // changes on the server is not read again.
        String key = System.identityHashCode(view) + " " + url;
        if (!pages.containsKey(key)) {
            pages.put(key, read(url));
        }
        return pages.get(key);
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(tag);
        // The value is HTML-decoded, so &amp; in an href becomes &.
        return m.find() ? Html.fromHtml(m.group(1)).toString() : null;
    }

    /** What the page the shown web view was given offers a user: its form fields and buttons, and its links. */
    public List<String> webPage() throws Exception {
        List<String> out = new ArrayList<String>();
        WebView view = current() == null ? null : webView();
        String page = view == null ? null : loaded(view, Shadows.shadowOf(view).getLastLoadedUrl());
        // Each input or a tag is matched with the text right after it up to the next tag, so a
        // link whose label starts with a nested tag lists an empty label.
        Matcher m = Pattern.compile("<(input|a)\\b([^>]*)>([^<]*)").matcher(page == null ? "" : page);
        while (m.find()) {
            String type = attribute(m.group(2), "type");
            if (m.group(1).equals("a")) {
                out.add("[link] " + m.group(3).trim());
            } else if ("submit".equals(type)) {
                out.add("[button] " + attribute(m.group(2), "value"));
            } else if (!"hidden".equals(type)) {
                // A field prints its name and type, e.g. "[field] password (password)", or just
                // its name when it has no type attribute.
                out.add("[field] " + attribute(m.group(2), "name") + (type == null ? "" : " (" + type + ")"));
            }
        }
        return out;
    }

    /**
     * Does a browser's part for the shown web view: submits the form of the page it was given with
     * these values (a query such as username=reader&password=secret; hidden fields keep theirs), then
     * hands each URL the pages go to to the app's web view client, and follows each page the web
     * view loads, until none goes on.
     */
    public void submitWebForm(String query) throws Exception {
        WebView view = webView();
        // getLastLoadedUrl is the address last passed to loadUrl; its text comes from the cache or
        // a fresh fetch.
        String pageUrl = Shadows.shadowOf(view).getLastLoadedUrl();
        String page = loaded(view, pageUrl);
        Matcher form = Pattern.compile("<form\\b([^>]*)>").matcher(page);
        if (!form.find()) {
            throw new IllegalStateException("no form on " + pageUrl);
        }
        Map<String, String> values = new LinkedHashMap<String, String>();
        Matcher input = Pattern.compile("<input\\b([^>]*)>").matcher(page);
        // Every named input starts with its own value, or "" when it has none, so hidden fields
        // are sent unchanged.
        while (input.find()) {
            String name = attribute(input.group(1), "name");
            if (name != null) {
                String value = attribute(input.group(1), "value");
                values.put(name, value == null ? "" : value);
            }
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            // Query pairs replace or add fields; values are taken as written and URL-encoded
            // below, so "+" here is a literal plus.
            values.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        StringBuilder submitted = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            // Sent as a GET query in page order, added fields last.
            submitted.append(submitted.length() == 0 ? "?" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        // The action is resolved against the page address, the response is read, and goesTo picks
        // where its script would send the browser, or null.
        String url = goesTo(read(new URL(new URL(pageUrl), attribute(form.group(1), "action")) + submitted.toString()));
        WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
        while (url != null) {
            String before = Shadows.shadowOf(view).getLastLoadedUrl();
            // Gives the app's client the callbacks a browser would: onPageStarted, then
            // shouldOverrideUrlLoading, and the view loads the URL only when that returns false.
            client.onPageStarted(view, url, null);
            boolean overridden = client.shouldOverrideUrlLoading(view, url);
            if (!overridden) {
                view.loadUrl(url);
            }
            settle();
            String shown = Shadows.shadowOf(view).getLastLoadedUrl();
            // No new load, as when the client handled the URL itself, ends the loop; otherwise the
            // loaded page is read and onPageFinished follows.
            page = shown.equals(before) ? null : loaded(view, shown);
            if (page != null) {
                client.onPageFinished(view, shown);
                settle();
            }
            // Goes on only while each page sends the browser on by script.
            url = page == null ? null : goesTo(page);
        }
    }

    /** The URL a page sends its browser on to by script (the href of the element it names), or null. */
    private static String goesTo(String page) {
        // Only this exact script form is recognised; the link whose id it names supplies the
        // target.
        Matcher script = Pattern.compile("location\\.href = document\\.getElementById\\('([^']*)'\\)\\.href").matcher(page);
        Matcher link = Pattern.compile("<a\\b([^>]*)>").matcher(page);
        if (script.find()) {
            while (link.find()) {
                if (script.group(1).equals(attribute(link.group(1), "id"))) {
                    return attribute(link.group(1), "href");
                }
            }
        }
        return null;
    }

    /** Writes a PNG of the current screen (native graphics) and returns its file. */
    public File screenshot(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        // At least 1 by 1, so a screen not laid out yet still gives a valid bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            Canvas c = new Canvas(bitmap);
            // Dialogs are drawn centred over the screen in order, so the top one is painted last.
            c.translate((bitmap.getWidth() - dv.getWidth()) / 2f, (bitmap.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String idName(View v) {
        try {
            // Ids of 0 or below have no entry name; an id the resources cannot name throws, which
            // gives null.
            return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent must name its component; Robolectric builds the activity from the class.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
