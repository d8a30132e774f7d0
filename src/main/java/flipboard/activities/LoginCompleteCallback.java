/*
 * Event callback for a finished service login. It receives the service and the resulting section,
 * stores the section while the login activity is resumed, and may open it before finishing.
 */
package flipboard.activities;

import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.util.Callback;

final class LoginCompleteCallback implements Callback {
    final ServiceLoginActivity activity;

    LoginCompleteCallback(ServiceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(Object obj, Object subject, Object message) {
        FlipboardService manager = (FlipboardService)obj;
        Section section = (Section)subject;
        // Events that arrive while the activity is not resumed are dropped.
        if (activity.resumed) {
            activity.loginService = section;
            // When handleNytimesAccess returns true, the activity stays open and nothing is
            // started.
            if (!manager.handleNytimesAccess(activity, activity.serviceName)) {
                if (activity.viewSectionAfterSuccess) {
                    activity.startActivity(section.createOpenIntent(activity));
                }
                activity.finish();
            }
        }
    }
}
