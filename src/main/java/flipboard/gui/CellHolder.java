/*
 * Groups a row's container with its left and right image views.
 */
package flipboard.gui;

import android.widget.LinearLayout;

final class CellHolder {
	LinearLayout container;
	FLImageView leftImage;
	FLImageView rightImage;
}
