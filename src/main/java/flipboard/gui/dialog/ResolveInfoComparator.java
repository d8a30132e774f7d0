/*
 * Orders share targets by ascending preferredOrder, then ascending priority, then label text from
 * the PackageManager.
 */
package flipboard.gui.dialog;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

final class ResolveInfoComparator implements Comparator<ResolveInfo> {
    final PackageManager packageManager;
    final ShareDialog owner;

    ResolveInfoComparator(ShareDialog shareDialog, PackageManager packageManager) {
        this.owner = shareDialog;
        this.packageManager = packageManager;
    }

    @Override
    public final int compare(ResolveInfo resolveInfoA, ResolveInfo resolveInfoB) {
        int result;
        if (resolveInfoA.isDefault && resolveInfoB.isDefault) {
            // When both are default they are ordered by preferredOrder like any other pair.
            result = resolveInfoA.preferredOrder - resolveInfoB.preferredOrder;
        } else {
            result = resolveInfoA.preferredOrder - resolveInfoB.preferredOrder;
        }
        if (result == 0) {
            // For example, with equal preferredOrder and priority 5 for A and 0 for B, the result
            // is 5, so B sorts first; only a tie here falls through to the labels.
            result = resolveInfoA.priority - resolveInfoB.priority;
        }
        // Labels are turned into Strings before they are compared, so the ordering is
        // case-sensitive by char code, with "Zeta" before "alpha".
        return result == 0 ? String.valueOf(resolveInfoA.loadLabel(this.packageManager)).compareTo(String.valueOf(resolveInfoB.loadLabel(this.packageManager))) : result;
    }
}
