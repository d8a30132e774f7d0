package flipboard.gui;

import flipboard.util.ObjectConsumer;

/**
 * Clears each image view it receives.
 */
final class ImageLoadedCallback implements ObjectConsumer {
    final SectionView sectionView;

    ImageLoadedCallback(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void accept(Object obj) {
        ((FLImageView) obj).clear();
    }
}
