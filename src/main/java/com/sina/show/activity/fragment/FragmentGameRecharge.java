/*
 * Fragment showing a recharge prompt inside a GamePagerActivity, with a close image and a
 * go-recharge image. The host activity is captured in onAttach, the two images are found in
 * onCreateView, and click listeners are attached in onResume. Each click forwards to the host,
 * which either removes this fragment or opens recharging.
 */
package com.sina.show.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.show.activity.GamePagerActivity;
import com.sina.show.english.R;

/**
 * @ClassName: FragmentGameRecharge
 * @Description: com.sina.show.activity.fragment
 */
public class FragmentGameRecharge extends Fragment {

    private final static String TAG = "FragmentGameRecharge";
    private GamePagerActivity activity;
    /**
     * Single shared instance returned by getInstance; it is created on the first call and reused
     * afterwards, so every caller gets the same fragment.
     */
    private static FragmentGameRecharge fragment;

    private ImageView close;
    private ImageView recharge;

    private FragmentGameRecharge() {
    }

    public static synchronized FragmentGameRecharge getInstance() {
        if (fragment == null) {
            fragment = new FragmentGameRecharge();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_game_recharge, container, false);
        close = (ImageView) v.findViewById(R.id.image_game_recharge_close);
        recharge = (ImageView) v.findViewById(R.id.btn_game_recharge_go_recharge);

        return v;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a GamePagerActivity or this cast throws ClassCastException; close() and
        // goRecharge() both depend on this reference.
        this.activity = (GamePagerActivity) activity;
    }


    @Override
    public void onResume() {
        super.onResume();
        // onCreateView has already run by this point, so both image fields are set; each resume
        // reassigns the same listeners.
        initListener();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goRecharge();
            }
        });

    }



    /**
     * 关闭充值界面
     */
    private void close() {
        Log.i(TAG, "close()");
        activity.removeFragmentRecharge();
    }

    /**
     * 进入充值中心
     */
    private void goRecharge() {
        Log.i(TAG, "goRecharge");
        activity.goRecharge();
    }

}
