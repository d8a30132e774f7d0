/*
 * Orders action records by timestamp, oldest first. The order is reversed when the activity's
 * section is shared.
 */
package flipboard.activities;

import java.util.Comparator;

import flipboard.model.ActionRecord;

final class SocialCardSortComparator implements Comparator
{
    final SocialCardActivity activity;

    SocialCardSortComparator(SocialCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        obj = (ActionRecord)obj;
        obj1 = (ActionRecord)obj1;
        // If a is 5 and b is 3, the result is 1, so a sorts after b. In a shared section it
        // becomes -1, so a comes first.
        long l = ((ActionRecord) (obj)).timestamp - ((ActionRecord) (obj1)).timestamp;
        byte byte0;
        if (l > 0L)
        {
            byte0 = 1;
        } else
        {
            byte0 = -1;
            if (l == 0L)
            {
                byte0 = 0;
            }
        }
        int i = byte0;
        if (activity.section.isShared)
        {
            // Negating the sign reverses the order; ties stay 0.
            i = -byte0;
        }
        return i;
    }
}
