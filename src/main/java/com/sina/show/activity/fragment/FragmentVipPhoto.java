/*
 * Fragment showing a horizontal strip of photos for VIP mic speakers in a RoomMainActivity and
 * handling taps on them. onCreate reads the room's mic-index-to-user-id array and user-id-to-photo
 * map, and keeps only speakers with a non-empty photo in vipData, which feeds the adapter. A tap
 * maps the visible position back to the mic array. It then warns guests, switches to or requests a
 * speaker's video for qualifying users, or shows the host's prompt view for everyone else. Touches
 * drive a three-second timer that ends in the hideVip callback.
 */
package com.sina.show.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.SparseLongArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.sina.show.activity.RoomMainActivity;
import com.sina.show.activity.adapter.AdapterVipPhoto;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;

import java.util.HashMap;

import norvitec.info.UserInfo;

/**
 * VIPONLY
 * @ClassName: FragmentVipPhoto
 * @Description: VIP貌美如花头像列表
 */
public class FragmentVipPhoto extends Fragment  implements  AdapterView.OnItemClickListener{


    private final static String TAG = "FragmentVipPhoto";
    private  RoomMainActivity roomActivity;

    private HorizontalListView  list;
    /**
     * Keys are mic indexes and values are user ids; read in onCreate and again in onItemClick.
     */
    private SparseLongArray vipUserIds;
    private HashMap<Long,String> uid_pic;

    /**
     * Mic index to photo URL, holding only speakers that have a photo; its entries are the
     * adapter's positions.
     */
    private HashMap<Integer,String> vipData;

    private AdapterVipPhoto adapter;
    private CountDownTimer countDownTimer;
    /**
     * Null when the no-argument constructor is used; the timer and the touch handler then skip
     * their callbacks.
     */
    private HideVipPhotoCallback hideVipPhotoCallback;

    /**
     *
     * @param hideVipPhotoCallback  每次点击启动一个计时器，到时间执行 hideVipPhotoCallback.hideVip();
     */
    public FragmentVipPhoto(  HideVipPhotoCallback hideVipPhotoCallback ) {
          this.hideVipPhotoCallback = hideVipPhotoCallback;
    }

    public FragmentVipPhoto() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        roomActivity = (RoomMainActivity) activity;
        UtilLog.log(TAG, "zc onAttach");
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLog.log(TAG, "zc onCreate");

        vipUserIds = AppKernelManager.localUserInfo.getInfoRoom().getVipMicSpeakersId();
        uid_pic = AppKernelManager.localUserInfo.getInfoRoom().getOnMicSpeakersPhoto();

