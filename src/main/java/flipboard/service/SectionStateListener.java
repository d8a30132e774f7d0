/*
 * Section observer that waits for a section to finish. It stays registered through IN_PROGRESS
 * events whose flag is true. On any other event it unregisters itself and reports the section to
 * the syncer.
 */
package flipboard.service;

import flipboard.util.Callback;

final class SectionStateListener
    implements Callback
{

    SectionStateListener(SectionSyncer sectionsyncer)
    {
        syncer = sectionsyncer;
    }

    @Override
    public final void onEvent(Object obj, Object obj1, Object obj2)
    {
        Section section = (Section)obj;
        SectionEvent event = (SectionEvent)obj1;
        switch (event)
        {
        case IN_PROGRESS:
            // keep listening while the section is still loading
            if (!(Boolean)obj2)
            {
                break;
            }
            return;

        default:
            break;
        }
        section.removeObserver(this);
        syncer.onSectionSynced(section);
    }

    final SectionSyncer syncer;
}
