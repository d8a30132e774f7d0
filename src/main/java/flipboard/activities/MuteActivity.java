/*
 * Shows a titled list of muted entries through MuteListAdapter, with a placeholder view when the
 * list is empty. The adapter's changes are applied each time the screen pauses.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.TextTarget;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.Snapshot;
import flipboard.service.User;

public class MuteActivity extends FlipboardActivity {
	User flipboardService;
	Snapshot muteStore;
	MuteListAdapter muteAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops setup when the base class is already finishing, so no session data or views are
		// touched.
		if (this.isFinishing()) {
			return;
		}
		this.flipboardService = this.service.getSession();
		this.muteStore = this.flipboardService.copyState().data;
		this.muteAdapter = new MuteListAdapter(this);

		setContentView(R.layout.titled_list);
		((FLActionBar) this.findViewById(R.id.action_bar)).setHomeButton(true, true);
		((TextTarget) this.findViewById(R.id.list_title)).setText(this.getText(R.string.mute_title));
		ListView muteList = (ListView) this.findViewById(R.id.list);
		View emptyView = View.inflate(this, R.layout.mute_empty, null);
		((ViewGroup) this.findViewById(R.id.empty_container)).addView(emptyView);
		muteList.setEmptyView(emptyView);
		muteList.setAdapter(this.muteAdapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Changes are applied on every pause, so leaving the screen by any route commits them.
		this.muteAdapter.applyChanges();
	}
}
