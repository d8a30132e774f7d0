/*
 * Builds a ShareItem from an action record or a feed item, also keeping a feed URL, a date in
 * milliseconds and the contributor list. Both constructors pick the author from the contributors
 * and then fill a missing image through resolveAuthorImage.
 */
package flipboard.activities;

import java.util.Iterator;
import java.util.List;

import flipboard.model.ActionRecord;
import flipboard.model.ConfigFloatValue;
import flipboard.model.FeedItem;

final class FeedItemShareInfo extends ShareItem
{
    String feedUrl;
    long dateMillis;
    List contributors;


    FeedItemShareInfo(ActionRecord actionrecord)
    {
        title = actionrecord.name;
        key = actionrecord.imageUrl;
        sourceName = actionrecord.url;
        imageUrl = actionrecord.userKey;
        feedUrl = actionrecord.payload;
        // The source time is in seconds, so it is scaled to milliseconds; for example 1500 becomes
        // 1500000.
        dateMillis = actionrecord.timestamp * 1000L;
        contributors = actionrecord.extras;
        if (contributors != null)
        {
            Iterator iterator = contributors.iterator();
            // Only the first contributor whose role is "author" is kept, and author stays null
            // when none matches or the list is null.
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                ConfigFloatValue configfloatvalue = (ConfigFloatValue)iterator.next();
                if (configfloatvalue.role.equals("author"))
                {
                    author = configfloatvalue;
                    break;
                }
            } while (true);
        }
        // This runs after imageUrl is set, because it only fills a null image.
        resolveAuthorImage();
    }

    FeedItemShareInfo(FeedItem feeditem)
    {
        title = feeditem.serviceId;
        key = feeditem.customLabel;
        sourceName = feeditem.defaultLabel;
        imageUrl = feeditem.ctaText;
        feedUrl = feeditem.rawUrl;
        dateMillis = feeditem.createdTime * 1000L;
        contributors = feeditem.metaItems;
        if (contributors != null)
        {
            Iterator iterator = contributors.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                ConfigFloatValue configfloatvalue = (ConfigFloatValue)iterator.next();
                if (configfloatvalue.role.equals("author"))
                {
                    author = configfloatvalue;
                    break;
                }
            } while (true);
        }
        resolveAuthorImage();
    }
}
