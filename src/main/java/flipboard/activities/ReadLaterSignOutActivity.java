/*
 * Shows one account's name and username taken from the launching intent. When the sign-out button
 * is clicked, a confirmation dialog opens, titled with the service's display title. The confirm
 * button is handled by SignOutConfirmListener and the cancel button by DialogDismissListener.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.dialog.CustomDialogBuilder;
import flipboard.service.FlipboardService;
import flipboard.util.StringUtil;

public class ReadLaterSignOutActivity extends FlipboardActivity {
	String accountId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.read_later_sign_out);
		this.getFLActionBar().setHomeButton(true, true);
		// extras is used without a null check, so the intent must carry account_name,
		// account_username and account_id.
		Bundle extras = this.getIntent().getExtras();
		((FLLabelTextView) this.findViewById(R.id.account_name)).setText(extras.getString("account_name"));
		((FLLabelTextView) this.findViewById(R.id.account_username)).setText(extras.getString("account_username"));
		this.accountId = extras.getString("account_id");
	}

	/**
	 * Takes the clicked View, the signature a layout onClick attribute needs.
	 */
	public void signOut(View clickedView) {
		// String.valueOf turns a null accountId into the text "null" instead of throwing at this
		// point.
		String name = FlipboardService.instance.getServiceConfig(String.valueOf(this.accountId)).getDisplayTitle();
		AlertDialog.Builder dialogBuilder = new CustomDialogBuilder(this).setTitle(StringUtil.format(this.getString(R.string.sign_out_title), name)).setMessage(StringUtil.format(this.getString(R.string.sign_out_message), name));
		dialogBuilder.setPositiveButton(R.string.sign_out, new SignOutConfirmListener(this));
		dialogBuilder.setNegativeButton(R.string.cancel, new DialogDismissListener(this));
		this.showAlert(dialogBuilder);
	}
}
