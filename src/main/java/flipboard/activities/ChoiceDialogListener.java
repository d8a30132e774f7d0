/*
 * Forwards a selection in a list dialog to the OnClickListener stored at that position of choices.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import java.util.List;

import flipboard.gui.dialog.DialogListenerAdapter;

final class ChoiceDialogListener extends DialogListenerAdapter {
    final FeedActivity activity;
    final List choices;

    ChoiceDialogListener(FeedActivity feedActivity, List list) {
        super();
        this.activity = feedActivity;
        this.choices = list;
    }

    /**
     * The chosen listener gets the fragment's underlying Dialog and the index; an out-of-range
     * index or a non-listener element throws.
     */
    @Override
    public final void onItemSelected(DialogFragment dialogFragment, int which) {
        ((DialogInterface.OnClickListener) this.choices.get(which)).onClick(dialogFragment.getDialog(), which);
    }
}
