/*
 * Takes a new user through the first run and opens the News section from the TOC. It retries the
 * title tap until the subsection picker opens, then picks Science and checks that the section is
 * not yet the user's. It then taps the add button and waits for the section to reach both the
 * local user and the server.
 */
package flipboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import flipboard.activities.SectionActivity;
import flipboard.activities.SubsectionActivity;
import flipboard.service.FlipboardService;
import flipboard.service.Section;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job: the subsection picker, and the add-section button of a section the user does not have. The
 * section title lists the service's subsections from the server; the one picked replaces the
 * section on screen, and its add button saves it to the user's sections and to the server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SubsectionPickerTest {

    /**
     * Created in the test and stopped in tearDown.
     */
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void picksASubsectionAndAddsIt() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun();
        host.tap("News");
        assertTrue(host.current() instanceof SectionActivity);
        // the title opens the picker once the section's header is bound to the service
        AppHost.waitFor("the subsection picker", 10000, () -> {
            // Taps the title again on each poll, since taps made before the header is bound open
            // nothing.
            if (!(host.current() instanceof SubsectionActivity)) {
                host.tap("News");
            }
            return host.current() instanceof SubsectionActivity;
        });
        // The subsections load from the server after the picker opens.
        AppHost.waitFor("the subsections", 10000, () -> host.texts().contains("Science"));
        assertTrue(host.texts().contains("Technology"));

        host.tap("Science");
        SectionActivity activity = (SectionActivity) host.current();
        Section science = activity.getFeed();
        assertTrue(science.getSectionId().equals("topic/science"));
        AppHost.waitFor("the Science items", 10000, () -> host.texts().contains("Astronomers spot a comet heading our way"));
        // A picked subsection is shown without being added to the user's sections.
        assertFalse(FlipboardService.instance.getUser().sections.contains(science));

        assertTrue(host.tap("#menu_item_add_section"));
        assertTrue(FlipboardService.instance.getUser().sections.contains(science));
        // Polls until no add button is found to tap.
        AppHost.waitFor("the add button to go", 5000, () -> !host.tap("#menu_item_add_section"));
        // The server learns of the addition after the local change, so its state is polled for the
        // section id.
        AppHost.waitFor("the server's user state to hold Science", 15000, () -> state().contains("topic/science"));
    }

    /**
     * Catches only IOException, turning it into IllegalStateException for the lambda.
     */
    private String state() {
        try {
            return ServerView.state(host);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
