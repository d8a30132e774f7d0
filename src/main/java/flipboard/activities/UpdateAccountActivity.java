/*
 * Screen for updating the user's flipboard account. It shows the account's display title and wires
 * the submit button to AccountSubmitClickListener. It also records a configure usage event, which
 * is sent when the screen is destroyed.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.tracking.UsageEvent;
import flipboard.service.Account;
import flipboard.util.Logger2;

public class UpdateAccountActivity extends ChooseAvatarActivity {
    private UsageEvent tracker;
    TextView accountStatus;
    Logger2 log = Logger2.getLogger("update account");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the superclass is already finishing, no layout is set and the tracker stays null,
        // which onDestroy checks for.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.update_account);

        FLActionBar actionBar = (FLActionBar) findViewById(R.id.action_bar);
        actionBar.setHomeButton(true, true);

        tracker = new UsageEvent("configure");
        tracker.put("serviceAction", "update");
        tracker.put("service", "flipboard");

        Account account = service.getSession().getAccountByService("flipboard");
        accountStatus = (TextView) findViewById(R.id.account_name);
        // A null display title shows as empty text.
        accountStatus.setText(account.getDisplayTitle() == null ? "" : account.getDisplayTitle());
        findViewById(R.id.account_button).setOnClickListener(new AccountSubmitClickListener(this));
    }

    public void more(View button) {
        String u = service.getAppConfig().accountHelpURLString;
        // Without a help URL in the app config, tapping more does nothing. Otherwise the resolved
        // URL opens in DetailActivity with a wide viewport.
        if (u != null) {
            startActivity(new Intent(this, DetailActivity.class)
                    .putExtra("detail_open_url", service.resolveString(u))
                    .putExtra("use_wide_viewport", true));
        }
    }

    /**
     * Confirms the change; runs after finish, over the screen below.
     */
    final void onAccountUpdated() {
        getOverlayManager().showWithIcon(0, getString(R.string.account_updated));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The event is only sent if onCreate got far enough to create it; its duration is the
        // activity's session duration.
        if (tracker != null) {
            tracker.durationMs = sessionDuration;
            tracker.enqueue();
        }
    }
}
