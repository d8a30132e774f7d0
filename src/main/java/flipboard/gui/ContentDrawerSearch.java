/*
 * Drives the content drawer's search box as a small state machine over SearchState (IDLE,
 * DELAYING, SEARCHING, DONE). Typing, the search key and suggestion taps become SearchEvent
 * values, which postEvent routes to handleEvent. A query of at least two trimmed characters waits
 * 1500 ms on a DelayTimerTask before a SearchCallback starts the service search. Results arrive as
 * events, are grouped by query key into QuerySection objects and are sorted into resultsAdapter
 * with compare. onClick switches between the browse list and the results list with slide
 * animations, and the cancel path clears the results, the text and the focus.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.tracking.HttpNetworkClient;
import flipboard.model.Card;
import flipboard.model.Collection2;
import flipboard.model.PhotoItem;
import flipboard.model.Playlist;
import flipboard.model.TextCard;
import flipboard.service.FlipboardService;
import flipboard.service.SearchListener;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Also serves as the Comparator for result cards: a higher query score comes first, then cards are
 * grouped by query key, then a higher weight comes first within a group.
 */
public final class ContentDrawerSearch implements TextWatcher, View.OnClickListener,
	View.OnFocusChangeListener, TextView.OnEditorActionListener, Comparator {
	// Constants
	public static final Logger log = Logger.create("drawer");
	/**
	 * Debounce in milliseconds between the last TEXT_CHANGED and the DELAY_TIMER_FIRED that starts
	 * the search.
	 */
	final int delayMillis = 1500;
	/**
	 * Minimum trimmed query length checked by hasValidQuery; anything shorter leaves the state
	 * IDLE.
	 */
	final int minQueryLength = 2;
	/**
	 * Number of results per query kept in the adapter once a QuerySection card stands in for the
	 * rest; up to visibleLimit + 1 results show before that happens.
	 */
	final int visibleLimit = 5;

	// Main components
	final ContentDrawerView drawer;

	// Search-related views
	final View searchResultsView;
	final View browseView;
	final View headerView;
	final EditText searchInput;
	final View titleBar;
	final Button cancelButton;
	private final View contentPane;

	// Status
	ContentDrawerAdapter resultsAdapter;
	/**
	 * Pending debounce task; cancelDelay cancels it and sets it to null, so at most one is
	 * scheduled at a time.
	 */
	TimerTask delayTimer;
	/**
	 * Changed only inside handleEvent, and it decides whether late timer or search events are
	 * acted on.
	 */
	SearchState state = SearchState.IDLE;
	/**
	 * Callback of the most recently started search; result events carrying any other callback are
	 * ignored.
	 */
	SearchListener searchCallback;
	/**
	 * Keyed by each result's imageUrl, which serves as the query key; it is created on the first
	 * result and emptied by clearResults.
	 */
	Map sectionsByQuery;
	/**
	 * Same keys as sectionsByQuery, each holding the offsetX of the first result for that key,
	 * which scoreOf reads as the group score.
	 */
	Map scoreByQuery;
	/**
	 * Set when the search input is opened and cleared on cancel; together with state IDLE it
	 * selects the suggestion panel at the end of handleEvent.
	 */
	boolean searchOpen;

	@Override
	public final int compare(Object o1, Object o2) {
		Card left = (Card) o1;
		Card right = (Card) o2;

		// Example: with a left score of 0.5 and a right score of 0.8, right - left = 0.3 > 0, so 1
		// is returned and the 0.5 card sorts after; higher scores come first.
		float leftScore = scoreOf(left);
		float rightScore = scoreOf(right);

		// 1. order by score
		if (rightScore != leftScore)
			return (rightScore - leftScore) > 0 ? 1 : -1;

		// group cards of the same query together
		String leftKey = keyOf(left);
		String rightKey = keyOf(right);
		// When scores tie, different keys order the groups lexicographically; a null left key
		// (kinds other than 1, 7 and 9) skips straight to the weight step.
		if (leftKey != null && !leftKey.equals(rightKey))
			return leftKey.compareTo(rightKey);

		// all else equal, break ties
		// 2. order by offset
		float leftWeight = weightOf(left);
		// Weights sort in descending order: the kind-1 text card (Float.MAX_VALUE) heads its
		// group, photo items follow by offsetY, and the section card at -1 goes after any item
		// whose offsetY is above -1.
		float rightWeight = weightOf(right);
		if (rightWeight != leftWeight)
			return (rightWeight - leftWeight) > 0 ? 1 : -1;

		return 0;
	}

	/**
	 * Looks up the group score by the card's key; a card with no key or no recorded score gets 0.
	 */
	private float scoreOf(Card c) {
		final String key = keyOf(c);
		if (key != null) {
			Float score = (Float) scoreByQuery.get(key);
			if (score != null) {
				return score.floatValue();
			}
		}
		return 0;
	}

	/**
	 * Maps kind 1, 7 and 9 cards to the string that ties them to one query group; any other kind
	 * gets null.
	 */
	private static String keyOf(Card c) {
		return c.getKind() == 1 ? ((TextCard) c).text :
		       c.getKind() == 7 ? ((PhotoItem) c).imageUrl :
		       c.getKind() == 9 ? ((QuerySection) c).query : null;
	}

	private static float weightOf(Card c) {
		return c.getKind() == 1 ? Float.MAX_VALUE :
		       c.getKind() == 7 ? ((PhotoItem) c).offsetY :
		       c.getKind() == 9 ? -1 : 0;
	}

	/**
	 * Finds the drawer's search views by id and registers this object as the input's
	 * editor-action, text, focus and click listener and as the cancel button's click listener; the
	 * adapter created here receives every search result.
	 */
	public ContentDrawerSearch(ContentDrawerView drawer) {
		// @formatter:off
		this.drawer = drawer;
		this.searchResultsView = drawer.findViewById(R.id.search_results);
		this.browseView = drawer.findViewById(R.id.browse);
		this.headerView = drawer.findViewById(R.id.header);
		this.searchInput = (EditText) drawer.findViewById(R.id.search_input);
		this.searchInput.setTypeface((Typeface) FlipboardService.fontsByName.get("normal"));
		this.searchInput.setOnEditorActionListener(this);
		this.searchInput.addTextChangedListener(this);
		this.searchInput.setOnFocusChangeListener(this);
		this.searchInput.setOnClickListener(this);
		this.titleBar = drawer.findViewById(R.id.title_bar);
		this.cancelButton = (Button) drawer.findViewById(R.id.search_cancel);
		this.cancelButton.setOnClickListener(this);
		this.contentPane = drawer.findViewById(R.id.content_pane);
		this.resultsAdapter = new ContentDrawerAdapter(drawer, null);
		// @formatter:on
	}

	/** Cancels the search if the cancel button is showing; returns whether it did. */
	public final boolean cancelSearch() {
		boolean searchCancelled = false;
		// A visible cancel button marks an open search, which onClick(cancelButton) closes.
		if (cancelButton.getVisibility() == View.VISIBLE) {
			onClick(cancelButton);
			searchCancelled = true;
		}
		return searchCancelled;
	}

	/** The search results bind their rows again. */
	public final void update() {
		if (resultsAdapter != null) {
			resultsAdapter.notifyDataSetChanged();
		}
	}

	public final void hideSearch() {
		if (cancelButton != null && cancelButton.getVisibility() == View.VISIBLE) {
			onClick(cancelButton);
			// onClick hides the button only when it runs the closing animation, so this makes it
			// GONE in the other case too.
			AndroidUtil.setViewVisibility(cancelButton, View.GONE);
		}
	}


	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public final void afterTextChanged(Editable s) {
		// Every edit, including the setText(null) done on cancel, is posted as TEXT_CHANGED
		// instead of being handled inline.
		postEvent(SearchEvent.TEXT_CHANGED);
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus opens search as a tap would; losing focus hides the soft keyboard with
		// HIDE_NOT_ALWAYS.
		if (v == searchInput) {
			if (hasFocus)
				onClick(searchInput);
			else {
				InputMethodManager imm = (InputMethodManager)drawer.getContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public final void onClick(View v) {
		if (v == searchInput) {
			// Animate search input opening if the title bar is visible.
			if (titleBar.getVisibility() == View.VISIBLE) {
				// The height is read while the title is still visible, before it is set GONE; both
				// the title and the content pane travel this distance.
				int titleHeight = titleBar.getHeight();

				// Moves the title from 0 to -titleHeight over 300 ms, while the pane slides from
				// +titleHeight up to 0 into the space the title leaves.
				Animation slideDownTitleOut = new TranslateAnimation(
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -titleHeight);
				slideDownTitleOut.setDuration(300);
				AccelerateDecelerateInterpolator animationInterpolator = new AccelerateDecelerateInterpolator();
				slideDownTitleOut.setInterpolator(animationInterpolator);
				slideDownTitleOut.setFillBefore(true);
				titleBar.startAnimation(slideDownTitleOut);
				titleBar.setVisibility(View.GONE);

				Animation slideUpPaneIn = new TranslateAnimation(
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, titleHeight, Animation.ABSOLUTE, 0);
				slideUpPaneIn.setDuration(300);
				slideUpPaneIn.setInterpolator(animationInterpolator);
				slideUpPaneIn.setFillBefore(true);
				contentPane.startAnimation(slideUpPaneIn);

				// The cancel button starts 1.2 of its own width to the right, so it begins outside
				// its slot, and slides to 0.
				Animation slideLeftCancelIn = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 1.2f,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				slideLeftCancelIn.setDuration(300);
				slideLeftCancelIn.setInterpolator(animationInterpolator);
				cancelButton.startAnimation(slideLeftCancelIn);
				cancelButton.setVisibility(View.VISIBLE);
			}

			// The suggestion panel is shown only in IDLE; a search that is running or finished
			// keeps its results.
			if (state == SearchState.IDLE)
				showResults();
			// Switches the drawer list to the search results; restoreAdapter on cancel switches it
			// back.
			drawer.setListAdapter(resultsAdapter);
			searchOpen = true;
		}
		else if (v == cancelButton) {
			// Animate search input closing if the title bar is hidden.
			if (titleBar.getVisibility() == View.GONE) {
				// Closing runs in reverse: the title and the pane both move from -titleHeight to
				// 0, and the button slides out 1.2 widths to the right.
				int titleHeight = titleBar.getHeight();

				Animation slideUpTitleIn = new TranslateAnimation(
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, -titleHeight, Animation.ABSOLUTE, 0);
				slideUpTitleIn.setDuration(300);
				AccelerateDecelerateInterpolator animationInterpolator = new AccelerateDecelerateInterpolator();
				slideUpTitleIn.setInterpolator(animationInterpolator);
				titleBar.startAnimation(slideUpTitleIn);
				titleBar.setVisibility(View.VISIBLE);

				Animation slideUpPaneOut = new TranslateAnimation(
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, -titleHeight, Animation.ABSOLUTE, 0);
				slideUpPaneOut.setDuration(300);
				slideUpPaneOut.setInterpolator(animationInterpolator);
				contentPane.startAnimation(slideUpPaneOut);

				Animation slideRightCancelOut = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 1.2f,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				slideRightCancelOut.setDuration(300);
				slideRightCancelOut.setInterpolator(animationInterpolator);
				slideRightCancelOut.setAnimationListener(new HideButtonListener(this));
				// The button is set GONE before its animation starts, and HideButtonListener sets
				// it GONE again when the slide-out ends.
				cancelButton.setVisibility(View.GONE);
				cancelButton.startAnimation(slideRightCancelOut);
			}

			// Results, maps and the view mode are reset before the text is cleared. The
			// TEXT_CHANGED that setText(null) posts then sees an empty query and sets IDLE; since
			// searchOpen is already false, it ends in showBrowse.
			clearResults();
			showBrowse();
			drawer.restoreAdapter();
			searchOpen = false;

			InputMethodManager imm = (InputMethodManager)drawer.getContext().
				getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flag 0 hides the keyboard without the HIDE_NOT_ALWAYS condition used on focus loss.
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			searchInput.setText(null);
			searchInput.clearFocus();
		}
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the IME search action is consumed; any other action returns false and gets the
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			postEvent(SearchEvent.ENTER_PRESSED);
			handled = true;
		}
		return handled;
	}

	@SuppressWarnings("unchecked")
	private void showResults() {
		// The status text and busy indicator are hidden even when the panel is already showing.
		AndroidUtil.setViewVisibility(browseView, View.GONE);
		AndroidUtil.setViewVisibility(drawer.statusText, View.GONE);
		AndroidUtil.setViewVisibility(drawer.busyView, View.GONE);

		// Returning early when the panel is already visible means the suggestion views are rebuilt
		// only when the panel is shown anew.
		if (searchResultsView.getVisibility() == View.VISIBLE)
			return;
		searchResultsView.setVisibility(View.VISIBLE);

		// Get the suggestion data from the service and populate the UI
		Collection2 adMetadata = FlipboardService.instance.getAdMetadata();
		if (adMetadata.name != null) {
			TextTarget headerText = (TextTarget) searchResultsView.findViewById(R.id.search_header_text);
			headerText.setText(adMetadata.name.toString());
		}
		LinearLayout titlePanel = (LinearLayout) searchResultsView.findViewById(R.id.suggestion_titles);
		// Both panels are emptied first, so showing the panel again does not duplicate the pills.
		titlePanel.removeAllViews();
		LinearLayout panel = (LinearLayout) searchResultsView.findViewById(R.id.suggestion_rows);
		panel.removeAllViews();

		// Without items, the header is set but both panels stay empty.
		if (adMetadata.items == null)
			return;

		Resources res = drawer.getContext().getResources();
		for (Playlist playlist : (List<Playlist>) adMetadata.items) {
			FLLabelTextView pill = (FLLabelTextView) View.inflate(drawer.getContext(), R.layout.suggestion_label, null);
			if (playlist.name != null)
				pill.setText(playlist.name.toString());
			pill.setTextColor(res.getColor(R.color.suggestion_title));
			titlePanel.addView(pill);

			LinearLayout pills = (LinearLayout) View.inflate(drawer.getContext(), R.layout.suggestion_row, null);

			if (playlist.entries != null) {
				for (String next : (List<String>) playlist.entries) {
					FLLabelTextView suggestion =
						(FLLabelTextView) View.inflate(drawer.getContext(), R.layout.suggestion_label, null);
					// A null entry still adds a blank pill, with no text, color or click listener.
					if (next != null) {
						suggestion.setText(next.toString());
						suggestion.setTextColor(res.getColor(R.color.suggestion_text));
						// Tapping a pill fills the input and runs the search without the delay;
						// see SuggestionClickListener.
						suggestion.setOnClickListener(new SuggestionClickListener(this, next));
					}
					pills.addView(suggestion);
				}
			}
			panel.addView(pills);
		}
	}

	private void showBrowse() {
		AndroidUtil.setViewVisibility(browseView, View.VISIBLE);
		AndroidUtil.setViewVisibility(searchResultsView, View.GONE);
	}

	final void postEvent(SearchEvent event, Object... args) {
		// Timer ticks, search callbacks and text changes all go through this method, so
		// handleEvent is reached from the service's main-thread runner instead of from the
		// caller's thread.
		FlipboardService.instance.runOnMainThread(new DispatchEventRunnable(this, event, args));
	}

	@SuppressWarnings("unchecked")
	final void handleEvent(SearchEvent event, Object... args) {
		SearchState prevState = state;
		switch (event) {
			case TEXT_CHANGED:
				// Cancel any result delivery about to happen.
				cancelDelay();
				if (!hasValidQuery()) {
					// Handle a query that is too short.
					state = SearchState.IDLE;
				}
				else {
					// Display an activity indicator even before the timer fires.
					if (state != SearchState.DELAYING && state != SearchState.SEARCHING)
						drawer.showResourceMessage(R.string.searching, true);
					// Reset is needed to "forget" the old query.
					clearResults();
					state = SearchState.DELAYING;

					// Schedule timer after which results should appear.
					cancelDelay();
					delayTimer = new DelayTimerTask(this);
					FlipboardService.instance.timer.schedule(delayTimer, delayMillis);
				}
				break;

			case DELAY_TIMER_FIRED:
				// Only start searching if still delaying.
				if (state == SearchState.DELAYING) {
					if (!hasValidQuery()) {
						// Handle a query that is too short.
						state = SearchState.IDLE;
					}
					else {
						state = SearchState.SEARCHING;
						startSearch();
					}
				}
				break;

			case ENTER_PRESSED:
				// Enter skips the rest of the delay, but only from DELAYING; in IDLE, SEARCHING or
				// DONE it only hides the keyboard and cancels the timer.
				poopSoftKeyboard();
				cancelDelay();
				if (state == SearchState.DELAYING) {
					if (!hasValidQuery()) {
						// Handle a query that is too short.
						state = SearchState.IDLE;
					}
					else {
						// Results are expected, so put up an activity indicator.
						drawer.showResourceMessage(R.string.searching, true);
						clearResults();
						state =	SearchState.SEARCHING;
						startSearch();
					}
				}
				break;

			case SEARCH_ONE_RESULT:
				// Process the item only if it belongs to the current search.
				if (args[0] == searchCallback && state == SearchState.SEARCHING) {
					PhotoItem item = (PhotoItem) args[1];
					// A cover item turns on Flipster instead of being shown.
					if (item.isCover) {
						// The info toast appears only when the flag goes from off to on; a cover
						// item is never added to the results.
						if (!FlipboardService.instance.flipsterEnabled) {
							FlipboardService.instance.setFlipsterEnabled(true);
							IconToast.showInfo((FlipboardActivity) drawer.getContext(), "Flipster enabled. You can disable it in Settings.");
						}
						break;
					}

					// Collect item into its respective section.
					if (sectionsByQuery == null)
						sectionsByQuery = new HashMap();
					if (scoreByQuery == null)
						scoreByQuery = new HashMap();

					// Results are grouped by imageUrl. The first result for a key creates the
					// QuerySection, records its offsetX as the group score and adds a TextCard
					// header for the group.
					QuerySection section =
						(QuerySection)sectionsByQuery.get(item.imageUrl);
					if (section == null) {
						section = new QuerySection(this, item.imageUrl);
						sectionsByQuery.put(item.imageUrl, section);
						scoreByQuery.put(item.imageUrl, item.offsetX);
						// Add a text card that displays the query.
						resultsAdapter.addItem(new TextCard(item.thumbUrl, item.imageUrl));
					}
					
					List items = section.results;
					items.add(item);

					// Example with visibleLimit 5: results one to six are added directly. On the
					// seventh, the list is sorted, the card at index 5 is removed and the section
					// card is added. After that, a new result is added only if it sorts into
					// indexes 0 to 4, and the card then at index 5 is removed.
					if (section.expanded && items.size() > visibleLimit + 1) {
						Collections.sort(items, this);
						if (items.size() == visibleLimit + 2) {
							Card last = (Card) items.get(visibleLimit);
							resultsAdapter.removeItem(last);
							// Add the section card in place of the hidden result.
							resultsAdapter.addItem(section);
						}
						if (items.indexOf(item) < visibleLimit) {
							resultsAdapter.addItem(item);
							Card last = (Card) items.get(visibleLimit);
							resultsAdapter.removeItem(last);
						}
					}
					else {
						// Otherwise, always add the new item.
						resultsAdapter.addItem(item);
					}
					// Sorting the whole adapter with compare keeps the groups in score order, with
					// the text card first and the section card last in each group.
					resultsAdapter.sortItems(this);
				}
				break;

			case SEARCH_COMPLETE:
				// An error also arrives as SEARCH_COMPLETE, so a failed search likewise ends in
				// DONE with the done message.
				if (args[0] == searchCallback && state == SearchState.SEARCHING) {
					drawer.showResourceMessage(R.string.search_done, false);
					state = SearchState.DONE;
				}
				break;
		}

		// The suggestion panel is shown only when the state is IDLE and search is open; any other
		// state, or any event while search is closed, shows the browse view.
		if (state == SearchState.IDLE && searchOpen)
			showResults();
		else
			showBrowse();
	}

	private boolean hasValidQuery() {
		// Trimmed length is what counts, so "  a " is too short and " ab" is valid.
		String q = searchInput.getText().toString().trim();
		return q.length() >= minQueryLength;
	}

	/** Hides the soft keyboard if it is visible. */
	private void poopSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager)drawer.getContext().
			getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void startSearch() {
		if (hasValidQuery()) {
			// With no network, a warning toast appears, no search starts and searchCallback keeps
			// its previous value.
			if (!HttpNetworkClient.instance.isAvailable()) {
				FlipboardActivity activity = (FlipboardActivity) drawer.getContext();
				IconToast.showWarning(activity, activity.getResources().getString(R.string.network_unavailable));
				return;
			}

			String q = searchInput.getText().toString().trim();
			// A new callback for each search makes the earlier callbacks stale, because
			// handleEvent compares args[0] with this field.
			searchCallback = new SearchCallback(this, q);
			FlipboardService.instance.getBaseContext().search(
				FlipboardService.instance.getSession(),
				q, searchCallback);
		}
	}

	private void cancelDelay() {
		if (delayTimer != null) {
			delayTimer.cancel();
			delayTimer = null;
		}
	}

	private void clearResults() {
		// The maps stay null until the first result arrives, hence the null checks.
		resultsAdapter.clearItems();
		if (sectionsByQuery != null)
			sectionsByQuery.clear();
		if (scoreByQuery != null)
			scoreByQuery.clear();
	}
}
