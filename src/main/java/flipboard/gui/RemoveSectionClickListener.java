/*
 * Click handler for a tile's edit icon. While the host is editing, it removes the tile's section
 * from the session. If an account exists for that section's service, it then asks whether to keep
 * it or log out, wiring the keep button to RemoveConfirmListener and the logout button to
 * RemoveCancelListener.
 */
package flipboard.gui;

import android.app.AlertDialog;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.CustomDialogBuilder;
import flipboard.service.Account;
import flipboard.service.FlipboardService;
import flipboard.util.StringUtil;

final class RemoveSectionClickListener implements View.OnClickListener {
    final TileContainer tile;

    RemoveSectionClickListener(TileContainer tile) {
        this.tile = tile;
    }

    /** Removes the section and offers to log out of its service. */
    @Override
    public final void onClick(View view) {
        // Clicks outside editing mode do nothing. The section is removed before the prompt
        // appears, whatever the answer turns out to be.
        if (tile.getHost().isEditing()) {
            FlipboardService.instance.getSession().removeSection(tile.section);
            Account account = FlipboardService.instance.getSession().getAccountByService(tile.section.getActiveId());
            if (account != null) {
                // The message is filled with the display title of the service configuration,
                // looked up by the account's key.
                AlertDialog.Builder builder = new CustomDialogBuilder(tile.getContext())
                        .setTitle(tile.getContext().getString(R.string.logoutPromptTitle))
                        .setMessage(StringUtil.format(
                                tile.getContext().getString(R.string.logoutPromptMessage),
                                FlipboardService.instance.getServiceConfig(String.valueOf(account.getAccountKey()))
                                        .getDisplayTitle()));

                builder.setPositiveButton(R.string.logoutPromptKeep,
                        new RemoveConfirmListener(this));

                builder.setNegativeButton(R.string.logoutPromptLogout, new RemoveCancelListener(this));

                ((FlipboardActivity) tile.getContext()).showAlert(builder);

            }
        }
    }
}
