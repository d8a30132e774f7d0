/*
 * Runnable that calls resetTocItem on the captured section when it runs, so the reset can be
 * handed to another thread or queue.
 */
package flipboard.service;

final class ComputeSectionRunnable
    implements Runnable
{

    ComputeSectionRunnable(User user, Section section1)
    {
        this.user = user;
        section = section1;
    }

    @Override
    public final void run()
    {
        section.resetTocItem();
    }

    final Section section;
    final User user;
}
