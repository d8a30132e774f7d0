/*
 * Adapter for choosing a content guide locale. A system-language entry comes first, then one entry
 * for each configured Link2. A click makes that entry primary, shows a checkmark and records that
 * the user changed the choice. In featured-switcher mode the locale is applied at once behind a
 * loading dialog. Otherwise applySelection later writes currentEdition flags and sets the locale
 * of the primary entry.
 */
package flipboard.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.dialog.MessageDialog;
import flipboard.model.Link2;
import flipboard.service.FlipboardService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SwitchContentGuideAdapter extends ArrayAdapter
    implements android.widget.AdapterView.OnItemClickListener
{
    /**
     * Entry chosen by the most recent click; null until the first click.
     */
    ItemState selected;
    final SwitchContentGuideActivity activity;
    /**
     * Null when the service has no configs, and in that case applySelection does nothing.
     */
    List items;


    SwitchContentGuideAdapter(SwitchContentGuideActivity switchcontentguideactivity)
    {
        // Resource id 0 and no initial data. Rows are added through add() in buildItems, and
        // getView builds their views.
        super(switchcontentguideactivity, 0, 0);
        activity = switchcontentguideactivity;
        if (switchcontentguideactivity.service.serviceConfigs != null)
        {
            items = buildItems(switchcontentguideactivity.service.serviceConfigs);
        }
    }

    private List buildItems(List list)
    {
        // The list needs room for every config plus the system entry.
        ArrayList arraylist = new ArrayList(list.size());
        // This synthetic first entry shows the localized system-language string. Its label and
        // text are what setContentGuideLocale receives.
        Link2 link2 = new Link2();
        link2.url = activity.getString(R.string.systemLanguage);
        link2.label = "language_system";
        link2.text = "locale_system";
        arraylist.add(new ItemState(this, link2));
        for (Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            arraylist.add(new ItemState(this, (Link2)iterator.next()));
        }

        // Entries are also added to the ArrayAdapter itself, so getCount and getItem see them.
        for (Iterator iterator1 = arraylist.iterator(); iterator1.hasNext();)
        {
            add((ItemState)iterator1.next());
        }

        return arraylist;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // A new row is inflated on each call; the recycled view is not used.
        LayoutInflater layoutinflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        Object obj = getItem(i);
        if (obj instanceof ItemState)
        {
            ItemState itemstate = (ItemState)obj;
            View view1 = layoutinflater.inflate(R.layout.languageItem, null);
            ((FLTextView)view1.findViewById(R.id.languageName)).setText(itemstate.getTitle());
            // Only primary entries show the checkmark. Visibility 4 (INVISIBLE) keeps its space,
            // so rows stay aligned.
            view1.findViewById(R.id.checkmark).setVisibility(((ItemState)obj).primary ? 0 : 4);
            return view1;
        } else
        {
            return null;
        }
    }

    @Override
    public final boolean isEnabled(int i)
    {
        return getItem(i) instanceof ItemState;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if (i < getCount())
        {
            ItemState itemstate = (ItemState)getItem(i);
            // The previously clicked entry is cleared, so clicks leave one clicked entry primary.
            if (selected != null)
            {
                selected.primary = false;
            }
            itemstate.primary = true;
            selected = itemstate;
            if (!activity.userChanged)
            {
                SwitchContentGuideActivity.markUserChanged(activity);
            }
            notifyDataSetChanged();
            // In featured mode the new locale is applied now rather than in applySelection.
            if (activity.featuredSwitcher)
            {
                MessageDialog messagedialog = new MessageDialog(activity, R.string.loading);
                messagedialog.setOnCancelListener(new ProgressCancelListener(this));
                activity.showDialogSafely(messagedialog);
                // The task is posted to the main handler, so it runs after the dialog has been
                // shown.
                FlipboardService.instance.postToMainHandler(new SwitchContentGuideTask(this, messagedialog, itemstate));
            }
        }
    }

    final void applySelection()
    {
        // This does nothing unless the user changed the choice. If several entries are primary,
        // each one sets the locale in list order, and the last call wins.
        if (items != null && activity.userChanged)
        {
            for (int i = 0; i < items.size(); i++)
            {
                ItemState itemstate = (ItemState)items.get(i);
                if (itemstate.primary)
                {
                    itemstate.info.currentEdition = true;
                    activity.service.setContentGuideLocale(itemstate.info.label, itemstate.info.text);
                } else
                {
                    itemstate.info.currentEdition = false;
                }
            }
        }
    }

}
