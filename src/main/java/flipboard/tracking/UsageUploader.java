/*
 * A background thread that drains queued usage events into an on-disk file per user and uploads
 * finished files. Events arrive through enqueue on any thread as a linked list guarded by the
 * tracker's monitor; the thread takes them one at a time and appends each to the open current
 * file, which gets a JSON header before its first event and becomes a numbered pending file after
 * 101 events or on a user change. requestUpload sets forceUpload, which makes the thread walk the
 * pending files in index order, deflate and POST each one, and delete it on success. Writing to
 * files happens under this object's monitor, so callers can close or clear files without racing
 * the thread.
 */
package flipboard.tracking;

import android.os.Process;

import flipboard.service.FlipboardService;
import flipboard.util.MathUtil;
import flipboard.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

final class UsageUploader extends Thread {
    final UsageTracker tracker;

    /**
     * Head and tail of the pending queue; both are null together when it is empty.
     */
    UsageEvent pendingHead;
    UsageEvent pendingTail;
    /**
     * Set by requestUpload and cleared by the thread when it begins an upload pass.
     */
    boolean forceUpload;
    /**
     * When true, the upload pass skips the active-connection and on-demand checks and stops only
     * if the network is unavailable; reset after each pass.
     */
    boolean wifiOnly;

    UsageUploader(UsageTracker tracker) {
        super("usage uploader");
        this.tracker = tracker;
    }

    /**
     * A named event bumps its local counter on the main thread before it is queued, whatever
     * happens later on disk.
     */
    final void enqueue(UsageEvent event) {
        String recordedKey = event.getType();
        if (recordedKey != null) {
            this.tracker.recordEvent(recordedKey);
        }

        synchronized (this.tracker) {
            if (this.pendingTail == null) {
                this.pendingTail = event;
                this.pendingHead = event;
            } else {
                this.pendingTail.nextEvent = event;
                this.pendingTail = event;
            }

            // Wakes the uploader thread as well as any caller in waitForQueue.
            this.tracker.notifyAll();
        }
    }

