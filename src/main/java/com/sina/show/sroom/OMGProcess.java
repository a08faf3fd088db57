/*
 * Forwards the MG module's new-task event by posting empty message 3 on BaseActivity's shared
 * handler.
 */
package com.sina.show.sroom;

import com.sina.show.activity.BaseActivity;

import norvitec.iroom.IOMGProcess;

/**
 * 新任务事件通知(MG模块)
 */
public class OMGProcess implements IOMGProcess {
    private static final String TAG = OMGProcess.class.getSimpleName();

    @Override
    public void onNewTaskEvent() {
        BaseActivity.handler.sendEmptyMessage(3);
    }
}
