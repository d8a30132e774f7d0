/*
 * Shows the result of a username availability check on the username row, which is reached through
 * the callback's owning focus listener.
 */
package flipboard.activities;

import android.widget.ImageView;

import flipboard.json.AccountMap;
import flipboard.app.R;

final class UsernameCheckResultRunnable implements Runnable {
    final UsernameCheckCallback owner;
    final AccountMap result;

    UsernameCheckResultRunnable(UsernameCheckCallback owner, AccountMap result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        ImageView usernameCheck = (ImageView) CreateAccountActivity.findChildView(this.owner.owner.view, R.id.fieldOkIndicator);
        // A taken name gets the invalid mark and sets inProgress to true before showProgress is
        // called; the next edit of the username sets the flag back to false.
        if (this.result.getBoolean("available")) {
            usernameCheck.setImageResource(flipboard.app.R.drawable.fieldValid);
        } else {
            usernameCheck.setImageResource(flipboard.app.R.drawable.fieldInvalid);
            this.owner.owner.activity.inProgress = true;
            this.owner.owner.activity.showProgress();
        }
    }
}
