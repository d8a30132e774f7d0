/*
 * A Checkable2 step that removes a reference and value pair from the user's state. check passes
 * through the boolean that removeReference returns.
 */
package flipboard.service;

import flipboard.model.ItemReference;

final class RemoveFromUserStateAction
    implements Checkable2
{

    RemoveFromUserStateAction(User user, ItemReference itemreference, String s)
    {
        this.user = user;
        key = itemreference;
        value = s;
    }

    @Override
    public final boolean check()
    {
        return user.state.removeReference(key, value);
    }

    final ItemReference key;
    final User user;
    final String value;
}
