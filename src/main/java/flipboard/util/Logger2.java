package flipboard.util;

/**
 * The type of every logger; see Logger.
 */
public final class Logger2 extends Log {

    Logger2(String name) {
        super(name);
    }
}
