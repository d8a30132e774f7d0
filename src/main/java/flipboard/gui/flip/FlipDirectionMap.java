/*
 * Builds a lookup from each Direction ordinal to a switch case number, mapping NEXT to 1 and
 * PREVIOUS to 2.
 */
package flipboard.gui.flip;

final class FlipDirectionMap {
    /**
     * The array is sized by the enum, so a constant missing at run time leaves its slot at 0
     * because the NoSuchFieldError is swallowed.
     */
    static final int[] $SwitchMap$flipboard$gui$flip$Direction = new int[Direction.values().length];

    static {
        try {
            $SwitchMap$flipboard$gui$flip$Direction[Direction.NEXT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$flipboard$gui$flip$Direction[Direction.PREVIOUS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
