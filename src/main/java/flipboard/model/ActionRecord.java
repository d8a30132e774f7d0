/*
 * Fills one action record from an account, an action name and a payload, storing account values in
 * fields inherited from SourceInfo.
 */
package flipboard.model;

import flipboard.service.Account;

import java.util.List;

@SuppressWarnings("unused")
public final class ActionRecord extends SourceInfo {
	public String action;
	public String payload;
	public String userKey;
	public long timestamp;
	public List extras;

	/**
	 * Overwrites every field and returns this so calls can be chained; act must be non-null. The
	 * timestamp is in whole seconds, so 1500 ms gives 1, and extras is reset to null.
	 */
	public final ActionRecord populate(String a, String p, Account act) {
		name = String.valueOf(act.getAccountKey());
		url = String.valueOf(act.getScreenName());
		imageUrl = String.valueOf(act.getDisplayTitle());
		description = String.valueOf(act.getProfile());
		iconUrl = String.valueOf(act.getServiceId());

		action = a;
		payload = p;
		userKey = String.valueOf(act.getImage());
		timestamp = System.currentTimeMillis() / 1000L;
		extras = null;
		return this;
	}
}
