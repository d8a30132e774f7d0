/*
 * Account reference that counts as equal to another when both have the same service URL and also
 * share either the account id or the screen name.
 */
package flipboard.model;

import flipboard.json.AccountMap;
import flipboard.util.MathUtil;

public final class ItemReference extends AccountRef {
    public AccountMap info;

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ItemReference))
            return false;
        ItemReference ref = (ItemReference) obj;
        // A null serviceUrl on either side makes them unequal; after that, one matching non-null
        // accountId or one matching non-null screenName is enough.
        return ref.serviceUrl == null || serviceUrl == null || !MathUtil.sameText(ref.serviceUrl, serviceUrl)
                || (ref.accountId == null || accountId == null || !ref.accountId.equals(accountId)) && (ref.screenName == null || screenName == null || !MathUtil.sameText(ref.screenName, screenName)) ? false : true;
    }
}
