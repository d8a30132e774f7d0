package flipboard.service;

/**
 * A task for cleaning up {@link FeedUpdateTask} objects in the
 * {@link FlapClient#pendingSessions}.
 *
 */
final class SessionCleanupTask implements Runnable {

	/**
	 * the parent client
	 */
	final FlapClient client;

	/**
	 * the user whose sessions to clean up
	 */
	final User user;

	/**
	 * Constructs a new SessionCleanupTask.
	 * @param client the parent client
	 * @param user the user whose sessions to clean up
	 */
	SessionCleanupTask(FlapClient client, User user) {
		this.client = client;
		this.user = user;
	}

	@Override
	public final void run() {
		// This size check is made outside the lock and only skips work when the list is empty; the
		// real scan below is done while holding the lock.
		if (client.pendingSessions.size() > 0) {
			/*
			 * iterate over feed update tasks in reverse order, removing and
			 * canceling any that match this session cleanup task's user.
			 */
			synchronized (client.pendingSessions) {
				// Iterating backwards keeps the remaining indices valid after each remove.
				for (int i = client.pendingSessions.size() - 1; i >= 0; --i) {
					FeedUpdateTask j = (FeedUpdateTask) client.pendingSessions.get(i);
					// Tasks are matched by identity, so a different User object with the same uid
					// is not cancelled.
					if (j.user == user) {
						client.pendingSessions.remove(i);
						j.cancel();
					}
				}
			}
		}
	}
}
