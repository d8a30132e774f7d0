/*
 * Signs the user in to the service named by the "service" intent extra, using either a native
 * username/password form or a web login page chosen from that service's config. On the native
 * path, typing in either field re-checks whether the login button is enabled. The submit handler
 * shows an "authenticating" dialog and hands the credentials and the config stored on the button
 * to the login manager. On the web path, cookies and caches are cleared before the page loads and
 * a "loading" dialog is shown. Dialogs are found again by their string tags, so hasDialog,
 * dismissDialog and the show methods must all use the same tags.
 */
package flipboard.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLWebView;
import flipboard.gui.dialog.MessageDialogFragment;
import flipboard.gui.dialog.OptionsDialogFragment;
import flipboard.model.Article;
import flipboard.model.ItemBundle;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.Logger2;

/**
Activity to handle logging in to services that show web forms or have their own native forms.
*/
public class ServiceLoginActivity extends FlipboardActivity implements TextWatcher {
    /**
     * These three views are set only on the native path, so the text listener and the submit
     * handler depend on the native layout being in use.
     */
    private EditText usernameField;
    private EditText passwordField;
    private Button loginButton;

    String serviceName;
    /** true if the section should be shown after a successful login. */
    boolean viewSectionAfterSuccess;
    Section loginService;

    public static Logger2 log = Logger2.create("servicelogin");

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns early when the superclass has already decided to finish, so no layout is set up.
        if (isFinishing()) return;
        Intent intent = getIntent();
        serviceName = intent.getStringExtra("service");
        viewSectionAfterSuccess = intent.getBooleanExtra("viewSectionAfterSuccess", true);
        // Without a service name there is no config to look up, so the activity closes before any
        // layout is set.
        if (serviceName == null) {
            Logger2.main.warning("missing service for LoginActvity");
            finish();
            return;
        }
        Article item = service.getServiceConfig(String.valueOf(serviceName));
        if (item == null) {
            Logger2.main.warning("No service config in LoginActvity for service=%s", serviceName);
            finish();
            return;
        }

        // A summary of exactly "native" selects the native form; a null summary or any other value
        // falls through to the web page.
        boolean nativeForm = (item.summary != null && item.summary.equals("native"));
        if (nativeForm) {
            setContentView(R.layout.service_login_native);
            TextView titleView = (TextView) findViewById(R.id.service_title);
            titleView.setText(item.getDisplayTitle());
            usernameField = (EditText) findViewById(R.id.username);
            usernameField.addTextChangedListener(this);
            passwordField = (EditText) findViewById(R.id.password);
            passwordField.addTextChangedListener(this);

            Window window = getWindow();
            // The native form starts with text entry, so the keyboard is requested as soon as the
            // window appears.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            loginButton = (Button) findViewById(R.id.submit_button);
            // The submit handler reads this tag back to know which service to log in to.
            loginButton.setTag(item);
        } else {
            setContentView(R.layout.service_login_web);
            // Set only on the web path; the native path keeps the inherited value.
            backPressEnabled = false;
            User user = service.getUser();
            String loginURL = service.getLoginUrl(user, serviceName);
            Logger2 logger = ServiceLoginActivity.log;
            Object[] logArgs = {serviceName, loginURL};

            FLWebView webView = (FLWebView) findViewById(R.id.web_view);
            WebSettings webSettings = webView.getSettings();
            // Stored passwords, the HTTP cache, the app cache and all cookies are cleared, so the
            // login page cannot reuse data from an earlier session.
            webSettings.setSavePassword(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setAppCacheEnabled(false);
            // The sync manager is created before CookieManager is used.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            final long loadStart = System.currentTimeMillis();
            // The client gets the load start time captured just before, the user and the view
            // itself.
            webView.setWebViewClient(new ServiceLoginWebViewClient(this, loadStart, user, webView));
            this.showLoadingDialog();
            webView.loadUrl(loginURL);
        }
    }

    @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override public void afterTextChanged(Editable editable) {
        Editable usernameEditable = usernameField.getText();
        Editable passwordEditable = passwordField.getText();
        // The button is enabled only when both fields are non-empty; for example, username "a"
        // with an empty password leaves it disabled.
        loginButton.setEnabled(usernameEditable != null && usernameEditable.length() > 0
                && passwordEditable != null && passwordEditable.length() > 0);
    }

