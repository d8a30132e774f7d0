package flipboard.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import flipboard.app.R;
import flipboard.util.StringUtil;

/**
 * A settings item that shows the application version and opens the about page.
 */
final class SettingsVersionItem extends SettingsItem {

    /**
     * The settings activity for which this item was created.
     */
    final SettingsActivity activity;

    /**
     * Creates a new instance of a settings item.
     *
     * @param activity the settings activity for which this item was created
     * @param title    the title of the item
     */
    SettingsVersionItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    final String getSubtitle() {
        // These fallbacks are shown if the package lookup fails, giving a subtitle such as
        // "<label> , 0".
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            FlipboardActivity.activityLog.logException(e);
        }
        // For example, version name 2.1 and code 150 format as "<label> 2.1, 150".
        return StringUtil.format("%s %s, %d", activity.getString(R.string.versionLabel), versionName, versionCode);
    }

    @Override
    public final void performAction() {
        activity.startActivity(new Intent(activity, AboutActivity.class));
        activity.overridePendingTransition(R.anim.openEnter, R.anim.openExit);
    }
}
