/*
 * Builds one flat list for the mute screen from the mute store. First comes an optional header
 * with sorted rows for muted accounts, then an optional header with sorted rows for the cover
 * stories section. Headers and items share the adapter, so getView and isEnabled tell them apart
 * by type. Each row's checkbox edits its item. applyChanges then walks both groups and sends a
 * mute or unmute for each changed item: with a null section id for the first group and the cover
 * stories id for the second.
 */
package flipboard.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.TextTarget;
import flipboard.model.Article;
import flipboard.model.ItemReference;
import flipboard.service.Section;
import flipboard.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class MuteListAdapter extends ArrayAdapter {
    final MuteActivity activity;
    /**
     * Sorted items of the account group, or null when the store holds no items.
     */
    List primaryItems;
    /**
     * Sorted items of the cover stories group, or null when the index has no non-empty entry for
     * that section.
     */
    List secondaryItems;

    MuteListAdapter(MuteActivity activity) {
        super(activity, 0, 0);
        this.activity = activity;
        // The header is added before buildItems runs, so it sits above its rows in the adapter.
        if (activity.muteStore.state.items.size() > 0) {
            add(new MuteHeader(this, activity.getString(R.string.mute_accounts_header)));
            primaryItems = buildItems(activity.muteStore.state.items);
        }
        // This local shadows the field of the same name. It holds the cover stories references,
        // and those fill secondaryItems, not the primaryItems field.
        List primaryItems = (List) activity.muteStore.state.indexed
                .get(Section.COVER_STORIES_ID);
        if ((primaryItems != null) && (primaryItems.size() > 0)) {
            add(new MuteHeader(this, StringUtil.format(activity.getString(R.string.mute_section_header_format),
                    activity.getString(R.string.cover_stories))));
            secondaryItems = buildItems(primaryItems);
        }
    }

    /**
     * Wraps each ItemReference in a MuteItem, sorts the wrappers by name and appends them to the
     * adapter after whatever was added earlier. It returns the sorted list so that applyChanges
     * can walk it.
     */
    private List buildItems(List primaryItems) {
        List items = new ArrayList(primaryItems.size());
        Iterator iterator = primaryItems.iterator();
        while (iterator.hasNext()) {
            items.add(new MuteItem(this, (ItemReference) iterator.next()));
        }
        Collections.sort(items, new MuteItemComparator(this));
        iterator = items.iterator();
        while (iterator.hasNext()) {
            add((MuteItem) iterator.next());
        }
        return items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Object object = getItem(position);
        // A fresh row is inflated on every call, and the passed convertView is replaced rather
        // than reused.
        if ((object instanceof MuteHeader)) {
            convertView = inflater.inflate(R.layout.mute_header_row, null);
            ((TextTarget)convertView.findViewById(R.id.header_title))
                .setText(((MuteHeader)object).title.toUpperCase());
        }
        else if ((object instanceof MuteItem)) {
            MuteItem item = (MuteItem)object;
            convertView = inflater.inflate(R.layout.mute_item_row, null);
            Article source = activity.service.getServiceConfig(item.info.serviceUrl);
            FLImageView imageView = (FLImageView)convertView.findViewById(R.id.mute_item_image);
            // The icon is set only when the row has an image view and the service config provides
            // tagText.
            if ((imageView != null) && (source.tagText != null)) {
                imageView.setImageUrl(source.tagText.toString());
            }
            ((TextTarget)convertView.findViewById(R.id.mute_item_title)).setText(item.getDisplayName());
            CheckBox check = (CheckBox)convertView.findViewById(R.id.mute_item_checkbox);
            check.setChecked(((MuteItem)object).checked);
            // Each bound row gets a new listener tied to its own item and checkbox.
            check.setOnClickListener(new MuteCheckListener(this, item, check));
        }
        else {
            // Objects that are neither headers nor items get no view.
            convertView = null;
        }
        return convertView;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Header rows are not selectable; only item rows are enabled.
        return (getItem(position) instanceof MuteItem);
    }

    final void applyChanges() {
        if (primaryItems != null) {
            for (Object object : primaryItems) {
                MuteItem item = (MuteItem)object;
                // Only items the user touched are sent. Clearing dirty first means a second call
                // sends nothing for them unless they change again.
                if (item.dirty) {
                    item.dirty = false;
                    if (item.checked) {
                        // The account group is sent with a null section id.
                        activity.flipboardService.applyMute(item.info, null);
                    }
                    else {
                        activity.flipboardService.unmute(item.info, null);
                    }
                }
            }
        }
        if (secondaryItems != null) {
            // The cover stories group is sent scoped to that section's id.
            String sectionId = Section.COVER_STORIES_ID;
            for (Object object : secondaryItems) {
                MuteItem item = (MuteItem)object;
                if (item.dirty) {
                    item.dirty = false;
                    if (item.checked) {
                        activity.flipboardService.applyMute(item.info, sectionId);
                    }
                    else {
                        activity.flipboardService.unmute(item.info, sectionId);
                    }
                }
            }
        }
    }
}
