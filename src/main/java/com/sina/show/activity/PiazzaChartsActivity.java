/*
 * Shows the plaza ranking screen: four ranking lists (rich, gift, popularity, red-envelope) and a
 * day/week/month/year period bar. Choosing a type in the title popup or tapping a period tab
 * updates mIndexCheck and mIndexChartsCheck, then calls loadData, which shows a progress dialog
 * and asks TaskManager for that ranking with mHandler as the reply target. mHandler dismisses the
 * dialog, refills the matching list in place and calls showData, which reveals only the current
 * list and recolors the period tabs. The same handler also receives room reconnect, login and
 * logout results for the bottom floating panel, which lets the user return to or leave the room
 * they were last in.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.adapter.AdpListPiazzaChartsGift;
import com.sina.show.activity.adapter.AdpListPiazzaChartsHongBao;
import com.sina.show.activity.adapter.AdpListPiazzaChartsPerson;
import com.sina.show.activity.adapter.AdpListPiazzaChartsRich;
import com.sina.show.activity.custom.PathMenuView;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoCharts;
import com.sina.show.info.InfoChartsGift;
import com.sina.show.info.InfoChartsHongBao;
import com.sina.show.info.InfoChartsPerson;
import com.sina.show.info.InfoChartsRich;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilSina;
import com.sina.show.util.UtilString;

import java.util.ArrayList;

import norvitec.info.UserInfo;

/**
 * 广场排行榜
 */
