/*
 * A Checkable2 step that adds the stored key as a tag on the user's state and returns addTag's
 * boolean.
 */
package flipboard.service;

final class CheckUserStateAction
    implements Checkable2
{

    CheckUserStateAction(User user, String s)
    {
        this.user = user;
        key = s;
    }

    @Override
    public final boolean check()
    {
        return user.state.addTag(key);
    }

    final String key;
    final User user;
}
