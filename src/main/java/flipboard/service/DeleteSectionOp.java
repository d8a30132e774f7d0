/*
 * Database operation whose createTable callback deletes the row whose id matches the section's
 * database id, passed as a string bind argument.
 */
package flipboard.service;

final class DeleteSectionOp extends DatabaseTable
{

    DeleteSectionOp(User user, Section section1)
    {
        super();
        this.user = user;
        section = section1;
    }

    @Override
    public final void createTable()
    {
        deleteRow("id = ?", new String[] {
            String.valueOf(section.getDbId())
        });
    }

    final Section section;
    final User user;
}
