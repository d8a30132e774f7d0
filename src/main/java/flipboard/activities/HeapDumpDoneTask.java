/*
 * Runs on the main thread after a heap dump attempt. It dismisses the progress dialog and shows a
 * completion message, but only while the activity is still resumed.
 */
package flipboard.activities;

final class HeapDumpDoneTask implements Runnable {
    final HeapDumpTask task;

    HeapDumpDoneTask(HeapDumpTask heapDumpTask) {
        this.task = heapDumpTask;
    }

    @Override
    public final void run() {
        if (this.task.menuListener.activity.isResumed()) {
            this.task.menuListener.activity.dismissDialogSafely(this.task.dialog);
            this.task.menuListener.activity.getOverlayManager().showMessage("Dump successful, use adb pull to get it");
        }
    }
}
