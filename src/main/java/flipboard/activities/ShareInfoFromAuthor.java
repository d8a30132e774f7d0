/*
 * Builds a ShareItem either from a single author entry or from an action record. Each constructor
 * ends with resolveAuthorImage to fill a missing image.
 */
package flipboard.activities;

import java.util.Iterator;

import flipboard.model.ActionRecord;
import flipboard.model.ConfigFloatValue;

final class ShareInfoFromAuthor extends ShareItem
{

    ShareInfoFromAuthor(ConfigFloatValue configfloatvalue)
    {
        title = configfloatvalue.title;
        key = configfloatvalue.userID;
        String s = null;
        // sourceName is set only for entries whose type equals "user", and then it takes the
        // default label. A null type or any other type leaves it null.
        if (configfloatvalue.type != null)
        {
            s = configfloatvalue.type;
            if (!s.equals("user"))
            {
                s = null;
            } else
            {
                s = configfloatvalue.defaultLabel;
            }
        }
        sourceName = s;
        imageUrl = configfloatvalue.imageUrl;
        // The entry itself becomes the author, so no search is needed.
        author = configfloatvalue;
        resolveAuthorImage();
    }

    ShareInfoFromAuthor(ActionRecord actionrecord)
    {
        title = actionrecord.name;
        key = actionrecord.imageUrl;
        sourceName = actionrecord.url;
        imageUrl = actionrecord.userKey;
        // As in the other share constructors, the first extra whose role is "author" becomes the
        // author, and the search stops there.
        if (actionrecord.extras != null)
        {
            Iterator iterator = actionrecord.extras.iterator();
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
