/*
 * Collects an issue report: email, summary, reproduction steps, project, issue type, difficulty
 * and an optional screenshot, plus context passed in intent extras. onCreate wires each labelled
 * row and builds the sending, confirm and discard dialogs and the result-dialog builder ahead of
 * time. sendIssue checks the email, shows the sending dialog and submits everything in one
 * createAccountWithDetails call with IssueCreationCallback. It then saves the email history to
 * preferences as one delimited string that onCreate splits back into autocomplete suggestions.
 * Back opens the discard dialog instead of leaving at once.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.IconToast;
import flipboard.gui.dialog.CustomDialogBuilder;
import flipboard.gui.dialog.MessageDialog;
import flipboard.service.Account;
import flipboard.util.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportIssueActivity extends FlipboardActivity {
	static final Logger2 LOG_TAG = Logger2.create("report issue");
	/**
	 * Intent extra key under which callers pass the screenshot as a File.
	 */
	public static String SCREENSHOT_FILE_KEY = "screenshot_file";

	private AlertDialog discardDialog;
	private Spinner projectSpinner;
	private Spinner typeSpinner;
	private Spinner difficultySpinner;
	private EditText summaryEditText;
	private EditText stepsEditText;
	private File screenshotFile;
	private String flipmagPartnerId;
	private String amlUrl;
	private String feedId;
	private String feedData;
	private String itemData;
	/**
	 * For easily generating unique view ids
	 */
	@SuppressWarnings("CanBeFinal")
	private int nextViewId = 234239;
	AutoCompleteTextView emailField;

	/**
	 * Raw list of email strings; it backs the autocomplete adapter and is reordered and persisted
	 * in sendIssue.
	 */
	private List previousEmails;
	AlertDialog confirmDialog;
	MessageDialog sendingDialog;
	/**
	 * Only the title, the non-cancelable flag and the OK button are set in onCreate; it is kept as
	 * a builder, not a built dialog.
	 */
	AlertDialog.Builder confirmBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.isFinishing()) {
			return;
		}
		this.setContentView(R.layout.report_issue);
		Bundle extras = this.getIntent().getExtras();
		boolean isAml = false;
		if (extras != null) {
			// extras.get returns an Object, so the cast fails if the value under this key is not a
			// File.
			this.screenshotFile = (File) extras.get(SCREENSHOT_FILE_KEY);
			// Only the exact value "AML" preselects the AML project; a missing key gives null and
			// leaves it false.
			isAml = "AML".equals(extras.getString("project_type"));
			this.flipmagPartnerId = extras.getString("flipmag_partner_id");
			this.amlUrl = extras.getString("aml_url");
			this.feedId = extras.getString("feed_id");
			this.feedData = extras.getString("feed_data");
			this.itemData = extras.getString("item_data");
		}

		/*
		 * Set up the email header and field
		 */
		View emailHandle = this.findViewById(R.id.email_row);
		TextView emailLabel = (TextView) emailHandle.findViewById(R.id.label);
		this.emailField = (AutoCompleteTextView) emailHandle.findViewById(R.id.edit_text);
		this.emailField.setHint(R.string.email_hint);

		// Get previously entered email addresses from the settings.
		this.previousEmails = new ArrayList();
		this.previousEmails.addAll(Arrays.asList(this.prefs.getString("reporting_issue_previously_used_email_addresses", "").split("e-maildelimiter")));

		// If there's a flipboard account, auto-add its email to list of previously entered emails.
		Account flipboardAccount = this.service.getSession().getAccountByService("flipboard");
		// The account email is added only if it is not already listed, so the suggestion is not
		// duplicated.
		if (flipboardAccount != null && !this.previousEmails.contains(flipboardAccount.getEmail())) {
			this.previousEmails.add(flipboardAccount.getEmail());
		}
		ArrayAdapter emailsAdapter = new ArrayAdapter(this, R.layout.email_suggestion_item, this.previousEmails);
		this.emailField.setAdapter(emailsAdapter);
		this.emailField.setThreshold(0);
		// Every row layout reuses the same edit_text, label and spinner ids. Each field therefore
		// gets its own id counted up from nextViewId, so the saved state of one view is not
		// restored into another.
		this.emailField.setId(this.nextViewId++);
		this.emailField.setOnClickListener(new ShowDropDownListener(this));

		emailLabel.setText(R.string.email_label);

		/*
		 * Set up the summary header and EditText's id
		 */
		View titleHandle = this.findViewById(R.id.summary_row);
		TextView titleLabel = (TextView) titleHandle.findViewById(R.id.label);
		this.summaryEditText = (EditText) titleHandle.findViewById(R.id.edit_text);
		this.summaryEditText.setId(this.nextViewId++);

		titleLabel.setText(R.string.summary_label);

		/*
		 * Set up the steps to reproduce header and EditText's id
		 */
		View stepsHandle = this.findViewById(R.id.steps_row);
		TextView stepsLabel = (TextView) stepsHandle.findViewById(R.id.label);
		this.stepsEditText = (EditText) stepsHandle.findViewById(R.id.edit_text);
		this.stepsEditText.setId(this.nextViewId++);

		stepsLabel.setText(R.string.steps_label);

		/*
		 * Set up project Spinner's id, label, and dropdown content
		 */
		View projectHandle = this.findViewById(R.id.project_row);
		TextView projectLabel = (TextView) projectHandle.findViewById(R.id.label);
		this.projectSpinner = (Spinner) projectHandle.findViewById(R.id.spinner);
		this.projectSpinner.setId(this.nextViewId++);

		projectLabel.setText(R.string.project_label);

		// Each IssueChoice pairs the label shown in the spinner with the value sent in the report.
		ArrayAdapter<IssueChoice> projectAdapter = new ArrayAdapter<IssueChoice>(this,
				android.R.layout.simple_spinner_item,
				new IssueChoice[]{
						new IssueChoice(this, "Android", "AND"),
						new IssueChoice(this, "Article Markup (AML)", "AML"),
						new IssueChoice(this, "Flipmag engine", "FLM")});
		projectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.projectSpinner.setAdapter(projectAdapter);
		if (isAml) {
			// Index 1 is the AML entry in the array above; reordering that array means changing
			// this index.
			this.projectSpinner.setSelection(1);
		}

		/*
		 * Set up issue type Spinner's id, label, and dropdown content
		 */
		View typeHandle = this.findViewById(R.id.type_row);
		TextView typeLabel = (TextView) typeHandle.findViewById(R.id.label);
		this.typeSpinner = (Spinner) typeHandle.findViewById(R.id.spinner);
		this.typeSpinner.setId(this.nextViewId++);

		typeLabel.setText(R.string.type_label);

		ArrayAdapter<IssueChoice> typeAdapter = new ArrayAdapter<IssueChoice>(this,
				android.R.layout.simple_spinner_item,
				new IssueChoice[]{
						new IssueChoice(this, "Bug", "1"),
						new IssueChoice(this, "Improvement", "4")});
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.typeSpinner.setAdapter(typeAdapter);

		/*
		 * Set up reproduction difficulty Spinner's id, label, and dropdown content
		 */
		View difficultyHandle = this.findViewById(R.id.difficulty_row);
		TextView difficultyLabel = (TextView) difficultyHandle.findViewById(R.id.label);
		this.difficultySpinner = (Spinner) difficultyHandle.findViewById(R.id.spinner);
		this.difficultySpinner.setId(this.nextViewId++);

		difficultyLabel.setText(R.string.difficulty_label);

		// The numeric strings are the difficulty values sent unchanged with the report.
		ArrayAdapter<IssueChoice> difficultyAdapter = new ArrayAdapter<IssueChoice>(this,
				android.R.layout.simple_spinner_item,
				new IssueChoice[]{
						new IssueChoice(this, "Don't know", "10920"),
						new IssueChoice(this, "Easy to reproduce", "10921"),
						new IssueChoice(this, "Sometimes able to reproduce", "10922"),
						new IssueChoice(this, "Difficult to reproduce", "10923")});
		difficultyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.difficultySpinner.setAdapter(difficultyAdapter);

		// The thumbnail is set only when a screenshot was passed in; otherwise the ImageView keeps
		// its layout content.
		if (this.screenshotFile != null) {
			// set the screenshot on the ImageView
			ImageView thumb = (ImageView) this.findViewById(R.id.screenshot);
			thumb.setImageURI(Uri.fromFile(this.screenshotFile));
		}

		// create progress dialog
		this.sendingDialog = new MessageDialog(this, R.string.sending_issue);
		this.sendingDialog.setOnCancelListener(new NoOpCancelListener(this));
		// Not cancelable, so Back cannot dismiss the sending dialog while the report is going out.
		this.sendingDialog.setCancelable(false);

		// create confirm dialog
		{
			CustomDialogBuilder alertDialogBuilder = new CustomDialogBuilder(this);
			alertDialogBuilder.setTitle(R.string.send_confirm_title);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(R.string.send_confirm_positive, new SendIssueListener(this));
			// A null listener means the negative button only closes the dialog.
			alertDialogBuilder.setNegativeButton(R.string.send_confirm_negative, null);
			this.confirmDialog = alertDialogBuilder.create();
		}

		// create discard changes dialog
		{
			CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this);
			dialogBuilder.setTitle(R.string.discard_title);
			dialogBuilder.setMessage(R.string.discard_message);
			dialogBuilder.setCancelable(false);
			dialogBuilder.setPositiveButton(R.string.discard_positive, new SubmitRetryListener(this));
			dialogBuilder.setNegativeButton(R.string.discard_negative, null);
			this.discardDialog = dialogBuilder.create();
		}

		// create builder for the result dialog
		this.confirmBuilder = new CustomDialogBuilder(this);
		this.confirmBuilder.setTitle(R.string.issue_result_title);
		this.confirmBuilder.setCancelable(false);
		this.confirmBuilder.setPositiveButton(R.string.ok, new IssueAltListener(this));
	}

	public void sendIssue(View clickedView) {
		String issueType = ((IssueChoice) this.typeSpinner.getSelectedItem()).getValue();
		// An empty email stops the send with an error toast, before the sending dialog appears.
		String email = String.valueOf(this.emailField.getText());

		if (email == null || email.length() == 0) {
			IconToast.showError(this, this.getString(R.string.email_required));
			return;
		}

		// The sending dialog is shown before the request starts, so it is already up when the
		// callback runs.
		this.showDialogSafely(this.sendingDialog);

		String summary = String.valueOf(this.summaryEditText.getText());
		String steps = String.valueOf(this.stepsEditText.getText());
		String projectId = ((IssueChoice) this.projectSpinner.getSelectedItem()).getValue();
		String difficulty = ((IssueChoice) this.difficultySpinner.getSelectedItem()).getValue();

		// All fields, the extras from the intent and the screenshot go in one call;
		// IssueCreationCallback also receives the email.
		this.service.createAccountWithDetails(this,
				projectId,
				summary,
				issueType,
				email,
				steps,
				difficulty,
				this.flipmagPartnerId,
				this.amlUrl,
				this.feedId,
				this.feedData,
				this.itemData,
				this.screenshotFile,
				new IssueCreationCallback(this, email));

		// Removing and then inserting at index 0 moves the used email to the front without a
		// duplicate. For example, [a, b] after sending b becomes [b, a].
		if (email.length() != 0) {
			this.previousEmails.remove(email);
			this.previousEmails.add(0, email);
		}
		// Each email is written followed by the delimiter, matching the split in onCreate.
		StringBuilder sb = new StringBuilder();
		for (String previousEmail : (List<String>) this.previousEmails) {
			sb.append(previousEmail);
			sb.append("e-maildelimiter");
		}
		// commit writes the preference synchronously before sendIssue returns.
		this.prefs.edit().putString("reporting_issue_previously_used_email_addresses", sb.toString()).commit();
	}

	@Override
	public void onBackPressed() {
		// Back never leaves the screen directly; the discard dialog decides.
		this.showDialogSafely(this.discardDialog);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Opens the suggestion list as soon as the window is attached if no email has been typed
		// yet.
		if (this.emailField.length() == 0) {
			this.emailField.showDropDown();
		}
	}

	@Override
	protected final void applyOrientation() {
		// Overrides the base orientation so this screen follows the user's rotation setting.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}
}