        vipData = new HashMap<Integer, String>();
        for (int i = 0; i < vipUserIds.size(); i++) {
            Long  vipUserId = vipUserIds.valueAt(i);
            String pic = uid_pic.get(vipUserId);

            UtilLog.log(TAG, "zc2015.8.14 vipUserId:" + vipUserId);
            UtilLog.log(TAG, "zc2015.8.14 pic:" + pic);

            //key就是麦位的排序号
            int micIndex   =  vipUserIds.keyAt(i);  //代表麦位的顺序：0 1 2 3 对应麦上的位置 1 2 3 4
            UtilLog.log(TAG, "zc2015.8.14 micIndex:" + micIndex);
            //考虑到之前有null 值得情况，判断如果为空则不放入集合
            if (pic!=null&&pic.length()>0) {
                vipData.put(micIndex, pic);
            }
        }
        //vipData  key 就是排序的mic ,值是图片URL
        adapter  = new AdapterVipPhoto(getActivity(),vipData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        UtilLog.log(TAG, "zc onCreateView");

        View view = inflater.inflate(R.layout.frag_vip_photo, null);

        list = (HorizontalListView) view.findViewById(R.id.horizontal_list_v_photo);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // Lifting the finger starts a 3000 ms countdown whose finish calls hideVip. Any other
        // action (down, move, cancel) cancels the countdown and calls removeHideTitleRunnable, so
        // nothing is hidden mid-gesture.
        list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    //控制menu显示时长
                    if(countDownTimer ==null) {
                        UtilLog.log(TAG, "countDownTimer 初始化");
                        // Created once and then reused; because the tick interval equals the
                        // duration, only onFinish does any work.
                        countDownTimer = new CountDownTimer(3000, 3000) {
                            public void onTick(long millisUntilFinished) {}
                            public void onFinish() {
                                UtilLog.log(TAG, "countDownTimer onFinish()");
                                if(hideVipPhotoCallback !=null&&roomActivity!=null){
                                    hideVipPhotoCallback.hideVip();
                                }
                            }
                        };
                    }
                    countDownTimer.start();
                }else{
                    if(countDownTimer !=null)
                        countDownTimer.cancel();
                    if(hideVipPhotoCallback !=null&&roomActivity!=null) {
                        hideVipPhotoCallback.removeHideTitleRunnable();
                    }
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and still
                // delivers item clicks.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        // Cancelling here and in onPause keeps a pending countdown from calling hideVip once the
        // fragment is no longer active.
        if(countDownTimer!=null)
            countDownTimer.cancel();
        super.onDetach();
        UtilLog.log(TAG, "zc onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        UtilLog.log(TAG, "zc onPause");
        if(countDownTimer!=null)
             countDownTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilLog.log(TAG, "zc onResume");


    }

    @Override
    public void onStart() {
        super.onStart();
        UtilLog.log(TAG, "zc onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        UtilLog.log(TAG, "zc onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UtilLog.log(TAG, "zc onDestroy");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UtilLog.log(TAG, "zc onActivityCreated");
    }

    /**
     * 小屏幕点击取出ID，看看是不是貌美如花，不是貌美如花就申请貌美如花，2.ID以前就申请借取过，那么就让其大屏幕显示
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This lookup assumes the adapter's positions follow vipUserIds order, counting only the
        // entries that have a picture in vipData.
        int index = toArrayIndex(position);
        // A negative index means the position matched no speaker with a photo, so the click is
        // ignored.
        if (index < 0) {
            return;
        }
        Long userId  = vipUserIds.valueAt(index);//onItemSelect()--取出mic来自服务器的真实顺序，对应的麦没有对应人的显示被排除了
        int micIndex = vipUserIds.keyAt(index); //keyAt()--取出被点击的position所对应的显示顺序 0 ，1，2
       Long myId = AppKernelManager.localUserInfo.getAiUserId();

        UtilLog.log(TAG, "2015.8.28zc onItemClick获取点击的主播id:" + userId + ",减一麦序："+micIndex);

        if (Constant.isGuest()) {
            Toast.makeText(roomActivity, R.string.roommain_msg_isguest,
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (isXiuXingUp()) {
            //只对秀星以上的人显示
            // 以前已经申请到主播的视频，直接切换显示
            if (AppKernelManager.localUserInfo.getInfoRoom().getVipMicAgreedAnchor().containsKey(userId)) {
                // The agreed-anchor map stores, per user id, the value passed to changeCurVideo,
                // so a speaker already granted is shown without a new request.
                roomActivity.changeCurVideo((Integer) AppKernelManager.localUserInfo.getInfoRoom().getVipMicAgreedAnchor().get(userId));
            } else {
                //申请观看VIP麦位
                AppKernelManager.jMediaKernel.applyWatchVipRQ(userId);
                // Otherwise a watch request for that user id is sent and the user is told it went
                // out; the shown video is not switched here.
                Toast.makeText(roomActivity, R.string.roommain_msg_vip_requeset_sended,
                        Toast.LENGTH_SHORT).show();
            }
            //不是秀星以上的显示修行提示
        }else {
            // Users who do not qualify see the host's prompt view, which is only made visible when
            // it is currently GONE.
            if(roomActivity.rl_xiuxingtishi!=null&&roomActivity.rl_xiuxingtishi.getVisibility()== View.GONE){
                roomActivity.rl_xiuxingtishi.setVisibility(View.VISIBLE);
            }
            }
    }

    /**
     * 检查是否已经修行
     * @return
     */
    private  boolean isXiuXingUp2() {
        Long myId = AppKernelManager.localUserInfo.getAiUserId();
        UtilLog.log(TAG, "zc 2015.9.11检验我的id:" + myId);

        if (AppKernelManager.localUserInfo.getUserValueInfo() != null) {
            UtilLog.log(TAG, "zc 检验我的getMbyUserLevel()：" + (int) AppKernelManager.localUserInfo.getUserValueInfo().getMbyUserLevel()
                    +",getMiGrowValue()："+AppKernelManager.localUserInfo.getUserValueInfo().getMiGrowValue()+"mbyServiceType:"+AppKernelManager.localUserInfo.getUserValueInfo().getMbyServiceType());
            // Returns true when the user value info reports a service type above zero, and false
            // when that info is absent.
            return AppKernelManager.localUserInfo.getUserValueInfo().getMbyServiceType() > 0;

        }else{
            return false;
        }
    }


    /**
     * 检查是否已经修行
     * @return
     */
    private boolean isXiuXingUp() {
        boolean isAnchor = false;
        String myId = AppKernelManager.localUserInfo.getAiUserId() + "";
        UtilLog.log(TAG, "zc 2015.9.11检验我的id:" + myId);

        if (AppKernelManager.localUserInfo.getInfoRoom().getUserMap() != null) {
            UserInfo me = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(myId);


            if (me != null){
                UtilLog.log(TAG, "zc 2015.9.14 isXiuXingUp2:me.isPeer():"+me.isPeer()+",me.getMiVipLevel():"+me.getMiVipLevel());
                // The local user qualifies when marked as a peer or holding any non-zero VIP
                // level; without a user map, or without an entry for this user, the method returns
                // false.
                return me.isPeer()||me.getMiVipLevel()!=0;
            }

        }
        return isAnchor;
    }

    /**
     * Maps an adapter position to an index in vipUserIds by counting only entries whose mic index
     * has a photo in vipData. Short-circuiting means position is decremented only on such entries.
     * Example: mic indexes 0, 1 and 2 with photos at 0 and 2, position 1. At i=0 the entry matches
     * but 1 is not 0, so position drops to 0. At i=1 the entry is skipped. At i=2 it matches with
     * position 0, so 2 is returned. Returns -1 when position is past the last matching entry.
     */
    private int toArrayIndex(int position) {
        for (int i = 0; i < vipUserIds.size(); i++) {
            if (vipData.containsKey(vipUserIds.keyAt(i)) && position-- == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Implemented by whoever creates this fragment: hideVip is called when the countdown finishes,
     * and removeHideTitleRunnable whenever a touch other than lift-up arrives.
     */
    public interface HideVipPhotoCallback {
        void hideVip();

        void removeHideTitleRunnable();
    }
}
