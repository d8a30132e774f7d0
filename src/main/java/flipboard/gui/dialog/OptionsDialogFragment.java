/*
 * Collects dialog options through setters, then builds them into a CustomDialogBuilder dialog in
 * d(). The title and message appear when they are non-null. Single-choice items, an adapter and
 * plain items are applied in that order, and all three fill the same list, so items override an
 * adapter, which overrides choices. Buttons are added only when a listener is set and their text
 * is non-null. Values changed after d() has run do not reach a dialog that is already built.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.widget.ListAdapter;

import flipboard.app.FlipboardApplication;

public final class OptionsDialogFragment extends BaseDialogFragment {
    String title;
    String positiveText;
    String negativeText;
    String neutralText;
    String[] choices;
    int selectedIndex;
    CharSequence[] items;
    ListAdapter adapter;

    public final void setTitleRes(int titleId) {
        this.title = FlipboardApplication.instance.getString(titleId);
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setPositiveButtonRes(int buttonId) {
        this.positiveText = FlipboardApplication.instance.getString(buttonId);
    }

    public final void setPositiveButton(String text) {
        this.positiveText = text;
    }

    public final void setNegativeButtonRes(int buttonId) {
        this.negativeText = FlipboardApplication.instance.getString(buttonId);
    }

    public final void setNeutralButtonRes(int buttonId) {
        this.neutralText = FlipboardApplication.instance.getString(buttonId);
    }

    public final void setChoices(String[] choices, int selectedIndex) {
        this.choices = choices;
        // selectedIndex picks the row shown checked; -1 or any value outside the choices leaves
        // all rows unchecked.
        this.selectedIndex = selectedIndex;
    }

    public final void setItems(CharSequence[] items) {
        this.items = items;
    }

    public final void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Dialog d() {
        CustomDialogBuilder builder = new CustomDialogBuilder(k());
        if (this.title != null) {
            builder.setTitle(this.title);
        }
        if (this.message != null) {
            builder.setMessage(this.message);
        }
        if (this.choices != null) {
            builder.setSingleChoiceItems(this.choices, this.selectedIndex, new ChoiceClickListener(this));
        }
        if (this.adapter != null) {
            builder.setAdapter(this.adapter, new AdapterClickListener(this));
        }
        if (this.items != null) {
            builder.setItems(this.items, new ItemsClickListener(this));
        }
        // Without a listener no button is added, even if its text was set; this lets the button
        // click listeners call the listener without a null check.
        if (this.listener != null) {
            if (this.positiveText != null) {
                builder.setPositiveButton(this.positiveText, new PositiveClickListener(this));
            }
            if (this.neutralText != null) {
                builder.setNeutralButton(this.neutralText, new NeutralClickListener(this));
            }
            if (this.negativeText != null) {
                builder.setNegativeButton(this.negativeText, new NegativeClickListener(this));
            }
        }
        return builder.create();
    }

    @Override
    public final void g() {
        // The dismiss listener of b() is cleared only when b() is non-null and p() returns true,
        // and this happens before super.g() runs.
        if (b() != null && p()) {
            b().setOnDismissListener(null);
        }
        super.g();
    }
}
