/*
 * Image button that, once attached under a View parent, posts an ExpandTouchAreaIfAttachedRunnable
 * to that parent, sized by touchAreaPadding in pixels.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageButton;

import flipboard.app.R;

public class FLImageButton extends ImageButton {

    public FLImageButton(Context context) {
        super(context);
    }

    public FLImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final Class<View> viewClass = View.class;
        final ViewParent parent = this.getParent();
        // A parent that is not a View, such as the view root, has no post method, so nothing is
        // expanded.
        if (!viewClass.isInstance(parent)) {//parent is not a view
            return;
        }

        // Posting defers the work to a later UI-thread pass. The runnable also receives the parent
        // it was posted through.
        final int expandTouchSizePixel = this.getResources().getDimensionPixelSize(R.dimen.touchAreaPadding);
        ((View) parent).post(new ExpandTouchAreaIfAttachedRunnable(this, parent, this, expandTouchSizePixel));
    }
}
