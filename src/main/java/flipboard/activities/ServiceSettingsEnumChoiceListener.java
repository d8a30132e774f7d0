package flipboard.activities;

import android.content.DialogInterface;

/**
 * Choice listener used to receive the selected enumerator value.
 */
final class ServiceSettingsEnumChoiceListener implements DialogInterface.OnClickListener {

    /**
     * The click listener that opened the dialog.
     */
    final ServiceSettingsEnumClickListener parent;

    /**
     * The values available for the enumeration.
     */
    final Object[] enumValues;

    /**
     * Constructs a new choice listener for the dialog.
     *
     * @param parent     the click listener that opened the dialog
     * @param enumValues the values available for the enumeration
     */
    ServiceSettingsEnumChoiceListener(ServiceSettingsEnumClickListener parent, Object[] enumValues) {
        this.parent = parent;
        this.enumValues = enumValues;
    }

    /**
     * Applies the selected value to the preferences.  This method also changes the text view
     * displayed on the setting line and dismisses the dialog.
     *
     * @param dialogInterface the dialog that was shown
     * @param index           the index of the item that was clicked
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        // The index comes from the dialog built over this same array, so it is always within
        // bounds.
        Object value = enumValues[index];
        // The constant's toString is what gets stored; reading it back needs a lookup by that
        // string.
        parent.activity.prefs.edit().putString(parent.prefKey, value.toString()).commit();
        parent.activity.applyEnumSetting(parent.field, value);
        // The dialog is dismissed before the label is updated, so an exception from the label
        // update would still leave the dialog closed.
        parent.activity.dismissDialogSafely(dialogInterface);
        // Refresh the visible label because this view is not rebuilt from preferences after a
        // choice.
        parent.valueView.setText(parent.activity.getEnumLabel(parent.enumType, value));
    }
}
