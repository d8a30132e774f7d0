/*
 * Section observer that reacts only to RELOGIN events. It posts a ReloginTask to the main thread
 * with the section and the event's third argument, and ignores every other event.
 */
package flipboard.service;

import flipboard.util.Callback;

final class ReloginListener
    implements Callback
{

    ReloginListener(User user)
    {
        this.user = user;
    }

    @Override
    public final void onEvent(Object obj, Object obj1, Object obj2)
    {
        Section section = (Section)obj;
        SectionEvent event = (SectionEvent)obj1;
        switch (event)
        {
        case RELOGIN:
            // ReloginTask shows a dialog, so it is posted to the main thread rather than run here.
            FlipboardService.instance.runOnMainThread(new ReloginTask(this, section, obj2));
            break;

        default:
            break;
        }
    }

    final User user;
}
