/*
 * Passes the outcome of a service request made from the account chooser on to main-thread work. A
 * result is cast to an ItemList and handed with this callback to AccountListUpdateTask, while an
 * error posts HideProgressRunnable. Both tasks receive this object, so they reach the chooser,
 * account, anchor view and text target through its fields.
 */
package flipboard.activities;

import android.view.View;

import flipboard.gui.TextTarget;
import flipboard.model.Article;
import flipboard.model.ItemList;
import flipboard.service.FlipboardService;
import flipboard.service.ServiceCallback;

final class AccountChooserCallback implements ServiceCallback {
    final ChooseAccountActivity activity;
    final Article account;
    final View anchorView;
    final AccountListAdapter chooser;
    final TextTarget dialog;

    AccountChooserCallback(ChooseAccountActivity chooseAccountActivity, AccountListAdapter accountListAdapter, Article article, View view, TextTarget textTarget) {
        this.activity = chooseAccountActivity;
        this.chooser = accountListAdapter;
        this.account = article;
        this.anchorView = view;
        this.dialog = textTarget;
    }

    @Override
    public final void onResult(Object result) {
        // The cast throws ClassCastException for any result that is not an ItemList; a null result
        // passes the cast.
        FlipboardService.instance.runOnMainThread(new AccountListUpdateTask(this, (ItemList) result));
    }

    @Override
    public final void onError(String message) {
        FlipboardService.instance.runOnMainThread(new HideProgressRunnable(this));
    }
}
