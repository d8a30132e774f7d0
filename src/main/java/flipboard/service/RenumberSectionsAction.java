/*
 * A Checkable2 step that numbers sections consecutively in list order and adds each section whose
 * position changed to the caller's changed list. It re-sorts the user's sections only when
 * something changed, and check returns whether anything did.
 */
package flipboard.service;

import java.util.List;

final class RenumberSectionsAction
    implements Checkable2
{

    RenumberSectionsAction(User user, List list, List list1)
    {
        this.user = user;
        sections = list;
        changed = list1;
    }

    @Override
    public final boolean check()
    {
        boolean flag = true;
        int i;
        // The list must be non-empty. Numbering starts at 0 when the first section is cover
        // stories and at 1 otherwise, so three non-cover sections get 1, 2 and 3.
        if (((Section)sections.get(0)).isCoverStories())
        {
            i = 0;
        } else
        {
            i = 1;
        }
        for (Section section : (List<Section>)sections)
        {
            if (section.getPosition() != i)
            {
                section.setPosition(i);
                changed.add(section);
            }
            i++;
        }
        // changed may already hold entries from the caller, and those also count toward triggering
        // the sort.
        if (changed.size() > 0)
        {
            user.sortSections();
        } else
        {
            flag = false;
        }
        return flag;
    }

    final List changed;
    final List sections;
    final User user;
}
