/*
 * Caches the child views of one subsection item row, so recycled rows skip findViewById. The
 * adapter fills the fields right after construction.
 */
package flipboard.activities;

import android.view.ViewGroup;

import flipboard.gui.FLImageView;
import flipboard.gui.TextTarget;

/**
 * Holder object for views of each list item.
 */
final class SubsectionViewHolder
{

    final SubsectionAdapter adapter;
    TextTarget badgeView;
    TextTarget labelView;
    ViewGroup leftContainer;
    ViewGroup rightContainer;
    FLImageView thumbnail;
    TextTarget titleView;
    /**
     * A field is null when the inflated layout lacks that id; getView checks title, label and
     * subtitle before using them.
     */
    TextTarget subtitleView;

    private SubsectionViewHolder(SubsectionAdapter subsectionadapter)
    {
        adapter = subsectionadapter;
    }

    SubsectionViewHolder(SubsectionAdapter subsectionadapter, byte unused)
    {
        // Delegates to the private constructor.
        this(subsectionadapter);
    }

}
