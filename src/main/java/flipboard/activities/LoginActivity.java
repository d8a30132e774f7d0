/*
 * Email and password login form. Both fields share one text watcher. The button starts disabled
 * and its clicks go to LoginClickListener. The help text has its placeholder link replaced with
 * the configured help URL, and the soft keyboard is shown.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.AppConfig;
import flipboard.util.AndroidUtil;
import flipboard.util.Callback;

public class LoginActivity extends FlipboardActivity {
    Callback observer;
    TextView emailField;
    TextView passwordField;
    Button loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may have finished this activity to redirect to the config loader.
        // Layout setup is then skipped.
        if (!isFinishing()) {
            setContentView(R.layout.login);
            FLActionBar actionBar = (FLActionBar) findViewById(R.id.action_bar);
            actionBar.setHomeButton(true, true);
            loginButton = (Button) findViewById(R.id.login_button);

            LoginTextWatcher watcher = new LoginTextWatcher(this);
            emailField = (TextView) findViewById(R.id.email_field);
            emailField.addTextChangedListener(watcher);
            passwordField = (TextView) findViewById(R.id.password_field);
            passwordField.addTextChangedListener(watcher);

            loginButton.setEnabled(false);

            TextView loginText = (TextView) findViewById(R.id.login_help_text);
            AppConfig appConfig = service.getAppConfig();
            // The placeholder link becomes the resolved help URL, or an empty string when the
            // config has none.
            AndroidUtil.setHtmlText(loginText, getResources().getString(R.string.login_help_text)
                    .replace("flipboard://showHelp",
                            appConfig.helpURLString != null ? service.resolveString(appConfig.helpURLString) : ""));

            loginButton.setOnClickListener(new LoginClickListener(this));
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Returning true without opening the content drawer suppresses the base search behaviour
        // on this screen.
        return true;
    }
}
