/*
 * Fragment that shows the outcome of using a card inside RoomMainActivity, with only a close
 * button. The rate, coin, hour and earlier-coin strings come from the constructor. A rate of "0"
 * shows a fixed string resource. Any other rate is parsed and combined into a message. Closing
 * asks the activity to remove the fragment.
 */
package com.sina.show.activity.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.activity.RoomMainActivity;
import com.sina.show.english.R;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;

public class FragmentUseCardSuc extends Fragment implements View.OnClickListener{

    private Context _context;
    private ImageView backGround;
    private View btnClose;
    private TextView txt;
    private String rate;
    private String coin;
    private String hour;
    private String coinGetBefore;
    private static final String TAG = "FragmentUseCardSuc";

    public FragmentUseCardSuc(){
    }

    public FragmentUseCardSuc(String rate,String coin,String hour,String cb){
        this.rate = rate;
        this.coin = coin;
        this.hour = hour;
        this.coinGetBefore = cb;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rate == null) { // 系统重建时没有参数，直接移除
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return new View(getActivity());
        }
        View parent = inflater.inflate(R.layout.layout_use_card_fail_result, null,false);
        findView(parent);
        setListener();
        return parent;
    }

    private void setListener(){
        btnClose.setOnClickListener(this);
    }

    private void findView(View parent){
        txt = (TextView)parent.findViewById(R.id.txt_use_card_fail_result_new);
        btnClose = (View)parent.findViewById(R.id.btn_close_red_bag_fail_result_new);
        backGround = (ImageView)parent.findViewById(R.id.imageview_backgroud_use_card_fail_result_new);
        // _context is set in onAttach, which runs before onCreateView, so it is ready here.
        backGround.setImageDrawable(UtilImage.readDrawable(_context, R.drawable.use_card_result));
        txt.setSelected(true);
        // The text compare works only because rate is non-null, which onCreateView has already
        // checked.
        if(rate.equals("0")){
            txt.setText(R.string.use_card_rate_0);
        }else{
            // The shown multiplier is rate + 1, and the total is coinGetBefore + coin. For example
            // rate "1", cb "10" and coin "20" give 恭喜您获得2倍共30U点！下场活动. Any of these three that is
            // not a plain integer throws NumberFormatException.
            int rateT = Integer.parseInt(rate);
            rateT +=1;
            int coinBefore =Integer.parseInt(coinGetBefore);
            int coinValue =Integer.parseInt(coin);
            int coinT =  coinBefore+coinValue;
            String content ="恭喜您获得"+rateT+"倍共"+coinT+"U点！下场活动";
            // With no hour, the message runs straight to 记得来抢哦~ with no start time.
            if(hour==null||hour.equals("null")){

            }else{
                content+=(hour+"点开始");
            }
            content+="记得来抢哦~";
            txt.setText(content);

        }
    }

    private void close(){
        RoomMainActivity activity = (RoomMainActivity) _context;
        activity.removeCardResultSuc();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _context = activity;
    }

    @Override
    public void onClick(View v) {
        UtilLog.log(TAG,"点击事件");
        switch (v.getId()){
            case R.id.btn_close_red_bag_fail_result_new:
                UtilLog.log(TAG,"点击关闭翻倍结果");
                close();
                break;
        }
    }
}
