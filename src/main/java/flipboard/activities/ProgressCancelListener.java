/*
 * Listens for cancellation of the loading dialog that SwitchContentGuideAdapter shows. Its
 * onCancel body takes no action, and it keeps a reference to the adapter.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class ProgressCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
    final SwitchContentGuideAdapter adapter;

    ProgressCancelListener(SwitchContentGuideAdapter switchcontentguideadapter)
    {
        adapter = switchcontentguideadapter;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
    }
}
