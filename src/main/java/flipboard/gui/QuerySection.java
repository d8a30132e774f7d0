/*
 * A kind-9 card that collects every result sharing one query key and stands in the results list
 * for those beyond the first visibleLimit.
 */
package flipboard.gui;

import java.util.ArrayList;
import java.util.List;

import flipboard.app.R;
import flipboard.model.CardBase;
import flipboard.util.StringUtil;

final class QuerySection extends CardBase {
	final ContentDrawerSearch owner;
	List results = new ArrayList();
	String query;
	boolean expanded;

	QuerySection(ContentDrawerSearch owner, String query) {
		this.owner = owner;
		this.query = query;
		this.expanded = true;
	}

	@Override
	public final int getKind() {
		return 9;
	}

	@Override
	public final String getDisplayTitle() {
		String template = owner.drawer.getContext().getResources().
			getString(R.string.more_results_format);
		// Example: with 9 results and visibleLimit 5, the format receives 4.
		return StringUtil.format(template, 
			results.size() - owner.visibleLimit);
	}
}
