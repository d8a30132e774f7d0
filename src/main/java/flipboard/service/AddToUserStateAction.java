/*
 * A Checkable2 step that adds a reference and value pair to the user's state. check passes through
 * the boolean that addReference returns.
 */
package flipboard.service;

import flipboard.model.ItemReference;

final class AddToUserStateAction
    implements Checkable2
{

    AddToUserStateAction(User user, ItemReference itemreference, String s)
    {
        this.user = user;
        key = itemreference;
        value = s;
    }

    @Override
    public final boolean check()
    {
        return user.state.addReference(key, value);
    }

    final ItemReference key;
    final User user;
    final String value;
}
