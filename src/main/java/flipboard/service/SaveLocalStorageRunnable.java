/*
 * Saves the local-storage payload from a save-localstorage URL through the manager, logging any IO
 * failure.
 */
package flipboard.service;

import flipboard.util.Logger;

import java.io.IOException;

final class SaveLocalStorageRunnable implements Runnable {
	final AdWebViewClient client;
	final String url;
	SaveLocalStorageRunnable(AdWebViewClient client, String url) {
		this.client = client; this.url = url;
	}
	@Override
	public final void run() {
		try {
			// 31 is the length of "save-localstorage?localstorage="; the payload is not
			// URL-decoded here.
			AdManager.persistLocalStorage(client.owner, url.substring(31));
		} catch (IOException ex) {
			Logger.LOG.error(ex);
		}
	}
}
