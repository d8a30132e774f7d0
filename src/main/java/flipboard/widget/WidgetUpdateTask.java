/*
 * Runnable that updates one widget instance through FlipboardWidget.updateWidget, passing the
 * owning service, the platform widget manager and the widget manager singleton. It then always
 * asks the service to schedule its fallback update, even if the update throws.
 */
package flipboard.widget;

import android.appwidget.AppWidgetManager;

final class WidgetUpdateTask implements Runnable
{
    final FlipboardWidget widget;
    final FlipboardWidget$UpdateService service;
    final int appWidgetId;
    final boolean force;

    WidgetUpdateTask(FlipboardWidget$UpdateService service, FlipboardWidget widget,
                     int appWidgetId, boolean force)
    {
        this.service = service;
        this.widget = widget;
        this.appWidgetId = appWidgetId;
        this.force = force;
    }

    @Override
    public final void run()
    {
        try
        {
            FlipboardWidget.updateWidget(widget, service, AppWidgetManager.getInstance(service),
                    FlipboardWidgetManager.getInstance(service), appWidgetId, force);
        }
        finally
        {
            service.scheduleFallbackUpdate();
        }
    }

}
