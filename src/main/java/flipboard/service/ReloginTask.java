/*
 * Main-thread task that reloads the section's items when a section was given, then shows the
 * service's expired dialog with the message. The message must be a String, or the cast fails.
 */
package flipboard.service;

final class ReloginTask
    implements Runnable
{

    ReloginTask(ReloginListener reloginlistener, Section section1, Object obj)
    {
        listener = reloginlistener;
        section = section1;
        message = obj;
    }

    @Override
    public final void run()
    {
        if (section != null)
        {
            section.reloadItems();
        }
        // The dialog is shown even when section is null.
        FlipboardService.instance.showExpiredDialog((String)message);
    }

    final ReloginListener listener;
    final Section section;
    final Object message;
}
