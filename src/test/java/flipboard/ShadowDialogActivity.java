package flipboard;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

/**
 * Activity.showDialog as Android runs it: Robolectric's shadow asks only onCreateDialog(int),
 * while Android asks onCreateDialog(int, Bundle), whose default hands on to the former; the app's
 * screens override the two-argument form. Named in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowDialogActivity extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
        if (!dialogs.containsKey(id)) {
            Dialog dialog = ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onCreateDialog",
                    ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
            if (dialog == null) {
                return false;
            }
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onPrepareDialog",
                    ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
            dialogs.put(id, dialog);
        }
        return super.showDialog(id, args);
    }
}
