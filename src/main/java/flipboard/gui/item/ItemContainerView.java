/*
 * Abstract base for feed item views. It holds the item, the item kind as a string key and the
 * service config looked up by the item's service id. Subclasses get a fixed rebuild sequence that
 * clears the children, inflates a layout chosen from flags and runs bind hooks. The section and
 * action listener are set later through setters, and every child is laid out to the container's
 * full size.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.View;

import flipboard.gui.ContainerView;
import flipboard.gui.SectionPageView;
import flipboard.model.Article;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.util.Logger2;
import flipboard.util.StringUtil;

public abstract class ItemContainerView
  extends ContainerView
{
  public static final Logger2 itemLog = Logger2.create("item");
  protected SectionPageView actionListener;
  protected Section itemSource;
  public final FeedItem item;
  public final Article itemMeta;
  public final String itemKey;
  
  ItemContainerView(Context context, FeedItem item)
  {
    super(context);
    this.item = item;
    this.itemKey = item.kind.toString();
    this.itemMeta = FlipboardService.instance.getServiceConfig(this.item.serviceId);
  }
  
  public final void setItemSource(Section itemSource)
  {
    this.itemSource = itemSource;
  }
  
  public final void setActionListener(SectionPageView actionListener)
  {
    this.actionListener = actionListener;
  }
  
  public abstract boolean hasContent();
  
  public abstract void refresh();
  
  public abstract void onAttach();
  
  public abstract void onDetach();
  
  public boolean isSwipeEnabled()
  {
    return true;
  }
  
  public boolean isSelectable()
  {
    return false;
  }
  
  public boolean isExpandable()
  {
    return false;
  }
  
  public final FeedItem getItem()
  {
    return this.item;
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    // Each child gets the container's whole width and height, so children stack; e.g. bounds
    // 10..330 by 0..480 give every child 0,0,320,480.
    int i = getChildCount();
    while (i-- > 0) {
      getChildAt(i).layout(0, 0, right - left, bottom - top);
    }
  }
  
  public void reportImpression()
  {
    // The hint key joins a fixed prefix and the item kind, e.g. timelineItemView-video for a kind
    // that prints as video.
    HintManager.instance.showHint(this, StringUtil.format("%s-%s", new Object[] { "timelineItemView", this.item.kind }));
  }
  
  protected abstract int getLayoutId(int flags);
  
  protected void onPreInflate(int flags) {}
  
  protected void onBindViews(int index, int flags) {}
  
  protected void onAfterBind() {}
  
  public View getHeaderView()
  {
    return null;
  }
  
  public final void rebuildViews(int index, int flags)
  {
    // Old children are removed before inflating so views from the previous layout do not remain,
    // and the bind hooks run only once the new layout exists.
    removeAllViewsInLayout();
    onPreInflate(flags);
    View.inflate(getContext(), getLayoutId(flags), this);
    onBindViews(index, flags);
    onAfterBind();
  }
  
  @Override
  public String toString()
  {
    // Keeps only the text after the last dot, so flipboard.gui.item.VideoItemView prints as
    // VideoItemView.
    String name = getClass().getName();
    return StringUtil.format("%s[type=%s,title=%s]", new Object[] { name.substring(name.lastIndexOf('.') + 1), this.item.kind, this.item.attributionText });
  }
}
