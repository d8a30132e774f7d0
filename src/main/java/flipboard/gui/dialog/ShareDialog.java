/*
 * Dialog listing the apps that can receive a plain-text share. The constructor inflates its own
 * layout into contentView, which ContentDialog.onCreate later installs as the content.
 * populateShareTargets queries the matching activities and drops any whose label equals the
 * excludedShareTarget string. It sorts the rest with ResolveInfoComparator and hands the same list
 * to ShareAdapter and ShareItemClickListener. The FeedActivity set through setActivity is held
 * until dismiss clears it.
 */
package flipboard.gui.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import flipboard.activities.FeedActivity;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ShareDialog extends ContentDialog {
    Bundle shareExtras;
    /**
     * The list of share targets belonging to this dialog.
     */
    private ListView listView;
    FeedActivity activity;

    public ShareDialog(Context context) {
        super(context);
        this.contentView = View.inflate(context, R.layout.shareDialog, null);
        listView = (ListView) this.contentView.findViewById(R.id.shareList);
        FLStaticTextView titleView = (FLStaticTextView) this.contentView.findViewById(R.id.title);
        titleView.setText(context.getString(R.string.shareTitle));
    }

    public final void populateShareTargets(Bundle extras) {
        this.shareExtras = extras;

        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.addFlags(524288);
        PackageManager packageManager = getContext().getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        // Removing through the iterator keeps the loop valid; removing from the list directly
        // while iterating fails with ConcurrentModificationException on standard Java lists.
        Iterator<ResolveInfo> iterator = resolveInfos.iterator();
        String blacklistTarget = getContext().getString(R.string.excludedShareTarget);
        while (iterator.hasNext()) {
            if (iterator.next().loadLabel(packageManager).equals(blacklistTarget)) {
                iterator.remove();
            }
        }
        Collections.sort(resolveInfos, new ResolveInfoComparator(this, packageManager));
        listView.setAdapter(new ShareAdapter(this, resolveInfos));
        listView.setOnItemClickListener(new ShareItemClickListener(this, resolveInfos));
    }

    @Override
    public final void dismiss() {
        // The activity reference is dropped before the dialog goes away, so the dialog no longer
        // holds the FeedActivity afterwards.
        this.activity = null;
        super.dismiss();
    }

    public final void setActivity(FeedActivity activity) {
        this.activity = activity;
    }
}
