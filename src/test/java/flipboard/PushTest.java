/*
 * Checks push registration, message display and unregistering. signIn starts the host, waits until
 * config.json is loaded, then signs in as reader and waits for the session, so every test begins
 * logged in. It also takes the shadow notification manager that the assertions read. deliver
 * builds the intent service with one intent and waits for it to stop itself, so each delivery
 * finishes before the next step. called scans the server's logged requests by prefix.
 */
package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import flipboard.activities.TOCActivity;
import flipboard.app.R;
import flipboard.gcm.FlipboardGCMIntentService;
import flipboard.service.FlipboardService;
import flipboard.service.FlipboardUrlHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Job: push notifications. No push service is reachable, so the intents the GCM library would
 * deliver are handed to the app's intent service directly.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTest {

    private AppHost host;
    private FlipboardService service;
    private ShadowNotificationManager notifications;

    @Before
    public void signIn() throws Exception {
        host = new AppHost();
        host.start();
        service = FlipboardService.instance;
        // Login is attempted only after the app config is present and its content store reports
        // ready.
        AppHost.waitFor("config", 10000, () -> service.hasAppConfig() && service.getOrCreateContentStore("config.json", null).isReady());
        // The observer ignores every login event; success is found by polling the session instead.
        service.loginWithOptions("reader", "secret", false, (sender, event, data) -> { });
        AppHost.waitFor("sign-in", 10000, () -> service.getSession().isLoggedIn());
        notifications = Shadows.shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void registersWithTheServerAndShowsMessages() {
        deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
        AppHost.waitFor("registered on server", 10000, () -> GCMRegistrar.g(host.app));
        // The registration request carries the signed-in user's uid in its path.
        assertTrue(called("GET /v1/social/registerNotification/" + service.getSession().uid + "?"));

        // The uid extra names the signed-in user, so this message is meant for them.
        deliver(message("Your magazine has a new follower").putExtra("uid", service.getSession().uid));
        AppHost.waitFor("notification", 5000, () -> notifications.size() == 1);
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals(host.app.getString(R.string.appName), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your magazine has a new follower", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's pending intent is unwrapped through its shadow to see which activity
        // a tap would open.
        assertEquals(TOCActivity.class.getName(), Shadows.shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // a message with a link opens it; it replaces the one on screen
        deliver(message("Read this").putExtra("actionURL", "flipboard://showsection/topic%2Fnews"));
        // Waits on the text rather than the count, because the count stays at one when the second
        // message replaces the first.
        AppHost.waitFor("second notification", 5000, () -> "Read this".equals(
                notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        Intent open = Shadows.shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(1, notifications.size());
        assertEquals(FlipboardUrlHandler.class.getName(), open.getComponent().getClassName());
        assertEquals("flipboard://showsection/topic%2Fnews", open.getDataString());
    }

    @Test
    public void showsNothingForAnotherUserOrWhenSwitchedOffAndUnregistersOnSignOut() {
        deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-2"));
        AppHost.waitFor("registered on server", 10000, () -> GCMRegistrar.g(host.app));
        String uid = service.getSession().uid;

        // Two messages must show nothing: one for uid 999, not the signed-in user, and one sent
        // while show_notifications is false. Only "Shown", which carries no uid, may produce the
        // single notification.
        deliver(message("Not for you").putExtra("uid", "999"));
        // commit writes synchronously, so the preference is in place before the next delivery
        // reads it.
        service.prefs.edit().putBoolean("show_notifications", false).commit();
        deliver(message("Switched off"));
        service.prefs.edit().putBoolean("show_notifications", true).commit();
        deliver(message("Shown"));
        AppHost.waitFor("notification", 5000, () -> notifications.size() == 1);
        assertEquals("Shown", notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // switching to the anonymous user unregisters the old one's device
        service.switchToEmptySession();
        // Uses the uid saved before the switch, since the session now belongs to another user.
        AppHost.waitFor("unregistered", 10000, () -> called("GET /v1/social/unregisterNotification/" + uid + "?"));
        assertEquals("", GCMRegistrar.f(host.app));
        assertFalse(GCMRegistrar.g(host.app));
    }

    private static Intent message(String alert) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", alert);
    }

    /** Hands the intent to the app's intent service and waits until its thread is done with it. */
    private static void deliver(Intent intent) {
        // create followed by startCommand runs the service's start handling with flags 0 and start
        // id 1, which hands the intent to its worker thread.
        FlipboardGCMIntentService push = Robolectric.buildService(FlipboardGCMIntentService.class, intent).create().startCommand(0, 1).get();
        // The test waits until the service has stopped itself, so the work for this intent is done
        // before deliver returns.
        AppHost.waitFor("push intent handled", 5000, () -> Shadows.shadowOf(push).isStoppedBySelf());
    }

    private boolean called(String prefix) {
        // Holds the list's lock while streaming it, since requests can be recorded while the
        // stream runs.
        synchronized (host.server.calls) {
            return host.server.calls.stream().anyMatch(c -> c.startsWith(prefix));
        }
    }
}
