/*
 * Holds an action history and its counters. create builds one with empty lists, and hasLikeFrom
 * scans the actions for a "like" made by a given account.
 */
package flipboard.model;

import flipboard.service.Account;
import flipboard.service.FlipboardService;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class ActivityLog extends ModelBase {
	public String sourceId;
	public List actions;
	public List pendingActions;
	public int pageCount;
	public int itemCount;
	public int flagCount;
	public int shareCount;
	public int commentCount;
	public long updatedAt;

	/**
	 * @return an activity log with empty action lists
	 */
	public static ActivityLog create() {
		ActivityLog al = new ActivityLog();
		al.actions = new ArrayList<ActionRecord>();
		al.pendingActions = new ArrayList<ActionRecord>();
		return al;
	}

	/**
	 * A null account gives false. Each element must be an ActionRecord. Its name and iconUrl
	 * fields, where ActionRecord.populate stores the account key and service id, are passed to
	 * Account.matches.
	 */
	public final boolean hasLikeFrom(Account a) {
		if (a != null) {
			FlipboardService.instance.getUser();

			for (Object object : actions) {
				ActionRecord rec = (ActionRecord) object;
				if ("like".equals(rec.action.toString())) {
					if (a.matches(rec.name, rec.iconUrl)) {
						return true;
					}
				}
			}
		}

		return false;
	}
}
