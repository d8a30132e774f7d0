package flipboard;

import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.service.FlipboardService;
import flipboard.service.Section;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** What the drawer, search and compose tests share: the app's own sign-in and a look at the server. */
public final class DrawerHost {

    private DrawerHost() {
    }

    /** From a fresh install through the app's own sign-in to the TOC. */
    public static void signIn(AppHost host, String user, String password) throws Exception {
        host.start();
        host.launch(AppHost.launcher(host.app));
        host.tap("Sign in");
        ((EditText) host.current().findViewById(R.id.email_field)).setText(user);
        ((EditText) host.current().findViewById(R.id.password_field)).setText(password);
        host.tap("Log in");
    }

    /** The list row showing this text on the current screen, or null. */
    public static View row(AppHost host, String text) {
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
        for (Object s : FlipboardService.instance.getSession().sections) {
            ids.add(((Section) s).getSectionId());
        }
        return ids;
    }

    /** The server's answer to a GET (or a POST without body) of path, as text. */
    public static String get(AppHost host, String path, boolean post) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + path).openConnection();
        if (post) {
            c.setRequestMethod("POST");
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The user state the server keeps for the signed-in (or anonymous) user. */
    public static String serverState(AppHost host) throws Exception {
        String uid = FlipboardService.instance.getSession().uid;
        return get(host, "/v1/social/getState/" + uid + "?userid=" + uid, false);
    }
}
