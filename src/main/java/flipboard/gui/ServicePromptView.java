/*
 * Fills and shows a service prompt panel for one fixed service id, using the session's account for
 * that service and the service's config record. bind returns true only when it has populated the
 * panel and made it visible. An account in smartphone mode shows just the logo, title and
 * subtitle, and only when showIfConfigured is set. Any other existing account gets message and
 * detail text, while a missing account gets a login button. show is bind with showIfConfigured
 * false.
 */
package flipboard.gui;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.app.FlipboardApplication;
import flipboard.model.Article;
import flipboard.service.Account;
import flipboard.service.FlipboardService;

public class ServicePromptView extends LinearLayout {

	public ServicePromptView(Context context) {
		super(context);
	}

	public ServicePromptView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final boolean show(String service) {
		return bind(service, false);
	}

	public final boolean bind(String service, boolean showIfConfigured) {
		// The click listener is installed before any early return, so it is attached even when
		// bind returns false.
		setOnClickListener(new ServicePromptClickListener(this));

		// Any other service, or null, is rejected; visibility is never set to GONE here, so a
		// false result leaves the panel as it was.
		if (service == null || !service.equals("nytimes")) {
			return false;
		}

		Account serviceState = FlipboardService.instance.getSession().getAccountByService(service);
		Article config = FlipboardService.instance.getServiceConfig(String.valueOf(service));
		// A disabled service config shows nothing and returns false, whatever the account state.
		if (config.isEnabled) {
			// On small screens, each text choice below takes the first of two config strings
			// instead of the second.
			boolean smartPhone = FlipboardApplication.instance.isSmallScreen();
			// An account in smartphone mode skips the message and detail texts and shows only the
			// identity fields, and only when the caller asks for it.
			if (serviceState != null && serviceState.isSmartphoneMode()) {
				if (showIfConfigured) {
					setVisibility(View.VISIBLE);
					((FLImageView) findViewById(R.id.service_prompt_logo)).setImageUrl(serviceState.getDescription());
					((FLTextView) findViewById(R.id.service_prompt_title)).setText(serviceState.getDisplayTitle());
					((FLTextView) findViewById(R.id.service_prompt_subtitle)).setText(serviceState.getSubtitle());
					return true;
				}
				return false;
			}

			setVisibility(View.VISIBLE);
			TextView titleText = (TextView) findViewById(R.id.service_prompt_message);
			TextView bodyText = (TextView) findViewById(R.id.service_prompt_detail);
			// Link movement lets links inside the HTML-built texts respond to taps.
			titleText.setMovementMethod(LinkMovementMethod.getInstance());
			bodyText.setMovementMethod(LinkMovementMethod.getInstance());

			if (serviceState != null) {
				((FLImageView) findViewById(R.id.service_prompt_logo)).setImageUrl(serviceState.getDescription());
				((FLTextView) findViewById(R.id.service_prompt_title)).setText(serviceState.getDisplayTitle());
				((TextView) findViewById(R.id.service_prompt_subtitle)).setText(serviceState.getSubtitle());
				CharSequence t3 = highlightMatch(config.getMapUrl(), config.getFeedbackUrl());
				titleText.setText(t3);
				titleText.setVisibility(View.VISIBLE);
				bodyText.setVisibility(View.VISIBLE);
				// Accounts in none mode take their detail text from the banner or background
				// string; other accounts use the profile-image or owner string.
				if (serviceState.isNoneMode()) {
					String t4 = smartPhone ? config.getBannerUrl() : config.getBackgroundUrl();
					// HTML is parsed only for non-null strings; null is passed straight to
					// setText.
					bodyText.setText(t4 != null ? Html.fromHtml(t4) : t4);
				} else {
					String t4 = smartPhone ? config.getProfileImageUrl() : config.getOwnerUrl();
					bodyText.setText(t4 != null ? Html.fromHtml(t4) : t4);
				}
			} else {
				((FLImageView) findViewById(R.id.service_prompt_logo)).setImageUrl(config.getDescription());
				findViewById(R.id.service_prompt_title).setVisibility(GONE);
				((TextView) findViewById(R.id.service_prompt_subtitle)).setText(highlightMatch(config.getWebUrl(), config.getAppUrl()));
				// Without an account, the button is shown with a login listener for this service,
				// and the title view is hidden.
				FLButton b = (FLButton) findViewById(R.id.service_prompt_button);
				b.setVisibility(View.VISIBLE);
				b.setText(config.getReportUrl());
				b.setOnClickListener(new ServiceLoginClickListener(this, service));
				String ts = smartPhone ? config.getOwnerName() : config.getEmbedUrl();
				titleText.setText(ts != null ? Html.fromHtml(ts) : ts);
				titleText.setVisibility(View.VISIBLE);
			}
			return true;
		}

		return false;
	}

	/**
	 * Colours the first occurrence of term black; for example, "Read more here" with "more" spans
	 * indices 5 to 9. With either argument null or no match, str is returned unchanged.
	 */
	private CharSequence highlightMatch(String str, String term) {
		if (term != null && str != null) {
			int pos = str.indexOf(term);
			if (pos >= 0) {
				SpannableString ss = new SpannableString(str);
				ss.setSpan(new ForegroundColorSpan(this.getContext().getResources().getColor(R.color.black)), pos, pos + term.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				return ss;
			}
		}
		return str;
	}
}
