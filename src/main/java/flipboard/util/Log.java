/*
 * Abstract middle layer of the logger hierarchy, adding getLog as one more lookup by name.
 */
package flipboard.util;

/**
 * Logger under its short name; see Logger.
 */
public abstract class Log extends Logger {

    Log(String name) {
        super(name);
    }

    public static Logger2 getLog(String name) {
        return getLogger(name);
    }
}
