/*
 * When run, queues a SavePositionOp as a "sections" database task on the service. That op reads
 * this runnable's sections list when it executes.
 */
package flipboard.service;

import java.util.List;

final class SaveSectionPositionsRunnable
    implements Runnable
{

    SaveSectionPositionsRunnable(User user, List list)
    {
        this.user = user;
        sections = list;
    }

    @Override
    public final void run()
    {
        FlipboardService.instance.runDatabaseTask("sections", new SavePositionOp(this));
    }

    final List sections;
    final User user;
}
