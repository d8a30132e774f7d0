/*
 * Upward step: holds the drag at the top edge plus dragOffset, then scrolls 30 px up over 20 ms or
 * stops at the top; it does nothing once no view is dragged.
 */
package flipboard.gui;

final class ScrollUpRunnable implements Runnable {
    final ScrollUpTask task;
    
    ScrollUpRunnable(ScrollUpTask scrollUpTask) {
        task = scrollUpTask;
    }
    
    public final void run() {
        if (task.listView.draggedView != null) {
            EditableListView.moveDragTo(task.listView, task.listView.topEdge() + task.listView.dragOffset);
            if (!task.listView.canScrollUp()) {
                task.listView.stopAutoScroll();
            } else {
                task.listView.smoothScrollBy(-30, 20);
            }
        }
    }
}
