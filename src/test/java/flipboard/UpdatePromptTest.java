/*
 * Copies the server's data tree to a temporary directory and adds a latest version and a download
 * URL to its config. It then starts an AppHost on that copy and checks two things: first run leads
 * to the update dialog, and tapping Update closes the dialog and hands out a VIEW intent for the
 * URL.
 */
package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.stream.Stream;

/** Job: the update prompt. A config naming a newer version offers it on the TOC; Update opens the download URL. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdatePromptTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aNewerVersionOffersTheUpdate() throws Exception {
        // Working on a copy keeps AppHost.DATA unchanged for every other test.
        Path data = Files.createTempDirectory("data");
        try (Stream<Path> files = Files.walk(AppHost.DATA.toPath())) {
            for (Path f : (Iterable<Path>) files::iterator) {
                // Files.walk yields each directory before its contents, so folders are created
                // before their files; the root maps to data itself, which already exists, hence
                // REPLACE_EXISTING.
                Files.copy(f, data.resolve(AppHost.DATA.toPath().relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path config = data.resolve("static/config.json");
        // The regex puts both keys right after the first opening brace, at the front of the
        // top-level object, and their trailing comma needs the object to hold at least one key.
        Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8).replaceFirst("\\{",
                "{\"AppLatestVersion\": \"2.0\", \"AppDownloadURL\": \"https://example.com/app\",").getBytes(StandardCharsets.UTF_8));
        host = new AppHost(data.toFile());
        host.start();

        host.firstRun();
        AppHost.waitFor("the update prompt", 10000, () -> host.texts().contains("Update available"));
        assertTrue(host.texts().containsAll(Arrays.asList("A newer version of the app is available.", "Cancel", "Update")));
        host.tap("Update");
        assertTrue(host.dialogs().isEmpty());
        // The newest handed-out intent is the one the Update tap produced.
        Intent view = host.handedOut.get(host.handedOut.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/app", view.getDataString());
    }
}
