/*
 * Handles a pick from a debug menu dialog by matching the chosen label against fixed strings. The
 * matching branch runs a diagnostic action on the session, the bitmap or download caches, the
 * usage tracker, the network client or the activity. Matching is exact and case-sensitive, and a
 * label that matches nothing does nothing. Two entries defer work to the service timer: a heap
 * dump delayed behind a progress dialog, and a GL view dump after 5 seconds.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.Map;

import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.MessageDialog;
import flipboard.tracking.BitmapCache;
import flipboard.tracking.DownloadCache;
import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.UsageTracker;
import flipboard.service.FlipboardService;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;

final class DebugMenuClickListener implements DialogInterface.OnClickListener {
    final FlipboardActivity activity;
    final CharSequence[] items;

    DebugMenuClickListener(FlipboardActivity flipboardActivity, CharSequence[] charSequenceArr) {
        this.activity = flipboardActivity;
        this.items = charSequenceArr;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The clicked position indexes items directly, so items must be the same array, in the
        // same order, that the menu displays.
        CharSequence str = this.items[i];
        // Calling equals on the literal lets a null label fall through these checks. The two later
        // checks call equals on the label itself, so a null label reaching them throws
        // NullPointerException.
        if ("Dump Views".equals(str)) {
            // Dumps the first child of the window's content frame, which is the activity's root
            // layout.
            AndroidUtil.dumpViewTree(((ViewGroup) this.activity.findViewById(android.R.id.content)).getChildAt(0));
        } else if ("Fake New TOC Items".equals(str)) {
            FlipboardService.instance.getSession().trimSectionItems();
        } else if ("Sync Down User State".equals(str)) {
            FlipboardService.instance.getSession().refresh();
        } else if ("Clear Watched Files".equals(str)) {
            FlipboardService.instance.clearSharedDir();
        } else if ("Dump SharedPrefs".equals(str)) {
            for (Map.Entry entry : this.activity.prefs.getAll().entrySet()) {
                Logger2 logger2 = Logger2.main;
                Object[] objArr = new Object[]{entry.getKey(), entry.getValue()};
            }
        } else if ("Delete All Section Items".equals(str)) {
            FlipboardService.instance.getSession().refreshAllSections();
        } else if ("Refresh One Section".equals(str)) {
            FlipboardService.instance.getSession().fillFirstEmptySection();
        } else if ("Debugger Breakpoint".equals(str)) {
            FlipboardService service = FlipboardService.instance;
            FlipboardService.logInit();
        } else if ("Dump Bitmaps".equals(str)) {
            BitmapCache.instance.dump();
        } else if ("Garbage Collect".equals(str)) {
            BitmapCache.instance.collectGarbage();
        } else if ("Dump Downloads".equals(str)) {
            DownloadCache.instance.dumpStats();
        } else if ("Dump Network".equals(str)) {
            HttpNetworkClient.instance.logNetworkInfo();
        } else if ("Purge Bitmaps".equals(str)) {
            BitmapCache.instance.purge();
        } else if ("Purge Downloads".equals(str)) {
            DownloadCache.instance.trimAll();
        } else if ("Test Search".equals(str)) {
            // Runs a fixed query through the service's search client, with results and errors
            // delivered to DebugSearchCallback.
            this.activity.service.getSearchClient().search(this.activity.service.getSession(), "cars", new DebugSearchCallback(this));
        } else if ("Dump Sections".equals(str)) {
            this.activity.service.getSession().logSections();
        } else if ("Dump Usage".equals(str)) {
            UsageTracker.instance.dumpUsage();
        } else if ("Purge Usage".equals(str)) {
            UsageTracker.instance.deleteAll();
        } else if ("Upload Usage".equals(str)) {
            UsageTracker.instance.flush(true);
        } else if ("Dump memory to sd".equals(str)) {
            String path = Environment.getExternalStorageDirectory().getPath();
            // The dialog stays up during the dump; HeapDumpDoneTask later dismisses it if the
            // activity is still resumed.
            MessageDialog messageDialog = new MessageDialog(this.activity, "Dumping memory to " + path + "/dump.hprof");
            this.activity.showDialogSafely(messageDialog);
            // Scheduled 500 ms out, and HeapDumpTask then sleeps another 500 ms, so the dump
            // begins roughly 1 s after the click.
            this.activity.service.timer.schedule(new HeapDumpTask(this, path, messageDialog), 500);
        } else if (str.equals("Dump gl")) {
            // GlViewDebugTask inspects the content view 5 seconds after the pick.
            this.activity.service.timer.schedule(new GlViewDebugTask(this), 5000);
        } else if (str.equals("Purge Local Ad Storage") && this.activity.service.getAdManager() != null) {
            try {
                this.activity.service.getAdManager().saveLocalStorage();
                // The app exits only after saveLocalStorage returns normally; an IOException is
                // logged and the app keeps running.
                FlipboardApplication.instance.exitApp();
            } catch (IOException e) {
                Logger2.main.error(e);
            }
        }
    }
}
