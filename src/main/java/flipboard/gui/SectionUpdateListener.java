/*
 * Callback that, on any event and ignoring its arguments, makes the section view recompute whether
 * the screen should stay on.
 */
package flipboard.gui;

import flipboard.util.Callback;

final class SectionUpdateListener implements Callback {

    SectionUpdateListener(SectionView view) {
        this.section = view;
    }

    final SectionView section;

    @Override // flipboard.util.Callback
    public final void onEvent(Object instance, Object oEvent, Object oData) {
        section.updateKeepScreenOn();
    }
}
