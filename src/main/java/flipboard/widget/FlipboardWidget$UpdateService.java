/*
 * Runs widget updates off the provider's broadcast. Each start reads the widget id, the provider
 * class name and the refresh flag from the intent, creates that provider class by reflection, and
 * posts a WidgetUpdateTask for it to the main handler. A null intent or any failure while creating
 * the provider instead posts a ServiceStopTask through scheduleFallbackUpdate. startCount is
 * shared by every start and only logged.
 */
package flipboard.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import flipboard.service.FlipboardService;
import flipboard.util.Logger2;

public class FlipboardWidget$UpdateService extends Service {
    /**
     * Counts calls to onStartCommand. It is incremented under the service lock but read without it
     * for logging.
     */
    int startCount;
    
    @Override
    public void onCreate() {
        FlipboardWidget.log.d("widget updateService:onCreate:%h", Integer.valueOf(hashCode()));
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            startCount = (1 + startCount);
        }
        // A sticky service restarted by the system can be started again with a null intent.
        if (intent == null)
        {
        	FlipboardWidget.log.e("mysterious null intent! fallback onStart");
        	scheduleFallbackUpdate();
        }else
        {
        	// These extras are the ones FlipboardWidget.onUpdate puts on the intent; a missing id
        	// reads as -1.
        	int widgetId = intent.getIntExtra("id", -1);
        	String className = intent.getStringExtra("widget");
        	boolean refreshRequested = intent.getBooleanExtra("refresh", false);
        	FlipboardWidget flipboardWidget;
        	try
        	{
        		// A missing class name, a class without a public no-arg constructor, or one that
        		// is not a FlipboardWidget all throw, and the catch routes them to the fallback.
        		flipboardWidget = (FlipboardWidget)Class.forName(className).newInstance();
        		FlipboardWidget.log.d("widget updateService:onStart: intent=%h flags=%d startId=%d widget=%d startCount=%d widgetClass=%s", new Object[]
			{
	          intent, flags, startId, widgetId, startCount, className
			});
        		FlipboardService.instance.postToMainHandler(new WidgetUpdateTask(this, flipboardWidget, widgetId, refreshRequested));
        	}catch(Throwable t)
        	{
        		Logger2.exceptionLogger.logException(t);
        		scheduleFallbackUpdate();
        	}
        }
        // 1 is START_STICKY.
        return 1;
    }
    
    final void scheduleFallbackUpdate()
    {
      FlipboardWidget.log.d("fallback update startCount=%d", new Object[] { Integer.valueOf(startCount) });
      FlipboardService.instance.postToMainHandler(new ServiceStopTask(this));
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
        FlipboardWidget.log.d("widget updateService:onBind: intent=%s", new Object[] { intent });
        return null;
    }
    
    @Override
    public void onDestroy()
    {
        FlipboardWidget.log.d("widget updateService:onDestroy:%h", new Object[] { Integer.valueOf(hashCode()) });
    }
}
