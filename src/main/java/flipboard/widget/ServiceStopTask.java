/*
 * Balances one service start: under the service's lock it decrements startCount and stops the
 * service once the count reaches zero.
 */
package flipboard.widget;

final class ServiceStopTask implements Runnable
{
    final FlipboardWidget$UpdateService service;

    ServiceStopTask(FlipboardWidget$UpdateService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        synchronized (service)
        {
            if (--service.startCount == 0)
            {
                service.stopSelf();
            }
        }
    }
}
