/*
 * One auto-scroll step while a list item is dragged: holds the drag at the bottom edge plus
 * dragOffset, then scrolls 30 px over 20 ms or stops when the list cannot scroll further.
 */
package flipboard.gui;

final class ScrollDownRunnable implements Runnable {
    final ScrollDownTask task;
    
    ScrollDownRunnable(ScrollDownTask scrollDownTask) {
        task = scrollDownTask;
    }
    
    public final void run() {
        if (task.listView.draggedView != null) {
            EditableListView.moveDragTo(task.listView, task.listView.bottomEdge() + task.listView.dragOffset);
            if (!task.listView.canScrollDown()) {
                task.listView.stopAutoScroll();
            } else {
                task.listView.smoothScrollBy(30, 20);
            }
        }
    }
}
