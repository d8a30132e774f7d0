/*
 * Opens the account update screen when a content drawer row is clicked, starting
 * UpdateAccountActivity from the adapter's context, which must be a FlipboardActivity or the cast
 * throws.
 */
package flipboard.gui;

import android.content.Intent;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.UpdateAccountActivity;

final class AccountClickListener implements View.OnClickListener {
    final ContentDrawerAdapter adapter;

    AccountClickListener(ContentDrawerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        ((FlipboardActivity) this.adapter.context).startActivity(new Intent(this.adapter.context, UpdateAccountActivity.class));
    }
}
