/*
 * Forwards the SDK module's new-task event by posting empty message 2 on BaseActivity's shared
 * handler, distinct from MG's 3.
 */
package com.sina.show.sroom;

import com.sina.show.activity.BaseActivity;

import norvitec.iroom.ISdkProcess;

/**
 * 新任务事件通知(SDK模块)
 */
public class SdkProcess implements ISdkProcess {
    private static final String TAG = SdkProcess.class.getSimpleName();

    @Override
    public void onNewTaskEvent() {
        BaseActivity.handler.sendEmptyMessage(2);
    }

}
