/*
 * Parcelable creator that rebuilds FLToggleImageButton$SavedState objects from a parcel and
 * allocates typed arrays of them.
 */
package flipboard.gui;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    SavedStateCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the state through the SavedState constructor that takes the parcel plus a byte
        // tag.
        return new FLToggleImageButton$SavedState(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FLToggleImageButton$SavedState[size];
    }
}
