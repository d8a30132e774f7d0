/*
 * Service account model holding an account map and an enabled flag. Equality compares only the
 * enabled flags and the account maps via MathUtil.objectsEqual; the transient dirty flag is
 * ignored.
 */
package flipboard.service;

import flipboard.json.AccountMap;
import flipboard.model.ModelBase;
import flipboard.util.MathUtil;

public final class ServiceAccount extends ModelBase {
    public AccountMap account;
    transient boolean dirty;
    public boolean enabled;

    @Override
    public final boolean equals(Object object) {
        return (object instanceof ServiceAccount) && ((ServiceAccount) object).enabled == this.enabled && MathUtil.objectsEqual(((ServiceAccount) object).account, this.account);
    }
}
