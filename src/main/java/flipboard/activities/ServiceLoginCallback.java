package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.IconToast;
import flipboard.model.ItemBundle;
import flipboard.service.FlapCallback;
import flipboard.util.Logger2;

/**
 * Result of a native login: closes the authenticating dialog and either completes the login or
 * warns the user.
 */
final class ServiceLoginCallback extends FlapCallback implements Runnable {
    final ServiceLoginActivity activity;
    /** The login answer, or null after a failure; handled on the main thread. */
    ItemBundle answer;

    ServiceLoginCallback(ServiceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object object) {
        // The login task answers on its own thread; the dialog is closed on the main thread.
        answer = (ItemBundle) object;
        activity.service.runOnMainThread(this);
    }

    @Override
    public final void run() {
        ItemBundle itemBundle = answer;
        activity.dismissDialog("authenticating");
        if (itemBundle == null) {
            IconToast.showWarning(activity, activity.getString(R.string.login_failure_message));
            return;
        }
        // The success message is shown through showError, so it uses the error-style toast.
        IconToast.showError(activity, activity.getString(R.string.login_success_message));
        activity.onLoginSucceeded(itemBundle.getRoot());
        Logger2 logger = ServiceLoginActivity.log;
        Object[] logArgs = {activity.serviceName};
    }

    @Override
    public final void onFailure(int statusCode, String message) {
        activity.service.runOnMainThread(this);
    }
}
