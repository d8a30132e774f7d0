/*
 * Root container variant whose body views are the top bar, the post image and the title container,
 * and whose extra view is the postExcerpt view, measured after all the others. The image is left
 * out of the body list when its scaling is FIT. No footer views are assigned here.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.ScaleType;

class PostItemView$LandscapeRootContainer extends PostItemView$RootContainer {
	public PostItemView$LandscapeRootContainer(Context context) {
		super(context);
	}

	public PostItemView$LandscapeRootContainer(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	final void setupViews(PostItemView postItemView) {
		super.setupViews(postItemView);
		FLImageView imageView = ((FLImageView) findViewById(R.id.postImage));
		// A FIT image stays out of bodyViews, so the base class measures it among the unlisted
		// children first, with the default measure.
		if (imageView.getScaling() == ScaleType.FIT) {
			bodyViews = new View[2];
			bodyViews[0] = findViewById(R.id.postTopBar);
			bodyViews[1] = findViewById(R.id.titleContainer);
		} else {
			bodyViews = new View[3];
			bodyViews[0] = findViewById(R.id.postTopBar);
			bodyViews[1] = imageView;
			bodyViews[2] = findViewById(R.id.titleContainer);
		}
		extraViews = new View[1];
		extraViews[0] = findViewById(R.id.postExcerpt);
	}

	@Override
	protected final int measureChildHeight(View child, int width, int padding, int height, int computedHeight) {
		// Only a FILL-scaled postImage is routed to the aspect-ratio sizing in measureImageHeight.
		// Every other child uses the default margin-aware measure.
		if ((child.getId() == R.id.postImage) && (((FLImageView) child).getScaling() == ScaleType.FILL)) {
			return measureImageHeight((FLImageView) child, width, padding, height, computedHeight);
		} else {
			return super.measureChildHeight(child, width, padding, height, computedHeight);
		}
	}
}
