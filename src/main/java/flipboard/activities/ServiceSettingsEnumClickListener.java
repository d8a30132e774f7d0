package flipboard.activities;

import android.app.AlertDialog;
import android.view.View;

import flipboard.gui.TextTarget;
import flipboard.gui.dialog.CustomDialogBuilder;

import java.lang.reflect.Field;

/**
 * Click listener used to handle enumerator settings.
 */
final class ServiceSettingsEnumClickListener implements View.OnClickListener {

    /**
     * The settings activity that has this listener attached.
     */
    final ServiceSettingsActivity activity;

    /**
     * The reflected field representing the key.
     */
    final Field field;

    /**
     * The type of the enumeration.
     */
    final Class enumType;

    /**
     * The preference used to store the key.
     */
    final String prefKey;

    /**
     * The label view for this setting.
     */
    final TextTarget valueView;

    /**
     * Constructs a new instance of the click listener.
     *
     * @param activity  the settings activity that has this listener attached
     * @param field     the reflected field representing the key
     * @param enumType  the type of the enumeration
     * @param prefKey   the preference used to store the key
     * @param valueView the label view for this setting
     */
    ServiceSettingsEnumClickListener(ServiceSettingsActivity activity, Field field, Class enumType, String prefKey,
                                     TextTarget valueView) {
        this.activity = activity;
        this.field = field;
        this.enumType = enumType;
        this.prefKey = prefKey;
        this.valueView = valueView;
    }

    /**
     * Shows a dialog with all available options.
     *
     * @param v the view that has been clicked
     */
    @Override
    public final void onClick(View v) {
        AlertDialog.Builder builder = new CustomDialogBuilder(activity);

        builder.setTitle(activity.lookupLabel(field.getName()));

        // The current value is read through reflection from the field so the dialog can preselect
        // it.
        Object value = ServiceSettingsActivity.readSettingValue(field);
        Object[] enumValues = enumType.getEnumConstants();
        String[] enumNames = new String[enumValues.length];
        // If the current value matches no constant, for example when it is null, the first option
        // is preselected.
        int selectedIndex = 0;

        // Labels are built in declaration order, so a dialog index maps straight to the same index
        // in enumValues.
        for (int i = 0; i < enumValues.length; ++i) {
            // Identity comparison is enough because enum constants are singletons.
            if (enumValues[i] == value) {
                selectedIndex = i;
            }

            enumNames[i] = activity.getEnumLabel(enumType, enumValues[i]);
        }

        // The constants array is handed to the choice listener so a clicked index resolves to the
        // same object that was labelled.
        builder.setSingleChoiceItems(enumNames, selectedIndex, new ServiceSettingsEnumChoiceListener(this, enumValues));
        activity.showAlert(builder);
    }
}
