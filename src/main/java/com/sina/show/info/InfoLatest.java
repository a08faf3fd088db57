/*
 * Holds one mutable login time, a long, behind a getter and setter.
 */
package com.sina.show.info;

public class InfoLatest {
    private long mLoginTime;

    public long getmLoginTime() {
        return mLoginTime;
    }

    public void setmLoginTime(long mLoginTime) {
        this.mLoginTime = mLoginTime;
    }
}
