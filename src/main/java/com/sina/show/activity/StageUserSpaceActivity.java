/*
 * Runs a user's personal space screen: a header with nickname, IDs, signature and a round avatar,
 * three swipeable tabs for photos, activity entries and visitors, and bottom actions to follow,
 * like and send roses. All network work goes through TaskManager calls that take mHandler, and
 * results come back as Message objects whose what code selects a branch in the handler. That
 * handler closes the shared progress dialog and then updates lists, counters and labels. Each tab
 * pages by sending its running item count as the offset, and keeps a page counter so the first
 * reply after a reset replaces the list while later replies append. Public static fields hold the
 * shown space's data; because a visitor tap opens another instance of this same activity, each
 * instance keeps its own copy and writes it back in onResume.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.adapter.AdpStageSpacePersonalDynamic;
import com.sina.show.activity.adapter.AdpStageSpaceTaPhotos;
import com.sina.show.activity.adapter.AdpStageSpaceVisitors;
import com.sina.show.activity.custom.MenuPopAdapter;
import com.sina.show.activity.custom.PullToRefreshView;
import com.sina.show.activity.custom.UgcAnimations;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoStageSpacePersonalData;
import com.sina.show.info.InfoStageSpacePersonalDynamic;
import com.sina.show.info.InfoStageSpacePersonalDynamicItem;
import com.sina.show.info.InfoStageSpaceTaPhoto;
import com.sina.show.info.InfoStageSpaceTaPhotoItem;
import com.sina.show.info.InfoStageSpaceVisitors;
import com.sina.show.info.InfoStageSpaceVisitorsItem;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSina;
import com.sina.show.util.UtilString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人空间
 */

public class StageUserSpaceActivity extends BaseActivity implements BaseInterface, View.OnClickListener {
    /**
     * Tag for the swipe coordinates logged in dispatchTouchEvent.
     */
    private static final String TAG = StageUserSpaceActivity.class.getSimpleName(); 
    
    /**
     * Tab identifiers are 1-based and are the values stored in mIndexChecked; the indicator slot
     * is this value minus one, e.g. STA_VISITORS (3) maps to slot 2.
     */
    private static final int STA_TAPHOTO = 1;
    private static final int STA_PERSONAL = 2;
    private static final int STA_VISITORS = 3;
    
    /**
     * Static, so the handler, the listeners and the static initBitmap all reach the activity
     * through it; initVars and onResume point it at the current instance, and initBitmap reads its
     * resources from here, so it must be set before that method runs.
     */
    private static Context _context;
    /**
     * One progress dialog shared by every request; it is created lazily wherever it is shown, and
     * closed at the start of every handled message.
     */
    private ProgressDialog _dialog;
    private Button mImgLeft, mBtnRight;
    private TextView mTxtTitleBig, mTxtTitleSmall;
    private LinearLayout mLlIncludeTitle, mLlTitle;

    private ImageView mIvStageUserAvater, mIvStageUserAvaterGrass;
    private TextView mTvStageNameGrade, mTvStageRoomID, mTvStageProfessionalID, mTvStagePersonalDynamic;
    
    /**
     * One third of the screen width, used as each tab's width for the indicator margin and slide
     * distance; e.g. a 1080-pixel screen gives 360.
     */
    private int mTabWidth;
    /**
     * Tab indicator image, added in code to the tab bar rather than taken from the layout, and
     * moved only by imageTranslate.
     */
    private ImageView mImage;
    /**
     * Selected tab as one of the STA_ constants; it starts at STA_TAPHOTO in initComponent and
     * decides which list loadData fills and where a swipe leads.
     */
    private int mIndexChecked;
    
    /**他的照片相关*/
    private GridView mGvTaphotos;
    private PullToRefreshView mPrlTaPhotos;
    private Button mBtTaPhotos;
    /**
     * Backing list shared with the photo grid adapter; it is cleared and refilled in place rather
     * than replaced, because the adapter holds this same instance.
     */
    private List<InfoStageSpaceTaPhotoItem> taPhotoList;
    private AdpStageSpaceTaPhotos adpStageSpaceTaPhotos;
    /**
     * Photos received since the last reset, sent to TaskManager as the offset of the next page;
     * e.g. after two pages of 20 it is 40.
     */
    private int photosCount = 0;
    /**
     * Photo replies handled since the last reset; only while it is 0 does an incoming page replace
     * the list instead of appending to it.
     */
    private int photosCurPage = 0;
    
    /**个人动态相关*/
    private ListView mLvStagePersonalDynamic;
    private PullToRefreshView mPrlPersonaldynamic;
    private Button mBtPersonaldynamic;
    private List<InfoStageSpacePersonalDynamicItem> personalDynamicList;
    private AdpStageSpacePersonalDynamic adpStageSpacePersonalDynamic;
    /**
     * Offset for the activity list, following the same rules as photosCount.
     */
    private int dynamicCount = 0;
    /**
     * Page counter for the activity list, following the same rules as photosCurPage.
     */
    private int dynamicCurPage = 0;
    
    /**谁来看过我相关*/
    private GridView mGvVisitors;
    private PullToRefreshView mPrlVisitors;
    private Button mBtVisitors;
    private List<InfoStageSpaceVisitorsItem> visitorsList;
    private AdpStageSpaceVisitors adpStageSpaceVisitors;
    /**
     * Offset for the visitor list, following the same rules as photosCount.
     */
    private int visitorsCount = 0;
    /**
     * Page counter for the visitor list, following the same rules as photosCurPage.
     */
    private int visitorsCurPage = 0;
    
    /**弹出菜单*/
    private ListView mMenuListView;
    private View mMenuView;
    private PopupWindow mMenuPopupWindow;
    /**
     * Entries of the title-bar menu; the item click listener treats position 0 as the first entry
     * and any other position as the second.
     */
    private String[] mPopupWindowItems = { "我的关注", "空间留言" };
    
