/*
 * Tells the tile's host that the tile's content is ready. updateDisplay posts it after 100 ms.
 */
package flipboard.gui;

final class RefreshItemRunnable
  implements Runnable
{
  final BaseItemView view;

  RefreshItemRunnable(BaseItemView paramBaseItemView)
  {
    view = paramBaseItemView;
  }

  public final void run()
  {
	  view.host.onContentReady(view);
  }
}
