/*
 * Builds the sign-up form: a description carrying the terms-of-use and privacy-policy URLs from
 * the app config, then username, email, password and confirm-password fields, each inside a
 * background view that holds progress, error and ok indicators. Each field gets listener objects
 * built from the activity and its background view. showProgress recomputes whether the create
 * button is enabled from the current field contents and the inProgress flag. A usage event tagged
 * as a Flipboard signup is created in onCreate and queued with the session duration in onDestroy.
 */
package flipboard.activities;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.tracking.UsageEvent;
import flipboard.service.FlipboardService;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;
import flipboard.util.StringUtil;

public class CreateAccountActivity extends ChooseAvatarActivity {
    EditText usernameField;
    EditText confirmPasswordField;
    EditText emailField;
    EditText passwordField;
    Button createButton;

    Logger2 accountLogger = Logger2.create("create account");

    /**
     * While set, showProgress keeps the create button disabled whatever the fields contain.
     */
    boolean inProgress;
    /**
     * Passwords shorter than this many characters keep the create button disabled; the length is
     * counted without trimming.
     */
    static int minPasswordLength = 6;

    private UsageEvent usageTracker;

    // shows the given indicator inside a field's background and hides the other indicators
    static View findChildView(View fieldBackground, int indicatorId) {
        // Each of the three known indicators other than indicatorId is hidden, and if indicatorId
        // is none of them, all three are hidden; indicators missing from the background are
        // skipped.
        if (indicatorId != R.id.fieldProgressIndicator) {
            View indicator = fieldBackground.findViewById(R.id.fieldProgressIndicator);
            if (indicator != null) {
                indicator.setVisibility(View.GONE);
            }
        }
        if (indicatorId != R.id.fieldErrorIndicator) {
            View indicator = fieldBackground.findViewById(R.id.fieldErrorIndicator);
            if (indicator != null) {
                indicator.setVisibility(View.GONE);
            }
        }
        if (indicatorId != R.id.fieldOkIndicator) {
            View indicator = fieldBackground.findViewById(R.id.fieldOkIndicator);
            if (indicator != null) {
                indicator.setVisibility(View.GONE);
            }
        }
        // Returns the shown indicator, or null when the background has no view with indicatorId.
        View shownIndicator = fieldBackground.findViewById(indicatorId);
        if (shownIndicator != null) {
            shownIndicator.setVisibility(View.VISIBLE);
        }
        return shownIndicator;
    }

    /**
     * Hides all three indicators so the field shows no status; unlike findChildView it shows
     * nothing in their place.
     */
    static void clearFieldError(View fieldBackground) {
        View progressIndicator = fieldBackground.findViewById(R.id.fieldProgressIndicator);
        if (progressIndicator != null) {
            progressIndicator.setVisibility(View.GONE);
        }
        View errorIndicator = fieldBackground.findViewById(R.id.fieldErrorIndicator);
        if (errorIndicator != null) {
            errorIndicator.setVisibility(View.GONE);
        }
        View okIndicator = fieldBackground.findViewById(R.id.fieldOkIndicator);
        if (okIndicator != null) {
            okIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The superclass may already be finishing the activity; returning here skips the layout
        // and the usage event, which is why onDestroy checks usageTracker for null.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.createAccount);
        FLActionBar actionBar = (FLActionBar) findViewById(R.id.action_bar);
        actionBar.setHomeButton(true, true);

        usageTracker = new UsageEvent("configure");
        usageTracker.put("serviceAction", "signup");
        usageTracker.put("service", "flipboard");

        createButton = (Button) findViewById(R.id.createAccountButton);

        FLTextView descriptionTextView = (FLTextView) findViewById(R.id.createAccountDescription);
        // These hold the terms-of-use and privacy-policy URL strings, empty when the config lacks
        // them, and fill the two placeholders of the description string, which is then set as
        // HTML.
        String firstName = FlipboardService.instance.getAppConfig().termsOfUseURLString != null ? FlipboardService.instance.getAppConfig().termsOfUseURLString.toString() : "";
        String lastName = FlipboardService.instance.getAppConfig().privacyPolicyURLString != null ? FlipboardService.instance.getAppConfig().privacyPolicyURLString.toString() : "";
        String description = StringUtil.format(getResources().getString(R.string.createAccountDescription), firstName, lastName);
        AndroidUtil.setHtmlText(descriptionTextView, description);

        View usernameBackground = findViewById(R.id.usernameBackground);
        usernameField = (EditText) usernameBackground.findViewById(R.id.usernameField);
        View emailBackground = findViewById(R.id.emailBackground);
        emailField = (EditText) emailBackground.findViewById(R.id.emailField);
        View passwordBackground = findViewById(R.id.passwordBackground);
        passwordField = (EditText) passwordBackground.findViewById(R.id.passwordField);
        View confirmPasswordBackground = findViewById(R.id.confirmPasswordBackground);
        confirmPasswordField = (EditText) confirmPasswordBackground.findViewById(R.id.confirmPasswordField);

        usernameField.setHint(R.string.usernameHint);
        usernameField.setOnFocusChangeListener(new UsernameFocusListener(this, usernameBackground));
        usernameField.addTextChangedListener(new UsernameTextWatcher(this, usernameBackground));

        emailField.setHint(R.string.emailHint);
        emailField.setOnFocusChangeListener(new EmailFocusListener(this, emailBackground));
        emailField.addTextChangedListener(new EmailTextWatcher(this, emailBackground));

        passwordField.setHint(R.string.passwordHint);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        passwordField.setOnFocusChangeListener(new PasswordFocusListener(this, passwordBackground));
        passwordField.addTextChangedListener(new PasswordTextWatcher(this, passwordBackground));

        confirmPasswordField.setHint(R.string.confirmPasswordHint);
        // The confirm field gets only a text watcher, no focus listener.
        confirmPasswordField.addTextChangedListener(new ConfirmPasswordTextWatcher(this, confirmPasswordBackground));

        createButton.setOnClickListener(new CreateAccountClickListener(this));
        // Sets the button's first enabled state; with empty fields it starts disabled.
        showProgress();
    }

    final void showProgress() {
        String username = usernameField.getText().toString().trim();
        boolean enable = !inProgress && username.length() > 0;
        enable &= passwordField.getText().toString().length() >= minPasswordLength;
        enable &= isEmailValid();
        createButton.setEnabled(enable);
    }

    final boolean isEmailValid() {
        String email = emailField.getText().toString().trim();
        int index = email.indexOf('@');
        if (index > 0) {
            int index2 = email.lastIndexOf('.');
            if (index2 > index + 1 && index2 < email.length() - 2) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (usageTracker != null) {
            // The inherited sessionDuration becomes the event's duration before the event is
            // queued.
            usageTracker.durationMs = sessionDuration;
            usageTracker.enqueue();
        }
    }
}
