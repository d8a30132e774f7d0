/*
 * One-method strategy turning any object into its string key.
 */
package flipboard.util;

/**
 * Gives the key of an object, for StringUtil.join.
 */
public interface KeyMapper {
    String key(Object object);
}
