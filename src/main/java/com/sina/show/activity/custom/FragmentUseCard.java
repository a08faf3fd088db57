/*
 * Fragment shown in RoomMainActivity after a red bag is won, offering to use a card for the same
 * boon. The constructor stores the boon, hall and segment ids, the result Handler and the coin and
 * hour strings. findView writes the won coins and the next event time into the layout. The use
 * button disables itself, shows a blocking progress dialog and passes the ids and Handler to
 * TaskManager.doUseCard; close asks the activity to remove the fragment.
 */
package com.sina.show.activity.custom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.activity.RoomMainActivity;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.util.UtilImage;

public class FragmentUseCard extends Fragment implements View.OnClickListener {

    private Context _context;
    private View btnClose;
    private View btnDoUse;
    private ImageView backGround;
    private TextView txtHour;
    private TextView txtCoin;
    private ProgressDialog _dialog;
    private String boonId;
    private String hallId;
    private String segId;
    private Handler handler;
    private String hour;
    private String coin;

    public FragmentUseCard(){
    }

    /**
     * All values are kept as strings exactly as passed; coin and hour are used only for display.
     */
    public FragmentUseCard(String boonId,String hallId,String segId,Handler h,String coin,String hour){
        this.boonId = boonId;
        this.hallId = hallId;
        this.segId = segId;
        this.coin = coin;
        this.hour = hour;
        this.handler = h;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (handler == null) { // 系统重建时没有参数，直接移除
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return new View(getActivity());
        }
        View parent = inflater.inflate(R.layout.layout_get_red_bag_suc, null,false);
        findView(parent);
        setListener();
        return parent;
    }


    private void findView(View parent){
        txtCoin = (TextView)parent.findViewById(R.id.txt_get_red_bag_coin);
        txtHour = (TextView)parent.findViewById(R.id.txt_get_red_bag_next_hour);
        btnClose = (View) parent.findViewById(R.id.btn_close_use_card);
        btnDoUse = (View) parent.findViewById(R.id.btn_use_card);
        backGround = (ImageView)parent.findViewById(R.id.imageview_backgroud_use_card);
        backGround.setImageDrawable(UtilImage.readDrawable(_context, R.drawable.img_get_red_bag_result_background));

        // coin is put into the text as is, e.g. "20" gives 恭喜抢到20U点.
        txtCoin.setText("恭喜抢到"+coin+"U点");
        // hour may arrive as null or as the literal text "null"; both give the generic message.
        // Otherwise "20" gives 下场活动20点开始记得来抢.
        if(hour==null||hour.equals("null")){
            txtHour.setText("下场活动记得来抢");
        }else{
            txtHour.setText("下场活动"+ hour+"点开始记得来抢");
        }

    }

    private void setListener(){
        btnClose.setOnClickListener(this);
        btnDoUse.setOnClickListener(this);
    }

    private void close(){
        RoomMainActivity activity = (RoomMainActivity) _context;
        // Like close in the other fragments, this requires a RoomMainActivity host.
        activity.removeUseCard();
    }

    private void showDialog() {
        _dialog = new ProgressDialog(_context);
        _dialog.setCancelable(false);
        _dialog.setMessage(_context.getString(R.string.livingmain_err_loaddata));
        _dialog.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the non-cancelable progress dialog so that it does not outlive the activity; it
        // is null if the use button was never pressed.
        if(_dialog!=null){
            _dialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close_use_card:
                close();
                break;
            case R.id.btn_use_card:
                // Disabled before the request so the card cannot be used twice from this view.
                v.setClickable(false);
                showDialog();
                doUseCard(boonId,hallId,segId,handler);
                break;
        }
    }

    private void doUseCard(String boonId,String hallId,String segId,Handler h){
        TaskManager.doUseCard(boonId,hallId,segId,h);
    }
}
