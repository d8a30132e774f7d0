/*
 * Runs the content drawer as its own screen over the one that opened it. ContentDrawer's listeners
 * tie the sliding panel to the activity's life, and sliding the panel away ends the activity.
 * Top-level cards arrive from the shared handler through ContentDrawerEventListener. Each time
 * they arrive they become a root page on the view flipper, and only the first arrival applies the
 * request from the intent. Opened folders are pushed on the flipper, and back pops them.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import flipboard.app.R;
import flipboard.gui.ContentDrawer;
import flipboard.gui.ContentDrawerSearch;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.ContentDrawerViewFlipper;
import flipboard.model.Article;
import flipboard.model.Card;
import flipboard.model.CardFeed;
import flipboard.service.Account;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.Section;
import flipboard.tracking.UsageEvent;

/**
 * The content drawer: a sliding panel over the screen that started it, holding the content guide,
 * the user's sections, the services and the search. Each opened folder is pushed on the flipper;
 * back pops it, and the activity ends when the drawer is closed.
 */
public class ContentDrawerActivity extends FlipboardActivity {
    public static final String favoritesKey = ContentDrawerHandler.FAVORITES_ID;
    public static final String categoryRequestedExtra = "flipboard.extra.drawer.category";
    public static final String shouldOpenExtra = "flipboard.extra.drawer.open";
    public static final String openInAccountExtra = "flipboard.extra.drawer.account";
    static final String searchExtra = "flipboard.extra.drawer.search";
    static final String selectionExtra = "flipboard.extra.drawer.selection";
    static final String favoritesExtra = "flipboard.extra.drawer.favorites";

    /**
     * The service whose account drawer was opened last; the drawer opened "on account" returns to it.
     */
    static String selectedAccount;

    ContentDrawer contentDrawer;
    ContentDrawerViewFlipper viewFlipper;
    ImageView headerImage;
    ContentDrawerSearch drawerPresenter;
    /**
     * This is set to null once the top level is shown.
     */
    boolean skipNextTopLevelRefresh;
    private ContentDrawerEventListener drawerListener;
    /**
     * This ensures that the intent's request is applied only the first time the top level arrives,
     * even if the handler sends the items again.
     */
    private boolean requestHandled;
    /**
     * This counts taps during the drawer's life. It is reported with the session duration when the
     * activity is destroyed.
     */
    private int taps;

    public static void openContentDrawer(Activity activity, boolean search, int selection) {
        openContentDrawer(activity, search, selection, false);
    }

