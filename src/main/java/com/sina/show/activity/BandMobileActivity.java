/*
 * Screen for binding a phone number: the user asks for a verification code for the entered number,
 * then submits the number and the code. Both requests go through TaskManager with mHandler, which
 * gets the replies as message codes 11008 to 11011, with a String[] whose first element is the
 * status. A successful code request starts a countdown that mCountRunnable runs on the same
 * handler, keeping the get-code button disabled. A successful binding shows a toast and finishes
 * the activity.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilLog;

public class BandMobileActivity extends BaseActivity implements View.OnClickListener{
    private String TAG = "BandMobileActivity";
    /**
     * Number of seconds the countdown starts from after each successful code request.
     */
    private static final int MAX_CONUT = 60;
    private Context _context;
    
    private Button mTitleLeft;
    private TextView mTitleName;
    private EditText mEdtNumber;
    private EditText mEdtCode;
    private Button mBtnBand;
    private Button mBtnGetCode;
    
    
    
    /**
     * Seconds left, shown on the get-code button; reset to MAX_CONUT on each successful code
     * response.
     */
    private int mCurCount;
    private Runnable mCountRunnable; 
    
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.band_mobile);
        initVars();
        initComponent();
        loadData();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void initVars() {
        _context = this;
        
        // Each run shows the current count and schedules itself again one second later. Starting
        // at 60 it shows 60 down to 0, which is 61 ticks, then on the next run re-enables the
        // button and restores its original text. mHandler is a field that already exists when this
        // is posted.
        mCountRunnable = new Runnable() {
            
            @Override
            public void run() {
                if(mCurCount >= 0)
                {
                    // Clickable is turned off on every tick, so the button stays disabled for the
                    // whole countdown.
                    mBtnGetCode.setClickable(false);
                    mBtnGetCode.setText(mCurCount + _context.getResources().getString(R.string.user_task_text_band_reCode) );
                    mCurCount--;
                    mHandler.postDelayed(mCountRunnable, 1000);
                }else{
                    mBtnGetCode.setClickable(true);
                    mBtnGetCode.setText(R.string.user_task_text_band_getcode);
                    // Removes any instance of this runnable still waiting in the queue, so the
                    // countdown does not continue.
                    mHandler.removeCallbacks(mCountRunnable);
                }
                
            }
        };
    }
    
    @Override
    public void initComponent() {
        mTitleLeft = (Button) findViewById(R.id.frame_title_img_left);
        mTitleName = (TextView) findViewById(R.id.frame_title_txt_big);
        
        mTitleLeft.setVisibility(View.VISIBLE);
        mTitleName.setVisibility(View.VISIBLE);
        
        //标题栏
        mTitleLeft.setBackgroundResource(R.drawable.title_back_bg);
        mTitleName.setText(R.string.user_task_text_band_title);
        
        
        mEdtNumber = (EditText) findViewById(R.id.band_mobile_edt_number);
        mEdtCode = (EditText) findViewById(R.id.band_mobile_edt_code);
        mBtnBand = (Button) findViewById(R.id.band_mobile_btn);
        mBtnGetCode = (Button) findViewById(R.id.band_mobile_btn_getcode);
        
        mTitleLeft.setOnClickListener(this);
        mBtnBand.setOnClickListener(this);
        mBtnGetCode.setOnClickListener(this);
        
    }
    
    @Override
    public void loadData() {
        
    }
    
    @Override
    public void clear() {
       
    }
    
    @Override
    public void goBack() {
        finish();
    }
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) 
            {
                case 11008: // 获取验证码成功
                    // Status "1" means the code was sent and the countdown starts. Any other
                    // status shows strs[1] as the message, so the reply needs at least two
                    // elements in that case.
                    if(msg.obj != null && msg.obj instanceof String[])
                    {
                        String[] strs = (String[])msg.obj;
                        UtilLog.log(TAG,"strs[0]" + strs[0]);
                        if("1".equals(strs[0])){
                            mCurCount = MAX_CONUT;
                            mHandler.post(mCountRunnable);
                            Toast.makeText(_context, R.string.user_task_text_band_getcode_suc,
                                    Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(_context, strs[1],
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 11009: // 获取验证码失败
                    Toast.makeText(_context, R.string.user_task_text_band_getcode_fial,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 11010: // 绑定请求返回
                    if(msg.obj != null && msg.obj instanceof String[])
                    {
                        String[] strs = (String[])msg.obj;
                        // The bind reply uses status "2" for success, unlike the "1" used by the
                        // code request; any other value shows the failure toast.
                        if("2".equals(strs[0]))
                        {
                            Toast.makeText(_context, 
                                    R.string.user_task_text_band_suc,
                                    Toast.LENGTH_SHORT).show();
                            // After a successful binding the activity closes.
                            goBack();
                        }else{
                            Toast.makeText(_context, R.string.user_task_text_band_fial,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 11011: // 绑定失败
                    Toast.makeText(_context, R.string.user_task_text_band_fial,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frame_title_img_left:
                goBack();
                break;
            case R.id.band_mobile_btn_getcode:
                String phone = mEdtNumber.getText().toString();
                // Only an empty string is rejected; the text is not trimmed, so a number made only
                // of spaces is still sent.
                if(!"".equals(phone))
                {
                    // The request is tied to the signed-in user's id from
                    // AppKernelManager.localUserInfo, and its reply comes back to mHandler.
                    TaskManager.taskBandMobile_getCode(mHandler, AppKernelManager.localUserInfo.getAiUserId(), phone);
                }else if("".equals(phone)){
                    Toast.makeText(_context, R.string.livingregist_txt_phone_num,
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.band_mobile_btn:
                String number = mEdtNumber.getText().toString();
                String code = mEdtCode.getText().toString();
                // The number is checked first, so when both fields are empty only the phone-number
                // prompt is shown.
                if("".equals(number) || "".equals(code))
                {
                    if("".equals(number))
                    {
                        Toast.makeText(_context, R.string.livingregist_txt_phone_num,
                                Toast.LENGTH_SHORT).show();
                    }else if("".equals(code)) {
                        Toast.makeText(_context, R.string.livingregist_msg_vcode_null,
                                Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Sends the user id, number and code; the reply arrives at mHandler as 11010
                    // on a server response or 11011 on failure.
                    TaskManager.taskBandMobile_band(mHandler, AppKernelManager.localUserInfo.getAiUserId(), number, code);
                }
                break;
            default:
                break;
        }
        
    }
    
}
