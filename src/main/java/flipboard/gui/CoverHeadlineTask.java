/*
 * Runnable that sets the cover page's story text to the headline it was built with.
 */
package flipboard.gui;

/**
 * Shows the headline in the cover page's story text.
 */
final class CoverHeadlineTask implements Runnable {
    final TOCCoverPage page;
    final String headline;

    CoverHeadlineTask(TOCCoverPage page, String headline) {
        this.page = page;
        this.headline = headline;
    }

    @Override
    public final void run() {
        // A null headline leaves the text as it was.
        if (headline != null) {
            page.coverStoryText.setText(headline);
        }
    }
}
