/*
 * Runs on the main handler with the hints filed under one key, in index order, and passes only the
 * first hint that canShow accepts to displayHint; if displayHint drops it because another hint is
 * pending, the later hints are not tried.
 */
package flipboard.service;

import android.view.View;

import flipboard.model.Presentation;

import java.util.Iterator;
import java.util.List;

/**
 * Checks if any of the hints are matched, calls displayHint for the first one.
 */
final class HintShowTask implements Runnable {
    final HintManager host;
    final List hints;
    final String key;

    final View view;

    HintShowTask(HintManager hintmanager, List list, String s, View view1) {
        host = hintmanager;
        hints = list;
        key = s;
        view = view1;
    }
    @Override
    public final void run() {
        Iterator iterator = hints.iterator();
        do {
            if (!iterator.hasNext())
                break;
            Presentation presentation = (Presentation)iterator.next();
            if (host.canShow(presentation)) {
                host.displayHint(view, presentation);
                break;
            }
        } while (true);
    }
}
