/*
 * Runs on the main thread after an account update and fills the user header on the first drawer
 * page with the account's display title, screen name and image.
 */
package flipboard.activities;

import flipboard.gui.ContentDrawerView;
import flipboard.service.Account;
import flipboard.service.User;

final class AccountUpdatedRunnable implements Runnable {
    final ContentDrawerEventListener owner;
    final Object data;

    AccountUpdatedRunnable(ContentDrawerEventListener owner, Object data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        // data must be a User, or this cast throws.
        Account service =
                ((User) this.data).getAccountByService("flipboard");

        ((ContentDrawerView) this.owner.activity.viewFlipper.getChildAt(0))
                .setUserHeader(service.getDisplayTitle(),
                        service.getScreenName(), service.getImage());
    }
}
