/*
 * Keeps a reference to its owning FlipMagView and declares no methods.
 */
package flipboard.gui.item;

final class ConsoleBridge {
    final FlipMagView owner;

    ConsoleBridge(FlipMagView owner) {
        this.owner = owner;
    }
}
