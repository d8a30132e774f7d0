/*
 * Click listener that has the FLImageView retry its image load on any click.
 */
package flipboard.gui;

import android.view.View;

final class ImageClickListener implements View.OnClickListener {
    final FLImageView view;

    ImageClickListener(FLImageView fLImageView) {
        view = fLImageView;
    }
    
    public final void onClick(View view1) {
        view.retry();
    }
}
