/*
 * Asks HintManager to show three hints, each anchored to one drawer view: the header, the footer
 * and the click area, each under its own hint key.
 */
package flipboard.gui;

import flipboard.service.HintManager;

final class TrackViewsRunnable implements Runnable {
	final ContentDrawerView view;

	TrackViewsRunnable(ContentDrawerView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		HintManager.instance.showHint(view.headerView, "CGSearch");
		HintManager.instance.showHint(view.footerView, "nanoCGCompose");
		HintManager.instance.showHint(view.clickArea, "contentGuideAccountButton");
	}
}
