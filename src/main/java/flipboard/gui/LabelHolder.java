/*
 * Keeps a single label target for one row or cell.
 */
package flipboard.gui;

final class LabelHolder
{
  TextTarget label;
}
