/*
 * Sets the cover icon from a brightness value. Values above 0.7 choose the dark icon; values of
 * 0.7 or below choose the light icon.
 */
package flipboard.gui;

import flipboard.app.R;

final class CoverImageRunnable
  implements Runnable
{
  final CoverStoryView owner;
  final float progress;

  CoverImageRunnable(CoverStoryView paramCoverStoryView, float paramFloat)
  {
    owner = paramCoverStoryView;
    progress = paramFloat;
  }

  public final void run()
  {
      owner.coverImage.setImageResource(progress > 0.7F ? R.drawable.cover_icon_dark : R.drawable.cover_icon_light);
  }
}
