/*
 * Loads stored values into the public static fields of a settings class from a private
 * SharedPreferences file named after that class, and forwards change notifications to the shared
 * service. Subclasses call init from their static initializer, so the service instance and its app
 * context must exist before a settings class is first loaded.
 */
package flipboard.settings;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.service.FlipboardService;
import flipboard.util.Log;

import java.lang.reflect.Field;

public class Settings {

    public static SharedPreferences getPrefsFor(Class clazz) {
        return FlipboardService.instance.getAppContext().getSharedPreferences(clazz.getName(), Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static void init(Class clazz) {
        final SharedPreferences prefs = getPrefsFor(clazz);
        try {
            for (Field f : clazz.getFields()) {
                Class type = f.getType();
                String fieldName = f.getName();
                if (type == Boolean.TYPE) {
                    // A field changes only when its name is a stored key, so keys that were never
                    // saved keep the declared default; enums are stored by constant name. Any
                    // exception is logged and ends the loop, leaving later fields at their
                    // defaults.
                    if (prefs.contains(fieldName)) {
                        f.setBoolean(null, prefs.getBoolean(fieldName, false));
                    }
                } else if (type.isEnum()) {
                    if (prefs.contains(fieldName)) {
                        Enum val = Enum.valueOf(type, prefs.getString(fieldName, null));
                        if (val != null)
                            f.set(null, val);
                    }
                }
            }
        } catch (Exception ex) {
            Log.main.error(ex);
        }
    }

    public static void onChange(Class clazz, String key) {
        FlipboardService.instance.onPreferenceChanged(clazz, key);
    }

}
