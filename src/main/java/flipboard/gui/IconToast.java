/*
 * Toast that shows an optional icon beside optional text, hiding either part when it is unset. The
 * static helpers wrap a message in an error, warning or info task and post it through
 * FlipboardService, so the message is shown later through an activity's overlay manager.
 */
package flipboard.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.service.FlipboardService;

public final class IconToast extends Toast {

    private final ImageView iconView;
    private final TextView textView;
    private final ViewGroup container;

    public static void showError(FlipboardActivity activity, String message) {
        FlipboardService.instance.post(new ErrorToastTask(activity, message));
    }

    public static void showWarning(FlipboardActivity activity, String message) {
        FlipboardService.instance.post(new WarningToastTask(activity, message));
    }

    public static void showInfo(FlipboardActivity activity, String message) {
        FlipboardService.instance.post(new InfoToastTask(activity, message));
    }

    /**
     * Inflates the icon layout into a FrameLayout that becomes the toast's view. The icon starts
     * hidden, and a null message hides the text.
     */
    private IconToast(Context context, String message) {
        super(context);
        this.container = new FrameLayout(context);
        View.inflate(context, R.layout.iconToast, this.container);
        setView(this.container);
        this.iconView = (ImageView) this.container.findViewById(R.id.toastIcon);
        this.textView = (TextView) this.container.findViewById(R.id.toastText);
        setIcon(0);
        setText(message);
        // Gravity 16 is CENTER_VERTICAL with no offset.
        setGravity(16, 0, 0);
    }

    /**
     * The byte only separates this public constructor from the private one.
     */
    public IconToast(Context context, String message, byte unused) {
        this(context, message);
    }

    /**
     * Starts with no text; showWithIcon or one of its wrappers fills it in.
     */
    public IconToast(Context context) {
        this(context, null, (byte) 0);
    }

    @Override
    public final void setText(int resId) {
        // Null guard: if a view is missing from the layout, this becomes a no-op.
        if (this.textView != null) {
            if (resId != 0) {
                this.textView.setVisibility(0);
                this.textView.setText(resId);
                return;
            }
            // Resource id 0 hides the text (GONE, 8) instead of loading a resource.
            this.textView.setVisibility(8);
        }
    }

    @Override
    public final void setText(CharSequence text) {
        if (this.textView != null) {
            if (text != null) {
                this.textView.setVisibility(0);
                this.textView.setText(text);
                return;
            }
            this.textView.setVisibility(8);
        }
    }

    private void setIcon(int resId) {
        if (this.iconView != null) {
            if (resId != 0) {
                this.iconView.setVisibility(0);
                this.iconView.setImageResource(resId);
                return;
            }
            this.iconView.setVisibility(8);
        }
    }

    /**
     * Icon id 0 hides the icon and a null message hides the text, so showWithIcon(0, null) shows
     * an empty toast.
     */
    public final void showWithIcon(int iconResId, String message) {
        setIcon(iconResId);
        setText(message);
        show();
    }

    /** A message with no icon. */
    public final void showMessage(String message) {
        showWithIcon(0, message);
    }

    public final void showError(String message) {
        showWithIcon(R.drawable.errorIcon, message);
    }

    public final void showWarning(String message) {
        showWithIcon(R.drawable.warningIcon, message);
    }

    @Override
    public final void show() {
        super.show();
        // 0 is VISIBLE, which undoes the GONE that hide() sets on the container.
        this.container.setVisibility(0);
    }

    /**
     * Collapses the container and clears the icon and text without cancelling the toast.
     */
    public final void hide() {
        this.container.setVisibility(8);
        setIcon(0);
        setText(0);
    }
}
