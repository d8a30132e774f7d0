/*
 * Runnable that sets the given cover story text to the title typeface of the page's tile style.
 */
package flipboard.gui;

/**
 * Sets the cover story text in the title font of the page's tile style.
 */
final class CoverTextStyleTask implements Runnable {
    final TOCCoverPage page;
    final CoverStoryTextView text;

    CoverTextStyleTask(TOCCoverPage page, CoverStoryTextView text) {
        this.page = page;
        this.text = text;
    }

    @Override
    public final void run() {
        text.setTypeface(page.tileStyle.titleTypeface);
    }
}
