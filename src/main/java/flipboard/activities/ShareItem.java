/*
 * Holds the display fields for a share: title, key, source name, image, description and author.
 * Constructors here and in subclasses copy these from model objects. resolveAuthorImage must run
 * last, because it only replaces an image that is still null.
 */
package flipboard.activities;

import java.util.Iterator;

import flipboard.model.Article;
import flipboard.model.ConfigFloatValue;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;

class ShareItem
{
    ConfigFloatValue author;
    String description;
    String imageUrl;
    String key;
    String sourceName;
    String title;

    ShareItem()
    {
    }

    ShareItem(FeedItem feeditem)
    {
        title = feeditem.serviceId;
        // Unlike the subclass constructors, the key comes from getLabel, and only this constructor
        // sets description.
        key = feeditem.getLabel();
        sourceName = feeditem.defaultLabel;
        imageUrl = feeditem.ctaText;
        description = feeditem.ctaUrl;
        if (feeditem.metaItems != null)
        {
            Iterator iterator = feeditem.metaItems.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                // Stops at the first "author" role; author stays null if the list has none.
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

    /**
     * Fills a null imageUrl from the license field of the service config looked up by title. An
     * existing image is never replaced.
     */
    protected final void resolveAuthorImage()
    {
        if (imageUrl == null)
        {
            Article article = FlipboardService.instance.getServiceConfig(title);
            imageUrl = article.license != null ? article.license : null;
        }
    }
}