    /**
     * An interrupt ends the wait early without restoring the interrupt flag.
     */
    final void waitForQueue() {
        synchronized (this.tracker) {
            try {
                while (this.pendingHead != null) {
                    this.tracker.wait();
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Does nothing when there are no pending files, so a request made while events sit only in the
     * current file is dropped.
     */
    final void requestUpload(boolean wifiOnly) {
        synchronized (this.tracker) {
            if (this.tracker.pendingIndex > 0) {
                this.forceUpload = true;
                this.wifiOnly = wifiOnly;
                // notify wakes a single waiting thread on the tracker monitor.
                this.tracker.notify();
            }
        }
    }

    /**
     * Requires currentFile to be set whenever currentCount is positive; the writer is reopened at
     * the end of the file if needed.
     */
    final synchronized void closeCurrentFile() {
        if (this.tracker.currentCount > 0) {
            try {
                if (this.tracker.currentWriter == null) {
                    this.tracker.currentWriter = new RandomAccessFile(this.tracker.currentFile, "rw");
                    this.tracker.currentWriter.seek(this.tracker.currentWriter.length());
                }
                RandomAccessFile writer = this.tracker.currentWriter;

                long now = System.currentTimeMillis();
                ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
                Utf8Writer utf8Writer = new Utf8Writer(stream);
                // Closes the usageData array opened by the header and ends the object with an
                // endTime in seconds.
                utf8Writer.writeFormatted("],\"endTime\":%d.%03d}", now / 1000, now % 1000);
                writeEscaped(writer, stream.toByteArray());

                this.tracker.currentWriter.close();
                this.tracker.currentWriter = null;

                // The full file size is added before the rename, which moves it under the next
                // pending number.
                this.tracker.pendingBytes += this.tracker.currentFile.length();
                File file = new File(this.tracker.dir, StringUtil.format("pending-%d.json", this.tracker.pendingIndex++));
                this.tracker.currentFile.renameTo(file);
                // Reset even if the rename fails.
                this.tracker.currentCount = 0;
            } catch (IOException ex) {
                UsageTracker.log.error(ex);
            }
        }
    }
    /**
     * Deletes the oldest pending files, starting from index 0, until the total falls to 3,932,160
     * bytes (3.75 MiB).
     */
    private synchronized void trimPending() {
        // Trimming starts only above 5,242,880 bytes (5 MiB); the gap between the two limits keeps
        // it from running on every event.
        if (this.tracker.pendingBytes > 5242880) {
            long pendingBytes = this.tracker.pendingBytes;
            // Missing numbers, such as files already uploaded, are skipped.
            for (int i = 0; i <= this.tracker.pendingIndex; i++) {
                if (this.tracker.pendingBytes <= 1048576 * 3 + 1048576 * 3 / 4) {
                    break;
                }
                File file = new File(this.tracker.dir, StringUtil.format("pending-%d.json", i));
                if (file.exists()) {
                    UsageTracker.log.info("trimming: %s", file);
                    this.tracker.pendingBytes -= file.length();
                    file.delete();
                }
            }

            UsageTracker.log.info("trimmed %,d bytes", pendingBytes - this.tracker.pendingBytes);
        }
    }

    /**
     * Runs at lowest priority forever: each turn trims if needed, waits for an event or an upload
     * request, writes at most one event, then runs an upload pass if one was requested.
     */
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        HttpNetworkClient network = HttpNetworkClient.instance;

        while (true) {
            try {
                while (true) {
                    if (this.tracker.pendingBytes > 5242880) {
                        this.tracker.uploader.trimPending();
                    }

                    UsageEvent event;
                    boolean updateNotify;

                    synchronized (this.tracker) {
                        // Wakes waitForQueue callers each turn, since the queue may have just
                        // emptied.
                        this.tracker.notifyAll();
                        // Queued events are always taken before a forced upload is handled.
                        while (this.pendingHead == null && !this.forceUpload) {
                            this.tracker.wait();
                        }
                        if (this.pendingHead != null) {
                            event = this.pendingHead;
                            this.pendingHead = this.pendingHead.nextEvent;
                            if (this.pendingHead == null) {
                                this.pendingTail = null;
                            }
                            updateNotify = false;
                        } else {
                            event = null;
                            updateNotify = this.forceUpload;
                            this.forceUpload = false;
                        }
                    }

                    if (event != null) {
                        synchronized (this) {
                            // A change of user closes the other user's file so each file holds one
                            // user's events.
                            if (!event.userId.equals(this.tracker.currentUserId)) {
                                closeCurrentFile();
                                this.tracker.currentUserId = event.userId;
                                this.tracker.currentFile = new File(this.tracker.dir, "current-" + this.tracker.currentUserId + ".json");
                            }

                            if (this.tracker.currentWriter == null) {
                                this.tracker.currentWriter = new RandomAccessFile(this.tracker.currentFile, "rw");
                                this.tracker.currentWriter.seek(this.tracker.currentWriter.length());
                            }
                            RandomAccessFile writer = this.tracker.currentWriter;

                            // The header opens the form field "json=" and the usageData array;
                            // later events are only preceded by a comma.
                            if (this.tracker.currentCount == 0) {
                                String userId = event.userId;
                                long now = System.currentTimeMillis();
                                FlipboardService.instance.getSession();
                                String timestamp;
                                synchronized (UsageTracker.timestampFormat) {
                                    timestamp = UsageTracker.timestampFormat.format(new Date());
                                }

                                ByteArrayOutputStream stream = new ByteArrayOutputStream(10240);
                                Utf8Writer utf8Writer = new Utf8Writer(stream);
                                // The user id is written without quotes.
                                utf8Writer.writeFormatted("json={\"userId\":%s,", userId);
                                utf8Writer.writeFormatted("\"deviceId\":\"%s\",", this.tracker.deviceId);
                                utf8Writer.writeFormatted("\"messageId\":\"%s\",", UUID.randomUUID().toString());
                                utf8Writer.writeFormatted("\"beginTime\":%d.%03d,", now / 1000, now % 1000);
                                utf8Writer.writeFormatted("\"createTime\":%d.%03d,", now / 1000, now % 1000);
                                utf8Writer.writeFormatted("\"timestamp\":\"%s\",", timestamp);
                                utf8Writer.writeFormatted("\"utcOffset\":%d,", this.tracker.utcOffset);
                                utf8Writer.writeFormatted("\"locale\":\"%s\",", this.tracker.locale);
                                utf8Writer.writeFormatted("\"version\":\"%s\",", this.tracker.appVersion);
                                utf8Writer.writeFormatted("\"usageData\":[", new Object[0]);
                                writeEscaped(writer, stream.toByteArray());
                            } else {
                                writer.write(',');
                            }
                            this.tracker.currentCount++;
                            writeEscaped(writer, event.toBytes());

                            // After the 101st event the file is closed and becomes pending.
                            if (this.tracker.currentCount > 100) {
                                closeCurrentFile();
                            }
                        }

                        // Each event is also passed to AnalyticsService after it is written.
                        AnalyticsService.trackEvent(event);
                    }

                    if (updateNotify) {
                        int i;
                        // Goes through pending numbers in order; reaching pendingIndex means every
                        // file was uploaded or already gone, so the numbering restarts at 0.
                        for (i = 0; i <= this.tracker.pendingIndex; i++) {
                            synchronized (this) {
                                if (i == this.tracker.pendingIndex) {
                                    this.tracker.pendingIndex = 0;
                                    break;
                                }
                            }

                            File file = new File(this.tracker.dir, StringUtil.format("pending-%d.json", i));
                            if (file.exists()) {
                                // The pass stops at the first file it may not send, leaving it and
                                // later files for a later request.
                                if (!network.isAvailable() || (network.getActiveConnections() != 0 && !this.wifiOnly) ||
                                        (!this.wifiOnly && network.isOnDemand())) {
                                    break;
                                }

                                try {
                                    uploadFile(file);
                                    this.tracker.pendingBytes -= file.length();
                                    file.delete();

                                    // The time is saved after each file, so UploadCheckCallback
                                    // compares against the latest success.
                                    this.tracker.lastUploadTime = System.currentTimeMillis();
                                    this.tracker.prefs.edit().putLong("uploadTime", this.tracker.lastUploadTime).commit();
                                } catch (IOException ex) {
                                    UsageTracker.log.info("usage: upload failed: %s", file);
                                    // A failed upload keeps the file and ends the pass without
                                    // resetting pendingIndex.
                                    break;
                                }
                            }
                        }

                        // Each request's wifiOnly value applies to one pass only.
                        this.wifiOnly = false;
                        AnalyticsService.flushAccumulated();
                    }

                    synchronized (this.tracker) {
                        this.tracker.notifyAll();
                    }
                }
            } catch (InterruptedException e) {
                return;
            } catch (Throwable e) {
                UsageTracker.log.error(e);
            }
        }
    }

    /**
     * Posts one pending file, whose body is the form-encoded "json=" field, and throws IOException
     * on any status other than 200 so the caller keeps the file.
     */
    private void uploadFile(File file) throws IOException {
        String url = FlipboardService.instance.getUsageUrl();
        if (UsageTracker.log.isDebugEnabled()) {
            UsageTracker.dumpFile("upload", file);
        }

        String userId = UsageTracker.getUserId();
        if (userId != null) {
            int schemeIndex = url.indexOf("://");
            int pathIndex = url.indexOf('/', schemeIndex + 3);
            url = url.substring(0, schemeIndex + 3) + userId + url.substring(pathIndex);
        }

        // The whole file is read into memory, then deflated to match the Content-Encoding header.
        byte[] content = new byte[(int) file.length()];
        InputStream stream = new FileInputStream(file);
        InputStream bufferedStream = stream;
        try {
            int offset = 0;

            while (offset < content.length) {
                int count = bufferedStream.read(content, offset, content.length - offset);
                offset += count;
            }
        } finally {
            bufferedStream.close();
        }

        content = MathUtil.deflate(content);
        HttpPost post = new HttpPost(url);
        post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        post.setHeader("Content-Encoding", "deflate");
        HttpEntity entity = new ByteArrayEntity(content);
        post.setEntity(entity);
        HttpResponse response = HttpNetworkClient.instance.execute(post);

        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode != 200) {
            throw new IOException("unexpected response: " + statusCode + ", " + url);
        }

        InputStream bodyStream = HttpNetworkClient.instance.decodeResponse(post, response);
        try {
            // The response body is read to its end and discarded before closing.
            while (bodyStream.read() >= 0) {
            }
        } finally {
            bodyStream.close();
        }
    }

    /**
     * Percent-encodes each byte that is '%', '&', a control character or at least 127 as lowercase
     * hex, so the file stays a valid form body: a newline becomes %0a, '&' becomes %26 and the
     * UTF-8 bytes of é become %c3%a9. Runs of other bytes are written as one block.
     */
    private static void writeEscaped(RandomAccessFile file, byte[] bytes) throws IOException {
        int start = 0;
        for (int i = 0; i < bytes.length; i++) {
            char c = (char) (bytes[i] & 0xff);
            if (c == '%' || c == '&' || c < ' ' || c >= 127) {
                if (start < i) {
                    file.write(bytes, start, i - start);
                }
                file.write('%');
                file.write("0123456789abcdef".charAt((c >> 4) & 0xf));
                file.write("0123456789abcdef".charAt((c >> 0) & 0xf));
                start = i + 1;
            }
        }
        if (start < bytes.length) {
            file.write(bytes, start, bytes.length - start);
        }
    }
}
