/*
 * Stand-in for the support library's DialogFragment under its readable name; the obfuscated
 * name d holds the work.
 */
package android.support.v4.app;

public class DialogFragment extends d {
}
