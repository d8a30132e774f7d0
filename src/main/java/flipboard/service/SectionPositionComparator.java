/*
 * Comparator that orders sections by ascending position by subtracting positions.
 */
package flipboard.service;

import java.util.Comparator;

final class SectionPositionComparator
    implements Comparator
{

    SectionPositionComparator(User user)
    {
        this.user = user;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        Section section = (Section)obj;
        Section section1 = (Section)obj1;
        // Position 2 against position 5 gives -3, so the first section sorts earlier.
        return section.getPosition() - section1.getPosition();
    }

    final User user;
}
