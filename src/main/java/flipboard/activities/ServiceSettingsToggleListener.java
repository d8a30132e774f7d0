package flipboard.activities;

import android.view.View;
import android.widget.CheckBox;

import java.lang.reflect.Field;

/**
 * Listener used to toggle a boolean service setting.
 */
final class ServiceSettingsToggleListener implements View.OnClickListener {

    /**
     * The settings activity that has this listener attached.
     */
    final ServiceSettingsActivity activity;

    /**
     * The preference used to store the key's value.
     */
    final String prefKey;

    /**
     * The check box view that is enabled or disabled.
     */
    final CheckBox checkBox;

    /**
     * The reflected field representing the key.
     */
    final Field field;

    /**
     * Constructs a new instance of the click listener.
     *
     * @param activity the settings activity that has this listener attached
     * @param prefKey  the preference that is used to store the key's value
     * @param checkBox the check box view that will be toggled
     * @param field    the reflected field representing the key
     */
    ServiceSettingsToggleListener(ServiceSettingsActivity activity, String prefKey, CheckBox checkBox, Field field) {
        this.activity = activity;
        this.prefKey = prefKey;
        this.checkBox = checkBox;
        this.field = field;
    }

    /**
     * Stores and applies the setting once the check box has been toggled.
     *
     * @param v the view that was clicked
     */
    @Override
    public final void onClick(View v) {
        // In read-only mode the click changes the check box on screen, but nothing is stored or
        // applied, so the stored preference and the view can drift apart.
        if (!activity.service.isFeedFrozen()) {
            // Write the preference first and apply it second, so the stored value matches the
            // field even if applying the setting throws.
            activity.prefs.edit().putBoolean(prefKey, checkBox.isChecked()).commit();
            // The checked state is read again here rather than cached; both reads happen in the
            // same click, so they agree.
            activity.setSettingBoolean(field, checkBox.isChecked());
        }
    }
}
