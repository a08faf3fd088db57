/*
 * Fragment offering a leave-room prompt inside a GamePagerActivity, where a button and a close
 * image both leave by calling the host's goBack. The host is captured in onAttach, the views are
 * found in onCreateView, and listeners are attached in onResume once those views exist.
 */
package com.sina.show.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.sina.show.activity.GamePagerActivity;
import com.sina.show.english.R;

/**
 * @ClassName: FragmentOut
 * @Description: com.sina.show.activity.fragment
 */
public class FragmentOut extends Fragment {


    private final static String TAG = "FragmentOut";
    private GamePagerActivity activity;
    /**
     * Shared instance created on the first getInstance call and returned by every later call.
     */
    private static FragmentOut fragment;

    private Button out;
    private ImageView close;

    private FragmentOut() {
    }

    public static FragmentOut getInstance() {
        if (fragment == null) {
            fragment = new FragmentOut();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_out, container, false);
        out = (Button) v.findViewById(R.id.btn_game_out_goout);
        close = (ImageView) v.findViewById(R.id.image_game_out_close);
        return v;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (GamePagerActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        initListener();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Both the leave button and the close image run out(), so dismissing this prompt also
        // leaves the room.
        out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                out();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                out();
            }
        });

    }

    /**
     * 离开房间
     */
    public void out() {
        // activity is assigned only in onAttach, so a call made before attaching does nothing.
        if (activity != null) {
            activity.goBack();
        }
    }
}
