/*
 * Watches the comment box of a social card and keeps the post button enabled only for valid text.
 * In Twitter mode it also updates a remaining-character counter. It reads the parent's EditText
 * directly rather than the Editable it is given, and only afterTextChanged does any work.
 */
package flipboard.activities;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import flipboard.app.R;
import flipboard.gui.TextTarget;

final class CharCountWatcher implements TextWatcher {
    private final Button button;
    private final TextTarget counterView;
    final SocialCardFocusListener parent;
    private final boolean twitterMode;

    CharCountWatcher(SocialCardFocusListener socialCardFocusListener, boolean z, TextTarget textTarget, Button button) {
        this.parent = socialCardFocusListener;
        this.twitterMode = z;
        this.counterView = textTarget;
        this.button = button;
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void afterTextChanged(Editable editable) {
        boolean z = true;
        boolean z2 = true;
        if (this.twitterMode) {
            // A limit of 140 is assumed. For example, 150 characters give -10, so the counter
            // shows "-10" in the exceeded colour and posting is blocked.
            int length = 140 - this.parent.editText.getText().length();
            this.counterView.setText(String.valueOf(length));
            if (length < 0) {
                z2 = false;
            }
            Resources resources = this.parent.activity.getResources();
            int i = length >= 0 ? R.color.char_count_normal : R.color.char_count_exceeded;
            this.counterView.setTextColor(resources.getColor(i));
        }
        Button button = this.button;
        // The button is enabled only when the text is within the limit (outside Twitter mode this
        // is always true) and is non-empty.
        if (!z2 || this.parent.editText.getText().length() <= 0) {
            z = false;
        }
        button.setEnabled(z);
    }
}
