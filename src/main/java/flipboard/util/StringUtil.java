/*
 * A printf-like formatter that scans the format for conversion specs with SPEC, copies the literal
 * text between them, passes ordinary specs to String.format one argument at a time, and renders
 * Throwables (%E) and the calling thread's stack (%T) itself through formatThrowable and
 * formatStack. Two join helpers build separated lists from iterables.
 */
package flipboard.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtil {

    /**
     * Groups are 1 flags, 2 width, 3 precision and 4 the conversion letter; a spec with an
     * argument index such as %1$s does not match and is copied as literal text, so each spec takes
     * the next argument in order.
     */
    private static final Pattern SPEC = Pattern.compile("%([-#+ 0,(]*)(\\d+)?(\\.\\d+)?([a-zA-Z%])");

    /**
     * Formats like String.format, with two more conversions: %E (or %e) given a Throwable prints
     * the exception, with its whole stack trace when flagged "-" (%-E) or with its first N stack
     * frames for a width N (%3E); %T prints the stack of the calling thread, skipping as many
     * frames as its argument says. A conversion with no argument left is copied as it stands.
     */
    public static String format(String format, Object... args) {
        // A null varargs array, as from format(f, (Object[]) null), counts as no arguments, so
        // every spec that takes an argument is copied as it stands.
        if (args == null) {
            args = new Object[0];
        }
        StringBuilder buffer = new StringBuilder();
        Matcher m = SPEC.matcher(format);
        int argIndex = 0;
        int pos = 0;
        while (m.find()) {
            // Copies the literal text between the previous match and this spec.
            buffer.append(format, pos, m.start());
            pos = m.end();
            String flags = m.group(1);
            String width = m.group(2);
            char conversion = m.group(4).charAt(0);
            // %% and %n take no argument, so argIndex does not advance for them.
            if (conversion == '%') {
                buffer.append('%');
                continue;
            }
            if (conversion == 'n') {
                buffer.append('\n');
                continue;
            }
            // A spec with no argument left is kept instead of throwing: format("%s and %s", "a")
            // gives "a and %s".
            if (argIndex >= args.length) {
                buffer.append(m.group());
                continue;
            }
            Object arg = args[argIndex++];
            if ((conversion == 'E' || conversion == 'e') && arg instanceof Throwable) {
                // The width is the frame count: %2E prints the exception's toString line and its
                // first two frames, %-E the full printStackTrace text, plain %E only the toString
                // line; a non-Throwable argument falls through to String.format, which treats %e
                // and %E as scientific notation.
                buffer.append(formatThrowable((Throwable) arg, flags.indexOf('-') >= 0, width == null ? 0 : Integer.parseInt(width)));
            } else if (conversion == 'T') {
                // %T consumes its argument even when that is not a Number, and then skips no extra
                // frames.
                buffer.append(formatStack(arg instanceof Number ? ((Number) arg).intValue() : 0));
            } else {
                try {
                    // Each spec is formatted alone with its own argument in the default locale, so
                    // flags, width and precision apply as String.format defines them.
                    buffer.append(String.format(Locale.getDefault(), m.group(), arg));
                } catch (IllegalFormatException e) {
                    // a spec the formatter refuses, such as "%0x" without a width, falls back to
                    // its bare conversion
                    try {
                        buffer.append(String.format(Locale.getDefault(), "%" + conversion, arg));
                    } catch (IllegalFormatException e2) {
                        // Last resort when even the bare conversion rejects the argument, e.g. %d
                        // given the string "x" appends "x".
                        buffer.append(arg);
                    }
                }
            }
        }
        // Copies the literal text after the last spec.
        buffer.append(format, pos, format.length());
        return buffer.toString();
    }

    private static String formatThrowable(Throwable t, boolean fullTrace, int frames) {
        if (fullTrace) {
            StringWriter out = new StringWriter();
            // The full trace includes causes and ends with a line break, as printStackTrace writes
            // it.
            t.printStackTrace(new PrintWriter(out));
            return out.toString();
        }
        StringBuilder buffer = new StringBuilder(t.toString());
        StackTraceElement[] trace = t.getStackTrace();
        // Stops at the end of the trace, so a width of 100 on a five-frame trace prints five
        // frames.
        for (int i = 0; i < frames && i < trace.length; i++) {
            buffer.append("\n\tat ").append(trace[i]);
        }
        return buffer.toString();
    }

    private static String formatStack(int skip) {
        // The leading frames belong to Thread and to this class's own calls; the loop passes over
        // those and over frames of Log and of classes whose names start with Logger's, so counting
        // starts at the logging code's caller.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        StringBuilder buffer = new StringBuilder();
        int i = 0;
        // leave out the frames of the thread, this class and the loggers
        while (i < trace.length && (trace[i].getClassName().equals(Thread.class.getName())
                || trace[i].getClassName().equals(StringUtil.class.getName())
                || trace[i].getClassName().startsWith(Logger.class.getName())
                || trace[i].getClassName().equals(Log.class.getName()))) {
            i++;
        }
        // skip counts from the first frame left after that, so %T given 1 also drops the first
        // caller frame.
        for (i += skip; i < trace.length; i++) {
            buffer.append("\n\tat ").append(trace[i]);
        }
        return buffer.toString();
    }

    /**
     * Joins the items' strings with the separator between them.
     */
    public static String join(String separator, Iterable<?> items) {
        // The separator is written only between items, so one item gives its string alone, no
        // items give "", and a null item appends "null".
        StringBuilder buffer = new StringBuilder();
        Iterator<?> i = items.iterator();
        while (i.hasNext()) {
            buffer.append(i.next());
            if (i.hasNext()) {
                buffer.append(separator);
            }
        }
        return buffer.toString();
    }

    /**
     * Joins the keys the mapper gives for the items with the separator between them.
     */
    public static String join(String separator, Iterable<?> items, KeyMapper mapper) {
        StringBuilder buffer = new StringBuilder();
        Iterator<?> i = items.iterator();
        while (i.hasNext()) {
            // mapper.key is called once per item, in iteration order.
            buffer.append(mapper.key(i.next()));
            if (i.hasNext()) {
                buffer.append(separator);
            }
        }
        return buffer.toString();
    }
}
