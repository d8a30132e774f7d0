/*
 * Supplies the rows for the dialog lists built by CustomDialogBuilder, one per item, by inflating
 * the given layout and filling its optional text and checkbox views. The row at selectedIndex is
 * shown checked. An index outside the items, such as the -1 used for plain item lists, leaves
 * every row unchecked.
 */
package flipboard.gui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;

import flipboard.app.R;
import flipboard.gui.TextTarget;

final class ChoiceAdapter extends BaseAdapter {
    final LayoutInflater inflater;
    final Context context;
    final int layoutResId;
    final CharSequence[] items;

    int selectedIndex;

    ChoiceAdapter(Context context, int layoutResId, CharSequence[] items, int selectedIndex) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return items.length;
    }

    @Override
    public final Object getItem(int position) {
        return items[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(layoutResId, parent, false);
        }
        TextTarget textView = ((TextTarget) convertView.findViewById(R.id.text));
        if (textView != null) {
            textView.setText(items[position]);
        }
        // The checked state is set on every row because a recycled convertView may still be
        // checked from an earlier position; with selectedIndex 2, row 2 is checked and rows 0, 1
        // and 3 are cleared.
        Checkable iconView = ((Checkable) convertView.findViewById(R.id.checkbox));
        if (iconView != null) {
            iconView.setChecked(position == selectedIndex);
        }
        return convertView;
    }
}
