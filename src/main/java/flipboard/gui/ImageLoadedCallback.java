package flipboard.gui;

import flipboard.util.ObjectConsumer;

/**
 * Makes each image view it receives load its bitmap as soon as it is drawn.
 */
final class ImageLoadedCallback implements ObjectConsumer {
    final SectionView sectionView;

    ImageLoadedCallback(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void accept(Object obj) {
        ((FLImageView) obj).requestReload();
    }
}
