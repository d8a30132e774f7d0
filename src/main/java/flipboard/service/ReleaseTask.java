/*
 * With a current session, adds the task's owner to it as an account and clears the owner's dirty
 * flag; with no session it runs task.execute() in its place.
 */
package flipboard.service;

/**
 * Syncs the task's owner with the current user, or runs the task itself when
 * there is no user.
 */
final class ReleaseTask implements Runnable {
    final ServiceTask task;

    ReleaseTask(ServiceTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // if there is a current user, sync the owner with it
        User session = FlipboardService.instance.getSession();
        if (session != null) {
            session.addAccount(task.owner);
            task.owner.state.dirty = false;
        } else
            // otherwise, run the task itself
            task.execute();
    }
}