    /**底部相关*/
    private ImageView mIvSendRose, mIvAttention, mIvLike;
    private LinearLayout mLlAttention, mLlLike;
    private TextView mTvAttention, mTvLikeNum;
    /**
     * Last avatar bitmap set by initBitmap, handed to the full avatar screen on tap; it is static
     * because initBitmap is static, and onResume clears it so an earlier space's avatar is not
     * passed on.
     */
    private static Bitmap mBtpAvater;
    
    /**存放个人数据*/
    public static InfoStageSpacePersonalData personalData;
    /**
     * Rotation animations for the follow icon: the not-followed one plays when the state is not
     * followed, the other when followed, both when data arrives and on tap.
     */
    private Animation notOperatingAnim, alreadOperatingAnim;
    
    /**
     * Public static copies of the shown user's nick and avatar URL; every instance of this
     * activity writes them, so onResume restores them from the instance's own data.
     */
    public static String userName;
    public static String avatarUrl;
    public static Bitmap avatarBitmap;
    /**
     * Read from the userID extra in initVars and again in onResume, so it names the space of
     * whichever instance was resumed last.
     */
    public static String spaceMasterID;
    
    private static final int NOT_ATTENTION = 0;
    private static final int AL_ATTENTION = 1;
    /**
     * Follow state, NOT_ATTENTION or AL_ATTENTION; set from the isfollow field of the personal
     * data, flipped by successful follow or unfollow replies, and read on tap to choose which
     * request to send.
     */
    private int mIfAttention;
    /**
     * Space owner's sid from the personal data reply; null until message 500 succeeds, and passed
     * as the space_user_id extra to the menu screens and the rose screen.
     */
    private String sid;
    /**本实例自己的个人数据，恢复时写回静态字段*/
    private InfoStageSpacePersonalData mOwnData;
    
