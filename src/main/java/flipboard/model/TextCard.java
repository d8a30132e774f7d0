/*
 * Card with a title and text; kind code 1. The constructor assigns title directly, so a null title
 * stays null, unlike with setTitle.
 */
package flipboard.model;

public final class TextCard extends CardBase {
	public String text;

	public TextCard(String title, String text) {
		this.title = title;
		this.text = text;
	}

	@Override
	public final int getKind() {
		return 1;
	}
}
