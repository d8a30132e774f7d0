/*
 * A ViewFlipper used as a navigation stack for account lists. Each pushed view comes with its
 * AccountListAdapter, and adapters runs in parallel with the child views. Pushing slides the new
 * view in from the right; popping slides back and removes every view above the one now shown.
 */
package flipboard.activities;

import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import flipboard.app.R;

import java.util.ArrayList;
import java.util.List;

final class NavigationFlipper extends ViewFlipper {
    List<AccountListAdapter> adapters;
    final ChooseAccountActivity activity;

    NavigationFlipper(final ChooseAccountActivity activity, final Context context) {
        super(context);
        this.adapters = new ArrayList<AccountListAdapter>();
        this.activity = activity;
    }

    /**
     * This is true while the first child (index 0) is the one on screen.
     */
    public final boolean isAtRoot() {
        return this.indexOfChild(this.getCurrentView()) == 0;
    }

    public final void pushView(final View view, final AccountListAdapter accountListAdapter) {
        // The adapter is recorded first, so adapters always has one entry per pushed view.
        this.adapters.add(accountListAdapter);
        this.addView(view);
        // The first view is shown without an animation. Only later pushes slide in and advance the
        // flipper.
        if (this.getChildCount() > 1) {
            this.setInAnimation(this.activity, R.anim.slide_in_right);
            this.setOutAnimation(this.activity, R.anim.slide_out_left);
            this.showNext();
        }
    }

    public final void popView() {
        // Calling this with an empty stack makes remove(-1) throw IndexOutOfBoundsException. The
        // adapter taken off the stack is notified before the views change.
        final AccountListAdapter accountListAdapter = this.adapters.remove(this.adapters.size() - 1);
        accountListAdapter.notifyDataSetChanged();
        this.setInAnimation(this.activity, R.anim.slide_in_left);
        this.setOutAnimation(this.activity, R.anim.slide_out_right);
        final int indexOfChild = this.indexOfChild(this.getCurrentView());
        this.showPrevious();
        // For example, with 3 children and index 2 showing, showPrevious moves to index 1, and
        // then 3 - 2 = 1 view is removed starting at index 2.
        this.removeViews(indexOfChild, this.getChildCount() - indexOfChild);
    }
}