    /**
     * Runs on the main thread and receives every TaskManager result: msg.what selects the request
     * type and msg.obj carries the parsed reply, so each cast below relies on that code carrying
     * the matching object type.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            
            // Closing the dialog first ends the loading state for every reply, success or failure;
            // the 644 and 646 branches then open it again for their reload.
            if (_dialog != null && _dialog.isShowing()) {
                _dialog.dismiss();
            }
            
            switch (msg.what) {
                case 500: // personal data
                    // Stored in both the static field and this instance's copy so that onResume
                    // can restore the static after another space screen has replaced it.
                    personalData = (InfoStageSpacePersonalData) msg.obj;  
                    mOwnData = personalData;
                    // Only a reply code equal to A00006 fills the header; any other code shows an
                    // error toast and leaves the header as it was.
                    if (personalData.getCode().equals("A00006")) {
                        mTxtTitleBig.setText(personalData.getNick());
                        sid = personalData.getSid();
                        System.out.println("个人空间sid==========================" + sid);
                        
                        String professionalID = getResources().getString(R.string.berufsmensch_id);
                        mTvStageProfessionalID.setText(String.format(professionalID, sid));
                        
                        String roomID = getResources().getString(R.string.space_id);
                        mTvStageRoomID.setText(String.format(roomID, personalData.getRid()));
                        
                        userName = personalData.getNick();
                        
                        mTvStagePersonalDynamic.setText(personalData.getSignature());
                        // An isfollow value of "0" selects the not-followed label and state; any
                        // other value counts as followed. Either label is formatted with the fan
                        // count.
                        if (personalData.getIsfollow().equals("0")) {
                            if (notOperatingAnim != null) {
                                mIvAttention.startAnimation(notOperatingAnim);
                            }
                            String attentionNum = getResources().getString(R.string.attention_ta);
                            mTvAttention.setText(String.format(attentionNum, personalData.getFans()));
                            mIfAttention = NOT_ATTENTION;
                        } else {
                            if (alreadOperatingAnim != null) {
                                mIvAttention.startAnimation(alreadOperatingAnim);
                            }
                            String attentionNum = getResources().getString(R.string.already_attention_ta);
                            mTvAttention.setText(String.format(attentionNum, personalData.getFans()));
                            mIfAttention = AL_ATTENTION;
                        }
                        
                        // Only the label wording depends on ispraised; both branches show the same
                        // praise count.
                        if (personalData.getIspraised().equals("0")) {
                            String liskeNum = getResources().getString(R.string.stage_bottom_like);
                            mTvLikeNum.setText(String.format(liskeNum, personalData.getPnum()));
                        } else {
                            String liskeNum = getResources().getString(R.string.already_like_ta); 
                            mTvLikeNum.setText(String.format(liskeNum, personalData.getPnum()));
                        }
                        
                        // The overlay on the avatar is made visible only for utype "11"; nothing
                        // in this class hides it again.
                        if (personalData.getUtype().equals("11")) {
                            mIvStageUserAvaterGrass.setVisibility(View.VISIBLE);
                        }
                        
                        // Starts the round avatar load, which also sets mBtpAvater once a bitmap
                        // is available.
                        avatarUrl = personalData.getAvatar();
                        initBitmap(avatarUrl, mIvStageUserAvater, _context);
                    } else {
                        Toast.makeText(_context, "系统错误", Toast.LENGTH_SHORT).show();
                    }
                    break;
                    
                case 501: // his photos
                    InfoStageSpaceTaPhoto spaceTaPhoto = (InfoStageSpaceTaPhoto) msg.obj;
                    // A failing code shows the no-more-data toast, but both refresh indicators are
                    // still completed after the if, so the pull view leaves its loading state
                    // either way.
                    if (spaceTaPhoto.getCode().equals("A00006")) {
                        List<InfoStageSpaceTaPhotoItem> photoItems = spaceTaPhoto.getSpaceTaPhotoItemsList();
                        // 当请求的是第一页时先将原先的清除
                        if (photosCurPage == 0 && taPhotoList.size() > 0) {
                            taPhotoList.clear();
                            photosCount = 0;
                        }
                        // Appends the page and moves the offset on by its size; e.g. a first page
                        // of 20 sets photosCount to 20, so the next footer pull asks for offset
                        // 20.
                        if (photoItems != null && photoItems.size() > 0) {
                            photosCount += photoItems.size();
                            taPhotoList.addAll(photoItems);
                        }
                        
                        // Hides the load-more footer while fewer than 20 photos are held in total,
                        // e.g. after a first page of 12; nothing in this class shows it again.
                        if (taPhotoList.size() < 20) {
                            mPrlTaPhotos.mFooterView.setVisibility(View.GONE);
                        }
                        // The page counter advances even when the page was empty, so a later reply
                        // appends instead of clearing.
                        photosCurPage++;
                        adpStageSpaceTaPhotos.notifyDataSetChanged();
                    } else {
                        Toast.makeText(_context, _context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                    }
                    mPrlTaPhotos.onHeaderRefreshComplete();
                    mPrlTaPhotos.onFooterRefreshComplete();
                    break;
                    
                case 502: // visitors
                    InfoStageSpaceVisitors spacVisitors = (InfoStageSpaceVisitors) msg.obj;
                    // Same replace-or-append rules as the photo branch, but the footer is never
                    // hidden here.
                    if (spacVisitors.getCode().equals("A00006")) {
                        List<InfoStageSpaceVisitorsItem> visitorsItems = spacVisitors.getList();
                        if (visitorsCurPage == 0 && visitorsList.size() > 0) {
                            visitorsList.clear();
                            visitorsCount = 0;
                        }
                        if (visitorsItems != null && visitorsItems.size() > 0) {
                            visitorsCount += visitorsItems.size();
                            visitorsList.addAll(visitorsItems);
                        }
                        visitorsCurPage++;
                        adpStageSpaceVisitors.notifyDataSetChanged();
                    } else {
                        Toast.makeText(_context, _context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                    }
                    mPrlVisitors.onHeaderRefreshComplete();
                    mPrlVisitors.onFooterRefreshComplete();
                    break;
                    
                case 503: // personal dynamic
                    InfoStageSpacePersonalDynamic personalDynamic = (InfoStageSpacePersonalDynamic) msg.obj;        
                    // Same replace-or-append rules again, for the activity list.
                    if (personalDynamic.getCode().equals("A00006")) {
                        List<InfoStageSpacePersonalDynamicItem> personalDynamicItems = personalDynamic.getList();
                        if (dynamicCurPage == 0 && personalDynamicList.size() > 0) {
                            personalDynamicList.clear();
                            dynamicCount = 0;
                        }
                        if (personalDynamicItems != null && personalDynamicItems.size() > 0) {
                            dynamicCount += personalDynamicItems.size();
                            personalDynamicList.addAll(personalDynamicItems);
                        }
                        dynamicCurPage++;
                        adpStageSpacePersonalDynamic.notifyDataSetChanged();
                    } else {
                        Toast.makeText(_context, _context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                    }
                    mPrlPersonaldynamic.onHeaderRefreshComplete();
                    mPrlPersonaldynamic.onFooterRefreshComplete();
                    break;
                    
                case 504: // praise
                    // On success the like label switches to its already-liked wording with the
                    // returned count; on failure a toast appears only when the reply carries a msg
                    // entry.
                    Map<String, String> likeMap = (Map<String, String>) msg.obj;
                    String likeCode = likeMap.get("code");
                    if (likeCode.equals("A00006")) {
                        String liskeNum = getResources().getString(R.string.already_like_ta);
                        mTvLikeNum.setText(String.format(liskeNum, likeMap.get("num")));
                    } else {
                        if (likeMap.get("msg") != null) {
                            Toast.makeText(_context, likeMap.get("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                    
                case 506: // attention
                    Map<String, String> attentionMap = (Map<String, String>) msg.obj;
                    String codeString = attentionMap.get("code");
                    // Success shows the followed label with the returned fan count and sets
                    // AL_ATTENTION, so the next tap sends the unfollow request.
                    if (codeString.equals("A00006")) {
                        String attentionNum = getResources().getString(R.string.already_attention_ta);
                        mTvAttention.setText(String.format(attentionNum, attentionMap.get("num")));
                        mIfAttention = AL_ATTENTION;
                    } else {
                        Toast.makeText(_context, attentionMap.get("msg"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                    
                // Each of these codes, like 645, 647 and 649 below, only shows the same failure
                // toast after the dialog has been closed.
                case 508:
                    Toast.makeText(_context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                    
                case 509:
                    Toast.makeText(_context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                    
                case 605:
                    Toast.makeText(_context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                    
                case 606:
                    Toast.makeText(_context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                    
                case 607:
                    Toast.makeText(_context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                    
                case 611:
                    Toast.makeText(_context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                    
                case 644: // personal dynamic deleted
                    Map<String, String> praiseMsg = (Map<String, String>) msg.obj;
                    // On success the activity list is emptied and requested again from offset 0
                    // with the dialog shown; resetting dynamicCurPage to 0 makes the following 503
                    // reply replace rather than append. Other codes are ignored without a message.
                    if (praiseMsg.get("code").equals("A00006")) {
                        if (_dialog == null) {
                            _dialog = new ProgressDialog(_context);
                        }
                        _dialog.setCancelable(true);
                        _dialog.setMessage(getString(R.string.dialog_loding_data));
                        _dialog.show();
                        System.out.println("日志************************************");
                        personalDynamicList.clear();
                        dynamicCount = 0;
                        dynamicCurPage = 0;
                        TaskManager.getStageUserSpacePersonalDynamic(mHandler, dynamicCount);
                    } 
                    break;
                    
                case 645:
                    Toast.makeText(_context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                    
                case 646: // photo deleted
                    Map<String, String> praisePhotoMsg = (Map<String, String>) msg.obj;
                    // Handled like 644: a success empties the activity list and reloads it from
                    // offset 0 behind the dialog.
                    if (praisePhotoMsg.get("code").equals("A00006")) {
                        if (_dialog == null) {
                            _dialog = new ProgressDialog(_context);
                        }
                        _dialog.setCancelable(true);
                        _dialog.setMessage(getString(R.string.dialog_loding_data));
                        _dialog.show();
                        System.out.println("相册************************************");
                        personalDynamicList.clear();
                        dynamicCount = 0;
                        dynamicCurPage = 0;
                        TaskManager.getStageUserSpacePersonalDynamic(mHandler, dynamicCount);
                    } 
                    break;
                    
                case 647:
                    Toast.makeText(_context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                    
                case 648: // attention cancelled
                    Map<String, String> cannelAttentionMap = (Map<String, String>) msg.obj;
                    String codeCannelString = cannelAttentionMap.get("code");
                    // Mirror of the follow branch: success shows the not-followed label with the
                    // returned count and sets NOT_ATTENTION, so the next tap follows again.
                    if (codeCannelString.equals("A00006")) {
                        String attentionNum = getResources().getString(R.string.attention_ta);
                        mTvAttention.setText(String.format(attentionNum, cannelAttentionMap.get("num")));
                        mIfAttention = NOT_ATTENTION;
                    } else {
                        Toast.makeText(_context, cannelAttentionMap.get("msg"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                    
                case 649:
                    Toast.makeText(_context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                    
                default:
                    break;
                }
        }
    };
    
	/**
	 * Order matters: initVars creates the lists, tab width and animations that initComponent hands
	 * to adapters and layout params, and initListener needs the views that initComponent looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_user_sapce_head);
        initVars();
        initComponent();
        initListener();
	}
	
    /**
     * Points the static context and space ID at this instance and creates fresh, empty data and
     * lists; personalData and mOwnData start as the same empty object.
     */
    @Override
    public void initVars() {
        _context = this;
        spaceMasterID = getIntent().getStringExtra("userID");
        // Integer division drops the remainder, so 1080 and 1081 both give a tab width of 360.
        int screenWidth = UtilManager.getInstance()._utilPhone.getScreenWidth();
        mTabWidth = screenWidth / 3;
        personalData = new InfoStageSpacePersonalData();
        mOwnData = personalData;
        taPhotoList = new ArrayList<InfoStageSpaceTaPhotoItem>();
        personalDynamicList = new ArrayList<InfoStageSpacePersonalDynamicItem>();
        visitorsList = new ArrayList<InfoStageSpaceVisitorsItem>();
        // Both rotation animations use a linear interpolator so the icon turns at a constant
        // speed.
        alreadOperatingAnim = AnimationUtils.loadAnimation(this, R.anim.stage_rotate_alread_attention);
        LinearInterpolator alreadlin = new LinearInterpolator();
        alreadOperatingAnim.setInterpolator(alreadlin);
        
        notOperatingAnim = AnimationUtils.loadAnimation(this, R.anim.stage_rotate_not_attention);
        LinearInterpolator notlin = new LinearInterpolator();
        notOperatingAnim.setInterpolator(notlin);
    }

