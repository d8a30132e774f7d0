/*
 * Saved view state for FLToggleImageButton that carries the checked flag, written after the parent
 * state and read back in the same order.
 */
package flipboard.gui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class FLToggleImageButton$SavedState extends View.BaseSavedState {
    boolean checked;

    // Package-level entry to the private Parcel constructor
    FLToggleImageButton$SavedState(Parcel in, byte ignored) {
        this(in);
    }

    FLToggleImageButton$SavedState(Parcelable superState) {
        super(superState);
    }

    private FLToggleImageButton$SavedState(Parcel in) {
        super(in);
        // Reads with readValue to match the boxed Boolean that writeToParcel writes.
        this.checked = (Boolean)in.readValue(null);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeValue(Boolean.valueOf(this.checked));
    }

    public static final Parcelable.Creator CREATOR = new SavedStateCreator();
}
