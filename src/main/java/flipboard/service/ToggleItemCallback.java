/*
 * For each Section passed in, undoes a pending addition if the user's addedSections holds it, and
 * otherwise appends it to the given selectedItems list.
 */
package flipboard.service;

import flipboard.util.ObjectConsumer;

import java.util.List;

final class ToggleItemCallback implements ObjectConsumer {
    final List selectedItems;

    final User service;
    ToggleItemCallback(User param1, List param2) {
        super();
        this.service = param1;
        this.selectedItems = param2;
    }

    @Override  // flipboard.util.ObjectConsumer
    public final void accept(Object arg1) {
        Section section = (Section) arg1;
        if(this.service.addedSections.contains(section)) {
            this.service.addedSections.remove(section);
        }
        else {
            this.selectedItems.add(section);
        }
    }
}
