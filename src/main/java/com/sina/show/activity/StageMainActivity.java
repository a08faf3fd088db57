/*
 * Shows a ranking list split into five rank segments, with a share action that captures the screen
 * and a raise-hand button for anchors. onCreate runs initVars, initComponent and loadData in that
 * order: the guide overlay depends on the isFirst flag read in initVars, and loadData needs the
 * adapter and views already built. Requests go to TaskManager with mHandler, and the handler turns
 * a 600 reply into segment lists in mInfoMap, then posts LOADED to refresh the adapter and stop
 * the list's refresh state. Sharing runs shareView, which captures mRlMain into mBmpCut, then
 * posts MSG_CUTPIC so the handler opens the share panel with that bitmap.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.adapter.AdpStageMainRanking;
import com.sina.show.activity.custom.MyPullListView;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoStageMain;
import com.sina.show.info.InfoStageMainItem;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilFacebook;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilQQ;
import com.sina.show.util.UtilSharedP;
import com.sina.show.util.UtilWeixin;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 舞台排行榜     名人热捧排行榜
 *
 */
public class StageMainActivity extends BaseActivity implements
		BaseInterface, MyPullListView.IXListViewListener, View.OnClickListener {

	private static final String TAG = StageMainActivity.class.getSimpleName();

	private static final int ERROR = 0;
	private static final int MEMBER = 1;
	/**
	 * Public code posted once a screenshot is ready; the handler matches it with the literal 18,
	 * so the two must stay equal.
	 */
	public static final int MSG_CUTPIC = 18;

	private static final int LOAD = 0;
	/**
	 * Posted by the handler to itself after regrouping, so the adapter refresh and onLoad run as a
	 * separate message.
	 */
	private static final int LOADED = 2;
	private static final int DIALOG = 3;
	private static final int FULL = 4;
	private static final int SUCC = 5;
	/** 启动App引导页面 */
	private ImageView guideImageView;
	private Context _context;
	private RelativeLayout mRlMain;
	private ProgressDialog _dialog;
	private UtilSharedP mUtilShare;
	private MyPullListView mPullListView; // 列表
	private AdpStageMainRanking _aAdpStageMainRanking; // adapter
	/** 分享用的截图Bitmap*/	
	private Bitmap mBmpCut;	
	/**活动排行榜缓存数据*/
	ArrayList<InfoStageMainItem> firstThreeList;
	/**
	 * Segments by zero-based rank index: 0–2 go to firstThreeList, 3–14 to firstFifteenList, 15–38
	 * to firstFortyList, 39–58 to firstSixtyList, and 59 onward to firstBundredList.
	 */
	ArrayList<InfoStageMainItem> firstFifteenList;
	ArrayList<InfoStageMainItem> firstFortyList;
	ArrayList<InfoStageMainItem> firstSixtyList;
	ArrayList<InfoStageMainItem> firstBundredList;

	private Button mImgLeft;
	private Button mBtnRight;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private ImageView mShareImg;			//分享按钮
	/** 弹出分享对话框的分享文字内容*/
	private String mShareMsg;
	private String mShareMsgWeixin;
	private ImageView mIvTakePosition;		//主播申请参与 按钮
	private TextView mTvIssuesNum;			//当前第几期的TextView

	/**
	 * Read once in initVars; when true, initComponent lays the guide image over the whole layout.
	 */
	private boolean isFirst;				//是否第一次进入该activity

	/**
	 * Reset to 0 by loadData and onRefresh; onLoadMore compares it with 4 to decide whether to
	 * request again.
	 */
	private int curPage = 0;
	private static int refreshCnt = 0;
	public int count;
	//分段序号对应List<InfoStageMainItem>的映射
	Map<Integer, List<InfoStageMainItem>> mInfoMap = new HashMap<Integer, List<InfoStageMainItem>>();
	/**
	 * Filled from each 600 reply and formatted into the issue label.
	 */
	private String period;//活动期数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stage_ranking_main);

		// Order matters: initComponent reads isFirst set here, and loadData uses the dialog
		// context and views built by initComponent.
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {

		_context = this;

		firstThreeList = new ArrayList<InfoStageMainItem>();
		firstFifteenList = new ArrayList<InfoStageMainItem>();
		firstFortyList = new ArrayList<InfoStageMainItem>();
		firstSixtyList = new ArrayList<InfoStageMainItem>();
		firstBundredList = new ArrayList<InfoStageMainItem>();
		mUtilShare = new UtilSharedP(this);
		isFirst = mUtilShare.isFirstStageMain();

	}

	@Override
	public void initComponent() {

		//---------------------标题栏---------------------------------------------------------------------
		//左侧设置按钮
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mImgLeft.setVisibility(View.INVISIBLE);
		mImgLeft.setOnClickListener(this);	
		//右侧登录按钮
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mBtnRight.setText(R.string.livingmain_btn_loging);
		// Only the login text shows; whether the button is visible at all is decided in onResume.
		mBtnRight.setBackgroundDrawable(null);
		mBtnRight.setOnClickListener(this);
		//标题——大字
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleBig.setText(R.string.roommain_more_stage_ranking);//名人热捧排行
		//标题——小字
		mTxtTitleSmall = (TextView)findViewById(R.id.frame_title_txt_small);
		
		//---------------------RelativeLayout---------------------------------------------------------------------
		//第一次进入名人热捧排行榜之前先显示使用向导
		mRlMain = (RelativeLayout) findViewById(R.id.rl_stage_main);
		// The guide stays on top until tapped, so it blocks the list below it on first entry.
		if (isFirst) {
			guideImageView = new ImageView(_context);
			RelativeLayout.LayoutParams guideParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			guideImageView.setLayoutParams(guideParams);
			guideImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			final Drawable bg = UtilImage.readDrawable(_context,
					R.drawable.stage_ranking_main_guide_img);
			guideImageView.setBackgroundDrawable(bg);
			mRlMain.addView(guideImageView);
			guideImageView.setVisibility(View.VISIBLE);
			guideImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Persisting the flag before hiding means the next onCreate reads isFirst as
					// false and never adds the overlay.
					mUtilShare.setFirstStageMain();
					guideImageView.setVisibility(View.GONE);
				}
			});
		}
		//---------------------其他---------------------------------------------------------------------
		//分享按钮
		mShareImg = (ImageView) findViewById(R.id.stage_share_im);
		mShareImg.setOnClickListener(this);
		//名人热捧排行榜列表
		mPullListView = (MyPullListView) findViewById(R.id.plv_stage_ranking_main);
		// 适配排行榜列表界面
		_aAdpStageMainRanking = new AdpStageMainRanking(_context, mInfoMap);
		mPullListView.setAdapter(_aAdpStageMainRanking);
		mPullListView.setPullLoadEnable(false); //动态设置是否支持加载更多
		mPullListView.setXListViewListener(this);	//对列表加上 onRefresh、onLoadMore事件
		//参与者举手标志
		mIvTakePosition = (ImageView)findViewById(R.id.iv_stage_ranking_take_position);
		mIvTakePosition.setOnClickListener(this);
		//当前是第几期——TextView
		mTvIssuesNum = (TextView)findViewById(R.id.tv_stage_issues_num);
		
	}

	@Override
	public void loadData() {		//请求排行榜数据并检查主播身份
		// With no connection nothing is requested, so no dialog appears and the raise-hand button
		// keeps its layout visibility.
		if (Constant.isNetConnect) {
			
			curPage = 0;
			onRefresh();
			// The handler answers 603 by showing or hiding the raise-hand button from a Boolean,
			// and 604 by hiding it.
			TaskManager.checkAnchor(mHandler);
		}
	}


	public void onClick(View v) {

		Intent intent = null;
		switch(v.getId()){
		case R.id.frame_title_img_left:
			//返回上一界面
			goBack();
			break;
			//立即登录
		case R.id.frame_title_img_right:
			//跳转到登录界面
			intent = new Intent(_context,LivingLoginActivity.class);
			_context.startActivity(intent);
			break;
			//举手按钮（主播可以申请参与当前的活动）
		case R.id.iv_stage_ranking_take_position:
			// Guests only get a toast here; the same check guards sharing below.
			if(Constant.isGuest()){
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
				return ;
			}
			intent = new Intent(_context,StageUserSpaceTakePositionMain.class);
			_context.startActivity(intent);
			break;
			//分享按钮
		case R.id.stage_share_im:
					if (Constant.isGuest()) {
						Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
						return ;
					}
				//需要分享的内容（包括文字内容和图片内容）
					MobclickAgent.onEvent(_context, "onRoomMenuClick", getString(R.string.roommain_menu_print));
					shareView();
			break;
		}
	}


	private void shareView() {

		mShareMsg = UtilManager.getInstance()._utilPhone
				.translate("星光唱聊（原星光TV）秀舞台找到属于你心中的美女! 邀请地址：http://m.stageapp.example");
		mShareMsgWeixin = UtilManager.getInstance()._utilPhone
				.translate("星光唱聊（原星光TV）秀舞台找到属于你心中的美女! 邀请地址：http://m.stageapp.example");
		// One ProgressDialog is shared by data loading and screenshot capture; the handler
		// dismisses it on any message.
		if(_dialog == null){
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setMessage(getString(R.string.dialog_cutpic));
		_dialog.show();
		
		// The previous screenshot is recycled first, so at most one capture bitmap is held at a
		// time.
		if(mBmpCut != null && !mBmpCut.isRecycled()){
			mBmpCut.recycle();
		}
		
		mBmpCut = cutPicture2();
		if(mBmpCut != null){
			// Handing off through the handler queue lets the share panel open on a later pass of
			// the message loop, after the dialog is shown.
			mHandler.sendEmptyMessage(MSG_CUTPIC);
		}else{
			if(_dialog != null && _dialog.isShowing()){
				_dialog.dismiss();
			}
			Toast.makeText(_context, "截图失败，请重试", Toast.LENGTH_SHORT).show();
		}
		
	}

	private Bitmap cutPicture2() {
		// Enabling the drawing cache renders the whole layout, guide overlay included if visible,
		// into a bitmap.
		mRlMain.setDrawingCacheEnabled(true);
		mRlMain.buildDrawingCache();
		Bitmap bitmap = null;
		Bitmap bmp = mRlMain.getDrawingCache();
		if (bmp == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		try {
			Bitmap map = Bitmap.createBitmap(bmp);
			// The capture is always scaled to 320×480 without filtering, whatever the screen's
			// aspect ratio.
			bitmap = Bitmap.createScaledBitmap(map, 320,
					480, false);
		} catch (OutOfMemoryError oomError) {
			// On running out of memory bitmap stays null, so shareView dismisses the dialog and
			// shows its failure toast.
			System.gc();
		}
		// The cache is switched off only after the scaled copy is made, since the scaled bitmap is
		// built from the cache bitmap.
		mRlMain.setDrawingCacheEnabled(false);
		return bitmap;
	}

	private void showShareView() {

		mController = UMServiceFactory.getUMSocialService("sinashow",
				RequestType.SOCIAL);
		mController.setShareContent(mShareMsg);
		UMImage umImage = new UMImage(_context, mBmpCut);
		mController.setShareMedia(umImage);

		SocializeConfig socializeConfig = mController.getConfig();
		// Custom platforms are cleared and Douban and SMS removed before the explicit list is set,
		// so the panel shows only the ten listed targets in this order.
		socializeConfig.getCustomPlatforms().clear();
		socializeConfig.removePlatform(SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SMS);
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.SINA, SHARE_MEDIA.RENREN, SHARE_MEDIA.FACEBOOK,
				SHARE_MEDIA.TENCENT, SHARE_MEDIA.TWITTER, SHARE_MEDIA.EMAIL);
		mController.setAppWebSite(SHARE_MEDIA.RENREN, "http://m.stageapp.example");
		// Registers Twitter as an app platform labelled with the app name.
		mController.getConfig().supportAppPlatform(_context,
				SHARE_MEDIA.TWITTER,
				_context.getString(R.string.app_name), true);

		// Each platform helper gets the same captured image and mShareMsg.
		UtilWeixin.share(this, umImage, mController, mShareMsg);
		UtilWeixin.shareCircle(this, umImage, mController, mShareMsg);
		UtilQQ.share(this, umImage, mController, mShareMsg);
		UtilQQ.shareQZone(this, umImage, mController, mShareMsg);
		UtilFacebook.share(this, umImage, mController, mShareMsg);
		mController.setConfig(socializeConfig);
		// Applies the edited config back to the controller just before the panel opens.
		mController.openShare(this, false);

	}


	@Override
	public void goBack() {
		clear();
		this.finish();
	}

	@Override
	public void clear() {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume, so after returning from the login screen the login button hides
		// once the user is no longer a guest.
		if (Constant.isGuest()) {
			mBtnRight.setVisibility(View.VISIBLE);
		} else {
			mBtnRight.setVisibility(View.INVISIBLE);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message, whether success, failure or screenshot, dismisses the progress dialog
			// first.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			/** 名人热捧排行榜数据已整理完毕，刷新列表*/
			case LOADED:
				_aAdpStageMainRanking.notifyDataSetChanged();
				// Stopping refresh and load-more and stamping the time is also done for 601 and
				// 602, so the list never stays in its refresh state after a reply.
				onLoad();
				break;

				/** 获取名人热捧排行榜列表失败*/	
			case 601:
				Toast.makeText(_context,"获取数据失败",Toast.LENGTH_SHORT).show();
				onLoad();
				break;
				/** 获取名人热捧排行榜列表没数据*/	
			case 602:
				Toast.makeText(_context,"没有数据",Toast.LENGTH_SHORT).show();
				onLoad();
				break;
				
			case 18:
				
				if(_dialog != null && _dialog.isShowing()){
					_dialog.dismiss();
				}
				showShareView();
				break;		
				
			case 600 :			//名人热捧排行榜数据
				// msg.obj is an InfoStageMain carrying the period and the full ordered item list.
				InfoStageMain infoStageMain = (InfoStageMain)msg.obj;	
				period = infoStageMain.getPeriod();
				String format = getResources().getString(R.string.stage_rangking_issues_of);
				mTvIssuesNum.setText(String.format(format, period));
				
				ArrayList<InfoStageMainItem> itemsList = infoStageMain.getStageMainItemList();	
				// On a second load the old segments are emptied first, otherwise new items would
				// be appended after the stale ones.
				if(mInfoMap.size()>0){
					firstThreeList.clear();
					firstFifteenList.clear();
					firstFortyList.clear();
					firstSixtyList.clear();
					firstBundredList.clear();
					mInfoMap.clear();
					count = 0;
				}
					count = itemsList.size();
					
					// The four range checks are disjoint, so exactly one runs: with 50 items the
					// 39–58 branch puts indices 39–49 (11) in firstSixtyList, 15–38 (24) in
					// firstFortyList, 3–14 (12) in firstFifteenList and 0–2 in firstThreeList.
					if(count>=59){
						for(int i=59;i<count;i++){
							firstBundredList.add(itemsList.get(i));
						}
						for(int j=39;j<59;j++){
							firstSixtyList.add(itemsList.get(j));
						}
						for(int k=15;k<39;k++){
							firstFortyList.add(itemsList.get(k));
						}
						for(int l=0;l<15;l++){
							if(l>2){
								firstFifteenList.add(itemsList.get(l));
							}else{
								firstThreeList.add(itemsList.get(l));
							}					
						}
					}
					if(count>=39&&count<59){
						for(int j=39;j<count;j++){
							firstSixtyList.add(itemsList.get(j));
						}
						for(int k=15;k<39;k++){
							firstFortyList.add(itemsList.get(k));
						}
						for(int l=0;l<15;l++){
							if(l>2){
								firstFifteenList.add(itemsList.get(l));
							}else{
								firstThreeList.add(itemsList.get(l));
							}					
						}
					}
					if(count>=15&&count<39){
						for(int k=15;k<count;k++){
							firstFortyList.add(itemsList.get(k));
						}
						for(int l=0;l<15;l++){
							if(l>2){
								firstFifteenList.add(itemsList.get(l));
							}else{
								firstThreeList.add(itemsList.get(l));
							}					
						}
					}
					// Fewer than 15 items fill only the first two segments; with 2 items
					// firstThreeList gets both and firstFifteenList stays empty.
					if(count<15){
						for(int l=0;l<count;l++){
							if(l>2){
								firstFifteenList.add(itemsList.get(l));
							}else{
								firstThreeList.add(itemsList.get(l));
							}					
						}	
					}
					// 最后将各分段列表添加到HashMap中
				if(firstThreeList != null){
					// All five keys 0–4 end up in the map, empty segments included, since these
					// lists are created in initVars and never set to null.
					mInfoMap.put(0, firstThreeList);
				}
				if(firstFifteenList != null){
					mInfoMap.put(1, firstFifteenList);
				}
				if(firstFortyList != null){
					mInfoMap.put(2, firstFortyList);
				}
				if(firstSixtyList != null){
					mInfoMap.put(3, firstSixtyList);
				}
				if(firstBundredList != null){
					// After the map is filled, the first item of firstThreeList, the top-ranked
					// entry, supplies the value stored in Constant.mRoseFirstContent.
					mInfoMap.put(4, firstBundredList);
				}
				//设置全局的荣耀暴涨计算
				Constant.mRoseFirstContent = firstThreeList.get(0).getRose_amount();
				
				//刷新列表，并通知页面更新
				mHandler.sendEmptyMessage(LOADED);			
				break;
			//判断用户是否是主播
			case 603:
				// 如果用户身份为非主播则不显示申请参与按钮
				boolean isAnchor = (Boolean) msg.obj;
				// The Boolean in msg.obj decides it: true shows the raise-hand button, false
				// removes it from the layout.
				if (isAnchor) {
					mIvTakePosition.setVisibility(View.VISIBLE);
				} else {
					mIvTakePosition.setVisibility(View.GONE);
				}
				break;
			case 604:
				mIvTakePosition.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	public void onRefresh() {
		if(_dialog == null){
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setCancelable(true);
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
		
		curPage = 0;
		TaskManager.getStageRankingData(mHandler);
	}

	@Override
	public void onLoadMore() {
		// Index 4 is the last segment key; at that value only a toast is shown, otherwise the same
		// full ranking request is sent again.
		if(curPage == 4){
			Toast.makeText(_context, "已经100名，无更多数据", Toast.LENGTH_SHORT).show();
		}else{
			TaskManager.getStageRankingData(mHandler);
		}
		
	}

	private void onLoad() {
		mPullListView.stopRefresh();
		mPullListView.stopLoadMore();
		mPullListView.setRefreshTime(new Date().toLocaleString());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs goBack, which calls clear and then finish, and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
