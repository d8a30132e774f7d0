/*
 * Keeps a reference to its owning FlipMagView and declares no methods.
 */
package flipboard.gui.item;

final class BridgeAndroid {
    final FlipMagView owner;

    BridgeAndroid(FlipMagView owner) {
        this.owner = owner;
    }
}
