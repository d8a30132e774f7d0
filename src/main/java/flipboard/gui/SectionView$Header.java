/*
 * Builds and styles the action bar at the top of each section page. The constructor inflates the
 * section menu into an ActionMenu and installs it. bindSection then sets the title or logo, the
 * changes indicator and each action icon for one section, choosing white or normal drawables from
 * a single flag. updateAddButton shows the add button only while the section can be saved and is
 * not saved yet. tagActionButtons hints only at controls that bindSection left enabled or visible,
 * and sectionView must be set before bindSection or updateAddButton runs, since both read it.
 */
package flipboard.gui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.gui.actionbar.ActionMenu;
import flipboard.gui.actionbar.ActionMenuItem;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.Article;
import flipboard.service.Account;
import flipboard.service.FlipboardService;
import flipboard.service.HintManager;
import flipboard.service.Section;

class SectionView$Header extends FLActionBar {
    /**
     * The owning section view, read for its section and saved flag; nothing in this class assigns
     * it.
     */
    SectionView sectionView;
    /**
     * Kept from bindSection so a later updateAddButton call, such as the one onAddSectionClick
     * makes, picks drawables that match the rest of the bar.
     */
    boolean whiteIcons;

    public SectionView$Header(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The cast requires the view to live in an Activity; its inflater fills the custom
        // ActionMenu rather than a platform menu.
        MenuInflater menuInflater = ((Activity) getContext()).getMenuInflater();
        ActionMenu actionMenu = new ActionMenu(getContext());
        menuInflater.inflate(R.menu.section, actionMenu);
        actionMenu.findItemById(R.id.menu_item_overflow).setShowAsAction(2);
        actionMenu.findItemById(R.id.menu_item_browse_content).setShowAsAction(2);
        actionMenu.findItemById(R.id.menu_item_add_section).setShowAsAction(2);
        actionMenu.findItemById(R.id.menu_item_refresh).setShowAsAction(0);
        actionMenu.findItemById(R.id.menu_item_remove_section).setShowAsAction(0);
        setMenu(actionMenu);
    }

    @Override
    public final void tagActionButtons() {
        ActionMenuItem findItemById = this.menu.findItemById(R.id.menu_item_add_section);
        // A hint attaches to the item's action view, so disabled items get none; updateAddButton
        // disables the add item once the section is saved.
        if (findItemById.isEnabled()) {
            HintManager.instance.showHint(findItemById.ensureActionView(), "timelineViewAddSectionButton");
        }

        findItemById = this.menu.findItemById(R.id.menu_item_browse_content);
        if (findItemById.isEnabled()) {
            HintManager.instance.showHint(findItemById.ensureActionView(), "timelineViewContentGuideButton");
        }

        // The title hint appears only when bindSection made the changes indicator visible
        // (visibility 0 is View.VISIBLE).
        if (((ImageView) findViewById(R.id.section_view_header_changes_indicator)).getVisibility() == 0) {
            View findViewById = findViewById(R.id.section_view_header_title);
            HintManager.instance.showHint(findViewById, "timelineSectionTitleButton");
        }
    }

    final void bindSection(Section section, int col1, int col2, boolean bgEnabled, boolean splitEnabled, boolean whiteIcons) {
        this.whiteIcons = whiteIcons;
        if (bgEnabled) {
            setBackgroundResource(R.drawable.section_header_background);
        }
        // String.valueOf turns a null service into the text "null" instead of failing; the
        // config's isCached and isDismissed flags decide the logo and the indicator below.
        Article article = FlipboardService.instance.getServiceConfig(String.valueOf(section.getService()));
        FLTextView fLTextView = (FLTextView) findViewById(R.id.section_view_header_title_text);
        // The logo replaces the text title only when all three tests hold; otherwise the title
        // gets col1 as text colour and col2 as a shadow offset 2 px downward.
        if ("nytimes".equals(section.getService()) && article.isCached && section.isNyTimes()) {
            ImageView imageView = (ImageView) findViewById(R.id.nyt_logo);
            imageView.setImageResource(whiteIcons ? R.drawable.nyt_logo_white : R.drawable.nyt_logo);
            imageView.setVisibility(0);
            fLTextView.setVisibility(8);
        } else {
            fLTextView.setText(section.getDisplayTitle(getContext()));
            fLTextView.setTextColor(col1);
            fLTextView.setShadowLayer(0.01f, 0.0f, 2.0f, col2);
        }
        Account account = FlipboardService.instance.getSession().getAccountByService(section.getService());
        ImageView imageView2 = (ImageView) findViewById(R.id.section_view_header_changes_indicator);
        // The indicator shows when the config is cached and the user has an account for this
        // service, or when the config is dismissed; when hidden, the title also loses its click
        // listener.
        if ((article.isCached && account != null) || article.isDismissed) {
            imageView2.setVisibility(0);
            imageView2.setImageResource(whiteIcons ? R.drawable.changes_indicator_white : R.drawable.changes_indicator);
            if (whiteIcons) {
                findViewById(R.id.section_view_header_title).setTag("use_white_icons");
            }
        } else {
            findViewById(R.id.section_view_header_title).setOnClickListener(null);
            imageView2.setVisibility(8);
        }
        setSplitBar(!splitEnabled, whiteIcons);
        setHomeButton(true, whiteIcons);
        setOverflowIcon(whiteIcons);
        ActionMenuItem findItemById = this.menu.findItemById(R.id.menu_item_overflow);
        // The overflow item is enabled only when the section metadata has an author value, the
        // same value showSectionOptions opens.
        if (this.sectionView.section.getMeta().author != null) {
            findItemById.setEnabledState(true);
            ImageView ensureActionView = findItemById.ensureActionView();
            if (whiteIcons) {
                // col1 is reused to hold a drawable id; the colour passed in is no longer needed
                // at this point.
                col1 = R.drawable.overflow_white;
            } else {
                col1 = R.drawable.overflow;
            }
            ensureActionView.setImageResource(col1);
        } else {
            findItemById.setEnabledState(false);
        }
        ImageView browseIcon = this.menu.findItemById(R.id.menu_item_browse_content).ensureActionView();
        if (whiteIcons) {
            col1 = R.drawable.browse_content_white;
        } else {
            col1 = R.drawable.browse_content;
        }
        browseIcon.setImageResource(col1);
        // Runs last so it reads the whiteIcons value stored at the top of this method.
        updateAddButton();
    }

    final void updateAddButton() {
        ActionMenuItem findItemById = this.menu.findItemById(R.id.menu_item_add_section);
        // Once onAddSectionClick sets saved, the next call disables the item and detaches its
        // view, so the button disappears.
        if (this.sectionView.section.isSyncable() && !this.sectionView.saved) {
            findItemById.setEnabledState(true);
            findItemById.ensureActionView().setImageResource(whiteIcons ? R.drawable.add_section_white : R.drawable.add_section);
            return;
        }
        findItemById.setEnabledState(false);
        findItemById.detachActionView();
    }

    @Override
    public boolean isOpaque() {
        return false;
    }
}
