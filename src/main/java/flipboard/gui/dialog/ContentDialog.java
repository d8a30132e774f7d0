/*
 * AlertDialog that shows a caller-supplied view as its whole content, with no title bar, and can
 * be cancelled. show and dismiss log any exception the platform throws instead of passing it on,
 * so callers see no failure.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import flipboard.util.Logger;

public class ContentDialog extends AlertDialog {
    View contentView;

    ContentDialog(Context context, int themeResId, View contentView) {
        super(context, themeResId);
        this.contentView = contentView;
    }

    public ContentDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before super.onCreate and setContentView add
        // content, or the window rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(true);

        // Lets the dialog take focus and show the soft keyboard
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception ex) {
            Logger.instance.logException(ex);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ex) {
            Logger.instance.logException(ex);
        }
    }
}
