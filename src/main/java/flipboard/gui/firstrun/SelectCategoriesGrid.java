/*
 * Lays out category cells as equal squares in a fixed rows-by-columns grid chosen from the
 * configuration at construction. addCategory inflates a cell, derives its image names and shows
 * its title, then applyCellState sets the selected or default look. onMeasure sizes every child to
 * the largest square that fits the grid, and onLayout places the children row-major, centred as if
 * the grid were full. addCategory requires the context to be a FirstRunActivity.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import flipboard.activities.FirstRunActivity;
import flipboard.app.R;
import flipboard.model.Category;

/// feeds grid
public class SelectCategoriesGrid extends ViewGroup {
    /**
     * Set in onMeasure and read in onLayout, so layout relies on a prior measure pass.
     */
    private int spacing;
    private int columns;
    private int rows;

    public SelectCategoriesGrid(Context context, AttributeSet attr) {
        super(context, attr);

        // Landscape is checked first, so large tablets in landscape get 6×3. Portrait screens with
        // a smallest width of at least 720dp get 4×5, and everything else gets 3×3. Below API 13
        // the ternary yields false.
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            rows = 3;
            columns = 6;
        } else if ((Build.VERSION.SDK_INT >= 13? context.getResources().getConfiguration().smallestScreenWidthDp >= 720 : false)) {
            rows = 5;
            columns = 4;
        } else {
            rows = 3;
            columns = 3;
        }
    }

    public final void addCategory(Category category, boolean isSelected) {
        View v = inflate(getContext(), R.layout.category_cell, null);
        v.setTag(category);
        ImageView iconImage = (ImageView) v.findViewById(R.id.category_icon);
        // Missing image names are derived from maskImageName by replacing every "mask" with
        // "active" or "default", for example "x-mask.png" becomes "x-active.png". The result is
        // stored on the category so later calls reuse it.
        if (category.activeImage == null) {
            category.activeImage = category.maskImageName.replace("mask", "active");
        }
        if (category.defaultImage == null) {
            category.defaultImage = category.maskImageName.replace("mask", "default");
        }
        // Hyphens become underscores for a drawable resource name, and the last four characters,
        // such as ".png", are dropped: "x-default.png" becomes "x_default". The length is taken
        // from the original string, which is safe because the replacement is one character for
        // one.
        String defaultImageName = category.defaultImage.replaceAll("-", "_").substring(0,
                category.defaultImage.length() - 4);
        // getIdentifier returns 0 when no drawable has that name.
        iconImage.setImageResource(getResources().getIdentifier(defaultImageName, "drawable",
                getContext().getPackageName()));
        // Throws ClassCastException if the grid was inflated in any other activity.
        FirstRunActivity firstRunActivity = (FirstRunActivity) getContext();
        TextView title = (TextView) v.findViewById(R.id.category_title);
        title.setText(firstRunActivity.getCategoryTitle(category.title));

        addView(v);
        // Runs after addView; for a selected cell it replaces the default icon set above with the
        // active one.
        applyCellState(firstRunActivity, v, title, category, isSelected);
    }

    /**
     * Requires category.activeImage and category.defaultImage to be non-null, which addCategory
     * guarantees for categories it has added.
     */
    public static void applyCellState(Context context, View view, TextView title, Category category,
                              boolean isSelected) {
        Resources r = context.getResources();
        // Set the cell state
        ImageView circle = (ImageView) view.findViewById(R.id.category_circle);
        if (isSelected) {
            circle.setBackgroundDrawable(r.getDrawable(R.drawable.category_selected_background));
            title.setTextColor(r.getColor(R.color.category_selected_text));
        } else {
            circle.setBackgroundDrawable(r.getDrawable(R.drawable.category_default_background));
            title.setTextColor(r.getColor(R.color.category_default_text));
        }

        String imageName;
        ImageView iconImage = (ImageView) view.findViewById(R.id.category_icon);
        if (isSelected) {
            imageName = category.activeImage.replaceAll("-", "_").substring(0,
                    category.activeImage.length() - 4);
        } else {
            imageName = category.defaultImage.replaceAll("-", "_").substring(0,
                    category.defaultImage.length() - 4);
        }
        iconImage.setImageResource(context.getResources().getIdentifier(imageName, "drawable",
                context.getPackageName()));
    }

    /**
     * Example: a 600×600 spec with spacing 10 and a 3×3 grid gives bordered sizes of 580, cells of
     * (580 − 20) / 3 = 186, and a square of 186. The smaller of the two fits keeps cells square.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        spacing = getResources().getDimensionPixelSize(R.dimen.category_grid_spacing);

        final int borderedWidth = MeasureSpec.getSize(widthMeasureSpec) - (2 * spacing);
        final int borderedHeight = MeasureSpec.getSize(heightMeasureSpec) - (2 * spacing);
        final int childCount = getChildCount();
        final int childWidthSize = (borderedWidth - (spacing * (columns - 1))) / columns;
        final int childHeightSize = (borderedHeight - (spacing * (rows - 1))) / rows;
        int childSquareSize = Math.min(childHeightSize, childWidthSize);
        int childSquareSpec = MeasureSpec.makeMeasureSpec(childSquareSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(childSquareSpec, childSquareSpec);
        }
    }

    /**
     * Example: with a width of 600, 3 columns of 186 and spacing 10, extraWidth is (600 − 558 −
     * 20) / 2 = 11. Because the full row count is used, a page with fewer children keeps them at
     * the top of a full-sized grid.
     */
    @Override
    public void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        // Leftover space is split evenly so the grid is centred; the first child sets the cell
        // size, so layout returns above when there are no children.
        final int extraWidth = (right - left
                        - (columns * getChildAt(0).getMeasuredWidth())
                        - (spacing * (columns - 1)))
                / 2;

        final int extraHeight = (bottom - top
                - (rows * getChildAt(0).getMeasuredHeight())
                - (spacing * (rows - 1)))/2;

        // position the views
        for (int i = 0; i < childCount; i++) {
            // Row-major placement: with 3 columns, child 4 goes to column 1, row 1.
            int col = i % columns;
            int row = i / columns;
            int childLeft = extraWidth + (col * (getChildAt(i).getMeasuredWidth() + spacing));
            int childTop = (row * (getChildAt(i).getMeasuredHeight() + spacing)) + extraHeight;
            int childRight = childLeft + getChildAt(i).getMeasuredWidth();
            int childBottom = childTop + getChildAt(i).getMeasuredHeight();
            getChildAt(i).layout(childLeft, childTop, childRight, childBottom);
        }
    }
}
