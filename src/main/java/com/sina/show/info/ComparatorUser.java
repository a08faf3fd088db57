/*
 * Orders UserInfo objects: local user first, then higher peer level, sellers first, higher power,
 * higher VIP level, lower user ID; each rule runs only on a tie.
 */
package com.sina.show.info;

import com.sina.show.manager.AppKernelManager;

import java.util.Comparator;

import norvitec.info.UserInfo;

public class ComparatorUser implements Comparator {
    private UserInfo user1;
    private UserInfo user2;

    public int compare(Object arg0, Object arg1) {
        int flag = 0;
        user1 = (UserInfo) arg0;
        user2 = (UserInfo) arg1;

        // The local user always sorts first; the local user compared with itself is a tie.
        if (user1.getM_i64UserID() == AppKernelManager.localUserInfo.getAiUserId()) {
            return user2.getM_i64UserID() == user1.getM_i64UserID() ? 0 : -1;
        }
        if (user2.getM_i64UserID() == AppKernelManager.localUserInfo.getAiUserId()) {
            return 1;
        }

        // Higher levels come first: levels 3 and 5 give 5 - 3 = 2, so user2 sorts ahead.
        flag = user2.getPeerLevel() - user1.getPeerLevel();

        if (flag == 0) {

            // If exactly one sells, the seller sorts first: user2 selling gives 1, user1 selling
            // gives -1.
            flag = (user2.isSeller()|user1.isSeller())?(user2.isSeller()&user1.isSeller())?0:(user2.isSeller()?1:-1):0;

            if (flag == 0) {
                // Power and VIP level follow the same larger-first subtraction.
                flag = user2.getMbyPower() - user1.getMbyPower();

                if (flag == 0) {

                    flag = user2.getMiVipLevel() - user1.getMiVipLevel();

                    if (flag == 0) {
                        // Equal IDs are a tie.
                        flag = user1.getM_i64UserID() == user2.getM_i64UserID() ? 0 : (user1.getM_i64UserID() - user2.getM_i64UserID() > 0 ? 1 : -1);
                    }
                }
            }
        }

        return flag;
    }

}