    /**
     Invoked when the user clicks the login button for native (non-web-based) services.
     @param target The submit button; its tag holds the service config.
     */
    public void onNativeSubmitClicked(View target) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(target.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        FlipboardService.assertUiThread();
        // Checking the tag first stops a second tap from stacking another "authenticating" dialog;
        // no dialog is added while the activity is not resumed, but the login below still runs.
        if (resumed && !hasDialog("authenticating")) {
            final MessageDialogFragment dialogFragment = new MessageDialogFragment();
            dialogFragment.setMessageRes(R.string.authenticating);
            dialogFragment.setListener(new NativeLoginCancelListener(this));
            dialogFragment.a(f(), "authenticating");
        }
        // This works only for the native submit button, whose tag onCreate set to the service
        // config.
        Article serviceSection = (Article) target.getTag();
        // The result of the login is delivered to a ServiceLoginCallback bound to this activity.
        service.getLoginManager().login(service.getUser(), serviceSection, username, password, new ServiceLoginCallback(this));
    }

    /** Opens the help web page, if one is configured. */
    public void onHelpClicked(View target) {
        String helpURL = service.getAppConfig().helpURLString;
        if (helpURL != null) {
            // The configured help URL goes through resolveString before parsing; a null URL means
            // the tap does nothing.
            Uri uri = Uri.parse(service.resolveString(helpURL));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     Called after a successful login to the requested service.
     */
    protected final void onLoginSucceeded(ItemBundle contents) {
        // The OK result is recorded before the service section lookup, which reports to a
        // LoginCompleteCallback.
        setResult(RESULT_OK);
        service.findServiceSection(serviceName, contents, new LoginCompleteCallback(this));
    }

    /**
     True if the specific dialog is currently being displayed.
     @param tag the tag the dialog was shown with.
     @return true if one of those dialogs is currently showing.
     */
    private boolean hasDialog(String tag) {
        // A non-null lookup result for the tag counts as a showing dialog.
        return (android.support.v4.app.d) f().a(tag) != null;
    }

    /**
     Dismiss a dialog previously shown with the given tag.
     The UI thread.
     @param tag the tag the dialog was shown with.
     */
    final void dismissDialog(String tag) {
        FlipboardService.assertUiThread();
        android.support.v4.app.d fragment = (android.support.v4.app.d) f().a(tag);
        // A tag with nothing shown under it is ignored, so callers may dismiss without checking
        // first.
        if (fragment != null) {
            fragment.a();
        }
    }

    /**
     Show a loading dialog while the Web login page loads.
     The UI thread.
     */
    final void showLoadingDialog() {
        FlipboardService.assertUiThread();
        // Skipped when not resumed or when a "loading" dialog already exists, so repeated calls
        // show at most one.
        if (resumed && !hasDialog("loading")) {
            final MessageDialogFragment dialogFragment = new MessageDialogFragment();
            dialogFragment.setMessageRes(R.string.loading);
            dialogFragment.setListener(new WebLoginCancelListener(this));
            dialogFragment.a(f(), "loading");
        }
    }

    /**
     Show an error dialog, replacing any error dialog already showing.
     @param message error message to display
     */
    final void showErrorDialog(String message) {
        FlipboardService.assertUiThread();
        // Any earlier error dialog is dismissed first, so each new message replaces the old one
        // under the same "error" tag.
        dismissDialog("error");
        final OptionsDialogFragment f2 = new OptionsDialogFragment();
        f2.setTitleRes(R.string.error_title);
        f2.setMessage(message);
        f2.setPositiveButtonRes(R.string.ok_button);
        f2.setListener(new ServiceLoginCloseCallback(this));
        f2.a(f(), "error");
    }

    @Override public final OptionsDialogFragment createDebugDialog() {
        final OptionsDialogFragment dialog = super.createDebugDialog();
        // The listener from the superclass dialog is replaced by a ServiceLoginFinishCallback
        // bound to this activity.
        dialog.setListener(new ServiceLoginFinishCallback(this));
        return dialog;
    }
}
