/*
 * Supplies one row for each ResolveInfo in the list that ShareDialog sorted, showing each target's
 * icon and label. It shares that list instance with ShareItemClickListener, so a clicked position
 * indexes the same entry the row displays.
 */
package flipboard.gui.dialog;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;

import java.util.List;

final class ShareAdapter extends BaseAdapter {
    final List<ResolveInfo> resolveInfos;
    final ShareDialog owner;

    ShareAdapter(ShareDialog owner, List<ResolveInfo> resolveInfos) {
        this.owner = owner;
        this.resolveInfos = resolveInfos;
    }

    @Override
    public final Object getItem(int position) {
        return getResolveInfo(position);
    }

    @Override
    public final int getCount() {
        return resolveInfos.size();
    }

    private ResolveInfo getResolveInfo(int position) {
        return resolveInfos.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ShareItemHolder itemHolder;
        // A new row is inflated only when none is recycled; its ShareItemHolder is stored as the
        // view tag, so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(this.owner.getContext(), R.layout.shareItem, null);
            itemHolder = new ShareItemHolder();
            itemHolder.icon = (ImageView) convertView.findViewById(R.id.shareIcon);
            itemHolder.label = (FLLabelTextView) convertView.findViewById(R.id.shareLabel);
            convertView.setTag(itemHolder);
        }
        itemHolder = (ShareItemHolder) convertView.getTag();
        // The icon and label are loaded from the PackageManager on every bind, because the holder
        // caches only the views and not their content.
        itemHolder.icon.setImageDrawable(getResolveInfo(position).loadIcon(this.owner.getContext().getPackageManager()));
        itemHolder.label.setText(getResolveInfo(position).loadLabel(this.owner.getContext().getPackageManager()));
        return convertView;
    }
}
