/*
 * Fills the primary image of an AudioItemListener with a reflected copy of the artwork, but only
 * while that image is still GONE. The bitmap comes from the given BitmapRef. If that ref is null
 * or yields no bitmap, the drawable already shown in the secondary image is converted instead. If
 * neither is available, the primary image stays hidden.
 */
package flipboard.gui.item;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import flipboard.tracking.BitmapRef;

final class SetArtworkTask implements Runnable {
    final AudioItemListener owner;
    final BitmapRef imageSource;

    SetArtworkTask(AudioItemListener parent, BitmapRef i) {
        owner = parent;
        imageSource = i;
    }

    @Override
    public final void run() {
        // Once a run has made the primary image visible, later runs do nothing.
        if (this.owner.primaryImage.getVisibility() == View.GONE) {
            Bitmap bmp = null;
            if (this.imageSource != null) {
                bmp = this.imageSource.getBitmap();
            }

            if (bmp != null) {
                this.owner.primaryImage.setVisibility(View.VISIBLE);
                this.owner.primaryImage.setImageBitmap(AudioItemView.createReflection(bmp));
            } else {
                Drawable drawable = this.owner.secondaryImage.getImageDrawable();
                if (drawable != null) {
                    this.owner.primaryImage.setVisibility(View.VISIBLE);
                    this.owner.primaryImage.setImageBitmap(AudioItemView.createReflection(AudioItemView.drawableToBitmap(drawable)));
                }
            }
        }
    }
}
