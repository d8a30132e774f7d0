/*
 * Receives the share-target lookup for one account and article and forwards it to the main thread:
 * a result goes to ShareTargetsSuccessRunnable as an ItemList, and an error is logged with the
 * article title before going to ShareTargetsFailureRunnable.
 */
package flipboard.activities;

import flipboard.model.Article;
import flipboard.model.ItemList;
import flipboard.service.Account;
import flipboard.service.FlipboardService;
import flipboard.service.ServiceCallback;

final class ShareTargetsCallback implements ServiceCallback {
    final ComposeFragment activity;
    /**
     * Kept so the runnables can check whether this account is still the selected one when the
     * answer arrives.
     */
    final Account targetService;
    final Article request;

    ShareTargetsCallback(ComposeFragment activity, Account targetService, Article request) {
        this.activity = activity;
        this.targetService = targetService;
        this.request = request;
    }

    @Override
    public void onResult(Object result) {
        final ItemList itemList = (ItemList) result;
        FlipboardService.instance.runOnMainThread(new ShareTargetsSuccessRunnable(this, itemList));
    }

    @Override
    public void onError(String errorMessage) {
        ComposeFragment.log.warning("failed to fetch share targets for %s: %s", this.request.getDisplayTitle(), errorMessage);
        FlipboardService.instance.runOnMainThread(new ShareTargetsFailureRunnable(this));
    }
}
