/*
 * Root container variant with the postExcerpt view as its body and the top bar, post image and
 * title container as footer views. The base container measures footer views first and favours them
 * when height runs short. An image scaled with FIT is kept out of the footer list, so it is
 * measured with the unlisted children before any footer view.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.ScaleType;

class PostItemView$LandscapeWithExcerptRootContainer extends PostItemView$RootContainer {
    public PostItemView$LandscapeWithExcerptRootContainer(Context context) {
        super(context);
    }

    public PostItemView$LandscapeWithExcerptRootContainer(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    final void setupViews(PostItemView postItemView) {
        super.setupViews(postItemView);
        bodyViews = new View[1];
        bodyViews[0] = findViewById(R.id.postExcerpt);

        FLImageView imageView = (FLImageView) findViewById(R.id.postImage);
        // The scaling read here is set in PostItemView.onBindViews before setupViews is called, so
        // a nocrop item reaches this check already set to FIT.
        if (imageView.getScaling() == ScaleType.FIT) {
            footerViews = new View[2];
            footerViews[0] = findViewById(R.id.postTopBar);
            footerViews[1] = findViewById(R.id.titleContainer);
        } else {
            footerViews = new View[3];
            footerViews[0] = findViewById(R.id.postTopBar);
            footerViews[1] = imageView;
            footerViews[2] = findViewById(R.id.titleContainer);
        }
    }

    @Override
    protected final int measureChildHeight(View child, int width, int padding, int height, int computedHeight) {
        // FILL-scaled post images get a height derived from their aspect ratio and the screen
        // shape. All other children fall back to the default measure.
        if ((child.getId() == R.id.postImage) && (((FLImageView) child).getScaling() == ScaleType.FILL)) {
            return measureImageHeight((FLImageView) child, width, padding, height, computedHeight);
        } else {
            return super.measureChildHeight(child, width, padding, height, computedHeight);
        }
    }
}
