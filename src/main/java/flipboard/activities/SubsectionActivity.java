/*
 * Lists the subsections of one service in a ViewFlipper, with a list page as its first child.
 * onCreate reads the service name and section id from the intent extras and builds that list page.
 * It stores the session and the service config, then asks for the first page of the feed. Later
 * pages go through loadNextPage with a continuation string. Back presses step back through any
 * pages pushed on top of the first one before leaving the activity.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import flipboard.app.R;
import flipboard.gui.ServicePromptView;
import flipboard.model.Article;
import flipboard.service.FlipboardService;
import flipboard.service.User;

import java.util.ArrayList;

public class SubsectionActivity extends FlipboardActivity {
	public static String EXTRA_SERVICE_NAME = "service_name";
	public static String EXTRA_SECTION_ID = "section_id";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			// super.onCreate is still called before finish(), because Android requires it on every
			// path through onCreate.
			super.onCreate(savedInstanceState);
			finish();
			return;
		}

		String serviceName = extras.getString(EXTRA_SERVICE_NAME);
		if (serviceName == null) {
			super.onCreate(savedInstanceState);
			finish();
			return;
		}

		// An absent extra yields null, which replaces the "" default.
		sectionId = extras.getString(EXTRA_SECTION_ID);
		
		View rootView = View.inflate(this, R.layout.subsection, null);
		setContentView(rootView);

		ServicePromptView serviceIconView = (ServicePromptView) findViewById(R.id.subsection_service_icon);
		serviceIconView.bind(serviceName, true);

		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);

		View rootSubsectionList = View.inflate(this, R.layout.subsection_list, null);
		// The adapter starts with an empty list, and the loading indicator is set as the list's
		// empty view. The spinner therefore shows until the first results arrive.
		SubsectionAdapter adapter = new SubsectionAdapter(this, new ArrayList<>());
		ListView list = ((ListView) rootSubsectionList.findViewById(R.id.subsection_list_items));
		list.setAdapter(adapter);
		list.setEmptyView(rootSubsectionList.findViewById(R.id.loading_indicator));
		list.setOnItemClickListener(adapter);

		viewFlipper.addView(rootSubsectionList);
				
		// serviceStore and section must be set before loadSubsections, which passes both to
		// fetchFeed.
		this.serviceStore = FlipboardService.instance.getSession();
		section = FlipboardService.instance.getServiceConfig(String.valueOf(serviceName));
				
		// A null continuation asks for the first page.
		loadSubsections(adapter, null, rootSubsectionList.findViewById(R.id.loading_indicator));
				
		super.onCreate(savedInstanceState);
	}

	/**
	 * Static entry point for loading a later page with the given continuation string into the same
	 * adapter.
	 */
	static void loadNextPage(SubsectionActivity activity, SubsectionAdapter adapter, String nextString, View progressView) {
		activity.loadSubsections(adapter, nextString, progressView);
	}
	
	private void loadSubsections(SubsectionAdapter adapter, String nextString, View progressView) {
		FlipboardService.instance.getBaseContext().fetchFeed(serviceStore, section, nextString, 
				new SubsectionLoadCallback(this, progressView, adapter));
	}

	ViewFlipper viewFlipper;
	private User serviceStore;
	String sectionId = "";
	Article section;

	@Override
	public void onBackPressed() {
		View currentView = viewFlipper.getCurrentView();
		// When the first list is showing, back leaves the activity as usual.
		if (currentView == viewFlipper.getChildAt(0)) {
			super.onBackPressed();
			return;
		}

		viewFlipper.setInAnimation(this, R.anim.bulletin_fast_enter);
		viewFlipper.setOutAnimation(this, R.anim.bulletin_fast_exit);
		viewFlipper.showPrevious();
		// The page being left is removed after flipping back, so each back press pops one pushed
		// page.
		viewFlipper.removeView(currentView);
	}

	public void clickedOutside(View v) {
		finish();
		onExitAnimation();
	}
	
	@Override
	protected final void onExitAnimation() {
		// No enter animation; the closing screen slides down.
		overridePendingTransition(0, R.anim.slide_down);
	}
}
