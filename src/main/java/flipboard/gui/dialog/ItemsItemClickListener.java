/*
 * Turns a tap on a list row into a DialogInterface click and then always dismisses the builder's
 * dialog, even when no listener was given.
 */
package flipboard.gui.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row of the dialog's list tells the listener which row, then closes the dialog.
 */
final class ItemsItemClickListener implements AdapterView.OnItemClickListener {
    final CustomDialogBuilder builder;
    final DialogInterface.OnClickListener listener;

    ItemsItemClickListener(CustomDialogBuilder builder, DialogInterface.OnClickListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The row position takes the place of a button constant, so tapping the first row
            // reports 0.
            listener.onClick(builder.dialog, position);
        }
        builder.dialog.dismiss();
    }
}
