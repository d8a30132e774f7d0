/*
 * A single drawer page: a list of cards with a title, subtitle, optional avatar header and footer
 * button, stacked inside a ContentDrawerViewFlipper. bind connects the list, adapter and header
 * for one mode, and must run before anything that uses listView. openItem routes a tapped card by
 * kind. Cards with children push a new page; others open a section, an account feed, a login, a
 * folder or expanded search results. Feed-backed pages load through fetchFeed callbacks and fetch
 * further pages when the list is scrolled to its end, with nextPageUrl guarding against duplicate
 * requests.
 */
package flipboard.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.CustomDialogBuilder;
import flipboard.tracking.UsageEvent;
import flipboard.json.AccountMap;
import flipboard.model.AlbumItem;
import flipboard.model.Article;
import flipboard.model.Card;
import flipboard.model.CardFeed;
import flipboard.model.PhotoItem;
import flipboard.model.SourceRef;
import flipboard.service.Account;
import flipboard.service.FlipboardService;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ContentDrawerView extends RelativeLayout implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	public String title;
	/**
	 * Mode 1 shows the avatar header, 2 marks the featured feed, 3 marks account and service pages
	 * and is inherited by their children, and 4 marks favorites, which get the edit footer and the
	 * edit hint.
	 */
	public int mode;
	FLBusyView busyView;
	TextView statusText;
	ContentDrawerViewFlipper flipper;
	ContentDrawer drawer;
	public List items;
	ContentDrawerAdapter adapter;
	public EditableListView listView;
	public String subtitle;
	public String avatarName;
	public String sectionId;
	View headerView;
	View footerView;
	View clickArea;
	Article feedSource;
	/**
	 * The next page URL. A null value means paging is off, or a request is already out, because
	 * onScroll clears it before fetching.
	 */
	volatile String nextPageUrl;

	public ContentDrawerView(Context context) {
		super(context);
	}

	public ContentDrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.headerView = findViewById(R.id.header);
		this.footerView = findViewById(R.id.footer);
		this.clickArea = findViewById(R.id.click_area);
	}

	/**
	 * The scroll listener is attached only when both the source and the URL are non-null, and
	 * listView must already be set by bind.
	 */
	public final void setPagingSource(Article item, String nextPageUrl) {
		this.feedSource = item;
		this.nextPageUrl = nextPageUrl;
		if (feedSource != null && nextPageUrl != null) {
			listView.setOnScrollListener(this);
		}
	}

	public final void setUserHeader(String userName, String userDetails, String avatarName) {
		// Only mode-1 pages have an avatar. A null name falls back to the avatar_default drawable,
		// looked up by name in the app package.
		if (this.mode == 1) {
			if (avatarName != null) {
				((FLImageView) findViewById(R.id.avatar)).setImageUrl(avatarName);
			} else {
				((FLImageView) findViewById(R.id.avatar)).setImageResource(getContext().getResources().getIdentifier("avatar_default", "drawable", FlipboardService.instance.getAppContext().getPackageName()));
			}
			setTitles(userName, userDetails);
		}
	}

	public final void setTitles(String title, String subtitle) {
		this.title = title;
		// The title and subtitle views are optional in the layout. The title field is updated even
		// when no title view exists.
		if (findViewById(R.id.title) != null) {
			((TextTarget) findViewById(R.id.title)).setText(title);
		}
		if (findViewById(R.id.subtitle) != null) {
			((TextTarget) findViewById(R.id.subtitle)).setText(subtitle);
		}
	}

	public final void bind(String title, String subtitle, String avatarName, List items,
			ContentDrawerViewFlipper flipper, int mode, ContentDrawer drawer) {
		this.flipper = flipper;
		this.title = title;
		this.subtitle = subtitle;
		this.drawer = drawer;
		this.avatarName = avatarName;
		this.items = items;
		this.mode = mode;

		String pkg = FlipboardService.instance.getAppContext().getPackageName();
		this.listView = (EditableListView) findViewById(R.id.headed_list);
		// Layouts without a subtitle use a different list id, so either id is accepted.
		if (this.listView == null) {
			this.listView = (EditableListView) findViewById(R.id.headed_list_no_sub);
		}
		this.statusText = (TextView) findViewById(R.id.status_text);
		this.busyView = (FLBusyView) findViewById(R.id.busy_view);
		this.listView.setEmptyView(findViewById(R.id.empty));

		this.adapter = new ContentDrawerAdapter(this, items);
		this.listView.setAdapter(adapter);

		// A title of exactly "Flipboard" is not written, which leaves the layout's own title text
		// in place.
		if (title != null && !title.equals("Flipboard")) {
			((TextTarget) findViewById(R.id.title)).setText(title);
		}
		if (subtitle != null && findViewById(R.id.subtitle) != null) {
			((TextTarget) findViewById(R.id.subtitle)).setText(subtitle);
		}
		if (mode == 1) {
			int avatarResId = 0;
			// avatarName is first tried as a drawable name in the app package. getIdentifier
			// returns 0 when none matches, and avatarName is then loaded as an image URL instead.
			if (avatarName != null) {
				avatarResId = getContext().getResources().getIdentifier(avatarName, "drawable", pkg);
			} else {
				avatarResId = getContext().getResources().getIdentifier("avatar_default", "drawable", pkg);
			}
			if (avatarResId != 0) {
				((FLImageView) findViewById(R.id.avatar)).setImageResource(avatarResId);
			} else {
				((FLImageView) findViewById(R.id.avatar)).setImageUrl(avatarName);
			}
			ViewGroup clickArea = (ViewGroup) findViewById(R.id.click_area);

			if (clickArea != null) {
				clickArea.setOnClickListener(new ProfileClickListener(this));
			}
		}
		this.listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ContentDrawerAdapter adapter = (ContentDrawerAdapter) parent.getAdapter();
		this.openItem(adapter.getItemAt(position), view.getContext(), true, 0, false);

	}

	public final void openItem(Card item, Context context, boolean animate, int selection, boolean signout) {
		// A locked card only opens its link, when it has one, and returns before the tap is
		// counted.
		if (item.isLocked()) {
			if (item.getLink() != null) {
				FlipboardService.instance.openLink((FlipboardActivity) context, item.getLink().toString());
			}
			return;
		}
		((ContentDrawerActivity) context).incrementTap();

		// Any card with child items gets a new page pushed onto the flipper, whatever its kind.
		if (item.getItems() != null) {
			ContentDrawerView cdv = (ContentDrawerView) View.inflate(context,
					R.layout.content_drawer_view, null);
			FLActionBar bar = (FLActionBar) cdv.findViewById(R.id.action_bar);
			bar.setHomeButton(true, true);
			// A child inherits mode 3 from a mode-3 page and otherwise starts at 0. A CardFeed
			// named "featured" becomes 2, and one named with the favorites key becomes 4. Example:
			// a mode-3 page opening a "featured" feed gives 2.
			int mode = this.mode == 3 ? 3 : 0;
			if (item.getKind() == 3) {
				CardFeed sci = (CardFeed) item;
				if (sci.feedName != null) {
					if (sci.feedName.equals("featured")) {
						mode = 2;
					} else if (sci.feedName.equals(ContentDrawerActivity.favoritesKey)) {
						mode = 4;
					}
				}
			}
			cdv.bind(item.getDisplayTitle(), item.getAuthor(), null, item.getItems(), flipper, mode, drawer);
			// sectionId is set only when the final mode is still 3 and the card is an Article.
			if (mode == 3 && item instanceof Article) {
				cdv.sectionId = ((Article) item).sourceName;
			}
			if (item.getKind() == 3) {
				CardFeed sci = (CardFeed) item;
				if (sci.feedName != null) {
					if (sci.feedName.equals(ContentDrawerActivity.favoritesKey)) {
						// A favorites page gets the Edit footer, and its status text is cleared by
						// posting a null message that is hidden.
						cdv.setupFooterButton();
						cdv.postToast(null, false);
					}
				}
			}
			// A selection of 0 leaves the new list at its first row.
			if (selection != 0) {
				cdv.listView.setSelection(selection);
			}

			flipper.addView(cdv);
			// Without animate, the flipper keeps whatever in and out animations it had before.
			if (animate) {
				flipper.setInAnimation(getContext(), R.anim.slide_in_bottom);
				flipper.setOutAnimation(getContext(), R.anim.slide_out_bottom);
			}
			flipper.showNext();
			// With signout, the drawer is settled after the new page is shown.
			if (signout) {
				drawer.settle();
			}
		} else {
			switch (item.getKind()) {
			case 4:
				Section section = ContentDrawerView.toFeedSection(item);
				((ContentDrawerActivity) context).openSection(section);
				break;
			case 5:
				// A service card opens that account's feed page when the session has an account
				// for its sourceName. For "flipboard" without an account, an empty mode-3 page is
				// pushed; any other service opens its login.
				Article feed = (Article) item;
				if (FlipboardService.instance.getSession().getAccountByService(feed.sourceName.toString()) != null) {
					((ContentDrawerActivity) context).selectAccount(feed);
					openFeedDrawer(feed, String.valueOf(feed.getDisplayTitle()), null);
				} else {
					if (feed.sourceName.toString().equals("flipboard")) {
						ContentDrawerView cdv = (ContentDrawerView) View.inflate(getContext(),
								R.layout.content_drawer_view_empty, null);
						FLActionBar bar = (FLActionBar) cdv.findViewById(R.id.action_bar);
						bar.setHomeButton(true, true);

						cdv.mode = 3;
						pushView(cdv);
					} else {
						((ContentDrawerActivity) context).openAccountLogin(feed);
					}
				}
				break;
			case 7:
				PhotoItem gi = (PhotoItem) item;
				Section radioSection = ContentDrawerView.toFeedSection(item);
				// The usage event records fields of the search result before its section is
				// opened.
				AccountMap params = new AccountMap();
				params.put("service", gi.url);
				params.put("category", gi.imageUrl);
				params.put("sectionIdentifier", radioSection.getActiveId());
				params.put("categoryList", gi.title2);
				params.put("categoryTitle", gi.thumbUrl);
				params.put("weight", gi.offsetY);
				UsageEvent.logEvent("Search Item Selected", params);
				((ContentDrawerActivity) context).openSection(radioSection);
				break;
			// A kind-8 card opens a section when title3 is "feed". When it is "folder" and has a
			// link, it opens the service config for its url as a drawer page, with the link as the
			// menu id.
			case 8:
				AlbumItem ai = (AlbumItem) item;
				if (ai.title3.equals("feed")) {
					Section sec = ContentDrawerView.toFeedSection(item);
					((ContentDrawerActivity) context).openSection(sec);
				} else if (ai.title3.equals("folder")) {
					if (ai.link != null) {
						openFeedDrawer(FlipboardService.instance.getServiceConfig(ai.url), ai.title, ai.link);
					}
				}
				break;
			case 9:
				QuerySection qs = (QuerySection) item;
				// Only an expanded query section collapses. It removes itself, appends results
				// from index 5 on, and then sorts the results again.
				if (qs.expanded) {
					qs.expanded = false;
					qs.owner.resultsAdapter.removeItem(qs);
					// With 8 results, results 5, 6 and 7 are added back; with 5 or fewer, the loop
					// adds nothing.
					for (int i = 5; i < qs.results.size(); i++) {
						qs.owner.resultsAdapter.addItem((Card) qs.results.get(i));
					}
					qs.owner.resultsAdapter.sortItems(qs.owner);
				}
				break;
			}
		}
	}

	/**
	 * The footer button is optional. When it is present, it becomes an Edit toggle and the list
	 * gets item-action callbacks.
	 */
	public final void setupFooterButton() {
		Button footer_edit = (Button) findViewById(R.id.click_area_sub);
		if (footer_edit != null) {
			footer_edit.setVisibility(View.VISIBLE);
			footer_edit.setText(getContext().getString(R.string.edit));
			footer_edit.setOnClickListener(new ToggleButtonClickListener(this, footer_edit));
			listView.setItemActionCallback(new ItemActionCallbackImpl(this));
		}
	}

	public final ContentDrawerView createChildView(Article feed, String drawerTitle, String menuId) {
		ContentDrawerView cdv = (ContentDrawerView) View.inflate(this.getContext(),
				R.layout.content_drawer_view, null);
		FLActionBar bar = (FLActionBar) cdv.findViewById(R.id.action_bar);
		bar.setHomeButton(true, true);

		// The child page is mode 3 with an empty list. Its title falls back to this page's title
		// when drawerTitle is null.
		cdv.bind(drawerTitle != null ? drawerTitle.toString() : (this.title != null ? this.title.toString()
				: null), null, null, new ArrayList(), flipper, 3, this.drawer);
		cdv.showResourceMessage(R.string.refresh_messages_, true);
		cdv.sectionId = feed.sourceName;
		// Only a top-level account page, one with no menu id, gets the logout footer; folder pages
		// do not.
		if (menuId == null) {
			Button footer_edit = (Button) cdv.findViewById(R.id.click_area_sub);
			if (footer_edit != null) {
				footer_edit.setVisibility(View.VISIBLE);
				footer_edit.setSaveEnabled(true);
				footer_edit.setText(getContext().getString(R.string.logout));
				footer_edit.setOnClickListener(new SignOutClickListener(this, feed));
			}
		}
		return cdv;
	}

	/**
	 * Results go to AccountFetchCallback together with the child page and the feed that it fills.
	 */
	public final void loadFeedPage(ContentDrawerView cdv, Article feed, String menuId) {
		User user = FlipboardService.instance.getSession();
		FlipboardService.instance.getBaseContext().fetchFeed(user, feed, menuId,
				new AccountFetchCallback(this, cdv, feed));
	}

	public final void openFeedDrawer(Article feed, String title, String menuId) {
		// The child page is pushed, showing its refresh message, before the fetch starts, so the
		// callback fills a page that is already in the flipper.
		ContentDrawerView cdv = createChildView(feed, title, menuId );
		pushView( cdv );
		loadFeedPage( cdv, feed, menuId );
	}

	/**
	 * Pushes always use the bottom slide animations, unlike openItem, where they are optional.
	 */
	final void pushView(ContentDrawerView cdv) {
		flipper.addView(cdv);
		flipper.setInAnimation(getContext(), R.anim.slide_in_bottom);
		flipper.setOutAnimation(getContext(), R.anim.slide_out_bottom);
		flipper.showNext();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Callback method to be invoked when the list or grid has been scrolled.
	 * Loads the next page once the last item becomes visible.
	 * 
	 * @param view
	 *            The view whose scroll state is being reported
	 * @param firstVisible
	 *            the index of the first visible cell (ignore if
	 *            visibleItemCount == 0)
	 * @param visibleCount
	 *            the number of visible cells
	 * @param totalCount
	 *            the number of items in the list
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		if (feedSource != null && nextPageUrl != null) {
			// Example: 20 items, first visible 15, 5 visible gives 15 + 5 >= 20, so the next page
			// loads. The totalCount > 0 check keeps an empty list from triggering a fetch.
			boolean last = totalCount > 0 && firstVisible + visibleCount >= totalCount;
			if (last) {
				// The URL is copied and the field cleared before fetching, so further scroll
				// events during the request cannot start a second fetch.
				String nextPageUrl = this.nextPageUrl;
				this.nextPageUrl = null;

				ContentDrawerAdapter adapter = (ContentDrawerAdapter) this.adapter;
				// The loading state is shown before the request; ListFetchCallback receives the
				// adapter and the URL it fetched.
				adapter.showLoading();
				FlipboardService s = FlipboardService.instance;
				s.getBaseContext().fetchFeed(FlipboardService.instance.getSession(), feedSource,
						nextPageUrl, new ListFetchCallback(this, adapter,
								nextPageUrl));
			}
		}
	}

	/**
	 * Returns true only for a card that maps to a section id whose section is missing or not
	 * saved. Cards without a section id count as subscribed.
	 */
	public static boolean isUnsubscribed(Card item) {
		String id = getSectionId(item);
		if (id != null) {
			Section section = FlipboardService.instance.getSession().findSection(id);
			if (section == null || !section.isSaved()) {
				return true;
			}
		}
		return false;
	}

	final void removeItemView(View itemView, Card item) {
		Animation anim = new AlphaAnimation(1.0f, 0.f);
		anim.setDuration(400);
		itemView.startAnimation(anim);
		itemView.setVisibility(View.GONE);
		// Clearing the tag detaches the card from the hidden row view.
		itemView.setTag(null);

		Section section = toFeedSection(item);
		// The toast and SectionAddRunnable run only for cards that map to a section.
		if (section != null) {
			IconToast.showInfo((FlipboardActivity) itemView.getContext(), itemView.getContext().getResources()
					.getString(R.string.lightbox_removed));
			FlipboardService.instance.postToMainHandler(new SectionAddRunnable(this, section));
		}
	}

	/**
	 * Removes the card's section from the session and refreshes the list. If the same id also
	 * names an account service, a dialog follows, whose negative button hands the id to
	 * RemoveItemDialogListener.
	 */
	final void confirmRemove(ContentDrawerAdapter sender, final Card data) {
		final String id = getSectionId(data);
		if (id != null) {
			FlipboardService.instance.getSession().removeSectionByKey(id);
			sender.notifyDataSetChanged();

			Account account = FlipboardService.instance.getSession().getAccountByService(id);
			if (account != null) {
				AlertDialog.Builder builder = new CustomDialogBuilder(getContext()).setTitle(getContext().getString(R.string.remove_account_title))
						.setMessage(StringUtil.format(getContext().getString(R.string.remove_account_message),
								FlipboardService.instance.getServiceConfig(String.valueOf(account.getAccountKey()))
										.getDisplayTitle()));
				builder.setPositiveButton(R.string.remove_account_positive, new DialogDismissListener(this));
				builder.setNegativeButton(R.string.remove_account_negative,
						new RemoveItemDialogListener(this, id));
				((FlipboardActivity) getContext()).showAlert(builder);
			}
		}
	}

	/**
	 * @return the id of the section or null if the data doesn't represent a
	 *         section.
	 */
	private static String getSectionId(Card data) {
		if (data == null)
			return null;
		// Only kinds 4, 7 and 8 can carry a section id, and kind 8 only when title3 is "feed".
		if (data.getKind() == 4) {
			return String.valueOf(((SourceRef) data).sectionId);
		}
		if (data.getKind() == 8) {
			if (((AlbumItem) data).title3 != null && ((AlbumItem) data).title3.equals("feed")) {
				return ((AlbumItem) data).sectionId.toString();
			} else {
				return null;
			}
		}
		if (data.getKind() == 7) {
			return ((PhotoItem) data).sectionId.toString();
		}
		return null;
	}

	/**
	 * Builds a Section for the same kinds that getSectionId accepts; it returns null for every
	 * other card and for a null card.
	 */
	public static Section toFeedSection(Card data) {
		if (data == null) {
			return null;
		}
		if (data.getKind() == 4) {
			SourceRef s = (SourceRef) data;
			return new Section(s);
		} else if (data.getKind() == 8) {
			AlbumItem album = (AlbumItem) data;
			if (album.title3.equals("feed")) {
				return new Section(album);
			}
		} else if (data.getKind() == 7) {
			PhotoItem photo = (PhotoItem) data;
			return new Section(photo);
		}

		return null;
	}

	final void setListAdapter(ListAdapter toSetAtAdapter) {
		// setAdapter runs only when the adapter actually changes; restoreAdapter uses the same
		// check to put this page's own adapter back.
		if (this.listView.getAdapter() != toSetAtAdapter) {
			this.listView.setAdapter(toSetAtAdapter);
		}
	}

	final void restoreAdapter() {
		if (this.listView.getAdapter() != adapter) {
			this.listView.setAdapter(adapter);
		}
	}

	final void showResourceMessage(int statusCode, boolean visible) {
		// The text comes from a string resource and is posted through postToast, so the status
		// text is updated on the main thread.
		postToast(this.getResources().getString(statusCode, Boolean.valueOf(true), Boolean.valueOf(false)), visible);
	}

	private void postToast(final String message, final boolean visible) {
		FlipboardService.instance.runOnMainThread(new UpdateTextRunnable( this, message, visible) );
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This always returns true, so touches on the page are consumed here and never fall
		// through to the enclosing views' onTouchEvent.
		super.onTouchEvent(event);
		return true;
	}

	static void trackEvent(String action) {
		FlipboardService.instance.logoutService(action);
	}

	/**
	 * Logs the logout, opens the drawer, and restarts the first-run flow in the hosting activity.
	 */
	final void logout() {
		UsageEvent.logConfigure("logout", null, 0L, "flipboard", null, null);
		drawer.animateOpen();
		FlipboardService.instance.restartForFirstRun((FlipboardActivity) getContext());
	}

	public final ListView getListView() {
		return listView;
	}

	public final ContentDrawerAdapter getAdapter() {
		return adapter;
	}

	public final String getTitle() {
		return title;
	}

	public final int getMode() {
		return mode;
	}

	public final void showEditTip() {
		// TrackViewsRunnable runs after 250 ms on every page. The edit hint, anchored on the
		// footer button, appears only on mode-4 pages.
		FlipboardService.instance.postDelayedToHandler(250, new TrackViewsRunnable(this));
		if (mode == 4) {
			HintManager.instance.showHint( this.findViewById(R.id.click_area_sub), "CGEditFlipboard");
		}
	}

}
