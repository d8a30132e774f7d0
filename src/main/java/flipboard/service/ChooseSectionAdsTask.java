/*
 * Runs on the main thread to ask the page to choose ad slots for a section. The call is built from
 * the section id and content type, the fixed string aphone, the page index, the slot count and an
 * optional forced content URN.
 */
package flipboard.service;

import flipboard.util.StringUtil;

import org.json.JSONObject;

final class ChooseSectionAdsTask implements Runnable {

    final AdManager owner;
    final Section section;
    final int pageIndex;
    final int slotCount;

    ChooseSectionAdsTask(AdManager owner, Section section, int pageIndex, int slotCount) {
        this.owner = owner;
        this.section = section;
        this.pageIndex = pageIndex;
        this.slotCount = slotCount;
    }

    @Override
    public final void run() {
        String forcedContentUrn = AdManager.forcedContentUrn(section);

        // For example, id abc, type feed, index 3, count 2 and no URN give
        // chooseSectionAdSlots("abc", "feed", 'aphone', 3, 2, null).
        String js = StringUtil.format("FLDefaultAdManager.chooseSectionAdSlots(%s, %s, '%s', %d, %d, %s);",
                jsString(section.getSectionId()), jsString(section.getMeta().contentType), "aphone", pageIndex, slotCount, forcedContentUrn == null ? "null" : jsString(forcedContentUrn));
        owner.webView.loadUrl("javascript:" + js);
    }

    // Quotes a value as a JavaScript string literal for use in a javascript: URL
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }
}
