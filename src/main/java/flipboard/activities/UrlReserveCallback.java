/*
 * Receives the server's answer to a URL reservation and moves it to the main thread. A success
 * goes to ShortUrlReadyRunnable with the response. A failure is logged with its message and goes
 * to ShowUrlErrorRunnable. Both carry this callback to reach the fragment, the original URL and
 * the text view.
 */
package flipboard.activities;

import android.widget.TextView;

import flipboard.json.AccountMap;
import flipboard.service.LoadCallback;
import flipboard.util.Logger2;

final class UrlReserveCallback implements LoadCallback {
    final ComposeFragment owner;
    final String url;
    final TextView view;
    UrlReserveCallback(ComposeFragment owner, String url, TextView view) {
        this.owner = owner;
        this.url = url;
        this.view = view;
    }
    @Override public final void onSuccess(AccountMap result) {
        Logger2 log = ComposeFragment.log;
        (new Object[1])[0] = result;
        owner.service.runOnMainThread(new ShortUrlReadyRunnable(this, result));
    }
    @Override public final void onFailure(String message) {
        ComposeFragment.log.warning("reserve url failed: %s", message);
        owner.service.runOnMainThread(new ShowUrlErrorRunnable(this));
    }
}
