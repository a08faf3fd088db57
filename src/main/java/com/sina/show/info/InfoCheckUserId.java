/*
 * Adds a public user ID, 0 until set, to InfoTask.
 */
package com.sina.show.info;

public class InfoCheckUserId extends InfoTask {
    public int userId;
}
