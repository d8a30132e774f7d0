/*
 * Prepares the comment box on a social card the first time it is clicked while empty. It shows the
 * post button and attaches a CharCountWatcher. For Twitter sources it also shows the character
 * counter and fills the box with reply mentions, placing the cursor at the end. Clicks on other
 * views, or on a box that already has text, do nothing.
 */
package flipboard.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.gui.TextTarget;

final class SocialCardFocusListener implements View.OnClickListener {
    final SocialCardActivity activity;
    final EditText editText;

    SocialCardFocusListener(SocialCardActivity socialCardActivity, EditText editText2) {
        this.activity = socialCardActivity;
        this.editText = editText2;
    }

    public final void onClick(View view) {
        // Twitter mode is chosen by a case-insensitive match of the section's source name, so
        // "Twitter" also qualifies.
        boolean equalsIgnoreCase = "twitter".equalsIgnoreCase(this.activity.section.sourceName.toString());
        if (view == this.editText && this.editText.getText().length() == 0) {
            TextTarget textTarget = (TextTarget) this.activity.findViewById(R.id.char_count);
            if (equalsIgnoreCase) {
                textTarget.setVisibility(0);
            }
            Button button = (Button) this.activity.findViewById(R.id.post_button);
            button.setVisibility(0);
            // The watcher is attached before the mentions are inserted, so setting that text
            // already updates the counter and the button.
            this.editText.addTextChangedListener(new CharCountWatcher(this, equalsIgnoreCase, textTarget, button));
            if (equalsIgnoreCase) {
                String mentions = SocialCardActivity.buildReplyMentions(this.activity);
                this.editText.setText(mentions);
                this.editText.setSelection(mentions.length());
            }
        }
    }
}
