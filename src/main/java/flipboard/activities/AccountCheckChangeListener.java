/*
 * Keeps the checkboxes of an account and target list in step with the activity's share-target
 * selection. Rows without an item are account rows: they respond only at the root view, they can
 * only be switched on, and switching one on may load that service's share targets. Rows with a
 * section id toggle that target, then match the box to the activity's real state.
 */
package flipboard.activities;

import android.view.View;
import android.widget.CompoundButton;

import flipboard.json.AccountMap;
import flipboard.model.Article;
import flipboard.util.MathUtil;

import java.util.Map;
import java.util.Set;

final class AccountCheckChangeListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final AccountListAdapter adapter;
    final NavEntry row;

    AccountCheckChangeListener(AccountListAdapter accountlistadapter, NavEntry naventry)
    {
        adapter = accountlistadapter;
        row = naventry;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (row.item == null)
        {
            // Away from the root view an account toggle is undone by flipping the box back.
            if (!adapter.activity.contentView.isAtRoot())
            {
                compoundbutton.setChecked(!flag);
            } else
            {
                if (!flag)
                {
                    // An account row cannot be unchecked here, so the box is forced back on.
                    compoundbutton.setChecked(true);
                } else
                if (adapter.activity.setLifecycleListener(row.account))
                {
                    // When setLifecycleListener accepts the account, each entry of the selected
                    // service's share-target map goes to toggleTarget along with that service's
                    // config.
                    AccountMap accountmap = adapter.activity.selectedService.getShareTargets();
                    if (accountmap != null)
                    {
                        Article article = adapter.activity.service.getServiceConfig(String.valueOf(adapter.activity.selectedService.getAccountKey()));
                        for (Map.Entry entry : accountmap.entrySet())
                        {
                            adapter.activity.toggleTarget((String)entry.getKey(), entry.getValue().toString(), article);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // Draft feeds also push a target list view whose image URL is built from the feed
                // photo.
                if (row.feed.isDraft)
                {
                    View view = adapter.activity.createTargetListView(row.feed, MathUtil.toImageUrl(MathUtil.normalizeUrl(row.feed.getPhotoUrl())));
                    adapter.activity.contentView.pushView(view, adapter);
                }
            }
        } else
        if (row.item.sectionId != null)
        {
            String s = MathUtil.toKey(row.item.sectionId);
            // Acts only when the requested state differs from what the activity has selected.
            if (flag != adapter.activity.isTargetSelected(s))
            {
                adapter.activity.toggleItem(row.item, row.feed);
                boolean flag1 = adapter.activity.isTargetSelected(s);
                // toggleItem may leave the selection unchanged, so the box is reset to what
                // isTargetSelected reports afterwards.
                if (flag1 != compoundbutton.isChecked())
                {
                    compoundbutton.setChecked(flag1);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
