package flipboard.gui;

/**
 * Detaches the floating placeholder from the container.
 */
final class RemovePlaceholderRunnable implements Runnable {
    final ShowPlaceholderRunnable outer;
    
    RemovePlaceholderRunnable(ShowPlaceholderRunnable showPlaceholder) {
    outer = showPlaceholder;
}

    public final void run() {
        outer.outer.container.removeView(outer.outer.placeholderView);
        // The drag is over once the placeholder is gone.
        outer.outer.dragView = null;
    }
}
