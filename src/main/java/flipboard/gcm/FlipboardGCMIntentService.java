/*
 * Receives push messages through the GCM base service and shows each accepted one as a status-bar
 * notification. The constructor takes the sender ID from the app config, and onRegistered passes a
 * non-empty registration id on to FlipboardService. onMessage reads the uid, alert and actionURL
 * extras. It posts a notification only when notifications are enabled, the alert is non-empty, and
 * the uid is either absent or matches the session user. Reported errors are only logged.
 */
package flipboard.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gcm.GCMBaseIntentService;

import flipboard.activities.TOCActivity;
import flipboard.app.R;
import flipboard.service.FlipboardUrlHandler;
import flipboard.service.FlipboardService;
import flipboard.util.Logger2;

public class FlipboardGCMIntentService extends GCMBaseIntentService {

	public static Logger2 logger = Logger2.create("notification");

	public FlipboardGCMIntentService() {
		// The sender ID is read from FlipboardService.instance during construction, so that
		// singleton and its app config must already exist when the service is created.
		super(FlipboardService.instance.getAppConfig().googleNotificationSenderID);
	}

	@Override
	protected final void onRegistered(Context context, String registrationId) {
		// A null or empty registration id is ignored and never sent to FlipboardService.
		if (registrationId != null && registrationId.length() > 0) {
			FlipboardService.instance.registerGcmId(context, registrationId);
		}
	}

	@Override
	protected final void b(String registrationId) {
	}

	@Override
	protected final void onMessage(Context context, Intent intent) {
		String uid = intent.getStringExtra("uid");
		String alert = intent.getStringExtra("alert");
		String actionUrl = intent.getStringExtra("actionURL");

		if (FlipboardService.instance.shouldShowNotifications()) {
			if (alert != null && alert.length() > 0
					&& (uid == null || uid.equals(FlipboardService.instance.getSession().uid))) {
				Notification n = new Notification(R.drawable.notificationIcon, alert, System.currentTimeMillis());
				String appName = context.getString(R.string.appName);
				Intent ni = null;
				// With an actionURL, tapping opens FlipboardUrlHandler with that URL as the intent
				// data; without one, it opens TOCActivity.
				if (actionUrl != null) {
					Uri.parse(actionUrl);
					ni = new Intent(context, FlipboardUrlHandler.class).setData(Uri.parse(actionUrl.toString()));
				} else {
					ni = new Intent(context, TOCActivity.class);
				}
				PendingIntent pi = PendingIntent.getActivity(context, 0, ni, 0);
				n.setLatestEventInfo(context, appName, alert, pi);
				// Auto-cancel dismisses the notification once the user taps it.
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Every notification uses id 0, so a new message replaces the one still showing
				// instead of adding a second.
				nm.notify(0, n);
			} else {
				// This is reached only when notifications are enabled; when they are disabled, a
				// rejected message is dropped without logging.
				Logger2.main.log("unable to display notification: (uid=%s): %s [%s]", uid, alert, actionUrl);
			}
		}
	}

	@Override
	public final void a(String errorId) {
		logger.log("Received error: " + errorId);
	}

	@Override
	protected final boolean onRecoverableError(Context context, String errorId) {
		logger.log("Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}
}
