/*
 * Sorts UserInfo objects by last chat time, newest first; only the sign of the long difference is
 * returned, so it is never narrowed to an int.
 */
package com.sina.show.info;

import java.util.Comparator;

import norvitec.info.UserInfo;

public class ComparatorUserByDate implements Comparator {
    private UserInfo user1;
    private UserInfo user2;

    public int compare(Object arg0, Object arg1) {
        user1 = (UserInfo) arg0;
        user2 = (UserInfo) arg1;
        // Equal times return 0, so ties keep their existing order.
        long t = user2.getLastChat() - user1.getLastChat();
        if (t > 0) {
            return 1;
        } else if (t < 0) {
            return -1;
        } else {
            return 0;
        }
    }

}
