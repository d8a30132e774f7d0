/*
 * Click handler that holds a reference to a service prompt and does nothing when clicked.
 */
package flipboard.gui;

import android.view.View;

final class ServicePromptClickListener implements View.OnClickListener {
    final ServicePromptView prompt;

    ServicePromptClickListener(ServicePromptView vin) {
        this.prompt = vin;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
    }
}
