/*
 * Stand-in for the support library's DialogFragment (obfuscated name d): a fragment that shows
 * the Dialog its d() builds while it is started, the way the framework's DialogFragment does.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class d extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    private Dialog dialog;
    private boolean dismissed;
    private boolean viewDestroyed;

    /** show */
    public void a(j manager, String tag) {
        dismissed = false;
        manager.manager.beginTransaction().add(this, tag).commit();
    }

    public void show(j manager, String tag) {
        a(manager, tag);
    }

    /** dismiss */
    public void a() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (getFragmentManager() != null && isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void dismiss() {
        a();
    }

    /** onCreateDialog */
    public Dialog d() {
        // The library builds the dialog with the theme set by setStyle; no theme is passed here.
        return new Dialog(getActivity());
    }

    /** getDialog */
    public final Dialog b() {
        return dialog;
    }

    public final Dialog getDialog() {
        return dialog;
    }

    /** getRetainInstance */
    public final boolean p() {
        return getRetainInstance();
    }

    /** setRetainInstance(true) */
    public final void o() {
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (dialog == null) {
            viewDestroyed = false;
            // Unlike the library, the fragment's own view is never made the dialog's content, and
            // no saved dialog state is restored.
            dialog = d();
            dialog.setOwnerActivity(getActivity());
            dialog.setOnCancelListener(this);
            dialog.setOnDismissListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        g();
    }

    /** onDestroyView: the dialog goes with the fragment's view. */
    public void g() {
        if (dialog != null) {
            viewDestroyed = true;
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!viewDestroyed) {
            a();
        }
    }
}
