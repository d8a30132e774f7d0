/*
 * Receives image-load callbacks for an audio item's artwork and hands each loaded bitmap, with
 * this listener, to a SetArtworkTask run on the main thread; the other two callbacks do nothing.
 */
package flipboard.gui.item;

import flipboard.gui.BitmapCallback;
import flipboard.gui.FLImageView;
import flipboard.tracking.BitmapRef;
import flipboard.tracking.FetchResult;
import flipboard.service.FlipboardService;

final class AudioItemListener
  implements BitmapCallback
{
  final AudioItemView audioItemView;
  final FLImageView primaryImage;
  final FLImageView secondaryImage;
  
  AudioItemListener(AudioItemView audioItemView, FLImageView primaryImage, FLImageView secondaryImage)
  {
    this.audioItemView = audioItemView;
    this.primaryImage = primaryImage;
    this.secondaryImage = secondaryImage;
  }
  
  @Override
  public final void isDraggable() {}
  
  @Override
  public final void onBitmapLoaded(BitmapRef bitmapRef)
  {
    // Posting the task keeps the view update on the main thread, whatever thread delivers the
    // bitmap.
    FlipboardService.instance.runOnMainThread(new SetArtworkTask(this, bitmapRef));
  }
  
  @Override
  public final void onStateChanged(FetchResult fetchResult) {}
}
