/*
 * Base for the app's dialog fragments: it keeps a message and a DialogListener for subclasses to
 * build and report with, and passes cancel and dismiss events to that listener when one is set.
 * Both a(j, tag) and a() throw a RuntimeException unless called on the main looper's thread. a()
 * also casts k() to FlipboardActivity and calls the superclass only when that activity exists and
 * is resumed; otherwise the call does nothing.
 */
package flipboard.gui.dialog;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.j;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;

public abstract class BaseDialogFragment extends DialogFragment {
    String message;
    DialogListener listener;

    public BaseDialogFragment() {
        o();
    }

    public final void setMessageRes(int messageId) {
        this.message = FlipboardApplication.instance.getString(messageId);
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void a(j manager, String tag) {
        ensureUiThread();
        super.a(manager, tag);
    }

    @Override
    public final void a() {
        ensureUiThread();

        FlipboardActivity activity = (FlipboardActivity) k();
        if (activity != null && activity.isResumed()) {
            super.a();
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onDialogCancelled(this);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogDismissed(this);
        }
    }

    private static void ensureUiThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("Only the UI thread is allowed to do this");
        }
    }
}
