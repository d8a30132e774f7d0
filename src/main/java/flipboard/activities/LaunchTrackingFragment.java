/*
 * Fragment that adds a true boolean extra to every intent it starts for a result, then delegates
 * to the normal start. Only this overload is intercepted, and the caller's intent is modified in
 * place.
 */
package flipboard.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class LaunchTrackingFragment extends Fragment {
    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra("launched_by_flipboard_activity", true);
        super.startActivityForResult(intent, requestCode);
    }
}
