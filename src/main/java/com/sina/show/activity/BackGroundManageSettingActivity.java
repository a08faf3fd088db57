/*
 * Settings screen with a single switch that reads and writes the background audio playback
 * preference through UtilManager's shared-preferences helper. It also has a title-bar back button
 * that finishes the activity. onCreate sets the layout before initVars and initComponent, because
 * initComponent looks up its views in that layout.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sina.show.activity.custom.switchview.SwitchButton;
import com.sina.show.english.R;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;

public class BackGroundManageSettingActivity extends MoreSettingGroupItemActivity implements BaseInterface,
        View.OnClickListener {
    private static final String TAG = "BackGroundManageSettingActivity";

    private Context _context;

    // 标题
    private TextView mTxtTitleBig; // 标题
    private Button mImgLeft; // 左侧按钮

    /**
     * Switch bound to the stored background audio preference.
     */
    private SwitchButton mCbxBackGroundManage;

    @Override
    public void initVars() {
        _context = this;
    }

    @Override
    public void initComponent() {
        // 标题
        mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
        mTxtTitleBig.setText(R.string.moresettingbackgroundmanager_title);
        mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
        mImgLeft.setOnClickListener(this);
        mImgLeft.setVisibility(View.VISIBLE);

        mCbxBackGroundManage = (SwitchButton) findViewById(R.id.more_setting_alertmanager_cbx_background_manage);
        // Each toggle is saved straight away through setBackGroundPlayAudio; the screen has no
        // separate save step, and leaving it keeps whatever was last written.
        mCbxBackGroundManage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UtilManager.getInstance()._utilSharedP.setBackGroundPlayAudio(isChecked);
                UtilLog.log(TAG, TAG + "zc 已存储是否后台播放音频：" + isChecked);
            }
        });

        // The switch starts from the stored value, so reopening the screen shows the last choice
        // that was saved.
        mCbxBackGroundManage.setChecked(UtilManager.getInstance()._utilSharedP.isBackGroundPlayAudio());
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_setting_background_manage);

        initVars();
        initComponent();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void goBack() {
        // clear is empty, so going back simply finishes the activity.
        clear();
        finish();
    }

    @Override
    public void clear() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The left title button is the only view this activity registers as a click target.
        case R.id.frame_title_img_left:
            goBack();
            break;
        default:
            break;
        }
    }
}
