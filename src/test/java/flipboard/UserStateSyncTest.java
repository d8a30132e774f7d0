/*
 * Checks the revision rules of the user state by playing a second device directly against the test
 * server. The test first waits until the app's first push reaches the server. It then writes a
 * changed state under the revision it read and makes the app sync, which must adopt the server's
 * copy. Finally it adds a section locally and checks that the push carries a higher revision and
 * still holds the server's section.
 */
package flipboard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.service.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The user-state revisions the TOC rests on: a state stored on the server under a higher revision
 * (another device's) replaces the local one; a local change is pushed and raises the revision.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UserStateSyncTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void newerServerStateWinsAndLocalChangesArePushed() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun();
        User user = FlipboardService.instance.getSession();
        // topic/technology is one of the first-run sections, so seeing it means the app's first
        // push has landed.
        AppHost.waitFor("the first push", 15000, () -> call("getState", "").contains("topic/technology"));

        // another device adds Food to the stored state
        JSONObject stored = new JSONObject(call("getState", "").trim());
        // The revision is stored as a string and is parsed before the arithmetic further down.
        int revision = Integer.parseInt(stored.getString("revision"));
        JSONObject state = stored.getJSONObject("state");
        JSONArray sections = state.getJSONObject("data").getJSONArray("tocSections");
        // The new entry is a copy of the last entry, made by a round trip through toString, so it
        // has the same fields; editing that entry in place would change the existing section
        // instead of adding one.
        sections.put(new JSONObject(sections.getJSONObject(sections.length() - 1).toString())
                .put("remoteid", "topic/food").put("title", "Food"));
        // The state is form-encoded and sent back under the revision that was read, as another
        // device would send it.
        call("putState", "data=" + URLEncoder.encode(state.toString(), "UTF-8") + "&revision=" + revision);

        user.sync(null);
        AppHost.waitFor("the server's state", 10000, () -> user.findSection("topic/food") != null);

        // a local change goes up under a higher revision
        user.addSection(new Section("topic/travel", "Travel", "flipboard", null, false), true);
        AppHost.waitFor("the push", 15000, () -> call("getState", "").contains("topic/travel"));
        JSONObject pushed = new JSONObject(call("getState", "").trim());
        // The pushed revision must exceed the one read by at least two; for example, reading 3
        // requires 5 or more.
        assertTrue(Integer.parseInt(pushed.getString("revision")) > revision + 1);
        // The server-side Food entry must survive the local push, so the push builds on the
        // adopted state rather than on the older local one.
        assertNotNull(user.findSection("topic/food"));
    }

    /** A call to the server as another device of the same user makes it. */
    private String call(String method, String form) {
        try {
            String uid = FlipboardService.instance.getSession().uid;
            HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + "/v1/social/" + method + "/" + uid
                    + "?userid=" + uid + "&type=user").openConnection();
            if (!form.isEmpty()) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
