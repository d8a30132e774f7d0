/*
 * Dialog that shows one message string, with an optional close button that cancels it. show does
 * not display the dialog directly: it hands a ShowDialogRunnable to
 * FlipboardService.runOnMainThread. That runnable calls superShow to reach Dialog.show, because
 * calling show there would only post another runnable. It then positions the window and records
 * lastShownTime. positionFixed and yOffset choose between a fixed vertical offset and the default
 * upward shift.
 */
package flipboard.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.service.FlipboardService;

public final class MessageDialog extends Dialog {

    private final ImageButton closeButton;
    final String message;
    final Context context;
    final View decorView;
    long lastShownTime;
    protected boolean positionFixed;
    protected int yOffset;

    void superShow() {
        super.show();
    }

    public MessageDialog(Activity context, int messageId) {
        this(context, context.getResources().getString(messageId));
    }

    /**
     * The byte parameter only selects this overload; the dialog keeps a fixed vertical offset of 0
     * instead of being shifted up.
     */
    public MessageDialog(Activity context, int messageId, byte ignored) {
        this(context, context.getResources().getString(messageId));
        this.positionFixed = true;
        this.yOffset = 0;
    }

    public MessageDialog(Activity activity, String message) {
        super(activity, R.style.messageDialogTheme);
        this.decorView = activity.getWindow().getDecorView();
        this.context = this.decorView.getContext();
        this.message = message;
        setContentView(R.layout.messageDialog);
        ((TextView) findViewById(R.id.text)).setText(message);
        this.closeButton = (ImageButton) findViewById(R.id.closeButton);
        setCancelable(true);
    }

    public final void showCloseButton() {
        this.closeButton.setVisibility(View.VISIBLE);
        this.closeButton.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    public final void show() {
        FlipboardService.instance.runOnMainThread(new ShowDialogRunnable(this));
    }
}
