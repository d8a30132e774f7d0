/*
 * A Checkable2 step that removes the section at an index from the user's list and detaches the
 * user's section listener from it. When timing is tracked it logs a "remove" configure event.
 * check always returns true.
 */
package flipboard.service;

import flipboard.tracking.UsageEvent;
import flipboard.util.Logger;

final class RemoveSectionAction
    implements Checkable2
{

    RemoveSectionAction(User user, int i, Section section1, boolean flag)
    {
        this.user = user;
        index = i;
        section = section1;
        trackTiming = flag;
    }

    @Override
    public final boolean check()
    {
        // Start time for the duration passed to logConfigure below.
        long l = System.currentTimeMillis();
        // Removal is by index, not by identity, so index must point at this same section.
        user.sections.remove(index);
        section.removeObserver(user.sectionListener);
        Logger logger = User.log;
        (new Object[1])[0] = section;
        if (trackTiming)
        {
            UsageEvent.logConfigure(null, "remove", System.currentTimeMillis() - l, null, section, null);
        }
        return true;
    }

    final int index;
    final Section section;
    final boolean trackTiming;
    final User user;
}
