package flipboard.gui;

import android.view.View;

import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.Article;
import flipboard.service.FlipboardService;

final class ProfileClickListener implements View.OnClickListener {
	final ContentDrawerView drawerView;

	ProfileClickListener(ContentDrawerView view) {
		this.drawerView = view;
	}

	@Override
	public final void onClick(View v) {
		FlipboardService service = FlipboardService.instance;
		// A signed-in user gets the "flipboard" service drawer, with the account and sign out;
		// anyone else the page that the service's card shows without an account, in mode 3.
		if (service.getSession().isLoggedIn()) {
			Article service_config = service.getServiceConfig("flipboard");
			drawerView.openFeedDrawer(service_config,
					service_config.title, null);
		}
		else {
			ContentDrawerView drawerView = (ContentDrawerView)
				View.inflate(this.drawerView.getContext(), R.layout.content_drawer_view_empty, null);

			FLActionBar actionBar = (FLActionBar) drawerView.findViewById(R.id.action_bar);
			drawerView.mode = 3;
			actionBar.setHomeButton(true, true);
			this.drawerView.pushView(drawerView);
		}
	}
}
