package flipboard.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.TOCActivity;
import flipboard.tracking.AnalyticsService;
import flipboard.util.Logger;

/** This handles repackaging flipboard:// links into an explicit "show" Intent. */
public class FlipboardUrlHandler extends Activity {
	@SuppressWarnings("unused")
	private static Logger LOG = Logger.getLogger("Url Handler");
	
	@Override  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Uri data = intent.getData();
		handleUrl(this, data);
		AnalyticsService.handleReferrer(this, intent);
		finish();
	}
	
	/** Handles a specific link, return true if handled (and will be showing some other view (activity) */
	public static boolean handleUrl(Context context, Uri data) {
		boolean didShow = false;
		// A null URI, or one with no host, is logged and returns false.
		if (data !=null && data.getHost() != null ) {
			if (!"flipboard".equalsIgnoreCase(data.getScheme())) {
				Logger.LOG.log("not a flipboard:// scheme; %s", data);
			} else {
				String action = data.getHost();
				if (action.equalsIgnoreCase("showsection")) {
					String sourceId = data.getPath();
					if (sourceId.length() <= 1) {
						Logger.LOG.log("Bad flipboard URI: uri=%s", data);
					} else {
						// strip the leading "/"
						sourceId = sourceId.substring(1, sourceId.length());
						Section section = FlipboardService.instance.getSession().findSection(sourceId);
						if (section == null) {
							// An unknown section is created with the service "twitter" and the
							// title and imageURL query values. It is private only when the
							// "private" value is exactly "true". It is added to the session so
							// later lookups find it.
							section = new Section(sourceId, data.getQueryParameter("title"), "twitter", data.getQueryParameter("imageURL"), "true".equals(data.getQueryParameter("private")));
							FlipboardService.instance.getSession().addSection(section);
						}

						context.startActivity(section.createOpenIntent(context));
						didShow = true;
					}
				} else if (action.equalsIgnoreCase("showSignIn")) {
					String service = data.getQueryParameter("service");
					if (service != null) {
						Intent serviceLogin = new Intent(context, ServiceLoginActivity.class);
						serviceLogin.putExtra("service", service);
						context.startActivity(serviceLogin);
						didShow = true;
					} else {
						Logger.LOG.log("No service launching sign in activity: uri=%s", data);
					}
				} else if (action.equalsIgnoreCase("showContentGuide")) {
					// selectionPath may be null; the activity is started anyway and the call
					// counts as shown.
					String section = data.getQueryParameter("selectionPath");

					Intent showSection = new Intent(context, TOCActivity.class);
					showSection.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// CLEAR_TASK takes effect only together with NEW_TASK, and it clears any
					// existing task before the table of contents is shown.
					showSection.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					showSection.putExtra(ContentDrawerActivity.categoryRequestedExtra, section);
					context.startActivity(showSection);
					didShow = true;
				}
			}
		} else {
			Logger.LOG.log("missing or invalid uri: %s", data);
		}
		// False for other schemes, unknown hosts and malformed links.
		return didShow;
	}
	
}
