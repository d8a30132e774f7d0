/*
 * Keeps the child views of one list row together so they can be reached without looking them up
 * again.
 */
package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

final class ItemViewHolder {
	FLImageView thumbnail;
	TextTarget primaryLabel;
	TextTarget secondaryLabel;
	TextTarget tertiaryLabel;
	FLImageView icon;
	View divider;
	View spacer;
	ImageButton actionButton;
	ImageView badge;
	TextTarget footerLabel;
	ViewGroup root;
	ViewGroup leftPanel;
	ViewGroup rightPanel;
}
