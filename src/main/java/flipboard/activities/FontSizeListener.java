/*
 * Saves the font size found at the tapped index of the activity's fontSizes array and applies the
 * new scale app-wide. It then builds a new SettingsAdapter and binds it, along with the item click
 * listener, to the list so every row is rebuilt at the new size, and finally dismisses the dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;

final class FontSizeListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    FontSizeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.prefs.edit().putInt("font_size", this.activity.fontSizes[i]).commit();
        FlipboardApplication.instance.applyFontScale();
        this.activity.adapter = new SettingsAdapter(this.activity, (byte) 0);
        ListView listView = (ListView) this.activity.findViewById(R.id.list_view);
        listView.setAdapter(this.activity.adapter);
        listView.setOnItemClickListener(this.activity);
        this.activity.dismissDialogSafely(dialogInterface);
    }
}
