/*
 * Holds fixed attribute-id arrays in the form that Android styleable lookups such as
 * obtainStyledAttributes take. The position of an id in its array is the index used to read its
 * value back from the result. Each array keeps its ids in ascending order, and inserting or
 * removing one shifts the index of every later entry. Some ids appear in more than one array, so
 * one attribute can belong to several sets.
 */
package flipboard.app;

@SuppressWarnings("javadoc")
public final class StyleableAttrs {

    public static final int[] bitmapViewAttrs = new int[] { 2130771987 };
    /**
     * Holds no ids, so a lookup with it returns no attribute values.
     */
    public static final int[] attrsEmpty = new int[] {};
    public static final int[] labelTextView = new int[] { 16842901, 16842904, 16842927, 16843087, 16843105, 16843106, 16843107, 16843108, 2130771986, 2130771988 };
    public static final int[] attrsD = new int[] { 16842901, 16842904, 16842923, 16843087, 16843091, 16843092, 16843105, 16843106, 16843107, 16843108, 2130771986 };
    public static final int[] fontAttrs = new int[] { 2130771986 };
    public static final int[] attrsOrientedLayout = new int[] { 16842948, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994 };
    public static final int[] attrsLayoutGravity = new int[] { 16842931, 2130771995, 2130771996, 2130771997, 2130771998 };
    public static final int[] attrsCustomView = new int[] { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974 };
    public static final int[] tocPage = new int[] { 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985 };
    /**
     * Its first id is also the last entry of attrsLayoutGravity.
     */
    public static final int[] attrsPair = new int[] { 2130771998, 2130771999 };
    public static final int[] attrsMargins = new int[] { 16842998, 16842999, 16843000, 16843001, 16843002 };
}
