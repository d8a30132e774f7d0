/*
 * A Checkable2 step that inserts a section into the user's section list and stamps the section
 * with the slot it landed in. check always returns true.
 */
package flipboard.service;

final class AddSectionAction
    implements Checkable2
{

    AddSectionAction(User user, Section section1, int i)
    {
        this.user = user;
        section = section1;
        index = i;
    }

    @Override
    public final boolean check()
    {
        // The cover section always goes to slot 0 and a positive index is used as given. Zero or a
        // negative index appends, so with 5 sections, index 0 gives slot 5.
        int i;
        if (section == user.coverSection)
        {
            i = 0;
        } else
        if (index > 0)
        {
            i = index;
        } else
        {
            i = user.sections.size();
        }
        user.sections.add(i, section);
        section.setPosition(i);
        return true;
    }

    final int index;
    final Section section;
    final User user;
}
