/*
 * Runs as a JUnit test but acts as a scripted driver of the app. It starts the host, opens the
 * launcher activity, and then applies each -Dactions entry through AppHost in turn. After the
 * start, after every action, and after a final idle, show() prints the screen's texts, web page
 * and new toasts, and saves a numbered screenshot. The two counters persist between show() calls
 * so numbering and toast output carry on from one screen to the next. The host is stopped in a
 * finally block, even when an action throws.
 */
package flipboard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): starts the local API server, points the app at it, starts the
 * app from its launcher activity and follows the screens it opens, printing what each shows and
 * writing a PNG of it. User actions come from -Dactions, comma-separated:
 * tap:TEXT (a list scrolled to it), longpress:TEXT, menu:ID_NAME, back, swipe:next|prev, wait:MILLIS,
 * type:TEXT (into the first text field shown) or type:ID_NAME=TEXT, key:NAME (a device key, e.g.
 * key:SEARCH), view:URI (a link another app opens), form:QUERY (submit the shown web page's form with
 * these values, e.g. form:username=reader&password=secret, as a browser does). Without them it runs
 * the first-run path: pick a category, press Done. It runs on a common phone's screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Numbers the screenshots in the order they are taken. The first is 1.
     */
    private int shot;
    /**
     * The shown-toast list keeps every toast ever shown, so this count lets show() print only
     * those added since its last call.
     */
    private int toastsShown;

    @Test
    public void run() throws Exception {
        // Without the property, the first-run path runs as the class comment describes.
        String actions = System.getProperty("actions", "tap:Get started,tap:Next,tap:Sports,tap:Done");
        AppHost host = new AppHost();
        try {
            host.start();
            System.out.println("local API server: " + host.server.baseUrl());
            host.launch(AppHost.launcher(host.app));
            show(host, "start");
            // Splitting on commas means no action text can contain a comma. Empty entries, such as
            // one after a trailing comma, are skipped.
            for (String action : actions.split(",")) {
                action = action.trim();
                if (action.isEmpty()) {
                    continue;
                }
                // Everything after the first colon, so "tap:a:b" gives "a:b". An action with no
                // colon, such as "back", gets "".
                String arg = action.contains(":") ? action.substring(action.indexOf(':') + 1) : "";
                if (action.startsWith("tap:")) {
                    if (!host.tap(arg)) {
                        System.out.println("!! nothing shown reads \"" + arg + "\"");
                    }
                } else if (action.startsWith("longpress:")) {
                    if (!host.longPress(arg)) {
                        System.out.println("!! nothing shown reads \"" + arg + "\" and takes a long press");
                    }
                } else if (action.startsWith("view:")) {
                    // as the system sends another app's VIEW intent to the app's activity that takes it
                    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setPackage(host.app.getPackageName());
                    host.launch(view.setComponent(view.resolveActivity(host.app.getPackageManager())));
                } else if (action.startsWith("menu:")) {
                    host.menu(arg);
                } else if (action.equals("back")) {
                    host.back();
                } else if (action.startsWith("swipe:")) {
                    // Any argument but "prev" swipes forward.
                    host.swipe(!arg.equals("prev"));
                } else if (action.startsWith("type:")) {
                    if (arg.contains("=")) {
                        // Splits at the first '=', so the typed text may itself contain '='.
                        host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                    } else {
                        field(host.current().getWindow().getDecorView()).setText(arg);
                        // Setting the text directly goes around host.type, so settle() runs the
                        // app's reaction to it.
                        host.settle();
                    }
                } else if (action.startsWith("key:")) {
                    // "key:SEARCH" becomes "KEYCODE_SEARCH" and then its key code.
                    host.key(KeyEvent.keyCodeFromString("KEYCODE_" + arg));
                } else if (action.startsWith("form:")) {
                    host.submitWebForm(arg);
                } else if (action.startsWith("wait:")) {
                    // A non-numeric wait throws here, which ends the run. The finally block still
                    // stops the host.
                    AppHost.idle(Long.parseLong(arg));
                    host.settle();
                }
                // Runs for every action, including names that match no branch, which do nothing
                // but still print the screen.
                show(host, action);
            }
            // Gives late asynchronous work 3 seconds to show before the final snapshot.
            AppHost.idle(3000);
            host.settle();
            show(host, "end");
        } finally {
            host.stop();
        }
    }

    /** What a toast says: the texts its own view shows, else the text it was made with. */
    private static String toastText(Toast toast) {
        if (toast.getView() == null) {
            // A toast without its own view is read from the shadow's private "text" field.
            return ReflectionHelpers.getField(Shadow.extract(toast), "text");
        }
        List<String> texts = new ArrayList<String>();
        shownTexts(toast.getView(), texts);
        // Returns "" when the view shows no text.
        return String.join(" ", texts);
    }

    private static void shownTexts(View v, List<String> out) {
        // A hidden view is skipped along with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            shownTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The first text field shown. */
    private static EditText field(View v) {
        // isShown also requires every ancestor to be visible. The search is depth-first, so the
        // first field in layout order wins.
        if (v instanceof EditText && v.isShown()) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = field(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void show(AppHost host, String after) throws Exception {
        Activity a = host.current();
        System.out.println();
        // The current activity may be null, and then no screenshot is taken.
        System.out.println("== after " + after + ": " + (a == null ? "no screen" : a.getClass().getSimpleName()));
        for (String t : host.texts()) {
            // Newlines become spaces so each text prints on one line.
            System.out.println("   " + t.replace('\n', ' '));
        }
        for (String t : host.webPage()) {
            System.out.println("   " + t);
        }
        List<Toast> toasts = Shadows.shadowOf(host.app).getShownToasts();
        for (Toast toast : toasts.subList(toastsShown, toasts.size())) {
            System.out.println("   [toast] " + toastText(toast));
        }
        toastsShown = toasts.size();
        if (a != null) {
            // Files are named target/screens/N-ActivityName.png, and the path printed is the one
            // screenshot() returns.
            File png = host.screenshot(new File("target/screens/" + (++shot) + "-" + a.getClass().getSimpleName() + ".png"));
            System.out.println("   screenshot: " + png.getPath());
        }
    }
}
