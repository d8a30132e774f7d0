/*
 * Supplies the cells of the avatar choice grid from two parallel lists. labels gives each cell's
 * text and icons gives its picture. An icon is either a drawable resource id (Integer) or an image
 * URL (String), and the matching view is shown while the other is hidden.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;

import java.util.List;

final class AvatarGridAdapter extends BaseAdapter {
    final ChooseAvatarActivity activity;
    /**
     * The count comes from labels, so icons must hold at least as many entries, or getView throws
     * IndexOutOfBoundsException.
     */
    final List labels;
    final List icons;

    AvatarGridAdapter(final ChooseAvatarActivity activity, final List labels, final List icons) {
        super();
        this.activity = activity;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public final int getCount() {
        return this.labels.size();
    }

    @Override
    public final Object getItem(final int n) {
        return this.labels.get(n);
    }

    @Override
    public final long getItemId(final int n) {
        // The position is used as the id, so ids are stable only while the lists keep their order.
        return n;
    }

    @Override
    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        // A fresh layout is inflated on every call and the recycled view argument is ignored, so
        // no state carries over between cells.
        final LinearLayout linearLayout = (LinearLayout)View.inflate(this.activity, R.layout.avatar_list_item, null);
        // An Integer is treated as a resource id for the plain ImageView. 0 and 8 are View.VISIBLE
        // and View.GONE.
        if (this.icons.get(n) instanceof Integer) {
            final ImageView imageView = (ImageView)linearLayout.findViewById(R.id.avatar_icon);
            imageView.setVisibility(0);
            imageView.setImageResource((Integer)this.icons.get(n));
            linearLayout.findViewById(R.id.avatar_image).setVisibility(8);
        }
        else if (this.icons.get(n) instanceof String) {
            final FLImageView imageView2 = (FLImageView)linearLayout.findViewById(R.id.avatar_image);
            imageView2.setVisibility(0);
            imageView2.setImageUrl((String)this.icons.get(n));
            linearLayout.findViewById(R.id.avatar_icon).setVisibility(8);
        }
        ((TextView)linearLayout.findViewById(R.id.avatar_label)).setText((CharSequence)this.labels.get(n));
        return linearLayout;
    }
}
