/*
 * Posted task that makes the compose fragment reload its suggestions when run.
 */
package flipboard.activities;

final class RefreshRunnable implements Runnable {
    final ComposeFragment owner;
    RefreshRunnable(ComposeFragment owner) {
        this.owner = owner;
    }
    @Override public final void run() {
        owner.loadSuggestions();
    }
}
