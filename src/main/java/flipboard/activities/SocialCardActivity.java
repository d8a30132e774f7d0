/*
 * Shows one social card: a header for the section's tail item, an optional comment box, and rows
 * of shares, likes, comments, replies and referenced links. onCreate pulls the head and tail items
 * from the inherited section and then calls refreshSocialData. That method fetches commentary for
 * the tail item and its replies. When an item is updated, a runnable goes onto the main thread.
 * The static helpers that take the activity rebuild the rows from each item's socialState. Each
 * row is a section view in comment_row, tagged by kind so it can be found again or removed: 0 for
 * comments, 1 for shares and links, 3 for replies.
 */
package flipboard.activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.AnchoredPopup;
import flipboard.gui.FLImageView;
import flipboard.gui.IconToast;
import flipboard.gui.ItemCacheHelper;
import flipboard.gui.TextTarget;
import flipboard.gui.actionbar.ActionMenu;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.tracking.HttpNetworkClient;
import flipboard.model.Article;
import flipboard.model.ActionRecord;
import flipboard.model.ActivityLog;
import flipboard.model.ConfigFloatValue;
import flipboard.model.FeedItem;
import flipboard.service.Account;
import flipboard.service.FlipboardService;
import flipboard.service.HintManager;
import flipboard.service.User;
import flipboard.util.Logger2;
import flipboard.util.MathUtil;
import flipboard.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocialCardActivity extends FeedActivity implements View.OnClickListener {
	Logger2 log = Logger2.getLogger("social_card");
	
	/**
	 * The tail item of the inherited section; the header, the reply mentions and the aggregated
	 * social data all come from it and its replies.
	 */
	FeedItem primaryItem;
	/**
	 * The head item of the inherited section; it drives only the action bar menu and the options
	 * menu icon.
	 */
	private FeedItem secondaryItem;
	/**
	 * Service config for primaryItem.serviceId; it hides the inherited section field, so code here
	 * reaches the feed section only through super.section.
	 */
	Article section;

	private ViewGroup container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The superclass may already have called finish(), so no layout is set up for an activity
		// that is going away.
		if (isFinishing()) {
			return;
		}

		setContentView(R.layout.social_card);
		container = (ViewGroup) findViewById(R.id.section_root);

		if (super.section == null) {
			logger.warn("section is null: %s", super.section);
			finish();
			return;
		}

		// Each of the next three lookups ends the activity when it yields null, because every
		// later step dereferences these items without further checks.
		this.secondaryItem = super.section.getHeadItem();
		if (this.secondaryItem == null) {
			logger.warn("secondary item is null: %s", super.section);
			finish();
			return;
		}

		this.primaryItem = super.section.getTailItem();
		if (this.primaryItem == null) {
			logger.warn("primary item is null: %s", super.section);
			finish();
			return;
		}

		// Must be set before the comment box and action bar setup, which read section.sourceName
		// and pass section to the menu.
		this.section = service.getServiceConfig(primaryItem.serviceId);
		
		{ // Set up item header.
			// Prefer the parent item when there is one.
			FeedItem item = (primaryItem.parentItem != null) ? primaryItem.parentItem : primaryItem;
			
			FLImageView avatar = (FLImageView) findViewById(R.id.author_avatar);
			// The avatar URL comes from ctaText. The ShareItem tag is what lets onClick open the
			// author popup for this image.
			avatar.setImageUrl(item.ctaText.toString());
			avatar.setTag(new ShareItem(item));
			avatar.setOnClickListener(this);
			
			String label = item.getLabel();
			if (label != null) {
				((TextTarget) findViewById(R.id.author_name)).setText(label);
			}

			final TextView contentView = (TextView) findViewById(R.id.section_content);
			String content = item.getUrlKey();
			if (content != null && content.length() > 0) {
				// Body text is capped at 1000 characters before link spans are applied from
				// primaryItem.metaItems. An empty or null key hides the view instead.
				content = MathUtil.truncate(content, 1000);
				setBodyText(contentView, content, primaryItem.metaItems);
			} else {
				contentView.setVisibility(View.GONE);
			}
						
			StringBuilder sb = new StringBuilder();
			// createdTime is in seconds and is widened to long before multiplying; for example
			// 1,500,000,000 becomes 1,500,000,000,000 ms. Multiplying as an int would overflow.
			sb.append(MathUtil.formatTimestamp(this, (((long) item.createdTime) * 1000L)));
			if (primaryItem.imageAlt != null) {
				sb.append(getResources().getString(R.string.dot_separator));
				sb.append(primaryItem.imageAlt);
			}
			TextTarget t = (TextTarget) findViewById(R.id.author_source);
			t.setText(sb.toString());
		}
		
		{ // Set up comment input box.
			// The comment box appears only when the session has an account for this service and
			// the item allows comments. Otherwise the whole container is hidden.
			Account account = service.getSession().getAccountByService(section.sourceName.toString());
			if (account != null && primaryItem.allowComments) {
				EditText comments = (EditText) findViewById(R.id.add_comment);
				
				FLImageView avatar = (FLImageView) findViewById(R.id.comment_account_avatar);
				if (account.getImage() != null) {
					avatar.setImageUrl(account.getImage().toString());
				}
				// Tagged with the Account rather than a ShareItem, so onClick ignores taps on this
				// avatar.
				avatar.setTag(account);
				avatar.setOnClickListener(this);
				comments.setOnClickListener(new SocialCardFocusListener(this, comments));
			} else {
				// Account not enabled.
				findViewById(R.id.comment_container).setVisibility(View.GONE);
			}
		}
		
		{ // Set up action bar.
			FLActionBar actionBar = getFLActionBar();
			actionBar.setHomeButton(true, false);
			actionBar.setSplitBar(true, false);
			ActionMenu actionMenu = new ActionMenu(this);
			// The menu is built from the head item, matching onPrepareOptionsMenu.
			addPrimaryMenuItems(actionMenu, this.secondaryItem, section, false);
			actionBar.setMenu(actionMenu);
		}
		
		// The commentary can come back before the window is attached, and must not be dropped.
		running = true;
		refreshSocialData();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		updateMenuIcon(menu, secondaryItem, section);
		return true;
	}

	private void refreshSocialData() {
		// Link rows are drawn first, so they show even when the device is offline and nothing else
		// is fetched.
		showTextLinks();

		final View progress = findViewById(R.id.feed_progress);
		// Offline: a warning toast, the spinner hidden, and no commentary request.
		if ( ! HttpNetworkClient.instance.isAvailable()) {
			IconToast.showWarning(this, getString(R.string.offline_toast));
			progress.setVisibility(View.GONE);
			return;
		}

		// Build a map of items including the primary item and its replies.
		Map<String, FeedItem> items = new HashMap<String, FeedItem>();
		// Keyed by identifier, so a reply with the same identifier as the primary item, or as
		// another reply, takes that slot and only one copy is requested.
		items.put(primaryItem.identifier, primaryItem);

		if (primaryItem.replies != null) {
			for (FeedItem reply : primaryItem.replies) {
				items.put(reply.identifier, reply);
			}
		}

		ArrayList<String> itemIds = new ArrayList<String>(items.keySet());
		User userAccount = service.getSession();
		// The callback gets the progress view, the item map and the id list, so results can be
		// matched back to items and the spinner cleared.
		CommentaryCallback commentaryUpdateCallback = new CommentaryCallback(this, progress, items, userAccount, itemIds);
		service.getBaseContext().fetchCommentary(userAccount, itemIds, commentaryUpdateCallback);
	}

	@Override
	public final void onItemUpdated(FeedItem item) {
		super.onItemUpdated(item);
		// Rebuilding touches views, so it is posted to the main thread whatever thread reported
		// the update.
		service.runOnMainThread(new RefreshSocialCardRunnable(this));
	}

	static void addReplies(SocialCardActivity activity, List<FeedItem> replies) {
		for (FeedItem reply : replies) {
			// Every reply goes into the section tagged 3, which addCommentView creates on first
			// use with the replies title.
			activity.addCommentView(new FeedItemShareInfo(reply), 3, R.string.replies_title);
		}
	}

	static void addComments(SocialCardActivity activity, List<ActionRecord> comments, int commentCount) {
		// Nothing is added unless the summed comment count is positive, even if comment records
		// are present. Only records whose action is "comment" become views in the section tagged
		// 0.
		if (commentCount > 0) {
			for (ActionRecord commentary : comments) {
				if ("comment".equals(commentary.action.toString())) {
					activity.addCommentView(new FeedItemShareInfo(commentary), 0, R.string.comments_title);
				}
			}
		}
	}

	// Builds the "@name " prefix for a reply, skipping the user's own twitter name and duplicates.
	static String buildReplyMentions(SocialCardActivity activity) {
		// Seeding the set with the user's own Twitter screen name keeps a reply from mentioning
		// the user. seen.add returns false for a repeat. Example: primary label "ann" and meta
		// labels "bob" and "ann" give "@ann @bob ".
		Set<String> seen = new HashSet<String>();
		Account twitterAccount = FlipboardService.instance.getSession().getAccountByService("twitter");
		if (twitterAccount != null) {
			seen.add(twitterAccount.getScreenName());
		}
		StringBuilder sb = new StringBuilder();
		if (activity.primaryItem.defaultLabel != null) {
			String name = activity.primaryItem.defaultLabel.toString();
			if (seen.add(name)) {
				sb.append(StringUtil.format("@%s ", name));
			}
		}
		if (activity.primaryItem.metaItems != null) {
			for (ConfigFloatValue info : activity.primaryItem.metaItems) {
				if (info.defaultLabel != null) {
					String name = info.defaultLabel.toString();
					if (seen.add(name)) {
						sb.append(StringUtil.format("@%s ", name));
					}
				}
			}
		}
		return sb.toString();
	}

	static void rebuildSocialSections(SocialCardActivity activity) {
		// Remove the comment sections (tag 0) and share sections (tag 1) before rebuilding them.
		ViewGroup commentRow = (ViewGroup) activity.findViewById(R.id.comment_row);
		// findViewWithTag compares with equals, so the boxed 0 matches any section tagged 0. The
		// loop removes one match per pass until none is left.
		while (true) {
			View view = commentRow.findViewWithTag(0);
			if (view == null) {
				break;
			}
			commentRow.removeView(view);
		}
		// Share sections are also children of comment_row, so the same container is searched
		// again, this time for tag 1.
		ViewGroup shareRow = (ViewGroup) activity.findViewById(R.id.comment_row);
		while (true) {
			View view = shareRow.findViewWithTag(1);
			if (view == null) {
				break;
			}
			shareRow.removeView(view);
		}
		// Link rows carry tag 1 and were just removed, so they are added back before the social
		// sections.
		activity.showTextLinks();

		// Social data is summed over the primary item and all its replies.
		List<FeedItem> items = new ArrayList<FeedItem>();
		items.add(activity.primaryItem);
		if (activity.primaryItem.replies != null) {
			items.addAll(activity.primaryItem.replies);
		}

		User user = activity.service.getSession();
		Map<String, List<ShareInfoFromAuthor>> sharesByLabel = new HashMap<String, List<ShareInfoFromAuthor>>();
		Map<String, List<String>> labelsByType = new HashMap<String, List<String>>();
		List<ActionRecord> comments = new ArrayList<ActionRecord>();
		List<FeedItem> childItems = new ArrayList<FeedItem>();
		Map<String, Integer> countsByLabel = new HashMap<String, Integer>();
		int commentCount = 0;
		for (FeedItem item : items) {
			ActivityLog result = item.socialState;
			if (result != null) {
				int shareCount = result.shareCount;
				int likeCount = result.itemCount;
				int sharedWithCount = result.commentCount;
				// Comment totals come from pageCount and add up across items. Share and like
				// counts are kept per item and reduced below as entries get listed.
				commentCount = result.pageCount + commentCount;
				if (result.pendingActions != null) {
					childItems.addAll(result.pendingActions);
				}

				Article firstConfig = null;
				for (ActionRecord commentary : (List<ActionRecord>) result.actions) {
					Article config = activity.service.getServiceConfig(commentary.name);
					// The first action's service config is reused below to label whatever share
					// and like counts are left.
					if (firstConfig == null) {
						firstConfig = config;
					}
					if (commentary.action.equals("comment")) {
						comments.add(commentary);
						continue;
					}
					// A Google Reader like by the current user is skipped without lowering
					// likeCount, so it stays in the anonymous like total.
					if (commentary.action.equals("like") && commentary.name.equals("googlereader")
							&& user.isCurrentUser(commentary.name, commentary.iconUrl)) {
						continue;
					}

					String label = null;
					if (commentary.action.equals("like")) {
						// Likes get no label, and so no row, when the card's service config is
						// marked breaking. Shares are grouped by the config's article URL, and
						// every sharedwith entry falls under one shared_with heading.
						label = activity.section.isBreaking ? null : ItemCacheHelper.getSourceLabel(activity, config);
					} else if (commentary.action.equals("share")) {
						label = config.getArticleUrl();
					} else if (commentary.action.equals("sharedwith")) {
						label = activity.getResources().getString(R.string.shared_with);
					}

					if (label != null) {
						// The first time a label appears, it gets an empty list and a zero count,
						// and it is added to its action's label list. That list keeps labels in
						// first-seen order for the populate task.
						if (!sharesByLabel.containsKey(label)) {
							sharesByLabel.put(label, new ArrayList<ShareInfoFromAuthor>());
							countsByLabel.put(label, 0);
							List<String> labels = labelsByType.get(commentary.action);
							if (labels == null) {
								labels = new ArrayList<String>();
								labelsByType.put(commentary.action, labels);
							}
							labels.add(label);
						}
						sharesByLabel.get(label).add(new ShareInfoFromAuthor(commentary));
						countsByLabel.put(label, countsByLabel.get(label) + 1);

						// Listed entries are no longer part of the remaining anonymous counts.
						if (commentary.action.equals("like")) {
							// A listed like or share is taken off the raw total, so only unlisted
							// ones remain. Example: shareCount 5 with two listed shares leaves 3.
							likeCount--;
						} else if (commentary.action.equals("share")) {
							shareCount--;
						} else if (commentary.action.equals("sharedwith")) {
							// no count to adjust
						}
					}
				}

				// An item with no actions falls back to its own service config for labelling its
				// counts.
				if (firstConfig == null) {
					firstConfig = activity.service.getServiceConfig(item.serviceId);
				}
				// Unlisted shares are added to the count under the article URL label. If that
				// label already holds two listed entries, a remainder of 3 makes it 5 and only two
				// avatars are shown. The new count is written even when no list exists for that
				// label.
				if (shareCount > 0) {
					String label = firstConfig.getArticleUrl();
					if (!countsByLabel.containsKey(label)) {
						countsByLabel.put(label, shareCount);
					} else {
						countsByLabel.put(label, countsByLabel.get(label) + shareCount);
					}
				}
				// Unlisted likes are counted only when the fallback config is not breaking. This
				// check uses firstConfig, while the listing step checked activity.section.
				if (likeCount > 0 && !firstConfig.isBreaking) {
					String label = ItemCacheHelper.getSourceLabel(activity, firstConfig);
					if (!countsByLabel.containsKey(label)) {
						countsByLabel.put(label, likeCount);
					} else {
						countsByLabel.put(label, countsByLabel.get(label) + likeCount);
					}
				}
			}
		}

		Collections.sort(childItems, new SocialCardDateComparator(activity));
		Collections.sort(comments, new SocialCardSortComparator(activity));
		// The maps and sorted lists go to a task on the main thread, which adds the rows to the
		// view hierarchy.
		activity.service.runOnMainThread(new SocialCardPopulateTask(activity, labelsByType, sharesByLabel, countsByLabel, comments, commentCount, childItems));
	}

	final void showTextLinks() {
		// Prefer the parent item when there is one.
		FeedItem item = (primaryItem.parentItem != null) ? primaryItem.parentItem : primaryItem;
		// Only metaItems of type "textLink" are collected, taken from the parent item when there
		// is one. The list is created only on the first match, so with no links no row is added.
		if (item.metaItems != null) {
			List<ShareInfoFromAuthor> textLinks = null;
			for (ConfigFloatValue info : item.metaItems) {
				if (info.type != null && info.type.equals("textLink")) {
					if (textLinks == null) {
						textLinks = new ArrayList<ShareInfoFromAuthor>();
					}
					textLinks.add(new ShareInfoFromAuthor(info));
				}
			}

			if (textLinks != null) {
				String title = getString(R.string.referenced_source);
				// For link rows the total is the list size, so the header text counts exactly the
				// links collected.
				addTextLinkRows(title, textLinks, textLinks.size());
			}
		}
	}

	static void showShareRows(SocialCardActivity activity, String title, List<ShareInfoFromAuthor> infos, int total) {
		activity.addTextLinkRows(title, infos, total);
	}

	private void addTextLinkRows(String itemTitle, List<ShareInfoFromAuthor> infos, int total) {
		// A zero or negative total adds nothing, not even an empty section.
		if (total <= 0) {
			return;
		}

		String title = "";
		if (itemTitle != null) {
			title = MathUtil.escape(itemTitle);
		}

		ViewGroup linkRow = (ViewGroup) findViewById(R.id.comment_row);

		View root = View.inflate(this, R.layout.social_card_section, null);

		ViewGroup sectionView = (ViewGroup) root.findViewById(R.id.section_header_links);
		
		String mainTitle = null;
		String secondaryTitle = null;
		Resources res = getResources();
		// Every avatar in the row shares one square layout, link_size on each side, with
		// link_row_spacing to its right.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.link_size), res.getDimensionPixelSize(R.dimen.link_size));
		layoutParams.setMargins(0, 0, res.getDimensionPixelSize(R.dimen.link_row_spacing), 0);
		
		int num = 0;
		for(ShareInfoFromAuthor info : infos) {
			String label = null;
			if (info.key != null) {
				label = info.key.toString();
			}

			String imageUrl = null;
			if (info.imageUrl != null) {
				imageUrl = info.imageUrl.toString();
			}
			
			FLImageView image = (FLImageView) View.inflate(this, R.layout.link_image, null);
			image.setLayoutParams(layoutParams);
			sectionView.addView(image);
			image.setImageUrl(imageUrl);
			image.setTag(info);
			image.setOnClickListener(this);
			
			// Only entries with a label count toward num. The first two labels are kept for the
			// header text, while avatars are added for every entry.
			if (label != null) {
				switch(num) {
				case 0: mainTitle = label; break;
				case 1: secondaryTitle = label; break;
				}
				num++;
			}
		}
		
		// If no entry had a label, the inflated section is never attached and its avatars are
		// dropped.
		if (num <= 0) {
			return;
		}
		
		// Tag 1 marks this section for removal by rebuildSocialSections.
		root.setTag(1);
		((TextTarget) root.findViewById(R.id.section_header)).setText(title);
		linkRow.addView(root);

		View containerView = root.findViewById(R.id.section_comment_row);
		containerView.setVisibility(View.GONE);

		// Show the row of link images.
		View linksRow = root.findViewById(R.id.section_header_links);
		linksRow.setVisibility(View.VISIBLE);
		
		// Set share group text based on number of shares and share types.
		String shareTitle = null;
		// total is the full count and num is how many entries had names. For example, 2 and 2 name
		// both users, 2 and 1 give "one other", and 5 and 3 give main plus 4 others. A total of 1
		// with more than one name matches no branch, so the text is null.
		if (total == 1 && num == 1) {
			shareTitle = StringUtil.format(getString(R.string.user_shared_this), mainTitle);
		} else if(total == 2 && num == 2) {
			shareTitle = StringUtil.format(getString(R.string.user_and_user_shared_this), mainTitle, secondaryTitle);
		} else if (total >= 2) {
			int others = total - 1;
			if (others == 1) {
				shareTitle = StringUtil.format(getString(R.string.user_and_one_other_shared_this), mainTitle, others);
			} else {
				shareTitle = StringUtil.format(getString(R.string.user_and_num_others_shared_this), mainTitle, others);
			}
		}
		TextTarget sectionHeader = (TextTarget) root.findViewById(R.id.section_share_title);
		sectionHeader.setText(shareTitle);
	}

	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		// Only image views tagged with a ShareItem open the popup; the Account-tagged comment
		// avatar and other tags are ignored.
		if ( ! (view instanceof FLImageView) || ! (tag instanceof ShareItem)) {
			return;
		}

		ShareItem item = (ShareItem) tag;
		// The popup's source icon and service-name format come from the config found under the
		// item's title.
		Article section = service.getServiceConfig(item.title);

		AnchoredPopup popup = new AnchoredPopup(view, R.layout.flip_menu_popup);
		popup.setOffsets(getResources().getColor(R.color.black_20), getResources().getColor(R.color.transparent));
		popup.setContentSize(getResources().getDimensionPixelSize(R.dimen.flip_menu_popup_width), getResources().getDimensionPixelSize(R.dimen.flip_menu_popup_height));

		View menuView = popup.getInflatedView();

		if (item.imageUrl != null) {
			FLImageView flImageView = (FLImageView) menuView.findViewById(R.id.flip_menu_image);
			flImageView.setImageUrl(item.imageUrl.toString());
		}

		if (section.regionText != null) {
			FLImageView flImageView = (FLImageView) menuView.findViewById(R.id.flip_menu_source_icon);
			flImageView.setImageUrl(section.regionText.toString());
		}

		if (item.key != null) {
			TextTarget text = (TextTarget) menuView.findViewById(R.id.flip_menu_title);
			text.setText(item.key.toString());
		}

		View followSection = menuView.findViewById(R.id.flip_menu_follow);
		FeedActivity ctx = (FeedActivity)view.getContext();
		boolean hintShown = false;
		// The follow row is shown and wired up only when the author is a section the user does not
		// already follow, as isForeignSection decides. The hint is shown only in that case.
		if (item.author != null && isForeignSection(item.author)) {
			menuView.findViewById(R.id.flip_menu_follow_item).setVisibility(View.VISIBLE);
			followSection.setOnClickListener(new ShareDialogClickListener(this, followSection, popup, ctx, item));
			hintShown = true;
		}

		// For services flagged isLocked, one leading "@" is stripped from the source name before
		// it goes into the service's title format. For example, "@ann" fills the format as "ann".
		if (item.sourceName != null && section.isLocked) {
			String sourceName = item.sourceName.toString();
			if (sourceName.startsWith("@")) {
				sourceName = sourceName.substring(1);
			}

			String fullTitle = StringUtil.format(section.getFormattedTitle(), sourceName);

			TextTarget text = (TextTarget) menuView.findViewById(R.id.flip_menu_service_name);
			text.setText(fullTitle);
		}

		if (item.description != null) {
			TextTarget text = (TextTarget) menuView.findViewById(R.id.flip_menu_comment);
			text.setText(item.description.toString());
			menuView.findViewById(R.id.flip_menu_comment_title).setVisibility(View.GONE);
		} else {
			// With no description, the whole comment group is hidden rather than left empty.
			menuView.findViewById(R.id.flip_menu_comment_group).setVisibility(View.GONE);
		}

		FLActionBar actionBar = null;
		// The remove-from-magazine action is offered only when the author has a default label. The
		// action bar is held in a variable so its buttons can be tagged after the popup is shown.
		if (item.author != null && item.author.defaultLabel != null) {
			actionBar = (FLActionBar) menuView.findViewById(R.id.action_bar);
			actionBar.setHomeButton(false, false);
			actionBar.setSplitBar(false, false);
			actionBar.removeOverflowButton();

			ActionMenu actionMenu = new ActionMenu(this);
			actionMenu.addItemWithTitleRes(0, 5, 0, R.string.remove_from_my_magazine)
					.setIcon(R.drawable.action_remove_icon_light)
					.setOnMenuItemClickListener(new ShareMenuItemListener(this, ctx, item, popup))
					.setVisible(true)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			actionBar.setMenu(actionMenu);
		}

		popup.show();
		// The hint and tagActionButtons run only after show(), so both act on views inside the
		// displayed popup.
		if (hintShown) {
			HintManager.instance.showHint(followSection, "nanoPopoverViewSection");
		}

		if (actionBar != null) {
			actionBar.tagActionButtons();
		}
	}

	public void send(View view) {
		// Posting the comment is handed to a task on the main thread. The keyboard is then hidden
		// using the window token of the currently focused view.
		service.runOnMainThread(new PostCommentTask(this));

		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private View addCommentView(FeedItemShareInfo info, int infoCount, int titleResource) {
		String name = null;
		if (info.key != null) {
			name = info.key.toString();
		}
		
		String userImage = null;
		if (info.imageUrl != null) {
			userImage = info.imageUrl.toString();
		}

		String comment = "";
		if (info.feedUrl != null) {
			comment = info.feedUrl.toString();
		}
		long timestamp = info.dateMillis;
		
		ViewGroup linkRow = (ViewGroup) findViewById(R.id.comment_row);
		
		// infoCount is really the section tag: 0 for comments and 3 for replies. The section is
		// created once per tag with its title and reused for later entries.
		View elementsView = linkRow.findViewWithTag(infoCount);
		if (elementsView == null) {
			elementsView = View.inflate(this, R.layout.social_card_section, null);
			elementsView.setTag(infoCount);
			TextTarget textTarget = (TextTarget) elementsView.findViewById(R.id.section_header);
			textTarget.setText(getResources().getString(titleResource));
			elementsView.findViewById(R.id.section_share_title).setVisibility(View.GONE);
			linkRow.addView(elementsView);
		}

		View commentView = View.inflate(this, R.layout.social_card_item, null);

		// User image.
		if (userImage != null) {
			FLImageView imageView = (FLImageView) commentView.findViewById(R.id.comment_image);
			imageView.setImageUrl(userImage);
			imageView.setTag(info);
			imageView.setOnClickListener(this);
		}

		// User name.
		((TextTarget) commentView.findViewById(R.id.comment_name)).setText(name);

		// Comment text.
		comment = MathUtil.truncate(comment, 500);
		// Comment text is capped at 500 characters, and link spans come from the entry's
		// contributors.
		setBodyText(((TextView) commentView.findViewById(R.id.comment_text)), comment, info.contributors);

		// Time stamp.
		CharSequence ts = MathUtil.formatTimestamp(this, timestamp);
		((TextTarget) commentView.findViewById(R.id.comment_time)).setText(ts);

		// Show comments.
		View section = findViewById(R.id.comment_list);

		ViewGroup rightSide = (ViewGroup) elementsView.findViewById(R.id.section_comment_row);
		ViewGroup leftSide = (ViewGroup) elementsView.findViewById(R.id.section_header_links);

		// Comment sections never show the avatar row; each comment goes into the comment list on
		// the right side.
		leftSide.setVisibility(View.GONE);
		rightSide.addView(commentView);

		return commentView;
	}
}
