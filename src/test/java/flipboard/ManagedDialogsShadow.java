/*
 * Routes three Activity dialog methods to the framework's own code. Each @Implementation override
 * calls the same method on realActivity through a reflector. @Direct in ActivityDialogs makes that
 * call reach Activity's own body instead of coming back into this shadow.
 */
package flipboard;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * An activity's managed dialogs as Android keeps them. Robolectric's own ShadowActivity builds the
 * dialog of showDialog(id, args) through onCreateDialog(id) alone, so an activity that builds its
 * dialogs in onCreateDialog(id, args), as this app does, never got one; here the framework's own
 * showDialog, dismissDialog and removeDialog run. Named in robolectric.properties.
 */
@Implements(Activity.class)
public class ManagedDialogsShadow extends ShadowActivity {

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        return reflector(ActivityDialogs.class, realActivity).showDialog(id, args);
    }

    @Implementation
    @Override
    protected void dismissDialog(int id) {
        reflector(ActivityDialogs.class, realActivity).dismissDialog(id);
    }

    @Implementation
    @Override
    protected void removeDialog(int id) {
        reflector(ActivityDialogs.class, realActivity).removeDialog(id);
    }

    /**
     * Exists only as a reflector target; each signature must match Activity's method exactly, or
     * the reflector cannot bind it.
     */
    @ForType(Activity.class)
    interface ActivityDialogs {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);

        @Direct
        void removeDialog(int id);
    }
}
