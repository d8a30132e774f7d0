/*
 * Common thread base for one-shot server requests. A subclass fills its fields and calls start(),
 * and run() drives its execute() on a background-priority thread. Inside execute, responseStream
 * records the server's country header in shared client state and in preferences, then opens the
 * body. It keeps the stream in a field so run() can close it once execute returns or throws.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

import android.os.Process;

import flipboard.tracking.HttpNetworkClient;
import flipboard.util.Logger2;

/**
 * Base class for classes that implement flap requests.
 */
public abstract class BaseRequestTask extends Thread {
    protected final InputStream responseStream(HttpRequest request,
            HttpResponse httpResponse) throws IOException {
        Header countryFlapHeader = httpResponse
                .getLastHeader("X-Flipboard-GEOIP_COUNTRY_CODE");

        // A header that differs from the stored value is lowercased and saved to both
        // client.flapVersion and the "country_code" preference. A missing header clears both.
        if (countryFlapHeader != null
                && (client.flapVersion == null || !client.flapVersion
                        .equals(countryFlapHeader.getValue()))) {
            client.flapVersion = countryFlapHeader.getValue().toLowerCase();
            FlipboardService.instance.prefs.edit()
                    .putString("country_code", client.flapVersion).commit();
        } else if (countryFlapHeader == null && client.flapVersion != null) {
            FlipboardService.instance.prefs.edit().remove("country_code").commit();
            client.flapVersion = null;
        }

        // Statuses 204, 205 and 304 carry no body, so the shared empty stream is returned instead
        // of decoding one.
        switch (httpResponse.getStatusLine().getStatusCode()) {
        case HttpStatus.SC_NO_CONTENT:
        case HttpStatus.SC_RESET_CONTENT:
        case HttpStatus.SC_NOT_MODIFIED:
            this.stream = FlapClient.EMPTY_INPUT_STREAM;
            break;
        default:
            this.stream = HttpNetworkClient.instance.decodeResponse(
                    request, httpResponse);
        }
        return stream;
    }

    public boolean cancel() {
        FlapClient.LOG.log("Don't know how to cancel this request: %s",
                getClass().getName());
        return false;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            try {
                // Any throwable from the subclass is only logged, so a failure the subclass does
                // not report itself reaches no caller.
                execute();
            } catch (Throwable t) {
                Logger2.main.logException(t);
            }
        } finally {
            try {
                // The shared empty stream is never closed, since every task hands out the same
                // instance.
                if (stream != null && stream != FlapClient.EMPTY_INPUT_STREAM) {
                    stream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    protected abstract void execute();

    protected BaseRequestTask(FlapClient client, User user) {
        this.client = client;
        this.user = user;
        // Thread names come from a per-client counter that is read and then incremented. With
        // requestFlags at 0, the task is named flap-0 and the counter becomes 1.
        this.setName("flap-" + client.requestFlags++);
    }

    final User user;
    private InputStream stream;
    final FlapClient client;
}
