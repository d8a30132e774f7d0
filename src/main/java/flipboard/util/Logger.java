/*
 * A static TreeMap, locked on each use, maps each name to its single Logger2, which getLogger
 * builds lazily; the other static getters and fields alias it or the main logger. Each instance
 * holds a volatile enabled flag. Every level method funnels into print, which returns at once when
 * the flag is off and otherwise formats the message and writes it through android.util.Log under
 * the logger's name as tag.
 */
package flipboard.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * A named log channel. There is one logger per name; each can be switched on and off (the debug
 * settings store the switch as "log_" plus the name) and prints through android.util.Log, tagged
 * with its name, only while it is on. The main logger starts on, all others start off.
 *
 * The code knows this class under three names: Logger, Log and Logger2. Every logger is a
 * Logger2, which is also a Log and a Logger, so a logger can be kept under any of the three.
 */
public abstract class Logger {

    /**
     * TreeMap keeps the names sorted, which gives getLoggerNames its alphabetical order.
     */
    private static final Map<String, Logger2> loggers = new TreeMap<String, Logger2>();

    /**
     * main must be declared after loggers: static initialisers run in text order, and getLogger
     * would throw NullPointerException on a null map otherwise.
     */
    public static final Logger2 main = getLogger("main");

    public static final Logger2 LOG = main;
    public static final Logger2 log = main;
    public static final Logger2 instance = main;
    public static final Logger2 DEFAULT = main;
    public static final Logger2 exceptionLogger = main;

    static {
        // Runs after main is created; every other logger stays off until setEnabled(true).
        main.setEnabled(true);
    }

    private final String name;

    /**
     * volatile so that a switch made on one thread is seen by loggers on other threads without
     * locking.
     */
    private volatile boolean enabled;

    Logger(String name) {
        this.name = name;
    }

    /**
     * The one logger of the given name, created on first use.
     */
    public static Logger2 getLogger(String name) {
        synchronized (loggers) {
            Logger2 logger = loggers.get(name);
            if (logger == null) {
                // Logger2's constructor is package-private, so code outside the package can get a
                // logger only through this map.
                logger = new Logger2(name);
                loggers.put(name, logger);
            }
            return logger;
        }
    }

    public static Logger2 create(String name) {
        return getLogger(name);
    }

    public static Logger2 get(String name) {
        return getLogger(name);
    }

    public static Logger2 forTag(String name) {
        return getLogger(name);
    }

    /**
     * The names of all loggers created so far, in alphabetical order.
     */
    public static Collection<String> getLoggerNames() {
        synchronized (loggers) {
            // A copy, so callers can iterate it while other threads create loggers.
            return new ArrayList<String>(loggers.keySet());
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * isEnabled, isLoggable and isDebugEnabled all report the same flag, whatever the level.
     */
    public final boolean isLoggable() {
        return enabled;
    }

    public final boolean isDebugEnabled() {
        return enabled;
    }

    public final void d(Object message, Object... args) {
        print(android.util.Log.DEBUG, message, args);
    }

    public final void info(Object message, Object... args) {
        print(android.util.Log.INFO, message, args);
    }

    public final void log(Object message, Object... args) {
        print(android.util.Log.INFO, message, args);
    }

    public final void infoException(Throwable t) {
        // An empty args array sends the throwable down print's single-value branch.
        print(android.util.Log.INFO, t, new Object[0]);
    }

    public final void warning(Object message, Object... args) {
        print(android.util.Log.WARN, message, args);
    }

    public final void warn(Object message, Object... args) {
        print(android.util.Log.WARN, message, args);
    }

    public final void w(Object message, Object... args) {
        print(android.util.Log.WARN, message, args);
    }

    public final void b(Object message, Object... args) {
        print(android.util.Log.WARN, message, args);
    }

    public final void logWarning(Object message, Object... args) {
        print(android.util.Log.WARN, message, args);
    }

    public final void warningException(Throwable t) {
        print(android.util.Log.WARN, t, new Object[0]);
    }

    public final void error(Object message, Object... args) {
        print(android.util.Log.ERROR, message, args);
    }

    public final void e(Object message, Object... args) {
        print(android.util.Log.ERROR, message, args);
    }

    /**
     * a, logError, logException and exception all print the throwable alone at ERROR level.
     */
    public final void a(Throwable t) {
        print(android.util.Log.ERROR, t, new Object[0]);
    }

    public final void logError(Throwable t) {
        print(android.util.Log.ERROR, t, new Object[0]);
    }

    public final void logException(Throwable t) {
        print(android.util.Log.ERROR, t, new Object[0]);
    }

    public final void exception(Throwable t) {
        print(android.util.Log.ERROR, t, new Object[0]);
    }

    /**
     * A format string is filled in with StringUtil.format; an exception alone prints with its
     * stack trace; anything else prints its values separated by spaces.
     */
    private void print(int priority, Object message, Object[] args) {
        // Checked first, so a disabled logger does no formatting at all.
        if (!enabled) {
            return;
        }
        String text;
        // A null args array, passed explicitly, is treated the same as no arguments.
        if (args == null || args.length == 0) {
            // With no arguments a Throwable is formatted with the "%-E" spec, and anything else
            // with String.valueOf, so null prints "null".
            text = message instanceof Throwable ? StringUtil.format("%-E", message) : String.valueOf(message);
        } else if (message instanceof String) {
            text = StringUtil.format((String) message, args);
        } else {
            // A non-String message with arguments is joined with spaces, e.g. (3, "a", null) gives
            // "3 a null".
            StringBuilder buffer = new StringBuilder(String.valueOf(message));
            for (Object arg : args) {
                buffer.append(' ').append(arg);
            }
            text = buffer.toString();
        }
        android.util.Log.println(priority, name, text);
    }
}
