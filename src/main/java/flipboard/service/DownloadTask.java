/*
 * Downloads a URL into a local file with a conditional GET, sending the file's modification time
 * as If-Modified-Since. download() stores its arguments and calls start(); execute() then builds
 * the request and reports the outcome through the DownloadCallback. A 200 body is streamed into a
 * sibling ".new" file that is renamed over the target, so the target changes only through that
 * rename.
 */
package flipboard.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.tracking.NetworkException;
import flipboard.util.Log;

/**
 * Downloads a file, asking only for changes when a local copy exists.
 */
final class DownloadTask extends BaseRequestTask {
    final FlapClient service;

    String url;
    File file;
    DownloadCallback listener;
    /**
     * When true, execute() passes url through service.getStaticFileUrl; when false the url is
     * requested exactly as given.
     */
    boolean resolveUrl;

    DownloadTask(FlapClient service, User user) {
        super(service, user);
        this.service = service;
    }

    public final DownloadTask download(String url, File file, DownloadCallback listener,
            boolean resolveUrl) {
        this.url = url;
        this.file = file;
        this.listener = listener;
        this.resolveUrl = resolveUrl;
        start();
        return this;
    }

    @Override
    protected final void execute() {
        // construct the service URL
        System.currentTimeMillis();
        String reqstr = url;
        if (resolveUrl)
            reqstr = service.getStaticFileUrl(url);

        Log log = FlapClient.LOG;
        Object[] logArgs = { reqstr };
        try {
            // prepare request
            HttpGet get = new HttpGet(reqstr);
            get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // File.lastModified returns 0 for a missing file, so a first download sends no
            // If-Modified-Since header and expects a full 200 response.
            long ifModified = file.lastModified();
            if (ifModified > 0) {
                // HTTP date layout in GMT with the US locale, so day and month names are English
                // whatever the device locale is.
                DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                get.setHeader("If-Modified-Since", df.format(new Date(ifModified)));
            }

            // get response
            HttpResponse response = service.executeRequest(get);
            StatusLine status = response.getStatusLine();

            // open stream
            File tmpFile = new File(file.toString() + ".new");
            InputStream in = responseStream(get, response);

            // 418 signals that the service is down
            int code = status.getStatusCode();
            // Touching the file after a 304 moves its timestamp to now, so the next request's
            // If-Modified-Since reflects this check.
            if (code == HttpStatus.SC_NOT_MODIFIED) {
                listener.onComplete(false);
                file.setLastModified(System.currentTimeMillis());
            } else if (code == 418) {
                Header h = response.getLastHeader("X-Flipboard-Reason");
                listener.onUnavailable((h == null) ? "service down for maintenance" : h.getValue());
                return;
            } else if (status.getStatusCode() == 200) {
                OutputStream out = new FileOutputStream(tmpFile);
                try {
                    byte[] buffer = new byte[1024];
                    for (;;) {
                        int count = in.read(buffer, 0, buffer.length);
                        if (count <= 0)
                            break;
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
                // The old file is deleted first because File.renameTo can fail when the
                // destination already exists on some platforms.
                if (file.exists())
                    file.delete();
                // If the rename fails, the old file is already deleted and the ".new" file stays
                // behind.
                if (!tmpFile.renameTo(file)) {
                    listener.onError("couldn't rename " + tmpFile + " to " + file);
                } else {
                    listener.onComplete(true);
                }
            } else {
                listener.onError("unexpected http response: " + code);
            }
        } catch (NetworkException e) {
            listener.onError(e.getMessage());
        } catch (IOException e) {
            // I/O failures are logged before being reported; network failures pass on only their
            // message.
            FlapClient.LOG.e(e);
            listener.onError("unexpected exception: " + e);
        }
    }
}
