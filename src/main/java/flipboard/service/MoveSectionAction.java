/*
 * A Checkable2 step that moves one section to another index, then passes the whole reordered list
 * to user.addSections with true. check always returns true.
 */
package flipboard.service;

final class MoveSectionAction
    implements Checkable2
{

    MoveSectionAction(User user, int i, int j)
    {
        this.user = user;
        fromIndex = i;
        toIndex = j;
    }

    @Override
    public final boolean check()
    {
        // toIndex applies to the list after removal. Moving index 1 to 3 in [A,B,C,D] gives
        // [A,C,D,B].
        Section section = (Section)user.sections.remove(fromIndex);
        user.sections.add(toIndex, section);
        user.addSections(user.sections, true);
        return true;
    }

    final int fromIndex;
    final int toIndex;
    final User user;
}
