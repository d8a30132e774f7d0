/*
 * Holds the label and icon views of one share-target row.
 */
package flipboard.gui.dialog;

import android.widget.ImageView;

import flipboard.gui.FLLabelTextView;

public final class ShareItemHolder {
    public FLLabelTextView label;
    public ImageView icon;
}
