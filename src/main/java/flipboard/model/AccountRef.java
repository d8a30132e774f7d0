/*
 * Decides whether two account references name the same account. The service URL must match, and
 * then either the account id or the screen name must match too.
 */
package flipboard.model;

import flipboard.util.MathUtil;

@SuppressWarnings("unused")
public class AccountRef extends ModelBase {
	public String accountId;
	public String screenName;
	public String serviceUrl;
	public String displayName;

	@Override
	public boolean equals(Object other) {
		if (other instanceof AccountRef) {
			AccountRef ref = (AccountRef) other;

			// If either service URL is null the result is false, even when the ids match. Example:
			// same service URL, different account ids and equal screen names gives true through
			// the second branch.
			if (ref.serviceUrl != null && serviceUrl != null && MathUtil.safeEquals(ref.serviceUrl, serviceUrl)) {
				if (ref.accountId != null && accountId != null && ref.accountId.equals(accountId)) {
					return true;
				} else if (ref.screenName != null && screenName != null && MathUtil.safeEquals(ref.screenName, screenName)) {
					return true;
				}
			}
		}

		return false;
	}
}
