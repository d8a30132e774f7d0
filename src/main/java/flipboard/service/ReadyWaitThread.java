/*
 * Waits on the manager's monitor until its loaded flag is set, then runs the task on the main
 * thread.
 */
package flipboard.service;

import flipboard.util.Logger;

final class ReadyWaitThread extends Thread {
	final AdManager owner;
	final Runnable task;
	ReadyWaitThread(AdManager owner,  Runnable task) {
		this.owner = owner; this.task = task;
	}
	@Override
	public final void run() {
		synchronized(owner) {
			// this blocks until AdManager.loaded is set to true
			while(!owner.loaded) {
				try {
					owner.wait();
				} catch (InterruptedException ex) {
					Logger.LOG.error(ex);
				}
			}
		}
		owner.app.runOnMainThread(task);
	}
}
