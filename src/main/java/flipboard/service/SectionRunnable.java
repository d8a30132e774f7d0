/*
 * Runnable that refreshes session data on the service for the user captured at construction.
 */
package flipboard.service;

final class SectionRunnable implements Runnable {
    final User user;
    final FlipboardService service;

    SectionRunnable(FlipboardService flipboardManager, User userVar) {
        this.service = flipboardManager;
        this.user = userVar;
    }

    @Override
    public final void run() {
        this.service.refreshSessionData(this.user);
    }
}
