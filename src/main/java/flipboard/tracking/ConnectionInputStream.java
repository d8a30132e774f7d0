/*
 * Wraps an HTTP response body so HttpNetworkClient can count open connections and traffic.
 * Construction raises activeConnections and cancels the idle timer; the first close lowers it and
 * restarts the timer when it reaches zero. Reads add returned bytes to bytesTransferred, retry a
 * timed-out read, and report any IOException as NetworkUnavailableException once the owner is
 * disconnected. Closing before end of stream aborts the request, and finalize closes a stream that
 * was never closed.
 */
package flipboard.tracking;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import flipboard.util.Logger2;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

final class ConnectionInputStream extends FilterInputStream {
    final HttpNetworkClient owner;
    final HttpRequest request;
    final HttpResponse response;
    /**
     * Time budget for timed-out reads; each timeout counts as 20000 ms against it.
     */
    final long maxWaitMillis = 20000L;
    /**
     * Ensures only the first close or finalize lowers the owner's connection count.
     */
    boolean closed;
    /**
     * Set once a read returns -1; close aborts the request while it is still false.
     */
    boolean endReached;

    ConnectionInputStream(HttpNetworkClient owner, HttpRequest request, HttpResponse response, InputStream in) {
        super(in);
        this.owner = owner;
        this.request = request;
        this.response = response;
        // Paired with the decrement in close; while any stream is open the idle timer stays
        // cancelled.
        owner.activeConnections.incrementAndGet();
        owner.cancelIdleTimer();
    }

    public final int read() throws IOException {
        if (!this.owner.connected) {
            throw new NetworkUnavailableException();
        }
        try {
            long start = 0;
            while (true) {
                try {
                    int ch = super.read();
                    if (ch >= 0) {
                        HttpNetworkClient client = this.owner;
                        client.bytesTransferred++;
                    }
                    if (ch < 0) {
                        this.endReached = true;
                    }
                    return ch;
                } catch (SocketTimeoutException e) {
                    // retry a timed-out read while still connected
                    if (start * 20000 >= this.maxWaitMillis || !this.owner.connected) {
                        // With the 20000 ms budget there is one retry: after the first timeout
                        // start is 0 and 0*20000 is below 20000, so the read repeats; on the
                        // second, 1*20000 reaches the limit and it is rethrown.
                        throw e;
                    }
                    start++;
                }
            }
        } catch (IOException e) {
            // Timeouts rethrown from the loop arrive here too, so any read failure after the owner
            // disconnects surfaces as NetworkUnavailableException.
            if (!this.owner.connected) {
                throw new NetworkUnavailableException();
            }
            throw e;
        }
    }

    public final int read(byte[] buffer, int off, int len) throws IOException {
        if (!this.owner.connected) {
            throw new NetworkUnavailableException();
        }
        try {
            long start = 0;
            while (true) {
                try {
                    int nread = super.read(buffer, off, len);
                    // A read of 0 bytes neither adds to the count nor marks the end.
                    if (nread > 0) {
                        HttpNetworkClient client = this.owner;
                        client.bytesTransferred += nread;
                    }
                    if (nread < 0) {
                        this.endReached = true;
                    }
                    return nread;
                } catch (SocketTimeoutException e) {
                    // retry a timed-out read while still connected
                    if (start * 20000 >= this.maxWaitMillis || !this.owner.connected) {
                        throw e;
                    }
                    start++;
                }
            }
        } catch (IOException e) {
            if (!this.owner.connected) {
                throw new NetworkUnavailableException();
            }
            throw e;
        }
    }

    /**
     * On garbage collection an unclosed stream logs a leak warning and is closed, so the owner's
     * connection count still drops.
     */
    public final void finalize() {
        if (!this.closed) {
            Logger2.main.warning("leaked connection: %s", this.response);
            try {
                close();
            } catch (IOException e) {
                HttpNetworkClient.log.infoException(e);
            }
        }
    }

    public final void close() throws IOException {
        if (!this.closed) {
            // Repeated calls skip this, but still close the wrapped stream and may abort again.
            if (this.owner.activeConnections.decrementAndGet() == 0) {
                this.owner.startIdleTimer();
            }
            this.closed = true;
        }
        try {
            super.close();
            // Unread body data means the request is aborted rather than left mid-response.
            if (!this.endReached) {
                HttpNetworkClient.log.info("end of file not reached, aborting connection: %s", ((HttpUriRequest) this.request).getRequestLine().getUri());
                ((HttpUriRequest) this.request).abort();
            }
        } catch (IOException e) {
            if (!this.owner.connected) {
                throw new NetworkUnavailableException();
            }
            throw e;
        } catch (Throwable ignored) {
            // other failures while closing are ignored
        }
    }
}
