/*
 * Posted by FirstRunCancelListener after the dialog is cancelled; it tells the activity's service
 * to switch to an empty session.
 */
package flipboard.activities;

final class FirstRunCancelRunnable implements Runnable {
    final FirstRunUpdateObserver observer;

    FirstRunCancelRunnable(FirstRunUpdateObserver firstRunUpdateObserver) {
        this.observer = firstRunUpdateObserver;
    }

    @Override
    public final void run() {
        this.observer.activity.service.switchToEmptySession();
    }
}
