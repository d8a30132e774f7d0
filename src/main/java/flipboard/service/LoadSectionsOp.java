/*
 * Rebuilds the user's sections from the sections table. Each row for the uid becomes a Section
 * read from the cursor, which is marked stale as requested and observed by the user's section
 * listener. The first cover-stories row becomes user.coverSection and is also added to the list.
 * Private, non-placeholder sections whose service has no account go to the caller's list instead,
 * without stale marking or an observer.
 */
package flipboard.service;

import java.util.List;

final class LoadSectionsOp extends DatabaseTable
{

    LoadSectionsOp(User user, List list, boolean flag)
    {
        super();
        this.user = user;
        sections = list;
        stale = flag;
    }

    @Override
    public final void createTable()
    {
        executeQuery("SELECT descriptor,sectionId,title,service,image,tocItem,id,pos,remoteId,private,unreadRemoteId,metaData FROM sections WHERE uid = ?", user.uid);
        while (cursor.moveToNext())
        {
            Section section = new Section(this);
            if (section.isCoverStories())
            {
                if (user.coverSection != null)
                {
                    // Only the first cover-stories row is kept; later ones are skipped entirely.
                    continue;
                }
                user.coverSection = section;
            } else
            if (!section.isPlaceholder() && section.isPrivate() && !user.hasAccount(section.getService()))
            {
                // no account for this section's service yet: set it aside
                sections.add(section);
                continue;
            }
            user.sections.add(section);
            section.setStale(stale);
            section.addObserver(user.sectionListener);
        }
    }

    final User user;
    final List sections;
    final boolean stale;
}
