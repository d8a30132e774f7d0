/*
 * Clickable text span that, when tapped, opens a new Section built from the stored
 * ConfigFloatValue in the feed activity.
 */
package flipboard.activities;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import flipboard.app.R;
import flipboard.model.ConfigFloatValue;
import flipboard.service.Section;

final class AuthorLinkSpan extends ClickableSpan {
    final FeedActivity activity;
    final ConfigFloatValue item;

    AuthorLinkSpan(FeedActivity feedActivity, ConfigFloatValue configFloatValue) {
        this.activity = feedActivity;
        this.item = configFloatValue;
    }

    @Override
    public final void onClick(View widget) {
        this.activity.openSection(new Section(this.item));
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // Only the color is set, from the linkColor resource; because super is not called,
        // ClickableSpan's default underline is not applied.
        ds.setColor(this.activity.getResources().getColor(R.color.linkColor));
    }
}
