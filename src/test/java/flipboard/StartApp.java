package flipboard;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/**
 * The start command (see README): starts the local API server, points the app at it, starts the
 * app from its launcher activity and follows the screens it opens, printing what each shows and
 * writing a PNG of it. User actions come from -Dactions, comma-separated:
 * tap:TEXT, menu:ID_NAME, back, swipe:next|prev, wait:MILLIS. Without them it runs the first-run
 * path: pick a category, press Done.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int shot;

    @Test
    public void run() throws Exception {
        String actions = System.getProperty("actions", "tap:Sports,tap:Done");
        AppHost host = new AppHost();
        try {
            host.start();
            System.out.println("local API server: " + host.server.baseUrl());
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(host.app, "flipboard.activities.TOCActivity");
            host.launch(launcher);
            show(host, "start");
            for (String action : actions.split(",")) {
                action = action.trim();
                if (action.isEmpty()) {
                    continue;
                }
                String arg = action.contains(":") ? action.substring(action.indexOf(':') + 1) : "";
                if (action.startsWith("tap:")) {
                    if (!host.tap(arg)) {
                        System.out.println("!! nothing shown reads \"" + arg + "\"");
                    }
                } else if (action.startsWith("menu:")) {
                    host.menu(arg);
                } else if (action.equals("back")) {
                    host.back();
                } else if (action.startsWith("swipe:")) {
                    host.swipe(!arg.equals("prev"));
                } else if (action.startsWith("wait:")) {
                    AppHost.idle(Long.parseLong(arg));
                    host.settle();
                }
                show(host, action);
            }
            AppHost.idle(3000);
            host.settle();
            show(host, "end");
        } finally {
            host.stop();
        }
    }

    private void show(AppHost host, String after) throws Exception {
        Activity a = host.current();
        System.out.println();
        System.out.println("== after " + after + ": " + (a == null ? "no screen" : a.getClass().getSimpleName()));
        for (String t : host.texts()) {
            System.out.println("   " + t.replace('\n', ' '));
        }
        if (a != null) {
            File png = host.screenshot(new File("target/screens/" + (++shot) + "-" + a.getClass().getSimpleName() + ".png"));
            System.out.println("   screenshot: " + png.getPath());
        }
    }
}
