/*
 * Cookie store that loads saved cookies from a JSON file on a CookieLoader thread started by the
 * constructor and writes a filtered set back with saveCookies. getCookies waits up to ten seconds
 * for loading, with loaded and notifyAll in loadCookies as the handshake; both hold the store's
 * monitor. Saving writes a .tmp file and keeps the old file as .org while the new one is renamed
 * into place, and loading falls back to .org when the main file cannot be read.
 */
package flipboard.tracking;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

import flipboard.json.AccountMap;
import flipboard.json.JsonReader;
import flipboard.json.JsonSerializer;
import flipboard.util.Logger2;

public final class PersistentCookieStore extends BasicCookieStore {
    final File cookieFile;
    final File directory;
    final String fileName;
    /**
     * Set in the finally block of loadCookies even when reading fails; getCookies waits on it.
     */
    boolean loaded;

    public PersistentCookieStore(File directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
        this.cookieFile = new File(directory, fileName);
        // Loading starts here, so getCookies may run before the file has been read.
        new CookieLoader(this, "load-cookies").start();
    }

    public final synchronized List<Cookie> getCookies() {
        if (!this.loaded) {
            try {
                // wait releases the monitor so the loader can finish; after 10 seconds it returns
                // whatever is loaded, possibly nothing.
                wait(10000);
            } catch (InterruptedException e) {
                // continue with whatever has been loaded so far
            }
        }
        return super.getCookies();
    }

    final synchronized void loadCookies() {
        try {
            // An unreadable main file means a save may have stopped between its renames, so the
            // .org backup is tried instead.
            if (!this.cookieFile.canRead()) {
                File file = new File(this.directory, this.fileName + ".org");
                if (file.canRead()) {
                    if (readCookies(file)) {
                        Logger2.main.info("recovered cookies from: %s", file);
                    }
                }
            } else if (!readCookies(this.cookieFile)) {
                Logger2.main.info("cookies failed to load: %s", this.cookieFile);
            }
        } finally {
            // In finally so waiting getCookies callers wake even when parsing throws a runtime
            // exception.
            this.loaded = true;
            notifyAll();
        }
    }

    /**
     * Expects a JSON list of objects with name, value, domain, path and expiry in milliseconds;
     * cookies added before an IOException stay in the store although false is returned.
     */
    private boolean readCookies(File file) {
        boolean success = false;
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                for (AccountMap entry : (List<AccountMap>) new JsonReader(in).readValue()) {
                    BasicClientCookie cookie = new BasicClientCookie(entry.getString("name"), entry.getString("value"));
                    cookie.setDomain(entry.getString("domain"));
                    cookie.setPath(entry.getString("path"));
                    cookie.setExpiryDate(new Date(entry.getLong("expiry")));
                    addCookie(cookie);
                }
            } finally {
                in.close();
            }

            success = true;
        } catch (IOException e) {
            return success;
        }
        return success;
    }

    public final synchronized boolean saveCookies() {
        Date now = new Date();
        List<AccountMap> savedCookies = new ArrayList();
        for (Cookie cookie : getCookies()) {
            // Only persistent, unexpired cookies with a non-empty value and a domain under the
            // suffix checked here are saved.
            if (cookie.isPersistent() && !cookie.isExpired(now) && cookie.getValue().length() > 0 && cookie.getDomain().endsWith(".flipboard.com")) {
                savedCookies.add(new AccountMap("name", cookie.getName(), "value", cookie.getValue(), "domain", cookie.getDomain(), "path", cookie.getPath(), "expiry", Long.valueOf(cookie.getExpiryDate().getTime())));
            }
        }
        File tempFile = new File(this.directory, this.fileName + ".tmp");
        try {
            // Serializing to the .tmp file first leaves the current file intact if writing fails.
            FileOutputStream out = new FileOutputStream(tempFile);
            try {
                new JsonSerializer(out).writeValue((Object) savedCookies);
            } finally {
                out.close();
            }

            // keep the previous file as a backup until the new one is in place
            File backupFile = new File(this.directory, this.fileName + ".org");
            backupFile.delete();
            // After this rename only .org holds the old cookies until the temp file takes the main
            // name.
            this.cookieFile.renameTo(backupFile);
            if (!tempFile.renameTo(this.cookieFile)) {
                // Leaves the old cookies in .org, which loadCookies reads when the main file is
                // unreadable.
                return false;
            }
            backupFile.delete();
            return true;
        } catch (IOException e) {
            Logger2.main.infoException(e);
            return false;
        }
    }
}
