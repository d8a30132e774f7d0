package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.webkit.WebView;

import flipboard.activities.SectionActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.R;
import flipboard.service.FlipboardService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job: log in to a third-party service (ServiceLoginActivity), by its web form or its native form. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ServiceLoginTest {

    private AppHost host;
    private FlipboardService service;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun("Sports");
        service = FlipboardService.instance;
        AppHost.waitFor("the first-run user", 10000, () -> !service.getSession().uid.equals("0"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity openLogin(String serviceId, boolean viewSection) {
        return host.launch(new Intent(host.current(), ServiceLoginActivity.class).putExtra("service", serviceId)
                .putExtra("viewSectionAfterSuccess", viewSection));
    }

    /**
     * Does what the login page does in a browser: submits its form with these values and follows
     * the result page to the URL it navigates to, which the app's web view client is handed.
     */
    private void submitWebForm(String query) throws Exception {
        WebView webView = (WebView) host.current().findViewById(R.id.web_view);
        String page = read(Shadows.shadowOf(webView).getLastLoadedUrl());
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(page);
        assertTrue(page, action.find());
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(read(host.server.baseUrl() + action.group(1) + "?" + query));
        assertTrue(link.find());
        String url = Html.fromHtml(link.group(1)).toString();
        Shadows.shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        assertTrue(Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        host.settle();
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theWebFormSignsInAndOpensTheServicesSection() throws Exception {
        openLogin("socialnet", true);
        submitWebForm("loginService=socialnet&username=reader&password=secret");
        AppHost.waitFor("the section", 10000, () -> host.settle() instanceof SectionActivity);
        assertEquals("socialnet", host.current().getIntent().getStringExtra("sid"));
        assertNotNull(service.getSession().getAccountByService("socialnet"));
    }

    @Test
    public void theNativeFormSignsInAndClosesWhenNoSectionIsWanted() {
        Activity login = openLogin("readlater", false);
        host.type("username", "reader");
        host.type("password", "secret");
        assertTrue(host.tap("Log in"));
        AppHost.waitFor("the screen to close", 10000, () -> login.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        assertNotNull(service.getSession().getAccountByService("readlater"));
        assertTrue(host.settle() instanceof TOCActivity);
    }

    @Test
    public void refusedOrCancelledSignInsAddNoAccount() throws Exception {
        openLogin("socialnet", true);
        submitWebForm("loginService=socialnet&username=reader&password=wrong");
        AppHost.waitFor("the error dialog", 10000, () -> host.texts().contains("The username or password is incorrect."));
        assertTrue(host.tap("OK"));
        assertTrue(host.current() instanceof TOCActivity);
        openLogin("socialnet", true);
        submitWebForm("loginService=socialnet&cancel=1");
        assertTrue(host.current() instanceof TOCActivity);

        Activity login = openLogin("readlater", true);
        host.type("username", "reader");
        host.type("password", "wrong");
        assertTrue(host.tap("Log in"));
        AppHost.waitFor("the dialog to close", 10000, () -> !host.texts().contains("Logging in…"));
        assertTrue(host.current() == login && !login.isFinishing());
        assertNull(service.getSession().getAccountByService("socialnet"));
        assertNull(service.getSession().getAccountByService("readlater"));
    }
}
