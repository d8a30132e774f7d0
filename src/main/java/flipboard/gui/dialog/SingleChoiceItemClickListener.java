/*
 * Marks the tapped row as the adapter's selection and redraws the list. It then reports the
 * position to an optional listener, leaving the dialog open so the choice can still be changed
 * before a button confirms it.
 */
package flipboard.gui.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row of the dialog's choices checks that row and tells the listener; the dialog stays
 * open.
 */
final class SingleChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final CustomDialogBuilder builder;
    final ChoiceAdapter adapter;
    final DialogInterface.OnClickListener listener;

    SingleChoiceItemClickListener(CustomDialogBuilder builder, ChoiceAdapter adapter, DialogInterface.OnClickListener listener) {
        this.builder = builder;
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.selectedIndex = position;
        // The list is redrawn so the previously checked row loses its mark and the new row gains
        // it.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onClick(builder.dialog, position);
        }
    }
}