public class PiazzaChartsActivity extends PiazzaGroupItemActivity implements BaseInterface,
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	private final static String TAG = PiazzaChartsActivity.class.getSimpleName();
	public final static int TYPE_CHARTS_DAY = 1;
	public final static int TYPE_CHARTS_WEEK = 2;
	public final static int TYPE_CHARTS_MONTH = 3;
	public final static int TYPE_CHARTS_YEAR = 4;
	/**
	 * Type codes 1 to 4 are the values mIndexCheck takes: loadData, showData and the popup buttons
	 * all switch on these same numbers.
	 */
	private final static int TYPE_RICH = 1;
	private final static int TYPE_GIFT = 2;
	private final static int TYPE_PERSON = 3;
	private final static int TYPE_HONGBAO = 4;
	public final static int DROP_SELECTD = 5;
	/** 全局上下文 **/
	private Context _context;
	private Button mImgLeft;
	private Button mBtnRight;
	private TextView mTxtTitleBig,mTxtTitleSmall;
	/** 底部悬浮框 **/
	private LinearLayout mFloatLayout;
	private LinearLayout mFloatLayoutLeft;
	private ImageView mFloatImg;
	private TextView mFLoatName;
	private TextView mFloatID;
	private ImageView mFloatClaose;
	/**
	 * Period tab bar; isHongBao hides it while the red-envelope ranking is shown.
	 */
	private LinearLayout mLayoutType;
	
	private FrameLayout mLayoutDay;
	private FrameLayout mLayoutWeek;
	private FrameLayout mLayoutMonth;
	private FrameLayout mLayoutYear;
	private Button mBtnDay,mBtnWeek,mBtnMonth,mBtnYear;
	private ImageView mImgDay,mImgWeek,mImgMonth,mImgYear;
	
	/**
	 * Only one of these four lists is visible at a time; showData picks it from mIndexCheck.
	 */
	private	ListView mLstRich,mLstGfit,mLstPerson,mLstHongBao;
	private PathMenuView mPathmenu;
	private PathMenuView.GuestListener mGuestListener;
	private TextView mCancelBtn;
	private TextView mLoginBtn;
	/***
	 * 当前选中的是那个piazzaChoose View
	 */
	private int mIndexCheck;
	/**
	 * Period key, one of "day", "week", "month" or "year". It is passed to TaskManager, handed to
	 * the gift and person adapters, and read by changeBackGround to color the tabs.
	 */
	private String mIndexChartsCheck;
	private AdpListPiazzaChartsRich mAdpRich;
	/**
	 * These list objects are handed to the adapters in initComponent and are never replaced;
	 * mHandler only clears and refills them, so notifyDataSetChanged is enough to refresh the
	 * view.
	 */
	private ArrayList<InfoChartsRich> mArrRich;
	private AdpListPiazzaChartsGift mAdpGfit;
	private ArrayList<InfoChartsGift> mArrGift;
	private AdpListPiazzaChartsPerson mAdpPerson;
	private ArrayList<InfoChartsPerson> mArrPerson;
	private AdpListPiazzaChartsHongBao mAdpHongBao;
	private ArrayList<InfoChartsHongBao> mArrHongBao;
	//榜单类型选择
	private Button mBtnPiazza;
	/**
	 * One progress dialog shared by chart loading, room login and room logout. It is created
	 * lazily, mHandler dismisses it on any message, and clear() drops the reference.
	 */
	private ProgressDialog _dialog;
	private View mPopPiazza_layout;
	/**
	 * Dropdown for choosing the ranking type, anchored under mBtnPiazza.
	 */
	private PopupWindow mPopPiazza;
	//popwindowView初始化
	private Button mBtnRich,mBtnGift,mBtnPerson,mBtnHBongbao;
	private int choosed_item_Position = 0;
	private String[] piazzaChooses;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_charts);

		// initVars must run first: it sets mIndexCheck to 1, and only then may the intent extra
		// overwrite it.
		initVars();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The caller may preselect a ranking type; initComponent and loadData both read
			// mIndexCheck, so it has to be set before they run.
			mIndexCheck = bundle.getInt("mIndexCheck");
		}
		initComponent();
		loadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers this screen's handler for reconnect events each time it returns to the
		// foreground, so reconnect results come here rather than to a screen that is no longer
		// active.
		TaskManager.roomInitHandlerReconnected(mHandler);
		isShowTitleLeft();
	}

	@Override
	public void initVars() {
		_context = this;
		// Default: rich ranking, daily period.
		mIndexCheck = 1;
		mIndexChartsCheck = "day";
		mArrRich = new ArrayList<InfoChartsRich>();
		mArrGift = new ArrayList<InfoChartsGift>();
		mArrPerson = new ArrayList<InfoChartsPerson>();
		mArrHongBao = new ArrayList<InfoChartsHongBao>();
		// PathMenuView calls this when a guest uses it; the guest then gets the login prompt.
		mGuestListener = new PathMenuView.GuestListener() {
			@Override
			public void isGuest() {
				showLoginDialog();
			}
		};
		piazzaChooses = getResources().getStringArray(R.array.piazza);
	}

	@SuppressLint("NewApi")
	@Override
	public void initComponent() {

		// Constant.mIsBitmap chooses between reading the background drawable directly and decoding
		// it as a bitmap scaled by Constant.mImageSize.
		if (!Constant.mIsBitmap) {
			findViewById(R.id.charts_layout).setBackgroundDrawable(
					UtilImage.readDrawable(_context, R.drawable.app_bg));
		} else {
			findViewById(R.id.charts_layout).setBackgroundDrawable(
					new BitmapDrawable(UtilImage.loadBitmapImage(
							R.drawable.app_bg, Constant.mImageSize, _context)));
		}
		mTxtTitleBig = (TextView)findViewById(R.id.frame_title_txt_big);
		mImgLeft = (Button)findViewById(R.id.frame_title_img_left);
		mBtnRight = (Button)findViewById(R.id.frame_title_img_right);
		mTxtTitleBig.setText(R.string.piazzacharts_title);
		// isShowTitleLeft and onResume cast this button's background to AnimationDrawable, so this
		// resource has to stay an animation list.
		mBtnRight.setBackgroundResource(R.drawable.room_onlivint_bg);
		mBtnRight.setOnClickListener(this);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);

		mPathmenu = (PathMenuView) findViewById(R.id.path_menu);
		mPathmenu.setGuestListener(mGuestListener);
		// 底部悬浮框
		mFloatLayout = (LinearLayout) findViewById(R.id.frame_bottom_lin_bottom);
		mFloatLayoutLeft = (LinearLayout)findViewById(R.id.frame_bottom_lin_main);
		mFloatImg = (ImageView) findViewById(R.id.frame_bottom_img_room);
		mFLoatName = (TextView) findViewById(R.id.frame_bottom_txt_roomname);
		mFloatID = (TextView) findViewById(R.id.frame_bottom_txt_roomid);
		mFloatClaose = (ImageView) findViewById(R.id.frame_bottom_img_close);
		mFloatLayoutLeft.setOnClickListener(this);
		mFloatClaose.setOnClickListener(this);
		
		mLayoutType = (LinearLayout)findViewById(R.id.piazza_charts_type_title);
		// 榜Title切换
		mLayoutDay = (FrameLayout) findViewById(R.id.piazza_charts_rdo_day_layout);
		mLayoutWeek = (FrameLayout) findViewById(R.id.piazza_charts_rdo_week_layout);
		mLayoutMonth = (FrameLayout) findViewById(R.id.piazza_charts_rdo_month_layout);
		mLayoutYear = (FrameLayout) findViewById(R.id.piazza_charts_rdo_year_layout);

		mBtnDay = (Button) findViewById(R.id.piazza_charts_rdo_day);
		mBtnWeek = (Button) findViewById(R.id.piazza_charts_rdo_week);
		mBtnMonth = (Button) findViewById(R.id.piazza_charts_rdo_month);
		mBtnYear = (Button) findViewById(R.id.piazza_charts_rdo_year);
		mBtnDay.setOnClickListener(this);
		mBtnWeek.setOnClickListener(this);
		mBtnMonth.setOnClickListener(this);
		mBtnYear.setOnClickListener(this);

		mImgDay = (ImageView) findViewById(R.id.piazza_charts_img_day);
		mImgWeek = (ImageView) findViewById(R.id.piazza_charts_img_week);
		mImgMonth = (ImageView) findViewById(R.id.piazza_charts_img_month);
		mImgYear = (ImageView) findViewById(R.id.piazza_charts_img_year);
		mImgDay.setVisibility(View.VISIBLE);
		//土豪
		mLstRich = (ListView)findViewById(R.id.piazza_charts_lst_rich);
		mAdpRich= new AdpListPiazzaChartsRich(_context, mArrRich);
		mLstRich.setAdapter(mAdpRich);
		//送出礼物
		mLstGfit = (ListView)findViewById(R.id.piazza_charts_lst_gift);
		mAdpGfit= new AdpListPiazzaChartsGift(_context, mArrGift);
		mLstGfit.setAdapter(mAdpGfit);
		//人气
		mLstPerson = (ListView)findViewById(R.id.piazza_charts_lst_person);
		mAdpPerson = new AdpListPiazzaChartsPerson(_context, mArrPerson);
		mLstPerson.setAdapter(mAdpPerson);
		// Both lists register this activity as listener, but onItemClick only resolves an entry
		// for the person list.
		mLstPerson.setOnItemClickListener(this);
		//神抢红包
		mLstHongBao = (ListView)findViewById(R.id.piazza_charts_lst_hongbao);
		mAdpHongBao = new AdpListPiazzaChartsHongBao(_context, mArrHongBao);
		mLstHongBao.setAdapter(mAdpHongBao);
		mLstHongBao.setOnItemClickListener(this);
		//榜单类型选择弹窗
		mBtnPiazza = (Button) findViewById(R.id.frame_title_btn_choosepiazza);
		mBtnPiazza.setOnClickListener(this);
		mPopPiazza_layout = LayoutInflater.from(_context).inflate(
				R.layout.piazza_charts_title_pop, null);
		mPopPiazza = new PopupWindow(mPopPiazza_layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a non-null background before outside touches and Back can dismiss it;
		// an empty BitmapDrawable is enough for that.
		mPopPiazza.setBackgroundDrawable(new BitmapDrawable());
		mPopPiazza.setFocusable(true);
		mPopPiazza.setOutsideTouchable(true);
		
		mBtnRich = (Button)mPopPiazza_layout.findViewById(R.id.piazza_charts_btn_rich);
		mBtnGift = (Button)mPopPiazza_layout.findViewById(R.id.piazza_charts_btn_gift);
		mBtnPerson = (Button)mPopPiazza_layout.findViewById(R.id.piazza_charts_btn_person);
		mBtnHBongbao = (Button)mPopPiazza_layout.findViewById(R.id.piazza_charts_btn_hongbao);
		mBtnRich.setOnClickListener(this);
		mBtnGift.setOnClickListener(this);
		mBtnPerson.setOnClickListener(this);
		mBtnHBongbao.setOnClickListener(this);
		// Sets the dropdown label for the preselected type and hides that type's option in the
		// popup, the same way the popup buttons do in onClick.
		if (mIndexCheck == 1) {
			mBtnPiazza.setText(mBtnRich.getText());
			mPopPiazza.dismiss();
			popViewVisible();
			mBtnRich.setVisibility(View.GONE);
		}if (mIndexCheck == 2) {
			mBtnPiazza.setText(mBtnGift.getText());
			mPopPiazza.dismiss();
			popViewVisible();
			mBtnGift.setVisibility(View.GONE);
		}
		if (mIndexCheck == 3) {
			mBtnPiazza.setText(mBtnPerson.getText());
			mPopPiazza.dismiss();
			popViewVisible();
			mBtnPerson.setVisibility(View.GONE);
		}
	}
	/***
	 * 加载线程
	 */
	@Override
	public void loadData() {
		// With no network nothing happens: no dialog is shown and no request is sent, so the lists
		// keep their old contents.
		if (!Constant.isNetConnect) {
		} else {
			// The dialog is reused if it exists and is made cancelable only when it is first
			// created here.
			if (_dialog == null) {
				_dialog = new ProgressDialog(_context);
				_dialog.setCancelable(true);
			}
			_dialog.setMessage(getString(R.string.dialog_loding_data));
			_dialog.show();
		
			// Each request posts its reply to mHandler: 300 to 303 carry the new list for rich,
			// gift, person and red-envelope, and 304 means the load failed.
			switch (mIndexCheck) {
			 case 1:
				 TaskManager.getChartsByRich(mHandler, mIndexChartsCheck);
				break;
			 case 2:
				 TaskManager.getChartsByGift(mHandler, mIndexChartsCheck);
				break;
			 case 3:
				 TaskManager.getChartsByPerson(mHandler, mIndexChartsCheck);
				break;
			 case 4:
				 // The red-envelope request ignores the selected period; onClick hides the period
				 // bar for this type.
				 TaskManager.getChartsByHongBao(mHandler, "rich");
				 break;
			 default:
				break;
			 }
		}
	}
	
	/**
	 * Runs on each data reply. It refreshes only the adapter of the current type, hides the other
	 * three lists, then calls changeBackGround so the tabs match mIndexChartsCheck. This matters
	 * after a type switch, which resets the period to "day" without recoloring the tabs itself.
	 */
	private void showData(){
		switch (mIndexCheck) {
		 case 1:
			mAdpRich.notifyDataSetChanged();
			mLstGfit.setVisibility(View.GONE);
			mLstPerson.setVisibility(View.GONE);
			mLstHongBao.setVisibility(View.GONE);
			mLstRich.setVisibility(View.VISIBLE);
			break;
		 case 2:
			 mAdpGfit.notifyDataSetChanged();
			 mLstRich.setVisibility(View.GONE);
			 mLstPerson.setVisibility(View.GONE);
			 mLstHongBao.setVisibility(View.GONE);
			 mLstGfit.setVisibility(View.VISIBLE);
			 break;
		 case 3:
			 mAdpPerson.notifyDataSetChanged();
			 mLstRich.setVisibility(View.GONE);
			 mLstGfit.setVisibility(View.GONE);
			 mLstHongBao.setVisibility(View.GONE);
			 mLstPerson.setVisibility(View.VISIBLE);
			 break;
		 case 4:
			 mAdpHongBao.notifyDataSetChanged();
			 mLstRich.setVisibility(View.GONE);
			 mLstGfit.setVisibility(View.GONE);
			 mLstPerson.setVisibility(View.GONE);
			 mLstHongBao.setVisibility(View.VISIBLE);
			 break;
		}
		changeBackGround();
	}
	
	/***
	 * 接口回调
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Tapping the floating panel reopens the last room. "isSecondIn" marks it as a return, and
		// the anchor's mic index is added only when the room has anchor info. This assumes
		// localUserInfo and its room are non-null.
		case R.id.frame_bottom_lin_main://悬浮框
			mFloatLayout.setVisibility(View.GONE);
			Intent _roomIntent = new Intent(_context,
					RoomMainActivity.class);
			_roomIntent.putExtra("isSecondIn", true);
			if (AppKernelManager.localUserInfo.getInfoRoom()
					.getAnchorInfo() != null) {
				_roomIntent.putExtra("userMic", AppKernelManager.localUserInfo
						.getInfoRoom().getAnchorInfo().getmMicIndex());
			}
			_context.startActivity(_roomIntent);
			break;
		case R.id.frame_bottom_img_close:
			// Closing the panel runs the leave-room flow, which may ask for confirmation first,
			// then hides the panel and the title button at once.
			exitRoom();
			showOrCloseFloat(false);
			mBtnRight.setVisibility(View.GONE);
			break;
		case R.id.frame_title_img_left:

			goBack();
			break;
		case R.id.frame_title_img_right:
			// The right title button toggles the floating panel, using its current visibility as
			// the state.
			if (mFloatLayout.isShown()) {
				showOrCloseFloat(false);
			} else {
				showOrCloseFloat(true);
			}
			break;
		case R.id.piazza_charts_rdo_day:
			chartsDay();
			break;
		case R.id.piazza_charts_rdo_week:
			chartsWeek();
			break;
		case R.id.piazza_charts_rdo_month:
			chartsMonth();
			break;
		case R.id.piazza_charts_rdo_year:
			chartsYear();
			break;
		// Each type button sets mIndexCheck, resets the period to "day", copies its own label to
		// the dropdown button and closes the popup. It then re-shows all options and hides only
		// itself, so the popup never offers the type already chosen, and finally reloads. Only the
		// red-envelope choice hides the period bar.
		case R.id.piazza_charts_btn_rich:
			mIndexCheck = 1;
			mIndexChartsCheck = "day";
			mBtnPiazza.setText(mBtnRich.getText());
			mPopPiazza.dismiss();
			popViewVisible();
			mBtnRich.setVisibility(View.GONE);
			loadData();
			isHongBao(false);
			break;
		case R.id.piazza_charts_btn_gift:
			mIndexCheck = 2;
			mIndexChartsCheck = "day";
			mBtnPiazza.setText(mBtnGift.getText());
			mPopPiazza.dismiss();
			popViewVisible();
			mBtnGift.setVisibility(View.GONE);
			loadData();
			isHongBao(false);
			break;
		case R.id.piazza_charts_btn_person:
			mIndexCheck = 3;
			mIndexChartsCheck = "day";
			mBtnPiazza.setText(mBtnPerson.getText());
			mPopPiazza.dismiss();
			popViewVisible();
			mBtnPerson.setVisibility(View.GONE);
			loadData();
			isHongBao(false);
			break;
		case R.id.piazza_charts_btn_hongbao:
			mIndexCheck = 4;
			mIndexChartsCheck = "day";
			mBtnPiazza.setText(mBtnHBongbao.getText());
			mPopPiazza.dismiss();
			popViewVisible();
			mBtnHBongbao.setVisibility(View.GONE);
			loadData();
			isHongBao(true);
			break;
		case R.id.frame_title_btn_choosepiazza:
			if (mPopPiazza != null) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);

				mPopPiazza.setFocusable(true);
				mPopPiazza.update();
				// Opens the type popup under the title button, shifted 40 pixels to the left.
				mPopPiazza.showAsDropDown(v, -40, 0);
			}
			break;
		}
		// Every click, whatever its target, also folds the path menu.
		mPathmenu.closeMenu();
	}
	
	/***
	 * 榜单title切换
	 */
	private void chartsYear(){
		// Each period method follows the same steps: store the key, color its own tab red and the
		// other three gray, reload for the current type, and move the indicator image under the
		// chosen tab.
		mIndexChartsCheck = "year";
		mBtnYear
				.setTextColor(getResources().getColor(R.color.text_color_red));
		mBtnWeek.setTextColor(getResources().getColor(R.color.color_gray));
		mBtnMonth.setTextColor(getResources().getColor(R.color.color_gray));
		mBtnDay.setTextColor(getResources().getColor(R.color.color_gray));
		loadData();
		clearImgVisiable();
		mImgYear.setVisibility(View.VISIBLE);
	}
	private void chartsMonth(){
		mIndexChartsCheck = "month";
		mBtnMonth.setTextColor(getResources().getColor(
				R.color.text_color_red));
		mBtnWeek.setTextColor(getResources().getColor(R.color.color_gray));
		mBtnDay.setTextColor(getResources().getColor(R.color.color_gray));
		mBtnYear.setTextColor(getResources().getColor(R.color.color_gray));
		loadData();
		clearImgVisiable();
		mImgMonth.setVisibility(View.VISIBLE);
	}
	
	private void chartsWeek(){
		mIndexChartsCheck = "week";
		mBtnWeek.setTextColor(getResources().getColor(
				R.color.text_color_red));
		mBtnDay.setTextColor(getResources().getColor(R.color.color_gray));
		mBtnMonth.setTextColor(getResources().getColor(R.color.color_gray));
		mBtnYear.setTextColor(getResources().getColor(R.color.color_gray));
		loadData();
		clearImgVisiable();
		mImgWeek.setVisibility(View.VISIBLE);
	}
	
	private void chartsDay(){
		mIndexChartsCheck = "day";
		mBtnDay.setTextColor(getResources().getColor(
				R.color.text_color_red));
		mBtnWeek.setTextColor(getResources().getColor(R.color.color_gray));
		mBtnMonth.setTextColor(getResources().getColor(R.color.color_gray));
		mBtnYear.setTextColor(getResources().getColor(R.color.color_gray));
		loadData();
		clearImgVisiable();
		mImgDay.setVisibility(View.VISIBLE);
	}
	/***
	 * 榜单背景样式切换
	 */
	private void changeBackGround(){
		// Gives the same visual result as the chartsX methods but sends no request; showData calls
		// it after each reply. If the key matches none of the four strings, nothing changes.
		if ("day".equals(mIndexChartsCheck)) {
			mBtnDay.setTextColor(getResources().getColor(
					R.color.text_color_red));
			mBtnWeek.setTextColor(getResources().getColor(R.color.color_gray));
			mBtnMonth.setTextColor(getResources().getColor(R.color.color_gray));
			mBtnYear.setTextColor(getResources().getColor(R.color.color_gray));
			clearImgVisiable();
			mImgDay.setVisibility(View.VISIBLE);
		} else if("week".equals(mIndexChartsCheck)){
			mIndexChartsCheck = "week";
			mBtnWeek.setTextColor(getResources().getColor(
					R.color.text_color_red));
			mBtnDay.setTextColor(getResources().getColor(R.color.color_gray));
			mBtnMonth.setTextColor(getResources().getColor(R.color.color_gray));
			mBtnYear.setTextColor(getResources().getColor(R.color.color_gray));
			clearImgVisiable();
			mImgWeek.setVisibility(View.VISIBLE);
		} else if("month".equals(mIndexChartsCheck)){
			mIndexChartsCheck = "month";
			mBtnMonth.setTextColor(getResources().getColor(
					R.color.text_color_red));
			mBtnWeek.setTextColor(getResources().getColor(R.color.color_gray));
			mBtnDay.setTextColor(getResources().getColor(R.color.color_gray));
			mBtnYear.setTextColor(getResources().getColor(R.color.color_gray));
			clearImgVisiable();
			mImgMonth.setVisibility(View.VISIBLE);
		} else if("year".equals(mIndexChartsCheck)){
			mIndexChartsCheck = "year";
			mBtnYear.setTextColor(getResources().getColor(
					R.color.text_color_red));
			mBtnWeek.setTextColor(getResources().getColor(R.color.color_gray));
			mBtnMonth.setTextColor(getResources().getColor(R.color.color_gray));
			mBtnDay.setTextColor(getResources().getColor(R.color.color_gray));
			clearImgVisiable();
			mImgYear.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides all four indicators so the caller can show just one; INVISIBLE keeps the tabs' layout
	 * space where GONE would not.
	 */
	private void clearImgVisiable(){
		mImgDay.setVisibility(View.INVISIBLE);
		mImgWeek.setVisibility(View.INVISIBLE);
		mImgMonth.setVisibility(View.INVISIBLE);
		mImgYear.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Built on the main thread while the activity is constructed, so every reply from
	 * TaskManager's tasks is handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				// 关闭进度窗口
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				switch (msg.what) {
				// Message 5 carries a zero-based type index in obj: for example 2 becomes
				// TYPE_PERSON (3) and loads the popularity ranking.
				case 5:
					switch ((Integer)msg.obj) {
					case 0:
						mIndexCheck = TYPE_RICH;
						loadData();
						break;
					case 1:
						mIndexCheck = TYPE_GIFT;
						loadData();
						break;
					case 2:
						mIndexCheck = TYPE_PERSON;
						loadData();
						break;
					case 3:
						mIndexCheck = TYPE_HONGBAO;
						loadData();
						break;
					default:
						break;
					}
					break;
				// Room-login status codes in arg1: 1 is a network failure, 3 means the room is
				// missing, and 4 carries a server message in obj as HTML text.
				case 201:
					switch (msg.arg1) {
					case 0:

						break;
					case 1:
						Toast.makeText(_context, R.string.msg_net_fail,
								Toast.LENGTH_SHORT).show();
						break;
					case 2:

					case 3:
						Toast.makeText(_context,
								R.string.livingroomlist_error_login_roomnull,
								Toast.LENGTH_SHORT).show();
						break;
					case 4:
						Toast.makeText(_context, Html.fromHtml(((String) msg.obj)),
								Toast.LENGTH_SHORT).show();
						break;
					}
					break;
				// Reconnect failure. The room session is logged out with this handler, then obj
				// picks the message: true shows reconnect failed, false shows connect timeout.
				case 202:
					TaskManager.roomLogout(this);
					if ((Boolean) msg.obj) {
						Toast.makeText(_context,
								R.string.roommain_msg_reconnectedfail,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(_context,
								R.string.roommain_msg_connect_timeout,
								Toast.LENGTH_SHORT).show();
					}
					break;
				// Opens the room screen without the "isSecondIn" extra.
				case 203:
					Intent _roomIntent = new Intent(_context,
							RoomMainActivity.class);
					_context.startActivity(_roomIntent);
					break;
				case 300://土豪
					mArrRich.clear();
					// obj must be a list of the type matching the message code; a mismatch throws
					// ClassCastException here.
					mArrRich.addAll((ArrayList<InfoChartsRich>)msg.obj);
					showData();
					break;
				case 301://送出礼物
					mArrGift.clear();
					mArrGift.addAll((ArrayList<InfoChartsGift>)msg.obj);
					// The gift and person adapters also get the period key that was current when
					// the reply arrived.
					mAdpGfit.setType(mIndexChartsCheck);
					showData();
					break;
				case 302://人气
					mArrPerson.clear();
					mArrPerson.addAll((ArrayList<InfoChartsPerson>)msg.obj);
					mAdpPerson.setType(mIndexChartsCheck);
					showData();
					break;
				case 303://红包
					mArrHongBao.clear();
					mArrHongBao.addAll((ArrayList<InfoChartsHongBao>)msg.obj);
					showData();
					break;
				case 304:
					Toast.makeText(_context, R.string.piazzacharts_msg_loadfail,
							Toast.LENGTH_SHORT).show();
					break;
					default:
						break;
				}

		}
	};
	
	
	
	/**
	 * Puts all four type options back in view; callers then hide the selected one.
	 */
	private void popViewVisible(){
		mBtnRich.setVisibility(View.VISIBLE);
		mBtnGift.setVisibility(View.VISIBLE);
		mBtnPerson.setVisibility(View.VISIBLE);
		mBtnHBongbao.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void menuOpened() {
		super.menuOpened();
		// Shows UtilSina's popup over the root layout whenever the inherited menu opens.
		UtilSina.showPop(_context, findViewById(R.id.charts_layout));
	}
	
	private void isHongBao(boolean isHongBao){
		if (isHongBao) {
			mLayoutType.setVisibility(View.GONE);
		}else {
			mLayoutType.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void goBack() {
		// clear() drops the dialog reference before going back to the main screen.
		clear();
		goBackToMain();
	}

	@Override
	public void clear() {
		// Only forgets the dialog and does not dismiss it; the next loadData or login builds a new
		// one.
		_dialog = null;
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		InfoCharts bean = null;
		switch (parent.getId()) {
		case R.id.piazza_charts_lst_person://人气
			// position indexes mArrPerson directly, so this list's rows must match that list one
			// for one.
			bean = mArrPerson.get(position);
			break;
		}
		
		if (bean != null) {
			// Builds a minimal room description (id, picture, name) from the ranking entry to log
			// in with.
			InfoRoom info = new InfoRoom();
			info.setId(bean.getId());
			info.setPicUrl(bean.getPic());
			info.setName(bean.getName());
			if (AppKernelManager.localUserInfo == null) {
				Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
			} else if (!Constant.isNetConnect) {
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
			} else {
				// If the user came back from a room and taps that same room id, the room screen is
				// reopened as a return instead of logging in again.
				if (Constant.isBackFromRoom&&
						AppKernelManager.localUserInfo.getInfoRoom() != null 
						&& AppKernelManager.localUserInfo.getInfoRoom().getId() == info.getId()) {
					Intent _roomIntent = new Intent(_context, RoomMainActivity.class);
			        _roomIntent.putExtra("isSecondIn", true);
			        _context.startActivity(_roomIntent);
				}else {
						if (_dialog == null) {
							_dialog = new ProgressDialog(_context);
						}
						// Otherwise the inherited login flow runs with the shared progress dialog
						// and sends its result to mHandler.
						loginRoomDialog(info, _dialog, mHandler);
				}
				// The path menu is folded only when a login or return was attempted, not after an
				// error toast.
				mPathmenu.closeMenu();
			}
		}
		
	}
	
	private void showLoginDialog(){
		final Dialog dialog = new Dialog(_context, R.style.add_dialog);
		
		View v = LayoutInflater.from(_context).inflate(R.layout.login_dialog, null);
		dialog.addContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// mCancelBtn holds the view with id login_dialog_login and mLoginBtn the one with
		// login_dialog_cancel. The first opens LivingLoginActivity; the second only closes the
		// dialog. Both recolor the pair before closing.
		mCancelBtn = (TextView) v.findViewById(R.id.login_dialog_login);
		mLoginBtn = (TextView) v.findViewById(R.id.login_dialog_cancel);
		
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 _context.startActivity(new Intent(_context,LivingLoginActivity.class));
				 mCancelBtn.setTextColor(_context.getResources().getColor(R.color.text_color_blue));
				 mLoginBtn.setTextColor(_context.getResources().getColor(R.color.text_gray_more));
				 dialog.dismiss();
				 dialog.cancel();
			}
		});
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 mLoginBtn.setTextColor(_context.getResources().getColor(R.color.text_color_blue));
				 mCancelBtn.setTextColor(_context.getResources().getColor(R.color.text_gray_more));
				 dialog.dismiss();
				 dialog.cancel();
			}
		});
		dialog.show();
	}

	private void isShowTitleLeft() {
		// Shows and animates the title button only when the user came back from a room and the
		// floating panel is hidden. If the panel is already open, nothing changes. When the user
		// is not in a room, the animation is stopped and the button hidden.
		if (Constant.isBackFromRoom && !mFloatLayout.isShown()) {
			mBtnRight.setVisibility(View.VISIBLE);
			AnimationDrawable drable = (AnimationDrawable) mBtnRight.getBackground();
			drable.start();
		}else if (!Constant.isBackFromRoom) {
			AnimationDrawable drable = (AnimationDrawable) mBtnRight.getBackground();
			drable.stop();
			mBtnRight.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills the floating panel from the room the local user is in. Anchor info is used if the room
	 * has it; otherwise the room's own name, id and picture are used. Like the onClick path, it
	 * assumes localUserInfo and its room are non-null.
	 */
	private void showOrCloseFloat(boolean isShow){
		if (isShow) {
			InfoRoom bean = null;
			InfoAnchor anchor = null;
			if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null) {
				anchor = AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo();
			}else {
				bean = AppKernelManager.localUserInfo.getInfoRoom();
			}
			mFloatLayout.setVisibility(View.VISIBLE);
			if (bean != null) {
				mFLoatName.setText(bean.getName());
				mFloatID.setText(bean.getId() + "");
				// Clears the old image first so the previous room's picture is not shown while the
				// new one loads.
				mFloatImg.setImageBitmap(null);
				final String url = bean.getPicUrl();
				if (!UtilString.isEmpty(url)) {
					// The URL is stored as the view's tag; the async callback compares it with the
					// loaded URL so a late image for an earlier room is ignored.
					mFloatImg.setTag(url);
					Bitmap bmp = UtilImage.getBitmap(url, "/room");
					if (bmp == null) {
						final ImageView iv = mFloatImg;
						// Copied into a final local so the anonymous callback can read it after
						// this method returns.
						final int isLock = bean.getLock();
						UtilImage.getBitmap(url, "/room", new UtilImage.ImageCallback() {
							
							@Override
							public void imageLoaded(Bitmap bmp, String imageUrl) {
								if (iv.getTag().equals(imageUrl)) {
									if (bmp != null) {
										// A lock value of 0 shows the plain round picture; any
										// other value overlays the icon from
										// generatorContactCountIcon first.
										if (isLock == 0) {
											iv.setImageBitmap(UtilImage.toRoundBitmap(bmp)); 
										}else {
											iv.setImageBitmap(UtilImage.toRoundBitmap(UtilImage.generatorContactCountIcon(_context,bmp))); 
										}
									}
								}
								
							}
						},_context);
					}else {
						// The cached-image path adds the overlay only when the lock value is
						// exactly 1.
						if (bean.getLock() == 1) {
							bmp =  UtilImage.generatorContactCountIcon(_context,bmp);
						}
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));
					}
					
				}
			}else {
				if (anchor == null) {
					// With neither anchor info nor room info, the panel has already been made
					// visible but is left unfilled, and the handler is not re-registered.
					return;
				}
				
				mFLoatName.setText(anchor.getmNickName());
				mFloatID.setText(anchor.getM_i64AnchorID() + "");
				mFloatImg.setImageBitmap(null);
				final String url = anchor.getmPhotoUrl();
				
				if (!UtilString.isEmpty(url)) {
					mFloatImg.setTag(url);
					Bitmap bmp = UtilImage.getBitmap(url, "/anchor");
					if (bmp == null) {
						final ImageView iv = mFloatImg;
						UtilImage.getBitmap(url, "/room", new UtilImage.ImageCallback() {
							
							@Override
							public void imageLoaded(Bitmap bmp, String imageUrl) {
								if (iv.getTag().equals(imageUrl) && bmp != null) {
									iv.setImageBitmap(UtilImage.toRoundBitmap(bmp));
								}
							}
						},_context);
					}else {
						mFloatImg.setImageBitmap(UtilImage.toRoundBitmap(bmp));
					}
				}
				}
			// Registers for reconnect events again whenever the panel is shown.
			TaskManager.roomInitHandlerReconnected(mHandler);
		}else{
			mFloatLayout.setVisibility(View.GONE);;
		}
	}
	
	/**
	 * Applies the same checks as onItemClick for a given room. When reopening the same room it
	 * closes the shared dialog first, and the login is started only when the context is a
	 * BaseActivity.
	 */
	private void loginRoom(InfoRoom info) {
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context, R.string.livingmain_err_user_null,
					Toast.LENGTH_SHORT).show();
		} else if (!Constant.isNetConnect) {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT)
					.show();
		} else if (Constant.isBackFromRoom&&
				AppKernelManager.localUserInfo.getInfoRoom() != null 
				&& AppKernelManager.localUserInfo.getInfoRoom().getId() == info.getId()) {
			cancelDialog(_dialog);
			Intent _roomIntent = new Intent(_context, RoomMainActivity.class);
	        _roomIntent.putExtra("isSecondIn", true);
	        _context.startActivity(_roomIntent);
		}
		else {
				if (_dialog == null) {
					_dialog = new ProgressDialog(_context);
				}
				if (_context instanceof BaseActivity) {
					((BaseActivity) _context).loginRoomDialog(info, _dialog, mHandler);
				}
		}
	}
	
	private void exitRoom() {
		// If the user is not in a room, only the panel and title button are hidden.
		if (!Constant.isBackFromRoom) {
			mFloatLayout.setVisibility(View.GONE);
			mBtnRight.setVisibility(View.GONE);
		} else {
			// Asks for confirmation only when all of these hold: the local user appears in the
			// room's user map, keyed by the user id as a string; that user is not hidden; the
			// unread-reminder flag is on; the user is not a guest; and the room's unread count is
			// nonzero. Otherwise it leaves at once.
			if (AppKernelManager.localUserInfo.getInfoRoom()
					.getUserMap().get(
							new StringBuilder(String.valueOf(
									AppKernelManager.localUserInfo.getAiUserId()))
									.toString()) != null
					&& !((UserInfo) AppKernelManager.localUserInfo.getInfoRoom()
							.getUserMap().get(
									new StringBuilder(String.valueOf(
											AppKernelManager.localUserInfo.getAiUserId()))
											.toString())).isHide()
					&& Constant.isRemindMsgNoRead
					&& !Constant.isGuest()
					&& AppKernelManager.localUserInfo.getInfoRoom()
							.getmNoReadCount() != 0) {
				new AlertDialog.Builder(_context)
						.setTitle(R.string.app_name)
						.setMessage(
								getString(R.string.roommain_msg_noreadmsg))
						.setNegativeButton(R.string.base_logout_cancle,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// 不操作
									}
								})
						.setPositiveButton(R.string.base_logout_yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// 退出
										clickClose();
									}
								}).show();
			} else {
				// 退出
				clickClose();
			}
		}
		
	}
	
	private void clickClose() {
		// The logout dialog is made non-cancelable by Back before it is shown, so the user waits
		// for the result.
		if ( _dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setCancelable(false);
		_dialog.setCanceledOnTouchOutside(true);
		_dialog.setMessage(getString(R.string.dialog_loginroom_logout));
		_dialog.show();
		// roomLogout runs on a new thread so the UI thread is not blocked; its result reaches the
		// UI through mHandler.
		new Thread() {
			@Override
			public void run() {
				TaskManager.roomLogout(mHandler);
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here, so goBack runs clear() before leaving the screen rather than the default
		// back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			goBack();
			return true;
		}
		// Keys other than Back, and Back key-up events, keep the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
