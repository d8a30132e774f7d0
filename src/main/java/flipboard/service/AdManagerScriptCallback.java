/*
 * Takes the downloaded script bytes and builds a javascript: URL that sets page globals: the
 * stored local storage, bridge flags, the aspect ratio and an optional frequency-cap override. It
 * then passes the URL and the script to AdManagerWebViewSetup on the main thread. Update and error
 * notices are ignored.
 */
package flipboard.service;

import android.content.SharedPreferences;

import flipboard.util.StringUtil;

/**
 * Called when the AdManager javascript has been downloaded
 */
final class AdManagerScriptCallback implements WatchedFileListener {

    final AdManagerLoadThread owner;
    final String localStorageJson;
    final SharedPreferences preferences;
    final String baseUrl;

    AdManagerScriptCallback(AdManagerLoadThread owner, String localStorageJson, SharedPreferences preferences, String baseUrl) {
        super();
        this.owner = owner;
        this.localStorageJson = localStorageJson;
        this.preferences = preferences;
        this.baseUrl = baseUrl;
    }

    @Override
    public final void onData(String uri, byte[] data) {
        // Cleared so that calls needing the script wait until the new page reports that it has
        // loaded.
        owner.owner.loaded = false;

        StringBuilder script = new StringBuilder();
        script.append("javascript:");
        script.append("window.flipboardLocalStorage = ");
        // Inserted as a raw object literal, so the stored text must be valid JSON for the URL to
        // run.
        script.append(localStorageJson);
        script.append(";");
        script.append("window.flipboardBridgeEnabled = true;");
        script.append("window.flipboardCloseAction = true;");
        script.append("window.flipboardAdManagerEnabled = true;");

        // For example, width 740 and height 1200 give 1.6216, which %.2f formats as 1.62.
        float aspect = (float) owner.owner.height / (float) owner.owner.width;
        String aspectRatioString = StringUtil.format("%.2f", aspect);
        script.append("window.flipboardAspectRatio = ").append(aspectRatioString).append(";");

        if (preferences.getBoolean("disable_ad_frequency_cap", false))
            script.append("window.flipboardFrequencyCapDisabled = true;");

        // Decoded with the platform default charset.
        final String html = new String(data);
        FlipboardService.instance.runOnMainThread(new AdManagerWebViewSetup(this, script, html));
    }

    @Override
    public final void onUpdate(String uri) {
    }

    @Override
    public final void onError(String uri) {
    }

}
