/*
 * Runnable that fills the social card in a fixed order. It first adds share rows for each
 * "sharedwith", "share" and "like" entry, then comments, then replies.
 */
package flipboard.activities;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class SocialCardPopulateTask implements Runnable
{
    final Map actionLists;
    final Map actionUsers;
    final Map actionCounts;
    final List socialItems;
    final int position;
    final List commentItems;
    final SocialCardActivity activity;

    SocialCardPopulateTask(SocialCardActivity socialcardactivity, Map map, Map map1, Map map2, List list, int i, List list1)
    {
        activity = socialcardactivity;
        actionLists = map;
        actionUsers = map1;
        actionCounts = map2;
        socialItems = list;
        position = i;
        commentItems = list1;
    }

    @Override
    public final void run()
    {
        // The category order fixes the order in which the row groups appear. A missing category is
        // skipped.
        String as[] = new String[3];
        as[0] = "sharedwith";
        as[1] = "share";
        as[2] = "like";
        String as1[] = as;
        int j = as1.length;
        for (int i = 0; i < j;)
        {
            String s = as1[i];
            List list = (List)actionLists.get(s);
            if (list != null)
            {
                for (Iterator iterator = list.iterator(); iterator.hasNext();)
                {
                    String s2 = (String)iterator.next();
                    // Each key listed must have an entry in actionCounts, because its Integer is
                    // unboxed here. The users list may be null.
                    SocialCardActivity.showShareRows(activity, s2, (List)actionUsers.get(s2), ((Integer)actionCounts.get(s2)).intValue());
                }

            }
            i++;
        }

        // Comments are added only after every share row, and replies after the comments.
        SocialCardActivity.addComments(activity, socialItems, position);
        SocialCardActivity.addReplies(activity, commentItems);
    }
}
