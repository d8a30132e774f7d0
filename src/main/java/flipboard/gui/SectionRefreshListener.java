/*
 * Consumer that, whatever object it receives, asks the section view to check it is on the UI
 * thread, passing along the string it was built with.
 */
package flipboard.gui;

import flipboard.util.ObjectConsumer;

final class SectionRefreshListener implements ObjectConsumer {
    final SectionView section;
    final String value;

    SectionRefreshListener(SectionView s, String value) {
        this.section = s;
        this.value = value;
    }

    @Override // flipboard.util.ObjectConsumer
    public final void accept(Object obj) {
        section.assertUiThread(value);
    }
}
