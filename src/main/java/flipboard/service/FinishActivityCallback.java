/*
 * Consumer handed to SettingsActivity.forEachInstance that finishes each SectionActivity it
 * receives; any other object type fails the cast.
 */
package flipboard.service;

import flipboard.activities.SectionActivity;
import flipboard.util.ObjectConsumer;

final class FinishActivityCallback implements ObjectConsumer {
    final LoginResultListener resultListener;

    FinishActivityCallback(LoginResultListener loginResultListener) {
        this.resultListener = loginResultListener;
    }

    @Override
    public final void accept(Object object) {
        ((SectionActivity) object).finish();
    }
}