    /**
     * Looks up the views, builds the half-screen-wide popup menu, binds each tab to its adapter,
     * places the tab indicator, then shows the dialog and requests the personal data, whose reply
     * arrives as message 500.
     */
    @Override
    public void initComponent() {
        mMenuView = LayoutInflater.from(_context).inflate(R.layout.stage_popupwindow, null);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）

        mMenuPopupWindow = new PopupWindow(mMenuView, width / 2, LayoutParams.WRAP_CONTENT, true);
        // A background drawable lets the focusable popup close when touched outside.
        mMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mMenuPopupWindow.setAnimationStyle(R.style.ModePopupAnimation);
        
        mMenuListView = (ListView) mMenuView.findViewById(R.id.home_popupwindow_display);
        
        mLlIncludeTitle = (LinearLayout) findViewById(R.id.stage_space_head_title);
        mLlTitle = (LinearLayout) mLlIncludeTitle.findViewById(R.id.frame_title_lin);
        mImgLeft = (Button) mLlIncludeTitle.findViewById(R.id.frame_title_img_left);
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(this);
        
        mBtnRight = (Button) mLlIncludeTitle.findViewById(R.id.frame_title_img_right);
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setOnClickListener(this);
        mBtnRight.setBackgroundResource(R.drawable.stage_space_more);
        mTxtTitleBig = (TextView) mLlIncludeTitle.findViewById(R.id.frame_title_txt_big);
        // Placeholder title until message 500 replaces it with the nickname.
        mTxtTitleBig.setText(R.string.space_prohibited_message);
        mTxtTitleSmall = (TextView) mLlIncludeTitle.findViewById(R.id.frame_title_txt_small);
        
        mTvStageRoomID = (TextView) findViewById(R.id.tv_stage_user_head_room_id);
        mTvStageProfessionalID = (TextView) findViewById(R.id.tv_stage_user_professional_id);
        mTvStagePersonalDynamic = (TextView) findViewById(R.id.tv_stage_user_personal_dynamic);

        mIvStageUserAvater = (ImageView) findViewById(R.id.iv_stage_user_head_avatar);
        mIvStageUserAvater.setOnClickListener(this);
        mIvStageUserAvaterGrass = (ImageView) findViewById(R.id.iv_stage_user_head_avatar_grass);

        /**他的照片*/
        mPrlTaPhotos = (PullToRefreshView) findViewById(R.id.pfv_stage_user_ta_photo);
        mBtTaPhotos = (Button) findViewById(R.id.rb_stage_user_ta_photo);
        mBtTaPhotos.setOnClickListener(this);
        mGvTaphotos = (GridView) findViewById(R.id.gdv_stage_user_ta_photo);
        // Each adapter wraps the same list instance the handler later fills, so
        // notifyDataSetChanged is enough to refresh it.
        adpStageSpaceTaPhotos = new AdpStageSpaceTaPhotos(_context, taPhotoList);
        mGvTaphotos.setAdapter(adpStageSpaceTaPhotos);
        
        /**个人动态*/
        mPrlPersonaldynamic = (PullToRefreshView) findViewById(R.id.pfv_stage_user_personal_dynamic);
        mBtPersonaldynamic = (Button) findViewById(R.id.rb_stage_user_personal_dynamic);
        mBtPersonaldynamic.setOnClickListener(this);
        mLvStagePersonalDynamic = (ListView) findViewById(R.id.lv_stage_user_personal_dynamic);
        adpStageSpacePersonalDynamic = new AdpStageSpacePersonalDynamic(_context, personalDynamicList, mHandler);
        mLvStagePersonalDynamic.setAdapter(adpStageSpacePersonalDynamic);
        
        /**谁来看过我*/
        mPrlVisitors = (PullToRefreshView) findViewById(R.id.pfv_stage_user_visitors);
        mBtVisitors = (Button) findViewById(R.id.rb_stage_user_visitors);
        mBtVisitors.setOnClickListener(this);
        mGvVisitors = (GridView) findViewById(R.id.gdv_stage_user_visitors);
        adpStageSpaceVisitors = new AdpStageSpaceVisitors(_context, visitorsList);
        mGvVisitors.setAdapter(adpStageSpaceVisitors);
        
        mImage = new ImageView(_context);
        // The photo tab is selected at start, matching STA_TAPHOTO.
        mIndexChecked = 1;
        
        RelativeLayout rlt = (RelativeLayout) findViewById(R.id.rl_stage_user_tab);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The indicator starts one eighth of a tab from the left, e.g. 45 pixels when a tab is 360
        // wide; imageTranslate offsets it from this laid-out position.
        params.setMargins(mTabWidth / 8, 0, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mImage.setImageResource(R.drawable.frame_middle_img_red);
        rlt.addView(mImage, params);
        
        mIvSendRose = (ImageView) findViewById(R.id.iv_stage_space_bottom_sent_rose);
        mIvSendRose.setOnClickListener(this);
        mLlAttention = (LinearLayout) findViewById(R.id.ll_stage_space_bottom_attention);
        mLlAttention.setOnClickListener(this);
        mTvAttention = (TextView) findViewById(R.id.tv_stage_space_bottom_attention);
        mIvAttention = (ImageView) findViewById(R.id.iv_stage_space_bottom_attention);
        mLlLike = (LinearLayout) findViewById(R.id.ll_stage_space_bottom_like);
        mLlLike.setOnClickListener(this);
        mTvLikeNum = (TextView) findViewById(R.id.tv_stage_space_bottom_like_num);
        mIvLike = (ImageView) findViewById(R.id.iv_stage_space_bottom_like);
        
        // Shows the dialog before the first request; handleMessage closes it when message 500 or
        // any other reply arrives.
        if (_dialog == null) {
            _dialog = new ProgressDialog(_context);
        }
        _dialog.setCancelable(true);
        _dialog.setMessage(getString(R.string.dialog_loding_data));
        _dialog.show();
        
        TaskManager.getStageUserSpacePersionalData(mHandler);
    }
    /**
     * Slides the indicator from slot fromIndex to slot endIndex, each mTabWidth wide; e.g. from 2
     * to 0 with 360-pixel tabs runs from 720 to 0 relative to its laid-out position. fillAfter
     * keeps it there, because the view's own position is never changed.
     */
    private void imageTranslate(int fromIndex, int endIndex) {
        TranslateAnimation animation = new TranslateAnimation(mTabWidth * (fromIndex),
                mTabWidth * (endIndex), 0, 0);
        animation.setDuration(1000);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setFillBefore(true);
        mImage.startAnimation(animation);
    }
    /**
     * Toggles the title-bar menu, so a second tap on the right button closes it. The popup is
     * normally already built by initComponent and the null branch rebuilds it the same way; a new
     * adapter is set on every call.
     */
    private void initMorePopupWindow() {
        MenuPopAdapter adapter = new MenuPopAdapter(_context, mPopupWindowItems);
        mMenuListView.setAdapter(adapter);
        if (mMenuPopupWindow == null) {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels; // 屏幕宽度（像素）
            mMenuPopupWindow = new PopupWindow(mMenuView, width / 2, LayoutParams.WRAP_CONTENT, true);
            mMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mMenuPopupWindow.setAnimationStyle(R.style.ModePopupAnimation);
        }
        if (mMenuPopupWindow.isShowing()) {
            mMenuPopupWindow.dismiss();
        } else {// 以下拉方式显示popupwindow
            mMenuPopupWindow.showAsDropDown(mBtnRight, 0, 0);
        }
    }
    /**
     * Registers item clicks for the menu, photo grid and visitor grid, plus header and footer
     * refresh for each tab: a header pull starts over from offset 0, a footer pull asks for the
     * next page at the current count.
     */
    private void initListener() {
        mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu closes before acting on the choice; guests are stopped only at the
                // first entry, while the second opens for anyone.
                mMenuPopupWindow.dismiss();
                if (position == 0) {
                    if (Constant.isGuest()) {
                        Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(_context, StageUserSpaceMyAttention.class);
                        intent.putExtra("space_user_id", sid);
                        _context.startActivity(intent);
                        overridePendingTransition(R.anim.roll_up, R.anim.roll);
                    }
                } else {
                    Intent intent = new Intent(_context, StageUserSpaceLeaveMessage.class);
                    intent.putExtra("space_user_id", sid);
                    _context.startActivity(intent);
                }
            }
        });
        
        mGvTaphotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped photo's ids, path and the upload time formatted by UtilSina to
                // the detail screen; position indexes taPhotoList directly, which lines up because
                // the grid adapter wraps that list.
                Intent intent = new Intent(_context, StageUserSpaceTaPhotoDetailActivity.class);
                intent.putExtra("aid", taPhotoList.get(position).getAid());
                intent.putExtra("pid", taPhotoList.get(position).getPid());
                intent.putExtra("taPhotoUrl", taPhotoList.get(position).getPhoto_path());
                intent.putExtra("release_time", UtilSina.getStandardDate(taPhotoList.get(position).getUpload_dt()));
                _context.startActivity(intent);
            }
        });
        /** 下拉刷新 */
        mPrlTaPhotos.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Clearing and notifying before the request empties the grid at once, and
                // resetting both counters makes the reply count as a first page.
                taPhotoList.clear();
                adpStageSpaceTaPhotos.notifyDataSetChanged();
                photosCount = 0;
                photosCurPage = 0;
                TaskManager.getStageUserSpaceTaPhotos(mHandler, photosCount);
            }
        });
        mPrlTaPhotos.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // No counter changes here; the handler appends the reply because photosCurPage is
                // above 0 once an earlier reply has been handled.
                TaskManager.getStageUserSpaceTaPhotos(mHandler, photosCount);
            }
        });
        mPrlPersonaldynamic.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                personalDynamicList.clear();
                adpStageSpacePersonalDynamic.notifyDataSetChanged();
                dynamicCount = 0;
                dynamicCurPage = 0;
                TaskManager.getStageUserSpacePersonalDynamic(mHandler, dynamicCount);
            }
        });
        mPrlPersonaldynamic.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                TaskManager.getStageUserSpacePersonalDynamic(mHandler, dynamicCount);
            }
        });
        
        mGvVisitors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a visitor may open that visitor's own space screen.
                InfoStageSpaceVisitorsItem visitorsItem = visitorsList.get(position);
                ifIntentSpace(visitorsItem);
            }
        });
        
        /** 下拉刷新 */
        mPrlVisitors.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                visitorsList.clear();
                adpStageSpaceVisitors.notifyDataSetChanged();
                visitorsCount = 0;
                visitorsCurPage = 0;
                TaskManager.getStageUserSpaceVisitors(mHandler, visitorsCount);
            }
        });
        mPrlVisitors.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                TaskManager.getStageUserSpaceVisitors(mHandler, visitorsCount);
            }
        });
    }
    
    /**
     * Opens another instance of this same activity for the visitor's uid when UtilSina reports the
     * space as open, otherwise shows a toast. The new instance overwrites the static fields, which
     * is why onResume restores them.
     */
    public void ifIntentSpace(InfoStageSpaceVisitorsItem visitorsItem) {
        boolean ifOpen = UtilSina.isOpenSpace(visitorsItem.getIsspace());
        if (ifOpen) {
            Intent intent = new Intent(_context, StageUserSpaceActivity.class);
            intent.putExtra("userID", visitorsItem.getUid());
            _context.startActivity(intent);
        } else {
            Toast.makeText(_context, "未开通空间", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Shows the dialog, then for the selected tab shows its panel and requests a page only when
     * its list is empty; a non-empty list is kept and the dialog closed at once. Without network
     * the activity and visitor tabs show the no-network view and close the dialog without a
     * request.
     */
    @Override
    public void loadData() {
        if (_dialog == null) {
            _dialog = new ProgressDialog(_context);
        }
        _dialog.setCancelable(true);
        _dialog.setMessage(getString(R.string.dialog_loding_data));
        _dialog.show();
        
        switch (mIndexChecked) {
            case STA_TAPHOTO:
                if (!Constant.isNetConnect) {
                    if (_dialog != null && _dialog.isShowing()) {
                        _dialog.dismiss();
                    }
                }
                findViewById(R.id.frame_netnull_lin).setVisibility(View.GONE);
                mPrlTaPhotos.setVisibility(View.VISIBLE);
                mPrlPersonaldynamic.setVisibility(View.GONE);
                mPrlVisitors.setVisibility(View.GONE);
                // An empty list means a first page, so the current count, 0 after any reset, goes
                // out as the offset.
                if (taPhotoList.size() <= 0) {
                    TaskManager.getStageUserSpaceTaPhotos(mHandler, photosCount);
                } else {
                    _dialog.dismiss();
                }
                break; 
            case STA_PERSONAL:
                if (!Constant.isNetConnect) {
                    mLvStagePersonalDynamic.setVisibility(View.GONE);
                    findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
                    if (_dialog != null && _dialog.isShowing()) {
                        _dialog.dismiss();
                    }
                } else {
                    findViewById(R.id.frame_netnull_lin).setVisibility(View.GONE);
                    mLvStagePersonalDynamic.setVisibility(View.VISIBLE);
                    mPrlTaPhotos.setVisibility(View.GONE);
                    mPrlPersonaldynamic.setVisibility(View.VISIBLE);
                    mPrlVisitors.setVisibility(View.GONE);
                    if (personalDynamicList.size() <= 0) {
                        TaskManager.getStageUserSpacePersonalDynamic(mHandler, dynamicCount);
                    } else {
                        _dialog.dismiss();
                    }
                }
                break;
            case STA_VISITORS:
                if (!Constant.isNetConnect) {
                    mLvStagePersonalDynamic.setVisibility(View.GONE);
                    findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
                    if (_dialog != null && _dialog.isShowing()) {
                        _dialog.dismiss();
                    }
                } else {
                    findViewById(R.id.frame_netnull_lin).setVisibility(View.GONE);
                    mLvStagePersonalDynamic.setVisibility(View.VISIBLE);
                    mPrlTaPhotos.setVisibility(View.GONE);
                    mPrlPersonaldynamic.setVisibility(View.GONE);
                    mPrlVisitors.setVisibility(View.VISIBLE);
                    if (visitorsList.size() <= 0) {
                        TaskManager.getStageUserSpaceVisitors(mHandler, visitorsCount);
                    } else {
                        _dialog.dismiss();
                    }
                }
                break; 
            default:
                break;
        }
    }
    /**
     * Does nothing when the photo tab is already selected. Otherwise the photo panel slides in
     * from the left while the previous one slides out, the indicator moves to slot 0, and
     * mIndexChecked is updated before loadData so loadData works on the new tab.
     */
    private void showTaPhotosView() {
        if (mIndexChecked != STA_TAPHOTO) {
            mPrlTaPhotos.setVisibility(View.VISIBLE);
            mPrlPersonaldynamic.setVisibility(View.GONE);
            mPrlVisitors.setVisibility(View.GONE);
            mPrlTaPhotos.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.in_l2r));
            // 2 is STA_PERSONAL; since this tab was not selected, the only other previous tab is
            // the visitor tab.
            if (mIndexChecked == 2) {
                mPrlPersonaldynamic.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.out_l2r));
            } else {
                mPrlVisitors.startAnimation(AnimationUtils
                        .loadAnimation(_context, R.anim.out_l2r));
            }
            imageTranslate(mIndexChecked - 1, 0);// 平移图片
            mIndexChecked = 1;
            
            mBtTaPhotos.setTextColor(getResources().getColor(R.color.tab_blue));
            mBtPersonaldynamic.setTextColor(getResources().getColor(R.color.maintab_tool));
            mBtVisitors.setTextColor(getResources().getColor(R.color.maintab_tool));
            
            loadData();
        }
    }
    /**
     * Slide direction depends on the previous tab: coming from photos the panels move right to
     * left, coming from visitors left to right.
     */
    private void showPersonalDynamicView() {
        if (mIndexChecked != STA_PERSONAL) {
            mPrlTaPhotos.setVisibility(View.GONE);
            mPrlPersonaldynamic.setVisibility(View.VISIBLE);
            mPrlVisitors.setVisibility(View.GONE);
            if (mIndexChecked == 1) {
                mPrlPersonaldynamic.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.in_r2l));
                mPrlTaPhotos.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.out_r2l));
            } else {
                mPrlPersonaldynamic.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.in_l2r));
                mPrlVisitors.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.out_l2r));
            }
            imageTranslate(mIndexChecked - 1, 1);// 平移图片
            mIndexChecked = 2;

            mBtTaPhotos.setTextColor(getResources().getColor(R.color.maintab_tool));
            mBtPersonaldynamic.setTextColor(getResources().getColor(R.color.tab_blue));
            mBtVisitors.setTextColor(getResources().getColor(R.color.maintab_tool));
            
            loadData();
        }
        
    }
    /**
     * The visitor tab is rightmost, so its panel enters right to left every time and whichever tab
     * was selected leaves the same way.
     */
    private void showVisitorsView() {
        if (mIndexChecked != STA_VISITORS) {
            mPrlTaPhotos.setVisibility(View.GONE);
            mPrlPersonaldynamic.setVisibility(View.GONE);
            mPrlVisitors.setVisibility(View.VISIBLE);
            mPrlVisitors.startAnimation(AnimationUtils.loadAnimation(_context, R.anim.in_r2l));
            if (mIndexChecked == 1) {
                mPrlTaPhotos.startAnimation(AnimationUtils
                        .loadAnimation(_context, R.anim.out_r2l));
            } else {
                mPrlPersonaldynamic.startAnimation(AnimationUtils
                        .loadAnimation(_context, R.anim.out_r2l));
            }
            imageTranslate(mIndexChecked - 1, 2);// 平移图片
            mIndexChecked = STA_VISITORS;

            mBtTaPhotos.setTextColor(getResources().getColor(R.color.maintab_tool));
            mBtPersonaldynamic.setTextColor(getResources().getColor(R.color.maintab_tool));
            mBtVisitors.setTextColor(getResources().getColor(R.color.tab_blue));
            loadData();
        }
    }
    /**
     * Dispatches clicks by view ID: back, menu, avatar, follow, like, rose and the three tab
     * buttons. Follow, like and rose are refused for guests with a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.frame_title_img_left:
            goBack();
            break;
        case R.id.frame_title_img_right:
            initMorePopupWindow();
            break;
        case R.id.iv_stage_user_head_avatar:
            Intent intent = new Intent(_context, StageUserSpaceAvaterActivity.class);
            // Passes the avatar bitmap as an extra only once initBitmap has set it; until then the
            // avatar screen opens without it.
            if (mBtpAvater != null) {
                intent.putExtra("btpAvater", mBtpAvater);
            }
            _context.startActivity(intent);
            break;
        case R.id.ll_stage_space_bottom_attention:
            if (Constant.isGuest()) {
                Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
            } else {                
                // The rotation played matches the state before the request; the label and
                // mIfAttention change only when message 506 or 648 reports success.
                if (mIfAttention == NOT_ATTENTION) {
                    if (notOperatingAnim != null) {
                        mIvAttention.startAnimation(notOperatingAnim);       
                    }
                    TaskManager.getStageUserSpaceAttention(mHandler);
                } else {
                    if (alreadOperatingAnim != null) {
                        mIvAttention.startAnimation(alreadOperatingAnim);         
                    }
                    TaskManager.getStageUserSpaceCannelAttention(mHandler);
                }
            }
            break;
        case R.id.ll_stage_space_bottom_like:
            if (Constant.isGuest()) {
                Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
            } else {
                // Reads ispraised from the message 500 data; for any value other than "0" the like
                // area is made unclickable and a toast shown instead of sending a request.
                if (personalData.getIspraised().equals("0")) {
                    Animation anim = UgcAnimations.clickAnimation(500L);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                    });
                    // 播放动画
                    mIvLike.startAnimation(anim);
                    TaskManager.getStageUserSpacePraise(mHandler);
                } else {
                    mLlLike.setClickable(false);
                    Toast.makeText(_context, "已喜欢", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case R.id.iv_stage_space_bottom_sent_rose:
            if (Constant.isGuest()) {
                Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
            } else {
                Intent intentRose = new Intent(_context, StageUserSpaceMyRose.class);
                intentRose.putExtra("space_user_id", sid);
                _context.startActivity(intentRose);
            }
            break;
        case R.id.rb_stage_user_ta_photo:
            showTaPhotosView();
            break;
        case R.id.rb_stage_user_personal_dynamic:
            showPersonalDynamicView();
            break;
        case R.id.rb_stage_user_visitors:
            showVisitorsView();
            break;
        default:
            break;
        }
    }
    /**
     * Strips any query string, e.g. a.jpg?x=1 becomes a.jpg, and shows the default image as a
     * round placeholder. It then shows a cached bitmap found by the file name after the last slash
     * under /stage, or starts a download of the stripped URL. imgUrl must not be null, and an
     * empty stripped URL leaves only the placeholder.
     */
    public static void initBitmap(String imgUrl, final ImageView imageView, final Context mContext) {
        int queryIndex = imgUrl.indexOf("?");
        String url;
        if (queryIndex >= 0) {
            url = imgUrl.substring(0, queryIndex);
        } else {
            url = imgUrl;
        }
        Bitmap bmpM = BitmapFactory.decodeResource(_context.getResources(),
                R.drawable.stage_ranking_default_img_small);
        imageView.setImageBitmap(UtilImage.toRoundBitmap(bmpM));
        if (!UtilString.isEmpty(url)) {
            // The tag records which URL this view now expects, so a download that finishes late
            // can tell it is out of date.
            imageView.setTag(url);
            Bitmap bmp = UtilImage.getBitmap(url.substring(url
                    .lastIndexOf("/") + 1), "/stage");
            if (bmp == null) {
                final ImageView iv = imageView;
                UtilImage.getBitmap(url, "/stage",
                        new UtilImage.ImageCallback() {

                            @Override
                            public void imageLoaded(Bitmap bmp,
                                    String imageUrl) {
                                // The tag check drops results for a view that has since been given
                                // another URL, and a null bitmap leaves the placeholder in place.
                                if (((String) iv.getTag())
                                        .equals(imageUrl)
                                        && bmp != null) {
                                    // Both paths keep the unrounded bitmap in mBtpAvater and show
                                    // a rounded copy.
                                    mBtpAvater = bmp;
                                    iv.setImageBitmap(UtilImage
                                            .toRoundBitmap(bmp));
                                }
                            }

                        }, mContext);
            } else {
                mBtpAvater = bmp;
                imageView.setImageBitmap(UtilImage.toRoundBitmap(bmp));
            }
        }
    }
    /**
     * Runs after onCreate and on every return to this screen. A visitor tap can open another
     * instance that overwrites the shared static fields, so this instance writes its own ID, data,
     * nick and avatar URL back, clears mBtpAvater, reloads the avatar, and calls loadData, which
     * requests only for an empty list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        spaceMasterID = getIntent().getStringExtra("userID");
        _context = this;
        personalData = mOwnData;
        userName = mOwnData.getNick();
        avatarUrl = mOwnData.getAvatar();
        mBtpAvater = null;
        // Skips the avatar load while the URL is null, since initBitmap needs a non-null URL.
        if (avatarUrl != null) {
            initBitmap(avatarUrl, mIvStageUserAvater, _context);
        }
        loadData();
    }
    /**
     * Empty; goBack still calls it before finishing.
     */
    @Override
    public void clear() {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Reached from the title back button and from the back key.
     */
    @Override
    public void goBack() {
        clear();
        finish();
    }
    // 平移的过程中是否移动了足够的距离
    private boolean isMove;
    // 手指左移或右移
    private boolean isLeft;
    /**
     * Pixel coordinates of the last ACTION_DOWN and ACTION_UP, compared to detect a swipe.
     */
    private float lastX, lastY, newX, newY;
    
    /**
     * Minimum horizontal travel, in pixels, for a swipe to switch tabs.
     */
    private static final int MIN_DIST = 120;
    
    /**
     * Sees touches before any child view. On ACTION_UP a move of at least MIN_DIST that is more
     * horizontal than vertical switches tabs and is consumed, so children never receive that UP;
     * e.g. down at x=300, up at x=150 with 40 pixels of vertical travel gives 150, a leftward
     * swipe from photos to activity. All other events go to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean boo = true;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 设置拖动标记
            isMove = false;
            // 记录动作按下的X值
            lastX = event.getX();
            lastY = event.getY();
            UtilLog.log(TAG, "lastX: " + lastX);
            break;
        case MotionEvent.ACTION_UP:
            // 记录动作松开的X值
            newX = event.getX();
            newY = event.getY();
            UtilLog.log(TAG, "newX: " + newX);
            if (Math.abs(newX - lastX) >= MIN_DIST
                    && Math.abs(newX - lastX) > Math.abs(newY - lastY)) {
                isMove = true;
                if (newX - lastX > 0) {
                    isLeft = false;
                } else {
                    isLeft = true;
                }
            }
            UtilLog.log(TAG, "newX - lastX: " + (newX - lastX));
            if (isMove) {
                // Swipes move one tab at a time and stop at the ends: left from visitors and right
                // from photos change nothing, yet the UP is still consumed.
                switch (mIndexChecked) {
                case STA_TAPHOTO:
                    if (isLeft) {
                        showPersonalDynamicView();
                    }
                    break;
                    
                case STA_PERSONAL:
                    if (isLeft) {
                        showVisitorsView();
                    } else {
                        showTaPhotosView();
                    }
                    
                    break;
                case STA_VISITORS:
                    if (isLeft) {
                        break;
                    }
                    showPersonalDynamicView();
                    break;
                default:
                    break;
                }
                // 滑动切换后不再向下分发
                return boo;
            }
            break;
        
        default:
            break;
        }
        boo = super.dispatchTouchEvent(event);
        return boo;

    }
    /**
     * Consumes both the down and up events of the back key and returns true without calling super,
     * so the default back handling never runs; goBack runs only on the down event. Every other key
     * goes to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                goBack();
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }
}
