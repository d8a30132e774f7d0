/*
 * Copies a row checkbox's state into its MuteItem and marks the item dirty, so that applyChanges
 * later sends a mute or unmute for it.
 */
package flipboard.activities;

import android.view.View;
import android.widget.CheckBox;

final class MuteCheckListener implements View.OnClickListener {
    final MuteListAdapter adapter;
    final MuteItem item;
    final CheckBox checkBox;

    MuteCheckListener(MuteListAdapter adapter, MuteItem item, CheckBox checkBox) {
        this.adapter = adapter;
        this.item = item;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        item.checked = checkBox.isChecked();
        // Dirty stays set even if the box is toggled back to its first state.
        item.dirty = true;
    }
}
