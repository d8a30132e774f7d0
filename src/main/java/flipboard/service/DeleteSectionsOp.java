/*
 * Database operation that deletes one row per section in the given list, each matched by the
 * section's database id.
 */
package flipboard.service;

import java.util.Iterator;
import java.util.List;

final class DeleteSectionsOp extends DatabaseTable
{

    DeleteSectionsOp(User user, List list)
    {
        super();
        this.user = user;
        sections = list;
    }

    @Override
    public final void createTable()
    {
        // The loop body is empty. Each iteration's update clause fetches the next section and
        // deletes its row, so an empty list deletes nothing.
        for (Iterator iterator = sections.iterator(); iterator.hasNext(); deleteRow("id = ?", new String[] {
    String.valueOf(((Section)iterator.next()).getDbId())
}));
    }

    final User user;
    final List sections;
}
