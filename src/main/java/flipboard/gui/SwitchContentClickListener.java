/*
 * Opens the content guide activity in its featured-switcher mode from the content drawer, using
 * custom enter and exit animations.
 */
package flipboard.gui;

import android.content.Intent;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.SwitchContentGuideActivity;
import flipboard.app.R;

final class SwitchContentClickListener implements View.OnClickListener {
    final ContentDrawerAdapter owner;

    SwitchContentClickListener(ContentDrawerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.context, SwitchContentGuideActivity.class);
        intent.putExtra("featured_switcher", true);
        // The transition override that follows applies to this launch only because it comes right
        // after startActivity. owner.context must be a FlipboardActivity for that cast to succeed.
        owner.context.startActivity(intent);

        ((FlipboardActivity) owner.context).overridePendingTransition(R.anim.contentGuideEnter,
                R.anim.contentGuideExit);
    }
}
