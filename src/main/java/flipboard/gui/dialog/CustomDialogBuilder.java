/*
 * AlertDialog.Builder that fills one inflated customDialog view instead of the platform layout:
 * each setter finds its panel by id, makes it visible, fills it and returns the builder for
 * chaining. A panel stays hidden when its view is absent from the layout or the argument is null,
 * so such calls change nothing. create wraps the filled view in a ContentDialog with the
 * dialogTheme style. setAdapter, setItems and setSingleChoiceItems all use the same list view, so
 * the last of them called decides its adapter and click listener.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.TextTarget;

public final class CustomDialogBuilder extends AlertDialog.Builder {
    final View contentView;
    final Context context;
    /**
     * Set only by create, so it stays null until the dialog is built.
     */
    AlertDialog dialog;

    public CustomDialogBuilder(Context context) {
        super(context);
        this.context = context;
        this.contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.customDialog, null);
    }

    @Override
    public final AlertDialog.Builder setTitle(int titleId) {
        // Resolves the string resource and delegates to the CharSequence overload, as the other
        // int-resource setters in this class do.
        return setTitle((CharSequence) this.context.getResources().getString(titleId));
    }

    @Override
    public final AlertDialog.Builder setTitle(CharSequence title) {
        TextTarget presetTextView = (TextTarget) this.contentView.findViewById(R.id.title);
        // A null title leaves the title view hidden; the view becomes visible only once real text
        // is set.
        if (presetTextView != null && title != null) {
            presetTextView.setVisibility(View.VISIBLE);
            presetTextView.setText(title);
        }
        return this;
    }

    @Override
    public final AlertDialog.Builder setMessage(int messageId) {
        return setMessage((CharSequence) this.context.getResources().getString(messageId));
    }

    @Override
    public final AlertDialog.Builder setMessage(CharSequence message) {
        TextTarget presetTextView = (TextTarget) this.contentView.findViewById(R.id.message);
        if (presetTextView != null && message != null) {
            presetTextView.setVisibility(View.VISIBLE);
            presetTextView.setText(message);
        }
        return this;
    }

    @Override
    public final AlertDialog.Builder setView(View view) {
        ViewGroup container = (ViewGroup) this.contentView.findViewById(R.id.customPanel);
        if (container != null && view != null) {
            container.setVisibility(View.VISIBLE);
            // Views are appended, so calling setView twice stacks both views in the custom panel.
            container.addView(view);
        }
        return this;
    }

    @Override
    public final AlertDialog.Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener onClickListener) {
        ListView listView = (ListView) this.contentView.findViewById(R.id.list);
        if (listView != null && adapter != null) {
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ItemsItemClickListener(this, onClickListener));
        }
        return this;
    }

    @Override
    public final AlertDialog.Builder setItems(CharSequence[] items, DialogInterface.OnClickListener onClickListener) {
        ListView listView = (ListView) this.contentView.findViewById(R.id.list);
        if (listView != null && items != null) {
            listView.setVisibility(View.VISIBLE);
            // Plain item lists reuse ChoiceAdapter with selectedIndex -1, which matches no row, so
            // no checkbox is shown checked.
            listView.setAdapter(new ChoiceAdapter(this.context, R.layout.dialogListItem, items, -1));
            listView.setOnItemClickListener(new ItemsItemClickListener(this, onClickListener));
        }
        return this;
    }

    @Override
    public final AlertDialog.Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener onClickListener) {
        ListView listView = (ListView) this.contentView.findViewById(R.id.list);
        if (listView != null && items != null) {
            listView.setVisibility(View.VISIBLE);
            // The adapter is kept in a local so the same instance goes both to the list and to
            // SingleChoiceItemClickListener.
            ChoiceAdapter adapter = new ChoiceAdapter(this.context, R.layout.dialogSingleChoiceItem, items, checkedItem);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new SingleChoiceItemClickListener(this, adapter, onClickListener));
        }
        return this;
    }

    @Override
    public final AlertDialog.Builder setPositiveButton(int resId, DialogInterface.OnClickListener onClickListener) {
        return setPositiveButton((CharSequence) this.context.getResources().getString(resId), onClickListener);
    }

    @Override
    public final AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        return setButton(text, onClickListener, R.id.positiveButton, DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    public final AlertDialog.Builder setNeutralButton(int resId, DialogInterface.OnClickListener onClickListener) {
        return setNeutralButton((CharSequence) this.context.getResources().getString(resId), onClickListener);
    }

    @Override
    public final AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        return setButton(text, onClickListener, R.id.neutralButton, DialogInterface.BUTTON_NEUTRAL);
    }

    @Override
    public final AlertDialog.Builder setNegativeButton(int resId, DialogInterface.OnClickListener onClickListener) {
        return setNegativeButton((CharSequence) this.context.getResources().getString(resId), onClickListener);
    }

    @Override
    public final AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        return setButton(text, onClickListener, R.id.negativeButton, DialogInterface.BUTTON_NEGATIVE);
    }

    private AlertDialog.Builder setButton(CharSequence text, DialogInterface.OnClickListener onClickListener, int buttonId, int buttonType) {
        // The button panel is made visible on every call, even when the text is null or the button
        // id is absent, so it can appear with no visible button in it.
        View layout = this.contentView.findViewById(R.id.buttonPanel);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        Button button = (Button) this.contentView.findViewById(buttonId);
        if (button != null && text != null) {
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            // ButtonClickListener receives the DialogInterface constant for this button, for
            // example BUTTON_POSITIVE from setPositiveButton, along with the caller's listener.
            button.setOnClickListener(new ButtonClickListener(this, onClickListener, buttonType));
        }
        return this;
    }

    @Override
    public final AlertDialog create() {
        // Each call builds a new ContentDialog around the same contentView and overwrites the
        // dialog field.
        this.dialog = new ContentDialog(this.context, R.style.dialogTheme, this.contentView);
        return this.dialog;
    }
}
