/*
 * Orders feed items newest first by createdTime.
 */
package flipboard.activities;

import java.util.Comparator;

import flipboard.model.FeedItem;

final class SocialCardDateComparator implements Comparator
{
    final SocialCardActivity activity;

    SocialCardDateComparator(SocialCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        obj = (FeedItem)obj;
        obj1 = (FeedItem)obj1;
        // If a is 200 and b is 100, the difference is 100, so the result is -1 and a sorts before
        // b. Equal times give 0.
        long l = ((FeedItem) (obj)).createdTime - ((FeedItem) (obj1)).createdTime;
        if (l > 0L)
        {
            return -1;
        } else
        {
            return l != 0L ? 1 : 0;
        }
    }
}
