/*
 * Supplies the list rows of the cache settings screen. Row 0 is a section header, and rows 1 to 3
 * are settings rows built from one shared layout. Their subtitles come straight from the
 * activity's current cacheLocation and cacheSize fields, so a notifyDataSetChanged after the
 * activity edits those fields is enough to show the new values. The row positions are fixed and
 * must stay in step with the activity's click handling.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.TextTarget;

/**
 * Rows of the cache settings: a header, then the cache location, the cache size and the clearing
 * of the cache, in the positions the activity's click handler expects.
 */
final class CacheConfigAdapter extends BaseAdapter {
    /**
     * This activity is the source of both the inflater and the current cache values that the rows
     * display.
     */
    final CacheConfigActivity activity;

    CacheConfigAdapter(CacheConfigActivity activity) {
        this.activity = activity;
    }

    /**
     * The count is fixed at four rows: the header, the location, the size and the clear action.
     */
    @Override
    public final int getCount() {
        return 4;
    }

    @Override
    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * There are two view types so the list never hands a recycled header view to a settings row,
     * or the reverse. getView relies on this when it reuses the view without checking its layout.
     */
    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // The header view is reused as it is; only its title is set again, in upper case.
        if (position == 0) {
            if (view == null) {
                view = this.activity.getLayoutInflater().inflate(R.layout.nav_drawer_header, null);
            }
            ((FLLabelTextView) view.findViewById(R.id.header_title)).setText(this.activity.getString(R.string.cacheSettingsTitle).toUpperCase());
            return view;
        }
        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(R.layout.settings_item, null);
        }
        String title;
        String subtitle = null;
        switch (position) {
            case 1:
                title = this.activity.getString(R.string.cacheLocationTitle);
                // Any value other than "internal" is shown with the external-location label.
                subtitle = this.activity.getString(this.activity.cacheLocation.equals("internal") ? R.string.cacheLocationInternal : R.string.cacheLocationExternal);
                break;
            case 2:
                title = this.activity.getString(R.string.cacheSizeTitle);
                subtitle = this.activity.cacheSize;
                break;
            // Every position other than 0, 1 and 2 lands here, which in practice is only row 3.
            // This row has no subtitle, so the branch below hides the subtitle view.
            default:
                title = this.activity.getString(R.string.cacheClearTitle);
                break;
        }
        ((TextTarget) view.findViewById(R.id.settings_title)).setText(title);
        View subtitleView = view.findViewById(R.id.settings_subtitle);
        // Visibility is set in both branches because a recycled row may come from a row whose
        // subtitle state was different.
        if (subtitle != null) {
            ((TextTarget) subtitleView).setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        // The checkbox is made INVISIBLE rather than GONE, so it still takes up its space and the
        // titles line up across rows. The image is removed from the layout entirely.
        view.findViewById(R.id.settings_checkbox).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.settings_image).setVisibility(View.GONE);
        return view;
    }
}
