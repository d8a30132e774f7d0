/*
 * Shows a list of content-guide editions to pick from and reports one usage event for each time
 * the screen is visible. onResume starts a "configure" event. onPause adds the adapter's selected
 * edition, sets the duration and queues the event. It then applies the selection unless the screen
 * was opened as the featured switcher.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.tracking.UsageEvent;
import flipboard.util.Logger2;

public class SwitchContentGuideActivity extends FlipboardActivity {
	public static final Logger2 log = Logger2.getLogger("usage");

	SwitchContentGuideAdapter adapter;
	private UsageEvent trackingEvent;
	boolean userChanged;
	boolean featuredSwitcher = true;

	/**
	 * Static so other classes can set the changed flag; it always returns true.
	 */
	static boolean markUserChanged(SwitchContentGuideActivity activity) {
		activity.userChanged = true;
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}

		// The intent extra replaces the field's default of true; when the extra is absent the
		// value is false.
		featuredSwitcher = getIntent().getBooleanExtra("featured_switcher", false);
		adapter = new SwitchContentGuideAdapter(this);
		setContentView(R.layout.switch_content_guide);
		
		FLActionBar actionBar = (FLActionBar) findViewById(R.id.action_bar);
		actionBar.setHomeButton(true, true);
        
        ((FLLabelTextView) findViewById(R.id.fl_label_text_view)).setText(getText(R.string.contentguide_language_title));
        ListView cgv = (ListView) findViewById(R.id.content_guide_view);
        cgv.setAdapter(adapter);
        cgv.setOnItemClickListener(adapter);
        
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new event on each resume, so every resume and pause pair reports its own duration.
		trackingEvent = new UsageEvent("configure");
		trackingEvent.put("type", "contentGuide");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (trackingEvent != null) {
			if (adapter != null && adapter.selected != null) {
				trackingEvent.put("name", adapter.selected.getTitle());
				trackingEvent.put("locale", adapter.selected.info.text);
				trackingEvent.put("language", adapter.selected.info.label);
				// wasModified is true when the selected edition is not the current one.
				trackingEvent.put("wasModified", !adapter.selected.info.currentEdition);
			}
			
			// The duration counts from when the event was created in onResume to now.
			trackingEvent.durationMs = System.currentTimeMillis() - trackingEvent.time;
			trackingEvent.enqueue();
		}
		// The selection is applied on pause only in the normal mode; in featured-switcher mode it
		// is not applied here.
		if (!featuredSwitcher) {
			adapter.applySelection();
		}
	}
}
