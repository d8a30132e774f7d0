/*
 * List adapter for one level of the subsection browser. It shows header cards, which are kind 1,
 * and album items. A click opens a link, returns a leaf section to the caller, or pushes a new
 * page with its own adapter onto the view flipper. Scrolling to the end fetches the next page
 * using the nextPage token and shows moreItem as a placeholder until SubsectionPageResult or
 * SubsectionPageFailure runs. nextPage is cleared while a request is pending and later restored,
 * so only one page request runs at a time.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.ScaleType;
import flipboard.gui.TextTarget;
import flipboard.model.AlbumItem;
import flipboard.model.Card;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

final class SubsectionAdapter extends BaseAdapter
    implements android.widget.AbsListView.OnScrollListener, android.widget.AdapterView.OnItemClickListener
{
    /**
     * Placeholder row created on first use and reused for later pages.
     */
    AlbumItem moreItem;
    /**
     * Token for the next page. Null means either no more pages or a request still in flight.
     */
    String nextPage;
    final SubsectionActivity activity;
    private LayoutInflater inflater;
    /**
     * Backing list, which may be the list the caller passed in.
     */
    List items;
    /**
     * Used to resolve card description strings as drawable names.
     */
    private final String packageName;

    // Drops the "loading more" row once a page request has finished
    static void removeMoreItem(SubsectionAdapter subsectionadapter)
    {
        // The notify is skipped when no placeholder was ever created.
        if (subsectionadapter.moreItem != null)
        {
            subsectionadapter.items.remove(subsectionadapter.moreItem);
            subsectionadapter.notifyDataSetChanged();
        }
    }

    @Override
    public final Object getItem(int i)
    {
        return getSubsectionItem(i);
    }

    public SubsectionAdapter(SubsectionActivity subsectionactivity, List list)
    {
        activity = subsectionactivity;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater)subsectionactivity.getSystemService("layout_inflater");
        items = list;
        // A null list becomes an empty one, so getCount and addItems always work.
        if (list == null)
        {
            items = new ArrayList();
        }
        packageName = FlipboardService.instance.getAppContext().getPackageName();
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    private Card getSubsectionItem(int i)
    {
        return (Card)items.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        // The position serves as the id. That is why hasStableIds is false: ids shift when rows
        // are inserted or removed.
        return (long)i;
    }

    @Override
    public final boolean hasStableIds()
    {
        return false;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The cast relies on isEnabled, which blocks clicks on headers and on the placeholder.
        AlbumItem albumitem = (AlbumItem)getSubsectionItem(i);
        // Link items open their section id as a link and stay on this screen.
        if ("link".equals(albumitem.title3))
        {
            if (albumitem.sectionId != null)
            {
                FlipboardService.instance.openLink(activity, albumitem.sectionId.toString());
            }
        } else
        if (!albumitem.hasItems())
        {
            // Leaf item: adds the section to the session if it is absent, returns its id under
            // "sid" with result -1 (RESULT_OK), then closes with the exit animation.
            Intent intent = new Intent();
            String s = albumitem.sectionId.toString();
            intent.putExtra("sid", s);
            // The lookup keeps the session from gaining a duplicate section.
            if (activity.service.getSession().findSection(s) == null)
            {
                activity.service.getSession().addSection(new Section(albumitem));
            }
            activity.setResult(-1, intent);
            activity.finish();
            activity.onExitAnimation();
        } else
        {
            // An item with children gets a fresh page and adapter, which also handles clicks and
            // paging for that level.
            View page = View.inflate(activity, R.layout.subsection_list, null);
            SubsectionAdapter subsectionadapter = new SubsectionAdapter(activity, albumitem.getItems());
            ListView listview = (ListView)page.findViewById(R.id.subsection_list_items);
            listview.setAdapter(subsectionadapter);
            // The loading indicator shows as the empty view until items arrive.
            listview.setEmptyView(page.findViewById(R.id.loading_indicator));
            listview.setOnItemClickListener(subsectionadapter);
            listview.setOnScrollListener(subsectionadapter);
            // Children that are not loaded yet are fetched from the item's link.
            if (albumitem.getItems() == null || albumitem.getItems().isEmpty())
            {
                SubsectionActivity.loadNextPage(activity, subsectionadapter, albumitem.link, page.findViewById(R.id.loading_indicator));
            }
            // The page must be added to the flipper before showNext can slide to it.
            activity.viewFlipper.addView(page);
            activity.viewFlipper.setInAnimation(activity, R.anim.pushIn);
            activity.viewFlipper.setOutAnimation(activity, R.anim.pushOut);
            activity.viewFlipper.showNext();
        }
    }

    @Override
    public final boolean isEnabled(int i)
    {
        boolean flag1 = false;
        boolean flag;
        // Out-of-range positions, the placeholder and kind-1 headers are disabled; every other
        // card is clickable.
        if (i >= items.size() || items.isEmpty())
        {
            flag = flag1;
        } else
        {
            Card card = (Card)items.get(i);
            flag = flag1;
            if (card != moreItem)
            {
                flag = flag1;
                if (card.getKind() != 1)
                {
                    flag = true;
                    return flag;
                }
            }
        }
        return flag;
    }

    @Override
    public final int getViewTypeCount()
    {
        // There are two types, 0 for headers and 1 for items. These must match getItemViewType so
        // that a recycled view carries the right kind of tag.
        return 2;
    }

    @Override
    public final int getItemViewType(int i)
    {
        int j;
        if (getSubsectionItem(i).getKind() == 1)
        {
            j = 0;
        } else
        {
            j = 1;
        }
        return j;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // An out-of-range position returns the given view unchanged.
        if (i < items.size() && !items.isEmpty())
        {
            Card card = (Card)items.get(i);
            if (card.getKind() == 1)
            {
                TextTarget header;
                // For headers the tag holds the title view itself, not a holder.
                if (view == null)
                {
                    view = inflater.inflate(R.layout.subsectionHeader, null);
                    header = (TextTarget)view.findViewById(R.id.headerTitle);
                    view.setTag(header);
                } else
                {
                    header = (TextTarget)view.getTag();
                }
                header.setText(card.getDisplayTitle());
            } else
            {
                AlbumItem albumitem = (AlbumItem)getSubsectionItem(i);
                SubsectionViewHolder holder;
                if (view != null)
                {
                    holder = (SubsectionViewHolder)view.getTag();
                } else
                {
                    view = inflater.inflate(R.layout.subsectionItem, null);
                    view.setDrawingCacheEnabled(false);
                    // The byte argument only selects the package-visible holder constructor. The
                    // holder's fields are filled right after it is tagged.
                    holder = new SubsectionViewHolder(this, (byte)0);
                    view.setTag(holder);
                    holder.titleView = (TextTarget)view.findViewById(R.id.title);
                    holder.subtitleView = (TextTarget)view.findViewById(R.id.subtitle);
                    holder.labelView = (TextTarget)view.findViewById(R.id.label);
                    holder.thumbnail = (FLImageView)view.findViewById(R.id.image);
                    holder.badgeView = (TextTarget)view.findViewById(R.id.badge);
                    holder.leftContainer = (ViewGroup)view.findViewById(R.id.leftContainer);
                    holder.rightContainer = (ViewGroup)view.findViewById(R.id.rightContainer);
                }
                // The row for the activity's current section is highlighted.
                if (albumitem.sectionId != null && albumitem.sectionId.equals(activity.sectionId))
                {
                    view.setBackgroundResource(R.color.selectedBackground);
                } else
                {
                    // The background is cleared explicitly, because a recycled view may still
                    // carry the highlight.
                    view.setBackgroundDrawable(null);
                }
                TextTarget titleView = holder.titleView;
                TextTarget labelView = holder.labelView;
                FLImageView thumbnail = holder.thumbnail;
                thumbnail.setScaleType(ScaleType.FILL);
                if (titleView != null)
                {
                    titleView.setText(card.getDisplayTitle());
                    titleView.setTextColor(activity.getResources().getColor(card.isLocked() ? R.color.lockedText : R.color.normalText));
                }
                if (labelView != null)
                {
                    // The label is visible (0) only for a non-empty author and is otherwise GONE
                    // (8).
                    if (card.getAuthor() != null && !card.getAuthor().equals(""))
                    {
                        AndroidUtil.setViewVisibility(labelView, 0);
                        labelView.setText(card.getAuthor());
                    } else
                    {
                        AndroidUtil.setViewVisibility(labelView, 8);
                    }
                }
                if (thumbnail != null && card.getDescription() != null && !card.isImageHidden())
                {
                    AndroidUtil.setViewVisibility(thumbnail, 0);
                    // The description is first treated as a drawable name. getIdentifier returns 0
                    // when there is no such resource, and the description is then loaded as a URL.
                    int identifier = activity.getResources().getIdentifier(card.getDescription(), "drawable", packageName);
                    if (identifier != 0)
                    {
                        thumbnail.setImageResource(identifier);
                    } else
                    {
                        thumbnail.setImageUrl(card.getDescription());
                    }
                    ViewGroup.LayoutParams layoutparams = thumbnail.getLayoutParams();
                    // Selected cards get the large icon size and all others the small one. The
                    // sizes are written into the existing layout params.
                    if (card.isSelected())
                    {
                        layoutparams.width = activity.getResources().getDimensionPixelSize(R.dimen.largeIcon);
                        layoutparams.height = activity.getResources().getDimensionPixelSize(R.dimen.largeIcon);
                    } else
                    {
                        layoutparams.width = activity.getResources().getDimensionPixelSize(R.dimen.smallIcon);
                        layoutparams.height = activity.getResources().getDimensionPixelSize(R.dimen.smallIcon);
                    }
                } else
                {
                    AndroidUtil.setViewVisibility(thumbnail, 8);
                }
                TextTarget subtitleView = holder.subtitleView;
                if (subtitleView != null)
                {
                    // A null caption still calls setText(null), so a recycled row does not keep
                    // old text.
                    String caption = card.getCaption();
                    if (caption != null)
                    {
                        subtitleView.setText(caption);
                    } else
                    {
                        subtitleView.setText(null);
                    }
                }
                if (!card.hasItems())
                {
                    TextTarget badgeView = holder.badgeView;
                    // Only childless kind-8 cards with a positive rank show a badge. A rank of 42
                    // shows "42", and a rank of exactly 1000 shows "999+".
                    if (card.getKind() == 8 && card.getRank() > 0)
                    {
                        badgeView.setText(card.getRank() != 1000 ? Integer.toString(card.getRank()) : "999+");
                        AndroidUtil.setViewVisibility(badgeView, 0);
                    } else
                    {
                        AndroidUtil.setViewVisibility(badgeView, 8);
                    }
                }
            }
        }
        return view;
    }

    public final void addItems(List list)
    {
        // This does not notify the list. Callers do that themselves, either directly or through
        // removeMoreItem.
        if (Looper.getMainLooper().getThread() != Thread.currentThread())
        {
            throw new RuntimeException("Only the UI thread is allowed to do this");
        } else
        {
            items.addAll(list);
            return;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
    }

    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
        boolean flag;
        // i is the first visible row, j the visible count and k the total. For example, 10 + 5 >=
        // 15 triggers a load. Zero rows, no section or no token never load.
        if (activity.section == null || nextPage == null || k <= 0 || i + j < k)
        {
            flag = false;
        } else
        {
            flag = true;
        }
        if (flag)
        {
            String pageToken = nextPage;
            // Clearing the token stops further scroll events from starting a second request while
            // this one is pending.
            nextPage = null;
            if (moreItem == null)
            {
                moreItem = new AlbumItem();
                moreItem.setTitle(activity.getString(R.string.loading));
            }
            // The placeholder goes at the end and stays disabled through isEnabled.
            items.add(moreItem);
            notifyDataSetChanged();
            // The token is passed to the callback, so a failure can restore it for a retry.
            FlipboardService.instance.getApiClient().fetchFeed(FlipboardService.instance.getSession(), activity.section, pageToken, new SubsectionPageCallback(this, pageToken));
        }
    }
}
