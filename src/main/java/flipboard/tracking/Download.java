/*
 * Holds what a reader needs of one cached download: its URL, byte size, content type, image
 * dimensions and file on disk. All of these are final and set once by the package-private
 * constructor, so instances come only from the tracking package. getData loads the file's bytes,
 * and toString gives a one-line summary for logs.
 */
package flipboard.tracking;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One stored download: the file in the downloads directory and the metadata of its database row
 * that readers use.
 */
public final class Download {
    final String url;
    final long size;
    final String contentType;
    final int width;
    final int height;
    final File file;

    Download(DownloadCache cache, String url, long downloaded, long expires, long size, String contentType, String charset, int width, int height, File file) {
        this.url = url;
        this.size = size;
        this.contentType = contentType;
        this.width = width;
        this.height = height;
        this.file = file;
    }

    public final File getFile() {
        return this.file;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final long getContentLength() {
        return this.size;
    }

    /**
     * Image width in pixels, or -1 when the file is not an image.
     */
    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * Reads the whole file into memory; a file that shrinks while it is read throws EOFException.
     */
    public final byte[] getData() throws IOException {
        // The buffer is sized from the file's length when the call starts, cast to int, so the
        // loop reads exactly that many bytes even if the file grows meanwhile.
        byte[] data = new byte[(int) this.file.length()];
        InputStream in = new FileInputStream(this.file);
        try {
            int offset = 0;
            while (offset < data.length) {
                int count = in.read(data, offset, data.length - offset);
                // read returns -1 at end of stream; reaching it before the buffer is full means
                // the file got shorter after its length was taken.
                if (count < 0) {
                    throw new EOFException("truncated: " + this.file);
                }
                offset += count;
            }
        } finally {
            in.close();
        }
        return data;
    }

    @Override
    public final String toString() {
        return this.url + " [" + this.contentType + ", " + this.size + " bytes, " + this.file.getName() + "]";
    }
}
