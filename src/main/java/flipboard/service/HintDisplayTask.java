/*
 * Shows one hint in one of three styles chosen by its subtitle: a pulse overlay added over the
 * activity's content, an alert dialog, or a separate lightbox activity. HintManager.displayHint
 * creates it only after setting the pending flag, and runs it through runOnMainThread. If the
 * activity is no longer resumed, the hint is reported as finished and not shown, so pending is
 * released without counting it. For alerts, HintDismissListener reports completion when the dialog
 * closes; the pulse view is handed the manager along with the hint.
 */
package flipboard.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.LightBoxHintActivity;
import flipboard.app.R;
import flipboard.gui.PulseHintView;
import flipboard.gui.dialog.CustomDialogBuilder;
import flipboard.model.Presentation;
import flipboard.util.Logger2;
import flipboard.util.MathUtil;

final class HintDisplayTask implements Runnable {

    final HintManager host;
    final View view;
    final Presentation hint;

    HintDisplayTask(HintManager hintmanager, View view1, Presentation presentation) {
        host = hintmanager;
        view = view1;
        hint = presentation;
    }

    @Override
    public final void run() {
        // The view's context must be a FlipboardActivity; any other context makes this cast throw
        // ClassCastException.
        FlipboardActivity activity = (FlipboardActivity)view.getContext();
        if (activity.isResumed()) {
            if (MathUtil.isEqual(hint.subtitle, Presentation.PULSE_TYPE)) {
                PulseHintView pulseHintView = (PulseHintView)View.inflate(view.getContext(), R.layout.pulse_hint, null);
                pulseHintView.show(view, hint, host);
                // -1 is MATCH_PARENT for both width and height, so the overlay spans the whole
                // content area.
                activity.addContentView(pulseHintView, new ViewGroup.LayoutParams(-1, -1));

            } else if (MathUtil.isEqual(hint.subtitle, Presentation.ALERT_TYPE)) {
                String footer = hint.getLabelFooter();
                String caption = hint.getLabelCaption();

                Context context = view.getContext();
                // The caption labels the negative button and the footer the positive one, each
                // falling back to a default string when null; both buttons have a null listener,
                // so either one just closes the dialog.
                AlertDialog dialog = new CustomDialogBuilder(context)
                        .setTitle(hint.getLabelHeadline())
                        .setMessage(hint.getLabelSubhead())
                        .setNegativeButton(caption != null ?
                                caption.toString() :
                                context.getResources().getString(R.string.default_negative_button), null)
                        .setPositiveButton(footer != null ?
                                footer.toString() :
                                context.getResources().getString(R.string.default_positive_button), null)
                        .create();
                // Any dismissal, by either button or otherwise, counts the hint as shown and
                // releases pending in HintManager.
                dialog.setOnDismissListener(new HintDismissListener(this));
                ((FlipboardActivity)view.getContext()).showDialogSafely(dialog);
            } else if (MathUtil.isEqual(hint.subtitle, Presentation.LIGHTBOX_TYPE)) {
            Intent intent = new Intent(view.getContext(), LightBoxHintActivity.class);
                if (hint.getLabelHeadline() != null) intent.putExtra("extra_title", hint.getLabelHeadline().toString());
                // The lightbox activity is started only when a cover URL exists; without one the
                // hint is only logged.
                if (hint.coverUrl != null) {
                    intent.putExtra("extra_url", hint.coverUrl.toString());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.hint_enter, R.anim.hint_exit);
                } else {
                    Logger2.main.info("Trying to show a lightbox without a url, that can't work. Id: %s", hint.title);
                }
            } else {
                Logger2.main.info("Trying to show hint with unrecognized type: %s", hint.subtitle);
            }
        } else {
            // The hint is reported as not shown, so pending clears but shownCount and
            // lastShownTime stay unchanged.
            host.onHintFinished(hint, false);
        }
    }
}
