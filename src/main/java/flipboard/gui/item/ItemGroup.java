/*
 * Gives each group one LayoutOptions object, created with the group and never replaced, so every
 * caller that changes it changes the same options.
 */
package flipboard.gui.item;

/**
 * Items laid out together, with the layout options they share.
 */
final class ItemGroup {
    private final LayoutOptions layoutOptions = new LayoutOptions();

    final LayoutOptions getLayoutOptions() {
        return layoutOptions;
    }

    /** Options of a group's layout: longText asks for the long-text layout. */
    static final class LayoutOptions {
        boolean longText;
    }
}
