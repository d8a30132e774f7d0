/*
 * Routes a tap on a dialog button to the caller's DialogInterface listener, passing the builder's
 * dialog and the button constant given at construction. It then always dismisses that dialog,
 * whether or not a listener was set.
 */
package flipboard.gui.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * A tap on one of the dialog's buttons tells the listener which button, then closes the dialog.
 */
final class ButtonClickListener implements View.OnClickListener {
    final CustomDialogBuilder builder;
    final DialogInterface.OnClickListener listener;
    final int buttonType;

    ButtonClickListener(CustomDialogBuilder builder, DialogInterface.OnClickListener listener, int buttonType) {
        this.builder = builder;
        this.listener = listener;
        this.buttonType = buttonType;
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) {
            listener.onClick(builder.dialog, buttonType);
        }
        builder.dialog.dismiss();
    }
}
