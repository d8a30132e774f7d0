/*
 * Single-method contract for receiving an activity result as two int codes plus an Intent.
 */
package flipboard.activities;

import android.content.Intent;

public interface ActivityResultHandler {
    void handleActivityResult(int i, int i2, Intent intent);
}
