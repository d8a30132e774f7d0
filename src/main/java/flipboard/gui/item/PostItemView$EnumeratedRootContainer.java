/*
 * Root container variant whose only body view is the postExcerpt view and whose footer views are
 * the postTopBar and titleContainer views, in that order. The base container gives footer views
 * priority over the body when height is short.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import flipboard.app.R;

class PostItemView$EnumeratedRootContainer extends PostItemView$RootContainer {
	
	public PostItemView$EnumeratedRootContainer(Context context) {
		super(context);
	}

	public PostItemView$EnumeratedRootContainer(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	final void setupViews(PostItemView postItemView) {
		super.setupViews(postItemView);
		bodyViews = new View[1];
		bodyViews[0] = findViewById(R.id.postExcerpt);

		footerViews = new View[2];
		footerViews[0] = findViewById(R.id.postTopBar);
		footerViews[1] = findViewById(R.id.titleContainer);
	}
}
