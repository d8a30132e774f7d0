/*
 * Shows a sign-out confirmation for an article's service. The title is filled with the service's
 * display title, the buttons are set to yes and confirm, and the message and positive handler
 * depend on the source. The dialog is shown under the tag "sign_out" on the drawer's activity, so
 * the drawer's context must be a FlipboardActivity.
 */
package flipboard.gui;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.OptionsDialogFragment;
import flipboard.model.Article;
import flipboard.service.FlipboardService;
import flipboard.util.StringUtil;

final class SignOutClickListener implements View.OnClickListener {

    final Article         item;
    final ContentDrawerView drawerView;

    SignOutClickListener(ContentDrawerView drawerView, Article item) {
        this.drawerView = drawerView;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // when the button is clicked we should display a confirmation option dialog
        String itemName = FlipboardService.instance.getServiceConfig(item.sourceName).getDisplayTitle();
        FlipboardActivity activity = (FlipboardActivity) drawerView.getContext();
        OptionsDialogFragment fragment = new OptionsDialogFragment();
        fragment.setTitle(StringUtil.format(activity.getString(R.string.delete_confirmation), itemName));
        fragment.setPositiveButtonRes(R.string.dialog_yes_button);
        fragment.setNegativeButtonRes(R.string.dialog_confirm_button);
        // For source "flipboard", the fixed sign-out warning is shown and SignOutConfirmListener
        // logs the drawer out. Any other source gets a warning containing the service name, and
        // SignOutCancelListener, which only dismisses the dialog and tracks an event.
        if (item.sourceName.equals("flipboard")) {
            fragment.setMessageRes(R.string.signout_warning);
            fragment.setListener(new SignOutConfirmListener(this));
        } else {
            fragment.setMessage(StringUtil.format(activity.getString(R.string.signout_switch_warning), itemName));
            fragment.setListener(new SignOutCancelListener(this));
        }
        fragment.show(activity.getSupportFragmentManager(), "sign_out");
    }
}
