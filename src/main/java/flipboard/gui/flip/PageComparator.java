/*
 * Orders pages for drawing in FlipRenderer: when their angles differ, the lower-indexed page sorts
 * first if its angle is below π/2 and last otherwise, and equal angles put it last.
 */
package flipboard.gui.flip;

import java.util.Comparator;

final class PageComparator implements Comparator {
	private SinglePage pending;
	final FlipRenderer renderer;

	PageComparator(FlipRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public final int compare(Object _p1, Object _p2) {
		SinglePage p1 = (SinglePage)_p1;
		SinglePage p2 = (SinglePage)_p2;
		int rev = 1;
		if (p2.index < p1.index) {
			pending = p1;
			p1 = p2;
			p2 = pending;
			rev = -1;
		}
		if (p1.angle != p2.angle)
			return rev * (p1.angle < renderer.halfPi ? -1 : 1);
		return rev * 1;
	}
}
