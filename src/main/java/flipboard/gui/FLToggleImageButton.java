/*
 * Image button that implements Checkable with its own checked flag and exposes it as the
 * state_checked drawable state, so state-list drawables follow it. The flag survives save and
 * restore through FLToggleImageButton$SavedState.
 */
package flipboard.gui;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Checkable;

public class FLToggleImageButton extends FLImageButton implements Checkable {
    private final static int[] CHECKED_STATE = new int[] {android.R.attr.state_checked};

    boolean checked;

    public FLToggleImageButton(Context context) {
        super(context);
    }

    public FLToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLToggleImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change calls refreshDrawableState, which rebuilds the state through
        // onCreateDrawableState and then calls drawableStateChanged.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room to add state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Invalidates so the drawable picked for the new state is drawn at once.
        invalidate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final FLToggleImageButton$SavedState ss = new FLToggleImageButton$SavedState(superState);
        ss.checked = isChecked();
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the state produced by onSaveInstanceState here; the parent state is restored
        // first, then the flag.
        final FLToggleImageButton$SavedState ss = (FLToggleImageButton$SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        setChecked(ss.checked);
        requestLayout();
    }
}
