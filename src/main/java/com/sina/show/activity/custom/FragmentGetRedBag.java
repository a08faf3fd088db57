/*
 * Fragment shown inside RoomMainActivity that lets the user claim the red bag identified by
 * boonId. Its close button asks the activity to remove it. Its claim button disables itself, shows
 * a modal progress dialog and hands the caller's Handler and boonId to TaskManager.doGetRedBag;
 * the result goes to that Handler, not to this fragment. The dialog is cancelled when the fragment
 * detaches.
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

import com.sina.show.activity.RoomMainActivity;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.util.UtilImage;

public class FragmentGetRedBag extends Fragment implements View.OnClickListener {

    private Context _context;
    private View btnClose;
    private View btnDoGet;
    private ImageView backGround;
    private int boonId;
    private Handler handler;
    private ProgressDialog _dialog;

    public FragmentGetRedBag(){
    }

    /**
     * Arguments are held in fields, so a fragment that the framework recreates has no boonId or
     * handler and removes itself.
     */
    public FragmentGetRedBag(int boonId,Handler handler){
         this.boonId = boonId;
        this.handler = handler;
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
        // Kept as the context for the image, the dialog and the activity cast in close.
        _context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (handler == null) { // 系统重建时没有参数，直接移除
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return new View(getActivity());
        }
        // The view is inflated without a parent; the container stays unused.
        View parent = inflater.inflate(R.layout.layout_get_red_bag, null,false);
        findView(parent);
        setListener();
        return parent;
    }


    private void findView(View parent){
        btnClose = (View) parent.findViewById(R.id.btn_close_get_red_bag);
        btnDoGet = (View) parent.findViewById(R.id.btn_do_get_red_bag);
        backGround = (ImageView)parent.findViewById(R.id.imageview_backgroud_get_red_bag);
        // The background is set from code with UtilImage rather than from the layout.
        backGround.setImageDrawable(UtilImage.readDrawable(_context, R.drawable.img_backgroud_get_red_bag));

    }

    private void setListener(){
        btnClose.setOnClickListener(this);
        btnDoGet.setOnClickListener(this);
    }

    private void close(){
        // Assumes the host activity is a RoomMainActivity; any other host fails here with a
        // ClassCastException.
        RoomMainActivity activity = (RoomMainActivity) _context;
        activity.removeGetRedBag();
    }
    private void doGetRedBag(Handler handler,int boonId){
        TaskManager.doGetRedBag(handler,boonId);
    }


    private void showDialog() {
        _dialog = new ProgressDialog(_context);
        // The dialog cannot be dismissed by the user, so it stays up until onDetach cancels it or
        // other code dismisses it.
        _dialog.setCancelable(false);
        _dialog.setMessage(_context.getString(R.string.livingmain_err_loaddata));
        _dialog.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // _dialog exists only after the claim button was pressed; cancelling on detach keeps it
        // from outliving its activity.
        if(_dialog!=null){
            _dialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close_get_red_bag:
                close();
                break;
            case R.id.btn_do_get_red_bag:
                // Disabling the button first stops repeated taps from sending more than one
                // request; it is never re-enabled here.
                v.setClickable(false);
                showDialog();
                doGetRedBag(handler,boonId);
                break;
        }
    }
}
