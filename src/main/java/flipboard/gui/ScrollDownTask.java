/*
 * Timer tick that posts one scroll-down step to the main thread, because views must not be touched
 * from the timer thread.
 */
package flipboard.gui;

import flipboard.service.FlipboardService;

import java.util.TimerTask;

final class ScrollDownTask extends TimerTask {
    final EditableListView listView;
    
    ScrollDownTask(EditableListView listView2) {
        listView = listView2;
    }
    
    public final void run() {
        FlipboardService.instance.runOnMainThread(new ScrollDownRunnable(this));
    }
}
