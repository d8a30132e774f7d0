/*
 * Timer tick that posts one scroll-up step to the main thread, because views must not be touched
 * from the timer thread.
 */
package flipboard.gui;

import flipboard.service.FlipboardService;

import java.util.TimerTask;

final class ScrollUpTask extends TimerTask {
    final EditableListView listView;
    
    ScrollUpTask(EditableListView listView2) {
        listView = listView2;
    }
    
    public final void run() {
        FlipboardService.instance.runOnMainThread(new ScrollUpRunnable(this));
    }
}
