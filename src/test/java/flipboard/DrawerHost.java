/*
 * Holds static steps shared by the drawer, search and compose tests, all working through an
 * AppHost. signIn takes a fresh install through the launcher and the app's own login form.
 * openFoundSection builds on signIn to search from Browse and tap a result. row and sectionIds
 * read the current list screen and the session.
 */
package flipboard;

import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.service.FlipboardService;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/** What the drawer, search and compose tests share: the app's own sign-in, list rows, the user's sections. */
public final class DrawerHost {

    /**
     * A static-only holder, never instantiated.
     */
    private DrawerHost() {
    }

    /** From a fresh install through the app's own sign-in to the TOC. */
    public static void signIn(AppHost host, String user, String password) throws Exception {
        // The steps run in a fixed order: start the host, launch the launcher, open the sign-in
        // form, fill both fields and tap "Log in". The method returns right after the tap without
        // waiting, so callers settle or wait themselves.
        host.start();
        host.launch(AppHost.launcher(host.app));
        host.tap("Sign in");
        ((EditText) host.current().findViewById(R.id.email_field)).setText(user);
        ((EditText) host.current().findViewById(R.id.password_field)).setText(password);
        host.tap("Log in");
    }

    /** Signed in (as reader, who follows Science and Travel), opens the section that a search in Browse finds. */
    public static void openFoundSection(AppHost host, String query, String title) throws Exception {
        // Uses the account reader/secret.
        openFoundSection(host, "reader", "secret", query, title);
    }

    public static void openFoundSection(AppHost host, String user, String password, String query, String title) throws Exception {
        signIn(host, user, password);
        host.tap("Browse");
        host.type("search_input", query);
        // Search results are ready only when "Search finished." shows. Tapping title earlier could
        // miss the row.
        AppHost.waitFor("the search results", 10000, () -> host.texts().contains("Search finished."));
        host.tap(title);
    }

    /** The list row showing this text on the current screen, or null. */
    public static View row(AppHost host, String text) {
        // Climbs from the shown text view to its ancestor that is a direct child of an
        // AdapterView, which is the list row. If the text is not shown, or the climb reaches a
        // parent that is not a View, the result is null.
        View v = host.findShown(text);
        while (v != null && !(v.getParent() instanceof AdapterView)) {
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return v;
    }

    /** The ids of the user's sections, in order. */
    public static List<String> sectionIds() {
        List<String> ids = new ArrayList<String>();
        // sections is read as plain Objects and cast one by one to Section. The order of the
        // result is the session's order.
        for (Object s : FlipboardService.instance.getSession().sections) {
            ids.add(((Section) s).getSectionId());
        }
        return ids;
    }
}
