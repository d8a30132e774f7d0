/*
 * Hosts a SectionView for one feed section and handles the section's lifecycle, menu, key and
 * result events. onStop stores the flip position in FlipboardService.pendingExtras, and a new
 * instance opened within a minute on the same section, with the same first item, restores it.
 * Volume keys can flip pages, a subsection picker can swap in another section, and a Google Reader
 * options prompt can appear once. onDestroy reports flip and cart counts in a usage event; the
 * shared frozen count is reset in both onCreate and onDestroy.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.SectionView;
import flipboard.gui.dialog.OptionsDialogFragment;
import flipboard.gui.item.ItemViewBase;
import flipboard.tracking.UsageEvent;
import flipboard.tracking.UsageTracker;
import flipboard.model.FeedItem;
import flipboard.service.Account;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.settings.Googlereader;
import flipboard.settings.Settings;
import flipboard.util.Logger2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SectionActivity extends FeedActivity {
	public static final Logger2 log = Logger2.create("section");
	/**
	 * Created in setupSectionView and enqueued once in onDestroy.
	 */
	UsageEvent sectionUsageLog;
	/**
	 * Starts at 1 and is added to sectionView.flipCount to give totalFlipCount.
	 */
	int previousFlipCount = 1;
	int sectionFlipCount;
	/**
	 * Counts taps on the cart menu item; reported as viewCart.
	 */
	int detailOpenCount;
	private View lastSubsectionButton;
	/**
	 * The volume-flip fields are read from preferences in each onResume and used by
	 * dispatchKeyEvent.
	 */
	private long lastVolumeFlipTime;
	private boolean volumeFlipEnabled;
	private int volumeFlipDelay;
	private final String EXIT_TIME_KEY = "state_exit_time";
	private final String SECTION_ID_KEY = "state_section_id";
	private final String FIRST_ITEM_KEY = "state_first_item_id";
	/**
	 * Sixty-second window for restoring state from pendingExtras.
	 */
	private final long EXIT_TIMEOUT_MS = 60000;
	private SectionView sectionView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a section there is nothing to show, so the rest of setup is skipped.
		if (this.section == null) {
			return;
		}


		if (FlipboardService.instance.pendingExtras != null) {
			Bundle pendingExtras = FlipboardService.instance.pendingExtras;
			// pendingExtras is cleared immediately, so only one activity can consume it.
			FlipboardService.instance.pendingExtras = null;
			// A real saved-instance bundle takes priority over pendingExtras.
			if (savedInstanceState == null) {
				String sectionId = pendingExtras.getString(SECTION_ID_KEY);

				if (this.section != null && sectionId != null && sectionId.equals(this.section.getActiveId())) {
					String firstItemId = (this.section.getFirstItem() != null ? this.section.getFirstItem().getIdentifier() : null);
					long now = System.currentTimeMillis();
					long exitTime = pendingExtras.getLong(EXIT_TIME_KEY);
					String pendingFirstItemId = pendingExtras.getString(FIRST_ITEM_KEY);
					// Restores only when the first item is unchanged and the exit was recent. For
					// example, exiting at t and reopening at t+45000 ms restores the position,
					// while t+61000 ms starts at index 0.
					if (pendingFirstItemId != null && pendingFirstItemId.equals(firstItemId) &&
							(now - exitTime < EXIT_TIMEOUT_MS)) {
						savedInstanceState = pendingExtras;
					}
				}
			}
		}


		if (this.isFinishing()) {
			return;
		}
		// Resetting the frozen count means the addToCart value logged in onDestroy covers only
		// this visit.
		FlipboardService.instance.resetFrozen();
		this.setupSectionView(savedInstanceState);
		// the section reloads when the network comes back
		createNetworkObserver();
		String pendingUserService = this.section.getService();
		if (pendingUserService != null && pendingUserService.equals("googlereader")) {
			Account googleAccount = this.service.getSession().getAccountByService("googlereader");
			// The prompt flag is set to false before the settings check, so the prompt is
			// considered at most once.
			if (this.section.hasServiceMatchingId() && googleAccount != null && FlipboardService.instance.prefs.getBoolean("show_google_reader_options_popup", true)) {
				FlipboardService.instance.prefs.edit().putBoolean("show_google_reader_options_popup", false).commit();
				SharedPreferences settings = Settings.getPrefsFor(Googlereader.class);
				boolean hasAnySetting = false;
				// Each public field of Googlereader except STRINGS is treated as a preference key.
				// Any stored key counts as an existing setting and suppresses the dialog.
				for (Field field : Googlereader.class.getFields()) {
					String name = field.getName();
					if (!name.equals("STRINGS") && settings.contains(name)) {
						hasAnySetting = true;
						break;
					}
				}
				if (!hasAnySetting) {
					OptionsDialogFragment fragment = new OptionsDialogFragment();
					fragment.setTitleRes(R.string.google_reader_options_title);
					fragment.setMessageRes(R.string.google_reader_options_message);
					fragment.setPositiveButtonRes(R.string.google_reader_options_positive);
					fragment.setNegativeButtonRes(R.string.google_reader_options_negative);
					fragment.setListener(new GoogleReaderSettingsListener(this));
					fragment.show(this.getDialogFragmentManager(), "googlereader");
				}
			}
		}
		this.scheduleRetry();
	}

	@Override
	protected final void onItemRead(FeedItem feedItem) {
		super.onItemRead(feedItem);
		this.sectionView.markItemRead(feedItem);
	}

	private void setupSectionView(Bundle savedInstanceState) {
		int startFlipCount = 0;
		if (savedInstanceState != null) {
			// A missing flip_position reads as 0, as does Bundle.EMPTY passed from
			// onActivityResult.
			startFlipCount = savedInstanceState.getInt("flip_position");
		}

		// getExtras is used without a null check, so the intent must carry extras.
		boolean updateIfNeeded = this.getIntent().getExtras().getBoolean("update_section_if_needed", false);

		this.sectionView = new SectionView(this, this.section, startFlipCount, updateIfNeeded);
		// The index is also passed to the constructor; it is set here as well before the view
		// becomes the content.
		this.sectionView.setCurrentIndex(startFlipCount);
		this.setContentView(this.sectionView);
		this.sectionUsageLog = new UsageEvent("section");
		this.sectionUsageLog.put("action", "viewed");
		this.sectionUsageLog.put("sectionType", "feed");
		this.sectionUsageLog.put("sectionIdentifier", this.section.getActiveId());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (this.sectionView != null) {
			outState.putInt("flip_position", this.sectionView.getCurrentIndex());
			// The exit time is stored for the sixty-second check in onCreate.
			outState.putLong(EXIT_TIME_KEY, System.currentTimeMillis());
			if (this.section != null) {
				FeedItem curFeedItem = this.sectionView.activeItem();
				// The section id and first-item id are saved only when an item is active. Without
				// them, onCreate's match fails and the position is not restored from
				// pendingExtras.
				if (curFeedItem != null) {
					outState.putString(SECTION_ID_KEY, this.section.getActiveId());
					outState.putString(FIRST_ITEM_KEY, (this.section.getFirstItem() != null ? this.section.getFirstItem().getIdentifier() : null));
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		CharSequence title = item.getTitle();
		// Matches on the title text; the two debug entries are recognised by their literal titles.
		if (this.getResources().getString(R.string.menu_refresh).equals(title)) {
			this.sectionView.refresh();
		} else if ("Dump Pages".equals(title)) {
			this.sectionView.dumpPages();
		} else if ("Dump Section".equals(title)) {
			this.sectionView.dumpItems();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
		// Long-press options are shown only when no flips are pending, and on item views.
		if (this.sectionView.getActiveFlips() <= 0 && view instanceof ItemViewBase) {
			ItemViewBase itemView = (ItemViewBase) view;
			FeedItem feedItem = itemView.item;
			showItemOptions(feedItem);
		}
	}

	@Override
	protected void onStart() {
		// Uses getExtras without a null check; other section activities are cleared after a 300 ms
		// delay.
		if (this.getIntent().getExtras().getBoolean("should_finish_other_section_activites")) {
			FlipboardService.instance.runDelayed(300L, new ClearOtherSectionsRunnable(this));
		}
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Finishes if the section has been removed from the session.
		if (this.section == null || this.service.getSession().containsSection(this.section)) {
			this.volumeFlipEnabled = this.prefs.getBoolean("volume_button_flip", false);
			this.volumeFlipDelay = this.prefs.getInt("volume_flip_delay", 500);
			String item = this.getIntent().getStringExtra("item");
			if (item != null) {
				// Clear the extra once it has been handled
				this.getIntent().putExtra("item", (String) null);
				if (this.sectionView != null) {
					this.sectionView.showItem(item);
				}
			}
		} else {
			this.finish();
			return;
		}
	}

	@Override
	protected void onStop() {
		Bundle saveState = new Bundle();
		// Saves state through onSaveInstanceState into pendingExtras, so a fresh instance can
		// resume within the timeout.
		this.onSaveInstanceState(saveState);
		FlipboardService.instance.pendingExtras = saveState;
		super.onStop();

	}

	@Override
	public void onDestroy() {
		if (this.sectionUsageLog != null) {
			// sectionView is set together with sectionUsageLog in setupSectionView, so it is
			// present whenever the log exists.
			this.sectionUsageLog.put("flipCount", Integer.valueOf(this.sectionView.flipCount));
			this.sectionUsageLog.put("totalFlipCount", Integer.valueOf(this.previousFlipCount + this.sectionView.flipCount));
			this.sectionUsageLog.put("maxSectionDepth", Integer.valueOf(this.sectionView.maxSectionDepth));
			// Cart counts are logged when they are nonzero or when the section's meta has an
			// author.
			if (this.detailOpenCount > 0 || this.section.getMeta().author != null) {
				this.sectionUsageLog.put("viewCart", Integer.valueOf(this.detailOpenCount));
			}
			int freezeCount = FlipboardService.instance.getFrozenCount();
			if (freezeCount > 0 || this.section.getMeta().author != null) {
				this.sectionUsageLog.put("addToCart", Integer.valueOf(freezeCount));
			}
			this.sectionUsageLog.durationMs = sessionDuration;
			this.sectionUsageLog.enqueue();
		}

		if (this.section != null && this.section.isStale()) {
			// A stale section is refreshed through a runnable posted to the main thread.
			this.service.runOnMainThread(new SectionRefreshRunnable(this));
		}


		FlipboardService.instance.resetFrozen();
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		if (this.volumeFlipEnabled) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						// The first press always flips. A held key flips again only after
						// volumeFlipDelay ms: with a 500 ms delay, a repeat 300 ms after the last
						// flip is ignored and one at 550 ms flips.
						if (((System.currentTimeMillis() - this.lastVolumeFlipTime) > this.volumeFlipDelay) || event.getRepeatCount() == 0) {
							this.sectionView.flipNext();
							this.lastVolumeFlipTime = System.currentTimeMillis();
						}
						// Down events are consumed even when no flip happens, so the volume does
						// not change.
						return true;

					case KeyEvent.KEYCODE_VOLUME_UP:
						if (((System.currentTimeMillis() - this.lastVolumeFlipTime) > this.volumeFlipDelay) || event.getRepeatCount() == 0) {
							this.sectionView.flipPrevious();
							this.lastVolumeFlipTime = System.currentTimeMillis();
						}
						return true;
				}
			}

			// Matching up events are consumed as well, so the system never sees half of the key
			// press.
			if (event.getAction() == KeyEvent.ACTION_UP &&
					(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {
				result = true;
			} else {
				result = super.dispatchKeyEvent(event);
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	protected final void onIntentLaunched(Intent intent) {
		ComponentName component = intent.getComponent();
		// With no section, neither the image case nor the base transition runs.
		if (this.section != null) {
			FeedItem item = this.section.getHeadItem();
			// Both the component and the head item must be present, and the target must be
			// DetailActivity showing an image.
			if (component != null && item != null && DetailActivity.class.getName().equals(component.getClassName()) && item.kind.equals("image")) {
				// No transition when an image item opens in the detail view
				this.overridePendingTransition(0, 0);
			} else {
				super.onIntentLaunched(intent);
			}
		}
	}

	@Override
	protected final void onItemChanged(FeedItem feedItem) {
		super.onItemChanged(feedItem);
		this.sectionView.refreshItem(feedItem);
	}

	@Override
	public final View getContentView() {
		return this.sectionView;
	}

	@Override
	public final List getItems() {
		ArrayList list = new ArrayList();
		// updateItems fills the new list in place; callers get a fresh list each time.
		this.sectionView.updateItems(list);
		return list;
	}

	@Override
	protected final void launchIntent(Intent intent) {
		// Every launch goes through request code 101 with FlipCountResultHandler.
		this.startActivityWithCallback(intent, 101, new FlipCountResultHandler(this));
	}

	@Override
	protected final void onNetworkReconnect() {
		this.sectionView.reload();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == R.id.menu_item_refresh) {
			this.sectionView.refresh();
		} else if (item.getItemId() == R.id.menu_item_browse_content) {
			ContentDrawerActivity.openContentDrawer(this, false, -1);
		} else if (item.getItemId() == R.id.menu_item_overflow) {
			this.sectionView.showSectionOptions();
		} else if (item.getItemId() == R.id.menu_item_add_section) {
			this.sectionView.onAddSectionClick();
		} else if (item.getItemId() == R.id.menu_item_remove_section) {
			this.service.getSession().removeSection(this.section);
		} else if (item.getItemId() == R.id.menu_compose) {
			Intent intent = new Intent(this, ComposeActivity.class);
			this.startActivity(intent);
		} else if (item.getItemId() == R.id.menu_cart) {
			// The count goes up on every cart tap, even when the author URL is null and nothing
			// opens.
			this.detailOpenCount++;
			String cartItemUrl = this.section.getMeta().author;
			if (cartItemUrl != null) {
				Intent intent = new Intent(this, DetailActivity.class)
						.putExtra("detail_open_url", cartItemUrl)
						.putExtra("use_wide_viewport", false);
				this.startActivity(intent);
			}
		}

		// The base handler is called after every branch, including ones already handled here.
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Handle clicks on the subsection button/title in the Android ActionBar
	 */
	public void onSubsectionClicked(View clickedView) {
		Intent intent = new Intent(this, SubsectionActivity.class);
		intent.putExtra(SubsectionActivity.EXTRA_SERVICE_NAME, this.section.getService());
		intent.putExtra(SubsectionActivity.EXTRA_SECTION_ID, this.section.getId());
		// 20023 is the request code matched in onActivityResult.
		this.startActivityForResult(intent, 20023);
		this.overridePendingTransition(R.anim.subsection_enter, 0);

		// Highlight the button while the subsections activity is visible

		String title = (String) clickedView.getTag();
		// The tag "use_white_icons", compared without regard to case, selects the white pressed
		// colour.
		if (title != null && title.equalsIgnoreCase("use_white_icons")) {
			clickedView.setBackgroundResource(R.color.subsection_button_pressed_white);
		} else {
			clickedView.setBackgroundResource(R.color.subsection_button_pressed);
		}
		this.lastSubsectionButton = clickedView;
		UsageTracker.instance.recordEvent("sectionTitleButtonTapped");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 20023) {
			if (this.lastSubsectionButton != null) {
				// The highlight is cleared for any result, including a cancel.
				this.lastSubsectionButton.setBackgroundDrawable(null);
			}
			if (resultCode == Activity.RESULT_OK) {
				String cs = data.getStringExtra("sid");
				Section subsection = this.service.getSession().findSection(cs);
				// Only a different section id triggers a rebuild. The old view is torn down first,
				// the new one is built with an empty bundle so it starts at index 0, and an
				// unsaved section is added to the session.
				if (!section.matchesId(cs)) {
					sectionView.tearDown();
					section = subsection;
					setupSectionView(Bundle.EMPTY);
					if (!section.isSaved()) {
						this.service.getSession().addSection(section);
					}
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
