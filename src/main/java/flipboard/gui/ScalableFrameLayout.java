/*
 * A frame layout holding a drawer header that draws itself scaled about its center. It enters a
 * shrunken state while editing. setState hands the target scale to ScaleAnimator, and setScale
 * stores each value and redraws. The layout is not draggable and supplies no drag view.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.util.ScaleAnimator;
import flipboard.util.SectionListener;

public final class ScalableFrameLayout extends FrameLayout implements EditableItem, SectionListener {
	private float scale = 1.0F;
	DragState displayMode = DragState.normal;
	private DrawerHeaderView header;
	TileGridView model;

    public ScalableFrameLayout(Context context, TileGridView model2) {
    	super(context);
    	// model must be assigned before the header is built, because the DrawerHeaderView
    	// constructor reads its typeface and text size.
    	this.model = model2;
    	header = new DrawerHeaderView(this, context);
    	 addView(header);
	    setWillNotDraw(false);
    }

	@Override
	public final float getScale() {
		return this.scale;
	}

	@Override
	public final void setScale(float scale) {
		this.scale = scale;
		invalidate();
	}

	@Override
	public final void setState(DragState displayModeIn, boolean animate) {
		// Repeating the current state does nothing, so no animation restarts.
		if (displayMode == displayModeIn) return;
		displayMode = displayModeIn;

		switch (displayModeIn) {
		case editing:
			// Editing shrinks the layout to 0.9 over 350 ms, or at once when animate is false.
			// Every other state returns it to 1.0.
			new ScaleAnimator(this, 0.9F, animate? 350: 0);
			break;
			
		default:
			new ScaleAnimator(this, 1.0F, animate? 350: 0);
			break;
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (scale != 1F) {
			// The pivot is the integer center. For a 300 by 200 layout at 0.9, it scales about
			// (150, 100).
			canvas.scale(scale, scale, getWidth()/2, getHeight()/2);
		}
		super.onDraw(canvas);
	}

	public final void setHeaderCount(int length) {
		header.setCount(length);
	}

	@Override
	public final boolean isDraggable() {
		return false;
	}

	@Override
	public final View getDragView(boolean animate) {
		return null;
	}
}
