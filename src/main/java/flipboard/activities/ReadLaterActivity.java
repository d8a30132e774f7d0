/*
 * Lists read-later accounts, with ReadLaterAdapter supplying both the rows and the click handling.
 * The screen reacts to results from the activities it starts. A successful result for request 1,
 * while pendingUrl is set, calls removeOtherAccounts, clears pendingUrl and redraws the list, and
 * may then finish with RESULT_OK. Request 2 only redraws the list.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.service.User;

public class ReadLaterActivity extends FlipboardActivity {
	User flipboardService;
	ReadLaterAdapter adapter;
	String pendingUrl;
	boolean finishOnSuccessfulLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.isFinishing()) {
			return;
		}
		this.flipboardService = this.service.getSession();
		// Callers set this extra so the screen closes itself after a login succeeds; it defaults
		// to false.
		this.finishOnSuccessfulLogin = this.getIntent().getBooleanExtra("finishOnSuccessfulLogin", false);

		this.setContentView(R.layout.titled_list);
		((FLActionBar) this.findViewById(R.id.action_bar)).setHomeButton(true, true);
		((FLLabelTextView) this.findViewById(R.id.list_title)).setText(this.getText(R.string.read_later_title));
		ListView accounts = (ListView) this.findViewById(R.id.list);
		this.adapter = new ReadLaterAdapter(this);
		accounts.setAdapter(this.adapter);
		accounts.setOnItemClickListener(this.adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is handled only when the result is RESULT_OK; other result codes for it are
		// ignored.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// login succeeded
			if (this.pendingUrl != null) {
				this.flipboardService.removeOtherAccounts(this.pendingUrl);
				// pendingUrl is cleared after use, so a later login result does not repeat the
				// removal.
				this.pendingUrl = null;
				this.adapter.notifyDataSetChanged();
				if (finishOnSuccessfulLogin) {
					this.setResult(Activity.RESULT_OK);
					finish();
				}
			}
		} else if (requestCode == 2) {
			// Request 2 redraws the list whatever its result code.
			this.adapter.notifyDataSetChanged();
		}
	}
}
