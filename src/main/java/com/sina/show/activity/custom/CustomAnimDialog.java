/*
 * Shows a caller-supplied view as a dialog that fills its window, pinned to the bottom of the
 * screen with a transparent background and the dialogWindowAnim animation. showDialog sets the
 * content first, then applies the window settings through windowDeploy, then shows the dialog; a
 * touch outside dismisses it.
 */
package com.sina.show.activity.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sina.show.english.R;

public class CustomAnimDialog extends Dialog {
    private Window window = null;

    public CustomAnimDialog(Context context) {
        super(context);
    }

    /**
     * 显示dialog
     */
    public void showDialog(View resLayout, int xWidth, int yHeight) {
        this.setContentView(resLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        windowDeploy(xWidth, yHeight);

        setCanceledOnTouchOutside(true);
        this.show();
    }

    /**
     * 设置window属性
     */
    public void windowDeploy(int x, int y) {
        window = getWindow(); // 得到对话框
        // getWindow is read again on every call and cached in the field, which only windowDeploy
        // uses.
        window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;

        window.setBackgroundDrawableResource(R.color.transparent);
        // The gravity change takes effect only once the modified attributes are written back here.
        window.setAttributes(wl);
    }
}
