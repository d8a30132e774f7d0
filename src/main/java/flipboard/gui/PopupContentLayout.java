/*
 * Full-window content of an AnchoredPopup, holding the inflated layout and a TriangleView arrow.
 * Each layout pass centers the content horizontally on the screen, puts it on the half away from
 * the anchor and sets the arrow between them. A touch outside the content dismisses the popup.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.util.AndroidUtil;

final class PopupContentLayout extends FrameLayout {
    
    private int contentX;
    private int contentY;
    TriangleView arrow;
    private boolean anchorAbove;
    final AnchoredPopup popup;

    PopupContentLayout(AnchoredPopup anchoredPopup, Context context, int layoutResId) {
        super(context);
        popup = anchoredPopup;

        // Stored on the popup, which reads it back after this constructor returns; the arrow is
        // sized to the popup's contentWidth and contentHeight.
        popup.inflatedView = inflate(context, layoutResId, null);
        LayoutParams lp = new LayoutParams(-2, -2);
        addView(popup.inflatedView, lp);
        arrow = new TriangleView(anchoredPopup, context, (byte) 0);
        lp = new LayoutParams(popup.contentWidth, popup.contentHeight);
        addView(arrow, lp);
    }

    public final boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = false;

        if (!AndroidUtil.isTouchInside(ev, popup.inflatedView)) {
            // touch is outside popup -- close it
            popup.dismiss();
            consumed = true;
        }

        // True only when the touch dismissed the popup; touches inside the content are not
        // consumed here.
        return consumed;
    }

    final View getInflatedView() {
        return popup.inflatedView;
    }

    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int anchorX, anchorY;
        {
            int[] anchorPos = new int[ 2 ];
            popup.anchor.getLocationOnScreen(anchorPos);
            anchorX = anchorPos[ 0 ];
            anchorY = anchorPos[ 1 ];
        }
        
        Rect anchorRect = new Rect(
                anchorX,
                anchorY,
                anchorX+popup.anchor.getWidth(),
                anchorY+popup.anchor.getHeight());
        // The arrow height doubles as the gap, so the content sits just beyond the arrow.
        int gap = popup.contentHeight;
        int width = popup.inflatedView.getMeasuredWidth();
        int height = popup.inflatedView.getMeasuredHeight();
        int maxWidth = popup.windowManager.getDefaultDisplay().getWidth();
        int maxHeight = popup.windowManager.getDefaultDisplay().getHeight();
        
        // center the content horizontally but determine vertical placement
        contentX = 0 + (maxWidth-width)/2;

        // place the content on the half of the screen away from the anchor
        anchorAbove = anchorRect.top + (popup.anchor.getHeight()/2) >= maxHeight/2;
        contentY = anchorAbove ? anchorRect.top - height-gap : anchorRect.bottom+gap;

        int[] windowPos = new int[ 2 ];
        getLocationOnScreen(windowPos);
        // Screen positions become this view's coordinates by subtracting its own screen location.
        contentX -= windowPos[ 0 ];
        contentY -= windowPos[ 1 ];

        // place the content itself
        popup.inflatedView.layout(contentX, contentY, contentX + width, contentY + height);

        // place the arrow centered on the anchor
        contentX = anchorRect.left + (popup.anchor.getMeasuredWidth() - arrow.getMeasuredWidth())/2;
        if (anchorAbove) {
            contentY = anchorRect.top - arrow.getMeasuredHeight();
            // Above the anchor the arrow is rotated 180 degrees and colored with offsetX; below it
            // uses 0 degrees and offsetY.
            arrow.rotationDegrees = 180;
            popup.content.arrow.setColor(popup.offsetX);
        } else {
            contentY = anchorRect.bottom;
            arrow.rotationDegrees = 0;
            popup.content.arrow.setColor(popup.offsetY);
        }
        
        contentX -= windowPos[ 0 ];
        contentY -= windowPos[ 1 ];
        
        arrow.layout(contentX, contentY, contentX+arrow.getMeasuredWidth(), contentY+arrow.getMeasuredHeight());
    }
}
