/*
 * Applies a chosen content guide locale. It first attaches a DismissCallback listener to the
 * content drawer, then sets the locale from the item's label and text.
 */
package flipboard.activities;

import flipboard.gui.dialog.MessageDialog;
import flipboard.service.FlipboardService;

final class SwitchContentGuideTask
    implements Runnable
{
    final SwitchContentGuideAdapter adapter;
    final MessageDialog dialog;
    final ItemState item;

    SwitchContentGuideTask(SwitchContentGuideAdapter switchcontentguideadapter, MessageDialog messagedialog, ItemState itemstate)
    {
        adapter = switchcontentguideadapter;
        dialog = messagedialog;
        item = itemstate;
    }

    @Override
    public final void run()
    {
        // The listener is attached before the locale changes, so it is already in place when
        // setContentGuideLocale runs.
        FlipboardService.instance.getContentDrawer().addListener(new DismissCallback(this));
        adapter.activity.service.setContentGuideLocale(item.info.label, item.info.text);
    }
}
