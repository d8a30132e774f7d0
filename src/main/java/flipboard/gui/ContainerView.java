/*
 * Measures every child with the container's own specs, then lets ViewGroup measure itself;
 * subclasses supply the layout. findRootContainer climbs parents until one is not a View and
 * returns 0. isHardwareAccelerated reports false on SDK levels below 11.
 */
package flipboard.gui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class ContainerView extends ViewGroup {

	public ContainerView(Context context) {
		super(context);
	}

	public ContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured from last to first with the unchanged specs, so each child may
		// take the container's full size.
		for (int i = getChildCount(); --i >= 0;) {
			View v = getChildAt(i);
			v.measure(widthMeasureSpec, heightMeasureSpec);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Walks up to the top of the view hierarchy; always returns 0.
	 */
	public final int findRootContainer() {
		View v = this;
		while (true) {
			ViewParent parent = v.getParent();
			if (parent instanceof ContainerView) {
				v = (ContainerView) parent;
				continue;
			}
			if (!(parent instanceof View)) {
				return 0;
			}
			v = (View) parent;
		}
	}

	@Override
	public boolean isHardwareAccelerated() {
		// The SDK check short-circuits before calling super, because View.isHardwareAccelerated
		// only exists from API 11.
		return android.os.Build.VERSION.SDK_INT >= 11 && super.isHardwareAccelerated();
	}

}
