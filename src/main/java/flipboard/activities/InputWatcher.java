/*
 * After each edit, refreshes the fragment's character counter from its view and flags that the
 * user has typed. The before and during callbacks do nothing.
 */
package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class InputWatcher implements TextWatcher {
    final ComposeFragment owner;
    InputWatcher(ComposeFragment owner) {
        this.owner = owner;
    }
    @Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override public final void afterTextChanged(Editable s) {
        owner.updateCounter(owner.t());
        owner.textEntered = true;
    }
}
