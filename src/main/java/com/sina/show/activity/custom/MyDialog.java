/*
 * A dialog in the Dialog style that places itself at given window offsets and builds two content
 * layouts for the caller to set as its view. One is a photo-source chooser with camera and local
 * buttons; the other is a first-room-entry layout that closes the dialog when tapped. Click
 * listeners are stored in fields and read when a layout is built, so setOnCameraClick and
 * setOnLocalClick must come before setUserPhotoLayout. Listeners set afterwards do not reach
 * buttons that are already inflated.
 */
package com.sina.show.activity.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sina.show.activity.BaseActivity;
import com.sina.show.english.R;

public class MyDialog extends Dialog {

    private View.OnClickListener onCameraClick;
    private View.OnClickListener onLocalClick;
    private View.OnClickListener onCancleClick;

    public MyDialog(final Context context) {
        super(context, R.style.Dialog);
    }

    /**
     * x and y go into the window's LayoutParams as offsets, and touch decides whether a tap
     * outside cancels; the animation and position are applied before show().
     */
    public void showDialog(int x, int y, boolean touch) {

        // 获取窗口对象
        Window window = getWindow();
        window.setWindowAnimations(R.style.DialogAnim);

        // 获取窗口对象的参数
        WindowManager.LayoutParams winLay = window.getAttributes();

        winLay.x = x;
        winLay.y = y;

        // 设置窗口变换后的参数
        window.setAttributes(winLay);

        setCanceledOnTouchOutside(touch);

        show();
    }

    /**
     * 用R.layout.com_mydialog填充LinearLayout并返回
     * 
     * @param context
     * @param mActivity
     * @return
     */
    public LinearLayout setUserPhotoLayout(Context context, BaseActivity mActivity) {

        // Inflated with a null parent, so layout params are set explicitly below.
        LinearLayout layout = (LinearLayout) LinearLayout.inflate(context, R.layout.com_mydialog,
                null);
        layout.findViewById(R.id.com_mydialog_btn_camera).setOnClickListener(onCameraClick);
        layout.findViewById(R.id.com_mydialog_btn_local).setOnClickListener(onLocalClick);
        // The cancel button is hidden, so no cancel listener is attached in this layout.
        layout.findViewById(R.id.com_mydialog_btn_cancel).setVisibility(android.view.View.GONE);
        LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        layout.setLayoutParams(linParams);

        return layout;
    }

    /**
     * 用R.layout.com_mydialog_firstloginroom 填充LinearLayout 并返回
     * 
     * @return
     */
    public LinearLayout setRoomFirstLogintLayout(Context context) {

        // initOnCancleClick runs first and overwrites any listener given to setOnCancleClick, so
        // tapping the root always dismisses the dialog.
        initOnCancleClick();
        LinearLayout layout = (LinearLayout) LinearLayout.inflate(context,
                R.layout.com_mydialog_firstloginroom, null);
        layout.findViewById(R.id.com_mydialog_firstloginroom_lin).setOnClickListener(
                onCancleClick);
        LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        layout.setLayoutParams(linParams);

        return layout;
    }

    /**
     * 初始化取消点击的回调，点击后关闭对话框
     */
    private void initOnCancleClick() {
        this.onCancleClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dismisses only when showing, so repeated taps during dismissal do nothing extra.
                if (MyDialog.this.isShowing()) {
                    MyDialog.this.dismiss();
                }
            }
        };
    }

    public void setOnCameraClick(View.OnClickListener onCameraClick) {
        this.onCameraClick = onCameraClick;
    }

    public void setOnLocalClick(View.OnClickListener onLocalClick) {
        this.onLocalClick = onLocalClick;
    }

    /**
     * The value stored here is replaced when setRoomFirstLogintLayout calls initOnCancleClick.
     */
    public void setOnCancleClick(View.OnClickListener onCancleClick) {
        this.onCancleClick = onCancleClick;
    }

}
