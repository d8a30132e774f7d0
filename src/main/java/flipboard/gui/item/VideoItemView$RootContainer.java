/*
 * Frame layout for a video card that measures and places three known children itself: a header
 * pinned to the bottom, and a media block and caption stacked and centered in the space above it.
 * findChildViews must run after inflation. Until then all three references are null and neither
 * pass touches any child. Children set to GONE are skipped in both passes, and other children are
 * never measured or laid out here.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.util.AndroidUtil;

class VideoItemView$RootContainer
  extends FrameLayout
{
  View captionView;
  View headerView;
  View mediaContainer;
  
  public VideoItemView$RootContainer(Context context)
  {
    super(context);
  }
  
  public VideoItemView$RootContainer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  final void findChildViews()
  {
    // The media block is found by the play button id, so that view is the one sized and placed as
    // media.
    this.mediaContainer = findViewById(R.id.video_play_button);
    this.captionView = findViewById(R.id.video_caption);
    this.headerView = findViewById(R.id.item_flipcard_header);
  }
  
  // Header sits at the bottom; media and caption are centered as a block in the space above it.
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    int paddingLeft = getPaddingLeft();
    int paddingTop = getPaddingTop();
    // contentBottom starts at the inner bottom edge and, once the header is placed, moves up above
    // the header and its margins, so the centering leaves the header out.
    int contentBottom = bottom - top - getPaddingBottom();
    if ((this.headerView != null) && (this.headerView.getVisibility() != 8))
    {
      int measuredWidth = this.headerView.getMeasuredWidth();
      int measuredHeight = this.headerView.getMeasuredHeight();
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.headerView.getLayoutParams();
      // The header is left-aligned at its own measured width and sits just above its bottom
      // margin.
      this.headerView.layout(layoutParams.leftMargin + paddingLeft, contentBottom - layoutParams.bottomMargin - measuredHeight, measuredWidth + (layoutParams.leftMargin + paddingLeft), contentBottom - layoutParams.bottomMargin);
      contentBottom = contentBottom - measuredHeight - layoutParams.bottomMargin - layoutParams.topMargin;
    }
    int contentHeight;
    if ((this.captionView != null) && (this.captionView.getVisibility() != 8))
    {
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.captionView.getLayoutParams();
      int height = this.captionView.getMeasuredHeight() + layoutParams.topMargin;
      contentHeight = layoutParams.bottomMargin + height + 0;
    }
    else
    {
      contentHeight = 0;
    }
    if ((this.mediaContainer != null) && (this.mediaContainer.getVisibility() != 8))
    {
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.mediaContainer.getLayoutParams();
      int height = this.mediaContainer.getMeasuredHeight() + layoutParams.topMargin;
      contentHeight += layoutParams.bottomMargin + height;
    }
    // Centers the block between paddingTop and contentBottom. E.g. height 1000, no padding, header
    // 100 tall: contentBottom 900. Caption 50 and media 300 with no margins give contentHeight
    // 350, so childTop = 450 - 175 = 275. Media then spans 275 to 575 and the caption 575 to 625.
    int childTop = (contentBottom - paddingTop) / 2 + paddingTop - contentHeight / 2;
    if ((this.mediaContainer != null) && (this.mediaContainer.getVisibility() != 8))
    {
      int measuredWidth = this.mediaContainer.getMeasuredWidth();
      int measuredHeight = this.mediaContainer.getMeasuredHeight();
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.mediaContainer.getLayoutParams();
      this.mediaContainer.layout(layoutParams.leftMargin + paddingLeft, layoutParams.topMargin + childTop, measuredWidth + (layoutParams.leftMargin + paddingLeft), layoutParams.topMargin + childTop + measuredHeight);
      int height = layoutParams.topMargin + measuredHeight;
      // childTop moves past the media and its margins, so the caption starts below it.
      childTop = layoutParams.bottomMargin + height + childTop;
    }
    if ((this.captionView != null) && (this.captionView.getVisibility() != 8))
    {
      int measuredWidth = this.captionView.getMeasuredWidth();
      int measuredHeight = this.captionView.getMeasuredHeight();
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.captionView.getLayoutParams();
      this.captionView.layout(layoutParams.leftMargin + paddingLeft, layoutParams.topMargin + childTop, measuredWidth + (paddingLeft + layoutParams.leftMargin), childTop + layoutParams.topMargin + measuredHeight);
      int topMargin = layoutParams.topMargin;
      int bottomMargin = layoutParams.bottomMargin;
    }
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    View.MeasureSpec.getSize(widthMeasureSpec);
    View.MeasureSpec.getSize(heightMeasureSpec);
    int usedHeight;
    // Children are measured in the order header, caption, media, and usedHeight adds up their
    // heights and vertical margins, so each later child sees only the height left over.
    if ((this.headerView != null) && (this.headerView.getVisibility() != 8))
    {
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.headerView.getLayoutParams();
      measureChildWithMargins(this.headerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
      usedHeight = this.headerView.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin + 0;
    }
    else
    {
      usedHeight = 0;
    }
    if ((this.captionView != null) && (this.captionView.getVisibility() != 8))
    {
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.captionView.getLayoutParams();
      measureChildWithMargins(this.captionView, widthMeasureSpec, 0, heightMeasureSpec, usedHeight);
      usedHeight += this.captionView.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
    }
    if ((this.mediaContainer != null) && (this.mediaContainer.getVisibility() != 8))
    {
      this.mediaContainer.findViewById(R.id.video_image_view);
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.mediaContainer.getLayoutParams();
      // The media width is exact: the full spec width minus its horizontal margins and the
      // container's padding.
      int width = View.MeasureSpec.getSize(widthMeasureSpec) + 0 - layoutParams.leftMargin - layoutParams.rightMargin - getPaddingLeft() - getPaddingRight();
      // Media height is limited to the remaining space and to half the screen height.
      int maxHeight = Math.min(View.MeasureSpec.getSize(heightMeasureSpec) - usedHeight - layoutParams.topMargin - layoutParams.bottomMargin - getPaddingTop() - getPaddingBottom(), AndroidUtil.getScreenHeight() / 2);
      // E.g. spec height 1000 with 150 used and no margins or padding, on a screen 1200 tall:
      // min(850, 600) gives an AT_MOST bound of 600.
      this.mediaContainer.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
      this.mediaContainer.getMeasuredHeight();
      int topMargin = layoutParams.topMargin;
      int bottomMargin = layoutParams.bottomMargin;
    }
    setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
  }
}
