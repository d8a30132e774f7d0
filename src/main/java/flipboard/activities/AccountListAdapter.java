/*
 * Binds the account chooser list, in which each NavEntry is drawn either as a section header or as
 * a selectable row, and the row type sets the layout to inflate. Item rows take their icon, titles
 * and check state from the entry's item, or from its account when it has no item. Check state and
 * the selection summary are read from the shared ChooseAccountActivity, through isTargetSelected,
 * selectedService and selectedTargets. Each row's checkbox gets a fresh AccountCheckChangeListener
 * for its entry at the end of binding. Entries must be NavEntry instances, because every lookup
 * casts getItem to that type.
 */
package flipboard.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.TextTarget;
import flipboard.util.MathUtil;
import flipboard.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * Works on a raw List of NavEntry objects; the resource id passed to the superclass is unused,
 * because getView inflates its own layouts.
 */
final class AccountListAdapter extends ArrayAdapter {
    final ChooseAccountActivity activity;
    /**
     * Read only by isEnabled, where the matching entry is reported as not clickable.
     */
    private NavEntry selectedItem;

    AccountListAdapter(ChooseAccountActivity chooseAccountActivity, Context context, List list) {
        super(context, 0, 0, list);
        this.activity = chooseAccountActivity;
    }

    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 0 is a header and type 1 an item, which stays in step with the count of 2 above. The
     * list therefore only ever hands getView a recycled view of the same kind as the entry.
     */
    public final int getItemViewType(int i) {
        return ((NavEntry) getItem(i)).isHeader() ? 0 : 1;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        // For a position past the end, or an empty list, the recycled view is returned unchanged,
        // so the result may be null.
        if (i >= getCount() || getCount() == 0) {
            return view;
        }
        Context context = getContext();
        NavEntry navEntry = (NavEntry) getItem(i);
        // A view is inflated only when there is nothing to recycle, and the type split means a
        // recycled view already has the matching layout.
        if (view == null) {
            view = navEntry.isHeader() ? View.inflate(context, R.layout.nav_drawer_header, null) : View.inflate(context, R.layout.nav_drawer_item, null);
        }
        if (navEntry.isHeader()) {
            ((TextTarget) view.findViewById(R.id.header_title)).setText(MathUtil.formatLabel(navEntry.label));
        } else {
            FLImageView fLImageView = (FLImageView) view.findViewById(R.id.item_icon);
            ViewGroup.LayoutParams layoutParams = fLImageView.getLayoutParams();
            // An item flagged with showLogotypeImage gets the large icon size, while account rows
            // and plain items get the normal size.
            if (navEntry.item == null || !navEntry.item.showLogotypeImage) {
                layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.icon_size);
                layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.icon_size);
            } else {
                layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.icon_size_large);
                layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.icon_size_large);
            }
            TextTarget textTarget = (TextTarget) view.findViewById(R.id.item_title);
            TextTarget textTarget2 = (TextTarget) view.findViewById(R.id.item_subtitle);
            TextTarget textTarget3 = (TextTarget) view.findViewById(R.id.item_description);
            TextTarget textTarget4 = (TextTarget) view.findViewById(R.id.item_selection);
            FLImageView fLImageView2 = (FLImageView) view.findViewById(R.id.item_badge);
            CompoundButton compoundButton = (CompoundButton) view.findViewById(R.id.item_check);
            // The old listener is removed first so that the setChecked calls below cannot fire it.
            // On a recycled row that listener would still belong to the previously bound entry.
            compoundButton.setOnCheckedChangeListener(null);
            if (navEntry.item != null) {
                fLImageView.setImageUrl(navEntry.item.descriptionText);
                textTarget.setText(navEntry.item.getDisplayTitle());
                textTarget2.setText(navEntry.item.getCaption());
                textTarget3.setText(navEntry.item.getDescription());
                // The badge shows only for a sponsored item that also has a link, and it uses the
                // feed's verified icon.
                if (!navEntry.item.sponsored || navEntry.item.getLink() == null) {
                    fLImageView2.setVisibility(8);
                } else {
                    fLImageView2.setImageUrl(navEntry.feed.getVerifiedIconUrl());
                    fLImageView2.setVisibility(0);
                }
                // The item's author is turned into a key and checked against the activity's
                // selected targets.
                compoundButton.setChecked(this.activity.isTargetSelected(MathUtil.toKey(navEntry.item.author)));
                // Rows whose feed is expired get the alternate check drawable.
                compoundButton.setButtonDrawable(navEntry.feed.isExpired ? R.drawable.check_button_alt : R.drawable.check_button);
                compoundButton.setFocusable(true);
                textTarget4.setText(null);
            } else {
                fLImageView.setImageUrl(navEntry.account.getImage());
                textTarget.setText(navEntry.account.getDisplayTitle() != null ? navEntry.account.getDisplayTitle() : navEntry.account.getScreenName());
                textTarget2.setText(null);
                textTarget3.setText(navEntry.feed.getDisplayTitle());
                fLImageView2.setVisibility(8);
                // The selection summary appears only on the account that is the activity's
                // selected service, and only when targets have been selected.
                if (this.activity.selectedService == navEntry.account && this.activity.hasSelectedTargets()) {
                    // With exactly one target, the text is the value of the first map entry, and
                    // the loop stops after that one entry.
                    if (this.activity.selectedTargets.size() == 1) {
                        for (Object value : this.activity.selectedTargets.entrySet()) {
                            textTarget4.setText(((Map.Entry) value).getValue().toString());
                            break;
                        }
                    } else {
                        // With three targets, for example, the text is "3", a space, and then the
                        // string from navEntry.feed.getPhotoUrl().
                        textTarget4.setText(StringUtil.format("%d %s", Integer.valueOf(this.activity.selectedTargets.size()), navEntry.feed.getPhotoUrl()));
                    }
                } else {
                    textTarget4.setText(null);
                }
                compoundButton.setChecked(this.activity.selectedService == navEntry.account);
                compoundButton.setButtonDrawable(R.drawable.check_button);
                // An account row can take focus unless its feed has fixedSelection set.
                compoundButton.setFocusable(!navEntry.feed.fixedSelection);
            }
            // Each secondary text hides (8 is GONE) when MathUtil.isEmpty reports it empty, so
            // blank lines take no space. It shows again (0 is VISIBLE) otherwise, which matters
            // when the row is recycled.
            if (MathUtil.isEmpty(textTarget3.getText())) {
                textTarget3.setVisibility(8);
            } else {
                textTarget3.setVisibility(0);
            }
            if (MathUtil.isEmpty(textTarget4.getText())) {
                textTarget4.setVisibility(8);
            } else {
                textTarget4.setVisibility(0);
            }
            if (MathUtil.isEmpty(textTarget2.getText())) {
                textTarget2.setVisibility(8);
            } else {
                textTarget2.setVisibility(0);
            }
            // The listener is attached only after all state is set, and it is bound to this row's
            // current entry.
            compoundButton.setOnCheckedChangeListener(new AccountCheckChangeListener(this, navEntry));
        }
        return view;
    }

    public final boolean isEnabled(int i) {
        if (i < getCount() && getCount() != 0) {
            NavEntry navEntry = (NavEntry) getItem(i);
            // A position is clickable only if it is in range, is not a header, and is not the
            // selectedItem entry.
            if (!(navEntry == this.selectedItem || navEntry.isHeader())) {
                return true;
            }
        }
        return false;
    }
}
