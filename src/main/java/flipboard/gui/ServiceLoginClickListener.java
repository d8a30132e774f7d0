/*
 * Click handler on a service prompt that opens the service login screen, passing the service name
 * as the "service" intent extra.
 */
package flipboard.gui;

import android.content.Intent;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;

final class ServiceLoginClickListener implements View.OnClickListener {
    final ServicePromptView prompt;
    final String serviceName;

    ServiceLoginClickListener(ServicePromptView vin, String service) {
        this.prompt = vin;
        this.serviceName = service;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The prompt's context must be a FlipboardActivity, or this cast throws.
        FlipboardActivity activity = (FlipboardActivity) this.prompt.getContext();
        Intent intent = new Intent(activity, ServiceLoginActivity.class);
        intent.putExtra("service", this.serviceName);
        activity.startActivity(intent);
    }
}
