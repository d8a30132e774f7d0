/*
 * Toggle button with empty on and off labels that, once attached inside a View parent, posts a
 * TouchDelegateTask to that parent with the button_padding dimension.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ToggleButton;

import flipboard.app.R;

public class FLToggleButton extends ToggleButton {

    public FLToggleButton(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public FLToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextOn("");
        setTextOff("");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (View.class.isInstance(parent)) {
            // Posting puts the task on the parent's message queue, so it runs after attachment
            // returns; parents that are not Views, such as the view root, get no task.
            int padding = getResources().getDimensionPixelSize(R.dimen.button_padding);
            ((View) parent).post(new TouchDelegateTask(this, parent,this, padding));
        }
    }
}
