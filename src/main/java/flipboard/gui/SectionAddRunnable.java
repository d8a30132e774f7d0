/*
 * Adds the referenced section to the current session, passing true, and then registers as pending
 * on the drawer the Section that addSection returns, not the one passed in.
 */
package flipboard.gui;

import flipboard.service.FlipboardService;
import flipboard.service.Section;

final class SectionAddRunnable implements Runnable
{
    final ContentDrawerView  drawerView;
    final Section           sectionRef;

    SectionAddRunnable(ContentDrawerView drawerView, Section sectionRef) {
        this.drawerView = drawerView;
        this.sectionRef = sectionRef;
    }

    @Override
    public final void run() {
        Section section = FlipboardService.instance.getSession().addSection(sectionRef, true);
        drawerView.drawer.addPending(section);
    }
}
