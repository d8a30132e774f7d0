/*
 * A key, value and type triple, compared field by field with MathUtil.equal.
 */
package flipboard.model;

import flipboard.util.MathUtil;

public final class ItemKey extends ModelBase {
    public String key;

    public String value;

    public String type;

    @Override
    public final boolean equals(Object obj) {
        // Two keys are equal only when all three fields match.
        if (obj instanceof ItemKey) {
            ItemKey kr = (ItemKey) obj;
            if (MathUtil.equal(key, kr.key) && MathUtil.equal(value, kr.value) && MathUtil.equal(type, kr.type))
                return true;
        }
        return false;
    }
}
