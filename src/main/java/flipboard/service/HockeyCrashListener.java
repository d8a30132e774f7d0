/*
 * Supplies user and device details to the crash reporting library and records a usage event for
 * each crash-report outcome, reading the current session from the service singleton.
 */
package flipboard.service;

import android.app.Activity;
import android.content.pm.PackageManager;

import flipboard.app.FlipboardApplication;
import flipboard.tracking.UsageEvent;
import flipboard.util.Logger2;
import flipboard.util.StringUtil;

final class HockeyCrashListener extends net.hockeyapp.android.j {
    final FlipboardService service;
    final Activity activity;

    HockeyCrashListener(FlipboardService service, Activity activity) {
        this.service = service;
        this.activity = activity;
    }

    /**
     * Returns the screen name of the session's flipboard account, or the session uid when no such
     * account exists.
     */
    @Override
    public final String a() {
        User session = FlipboardService.instance.getSession();
        Account account = session.getAccountByService("flipboard");
        return account != null ? account.getScreenName() : session.uid;
    }

    /**
     * Joins five labeled fields with the platform line separator. If the package lookup fails, the
     * exception message fills the build version slot.
     */
    @Override
    public final String b() {
        FlipboardApplication app = FlipboardApplication.instance;
        String lineEnd = System.getProperty("line.separator");
        String versionName = "";
        try {
            versionName = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = e.getMessage();
        }
        return StringUtil.format("flap ver: %s%sbuild ver: %s%ssystem: %s%sscreen: %s%suser: %s", this.service.getVersionName(), lineEnd, versionName, lineEnd, app.describeSystem(), lineEnd, app.getScreenDescription(), lineEnd, FlipboardService.instance.getSession().describeFull());
    }

    /**
     * Records a crashes-found event and returns true; d and e record the sent and not-sent
     * outcomes the same way.
     */
    @Override
    public final Boolean c() {
        UsageEvent usageEvent = new UsageEvent("hockeyapp");
        usageEvent.put("reason", "crashes found");
        usageEvent.enqueue();
        Logger2.main.warning("hockeyapp, crashes found", new Object[0]);
        return Boolean.valueOf(true);
    }

    @Override
    public final void d() {
        UsageEvent usageEvent = new UsageEvent("hockeyapp");
        usageEvent.put("reason", "crashes sent");
        usageEvent.enqueue();
        Logger2.main.warning("hockeyapp, crashes sent", new Object[0]);
    }

    @Override
    public final void e() {
        UsageEvent usageEvent = new UsageEvent("hockeyapp");
        usageEvent.put("reason", "crashes not sent");
        usageEvent.enqueue();
        Logger2.main.warning("hockeyapp, crashes not sent", new Object[0]);
    }
}
