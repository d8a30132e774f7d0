/*
 * Full-screen popup window whose PopupContentLayout places inflated content beside an anchor view,
 * with an arrow pointing at the anchor. show and dismiss post to the main thread, and the service
 * is frozen while the popup is up. setContentSize sizes the arrow, and the arrow's height is also
 * the gap between anchor and content.
 */
package flipboard.gui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import flipboard.app.R;
import flipboard.service.FlipboardService;
import flipboard.util.Logger2;

public final class AnchoredPopup extends PopupWindow {
    
    public static final Logger2 LOG = Logger2.create("item");
    View anchor;
    WindowManager windowManager;
    PopupContentLayout content;
    /**
     * Defaults that the PopupContentLayout constructor reads when sizing the arrow; field
     * initializers run before that constructor is called.
     */
    int contentWidth=40;
    int contentHeight=20;
    View inflatedView;
    
    /**
     * PopupContentLayout passes offsetX to the arrow's setColor when the content is above the
     * anchor, and offsetY when it is below.
     */
    int offsetX;
    int offsetY;

    public AnchoredPopup(View anchor, int layoutResId) {
        super(anchor.getContext());
        setAnimationStyle(R.style.popupAnimationStyle);
        this.anchor = anchor;
        windowManager = (WindowManager) anchor.getContext().getSystemService("window");
        content = new PopupContentLayout(this, anchor.getContext(), layoutResId);
        inflatedView = content.getInflatedView();
        Drawable bg = anchor.getResources().getDrawable(R.drawable.popupBackground);
        setBackgroundDrawable(bg);
        // -1 is MATCH_PARENT: the window covers the screen, so taps outside the content reach
        // PopupContentLayout.
        setWidth(-1);
        setHeight(-1);
        setTouchable(true);
        setFocusable(true);
        setContentView(content);
    }

    public final View getInflatedView() {
        return inflatedView;
    }

    public final void setOffsets(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final void setContentSize(final int contentWidth, final int contentHeight) {
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        ViewGroup.LayoutParams lp = content.arrow.getLayoutParams();
        lp.width = this.contentWidth;
        lp.height = this.contentHeight;
    }

    public final void show() {
        FlipboardService.instance.runOnMainThread(new ShowPopupRunnable(this));
    }

    public final void dismiss() {
        FlipboardService.instance.runOnMainThread(new DismissPopupRunnable(this));
    }

    public final String toString() {
        String className;
        className = getClass().getName();
        int n = className.lastIndexOf('.');
        className = className.substring(n+1);
        return className;
    }
    
    /**
     * Goes straight to PopupWindow.dismiss, because this class's dismiss would only post another
     * DismissPopupRunnable.
     */
    void dismissSuper() {
        super.dismiss();
    }
}