    /**
     * Opens the drawer, with the search focused, or on the user's favorites scrolled to selection.
     */
    public static void openContentDrawer(Activity activity, boolean search, int selection, boolean favorites) {
        Intent intent = new Intent(activity, ContentDrawerActivity.class);
        intent.putExtra(shouldOpenExtra, true);
        intent.putExtra(searchExtra, search);
        intent.putExtra(selectionExtra, selection);
        intent.putExtra(favoritesExtra, favorites);
        activity.startActivity(intent);
        // Passing zeros removes the window animation, so only the panel's own slide is seen.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Opens the drawer on a category of the content guide, given by its feed id.
     */
    public static void openCategory(Activity activity, String category) {
        Intent intent = new Intent(activity, ContentDrawerActivity.class);
        intent.putExtra(shouldOpenExtra, true);
        intent.putExtra(categoryRequestedExtra, category);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.content_drawer_activity);
        contentDrawer = (ContentDrawer) findViewById(R.id.content_drawer);
        viewFlipper = (ContentDrawerViewFlipper) findViewById(R.id.drawer_flipper);
        headerImage = (ImageView) findViewById(R.id.drawer_header_image);
        // The panel covers the screen while the drawer is closed; opening slides it away and ends
        // the activity.
        contentDrawer.setOnDrawerScrollListener(new DrawerSlideListener(this));
        // Closing the drawer is the state in which the panel is shown. Opening it, as animateOpen
        // does, moves it out of view and ends the screen.
        contentDrawer.setOnDrawerCloseListener(new DrawerClosedListener(this));
        contentDrawer.setOnDrawerOpenListener(new DrawerHiddenListener(this));

        // The top level arrives through the listener, at once when the handler has it loaded.
        drawerListener = new ContentDrawerEventListener(this);
        service.getContentDrawer().sendInitialState(drawerListener);
        String category = getIntent().getStringExtra(categoryRequestedExtra);
        if (category != null) {
            OpenSectionRunnable open = new OpenSectionRunnable(this, category);
            // A requested category opens immediately when the handler is ready. Otherwise the open
            // waits for the handler's next event, through a listener that fires once.
            if (service.getContentDrawer().isReady()) {
                open.run();
            } else {
                service.getContentDrawer().addListener(new OneShotEventListener(this, open));
            }
        }
        // Calling close here is what shows the panel. Without this extra, the drawer stays in its
        // initial state.
        if (getIntent().getBooleanExtra(shouldOpenExtra, false)) {
            contentDrawer.close();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is set only when the drawer was shown.
        if (drawerListener != null) {
            service.getContentDrawer().removeListener(drawerListener);
            UsageEvent event = new UsageEvent("contentGuide");
            event.put("taps", taps);
            event.durationMs = sessionDuration;
            event.enqueue();
        }
        super.onDestroy();
    }

    /**
     * Builds the drawer's first page from the handler's top-level cards; a null list means they
     * are still loading.
     */
    static void applyTopLevelItems(ContentDrawerActivity activity, List items) {
        if (items == null) {
            return;
        }
        // Each non-null call inflates a fresh root page and adds it to the flipper, and it also
        // replaces the search presenter with one bound to that page.
        ContentDrawerView root = (ContentDrawerView) View.inflate(activity, R.layout.content_drawer, null);
        Account account = activity.service.getSession().getAccountByService("flipboard");
        if (account != null) {
            // With no flipboard account, the page is built with null for the title, the name and
            // the image.
            root.bind(account.getDisplayTitle(), account.getScreenName(), account.getImage(), items, activity.viewFlipper, 1, activity.contentDrawer);
        } else {
            root.bind(null, null, null, items, activity.viewFlipper, 1, activity.contentDrawer);
        }
        activity.viewFlipper.addView(root);
        activity.drawerPresenter = new ContentDrawerSearch(root);
        if (!activity.requestHandled) {
            activity.requestHandled = true;
            activity.openRequested(root, items);
        }
    }

    /**
     * Goes where the intent asked: the account last browsed, the favorites, or the search. A
     * requested category is opened by OpenSectionRunnable.
     */
    private void openRequested(ContentDrawerView root, List items) {
        Intent intent = getIntent();
        // The selection defaults to -1, so without the extra no scrolling happens. The scroll in
        // the last branch runs only when none of the other requests were made.
        int selection = intent.getIntExtra(selectionExtra, -1);
        if (intent.getBooleanExtra(openInAccountExtra, false)) {
            // The last browsed account is opened only while the user is still logged in to it.
            // Otherwise, a click on the page's click area stands in for a user tap.
            if (selectedAccount != null && service.getSession().getAccountByService(selectedAccount) != null) {
                Article config = service.getServiceConfig(selectedAccount);
                root.openFeedDrawer(config, String.valueOf(config.getDisplayTitle()), null);
            } else {
                root.findViewById(R.id.click_area).performClick();
            }
        } else if (intent.getBooleanExtra(favoritesExtra, false)) {
            for (Object card : items) {
                // The favorites card is the CardFeed whose feedName equals favoritesKey. It opens
                // at the requested selection, and if no card matches, nothing is opened.
                if (card instanceof CardFeed && favoritesKey.equals(((CardFeed) card).feedName)) {
                    root.openItem((Card) card, this, false, selection, false);
                    break;
                }
            }
        } else if (intent.getBooleanExtra(searchExtra, false)) {
            root.findViewById(R.id.search_input).requestFocus();
        } else if (selection > 0) {
            root.getListView().setSelection(selection);
        }
    }

    public void onSignInClicked(View button) {
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void onCreateAccountClicked(View button) {
        startActivity(new Intent(this, CreateAccountActivity.class));
    }

    public final void incrementTap() {
        taps++;
    }

    public final void openSection(Section section) {
        // A section the user does not follow is registered as pending, so the section screen can
        // find it by its id.
        if (service.getSession().findSection(section.getId()) == null) {
            service.getSession().addPendingSection(section);
        }
        startActivity(section.createOpenIntent(this));
        // Sliding the panel away after starting the section ends the drawer, so back from the
        // section does not return to it.
        contentDrawer.animateOpen();
    }

    public final void selectAccount(Article feed) {
        selectedAccount = feed.sourceName;
    }

    public final void openAccountLogin(Article feed) {
        Intent intent = new Intent(this, ServiceLoginActivity.class);
        intent.putExtra("service", feed.sourceName);
        startActivity(intent);
    }

    @Override
    public void navigateUp() {
        onBackPressed();
    }

    /**
     * Back ends a search first, then pops the folders one by one, and at the top level closes the
     * drawer.
     */
    @Override
    public void onBackPressed() {
        // An active search is ended first, and that back press does nothing else.
        if (drawerPresenter != null && drawerPresenter.cancelSearch()) {
            return;
        }
        if (viewFlipper.getChildCount() > 1) {
            // The page being left is removed after the flipper shows the previous one, so the
            // stack shrinks by exactly one page per press.
            View top = viewFlipper.getCurrentView();
            viewFlipper.showPrevious();
            viewFlipper.removeView(top);
        } else {
            // At the top level there is no folder left to pop, so the drawer slides away and the
            // screen ends.
            contentDrawer.animateOpen();
        }
    }
}
