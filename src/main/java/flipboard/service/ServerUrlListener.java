package flipboard.service;

import android.content.SharedPreferences;

import flipboard.activities.SettingsActivity;

/**
 * 	Listens to server url changes for the {@link FlapClient}
 *
 */
final class ServerUrlListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	final FlapClient client;

	ServerUrlListener(FlapClient client) {
		this.client = client;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Update the new flap URL
		if (key.equals("server_baseurl")) {
			// Only the base URL key is handled. A removed key resets the URL to the default
			// because getString falls back to it.
			client.setServerBaseUrl(prefs.getString("server_baseurl", SettingsActivity.DEFAULT_BASE_URL));
		}
	}

}
