/*
 * Shows the page named by extra_url in a web view inside the lightbox layout. The action bar title
 * comes from extra_title when present. A flip gesture does not act as back here, and leaving plays
 * the lightbox exit animation.
 */
package flipboard.activities;

import android.os.Bundle;

import flipboard.app.R;
import flipboard.gui.FLWebView;
import flipboard.gui.TextTarget;
import flipboard.gui.actionbar.FLActionBar;

public class LightBoxHintActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag makes dispatchTouchEvent stop turning a flip gesture into back.
        backPressEnabled = false;
        setContentView(R.layout.lightbox_hint);
        FLActionBar actionBar = getFLActionBar();
        actionBar.setHomeButton(true, true);
        // The intent must carry extras with extra_url. A missing extras bundle throws
        // NullPointerException.
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("extra_title")) {
            String title = extras.getString("extra_title");
            TextTarget textTarget = (TextTarget) actionBar.findViewById(R.id.action_bar_title);
            textTarget.setText(title);
        }
        String url = extras.getString("extra_url");
        FLWebView webView = (FLWebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new MailtoAwareWebViewClient(this, this));
        webView.loadUrl(url);
    }

    @Override
    protected final void onExitAnimation() {
        // Runs after finish in the base onBackPressed, so the lightbox slides out instead of using
        // the default transition.
        overridePendingTransition(0, R.anim.lightbox_exit);
    }
}
