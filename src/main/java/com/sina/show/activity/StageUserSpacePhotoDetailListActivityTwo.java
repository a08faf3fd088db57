/*
 * Shows the photos of one album as swipeable pages and lets the user share a snapshot of the
 * current page. onCreate reads the album id and the starting photo id from the intent and asks
 * TaskManager for the album list. The reply arrives on mHandler as message 615, which builds the
 * pager adapter and jumps to the starting photo. The share button captures the pager into mBmpCut,
 * then posts MSG_CUTPIC so the handler closes the progress dialog and opens the social share panel
 * with that image. WeChat results come back through onResp and are shown as a toast.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sina.show.activity.adapter.AdpStageSpacePhotoListTwo;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoStageSpacePhotoDetailList;
import com.sina.show.info.InfoStageSpacePhotoDetailListItem;
import com.sina.show.util.UtilFacebook;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilQQ;
import com.sina.show.util.UtilWeixin;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class StageUserSpacePhotoDetailListActivityTwo extends BaseActivity implements View.OnClickListener,IWXAPIEventHandler {

	/**
	 * Posted by shareView only after a snapshot succeeded; the handler then opens the share panel.
	 */
	private static final int MSG_CUTPIC = 12;
	private static final String TAG = StageUserSpaceMyAttention.class.getSimpleName();
	private Context _context;
	private DisplayImageOptions options;

	private String mShareMsgWeixin;
	private String mShareMsg;

	private AdpStageSpacePhotoListTwo adpStageSpacePhotoList;

	// title
	private LinearLayout mLlTitle;
	private Button mImgLeft;
	private Button mBtnRight;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;

	// content
	private List<InfoStageSpacePhotoDetailListItem> photoDetailListItemList;

	private ViewPager pager;

	/**
	 * Zero-based index of the shown page. It is set from the matching pid when the list loads,
	 * then from onPageSelected, and changeContent reads it.
	 */
	private int mCurrentPosition;
	private String aid;
	private String mCurrentPositionId;
	/**
	 * Set from the list size on each load; it is the denominator of the title counter.
	 */
	private int mPhotosCount;	//相册内照片数量

	private ProgressDialog _dialog;
	private SimpleDateFormat mDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** 截屏图片 */
	private Bitmap mBmpCut;
	/**
	 * Runs on the UI thread, so replies from TaskManager can touch the pager and views directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Album list reply: the list is replaced, then the index whose pid matches the
			// intent's pid is chosen. If several match, the last one wins; if none match,
			// mCurrentPosition keeps its old value, which is 0 on first load.
			case 615:
				System.out.println("====================================================================="+aid);
				
				InfoStageSpacePhotoDetailList	photoDetailList = (InfoStageSpacePhotoDetailList) msg.obj;
				if (photoDetailListItemList.size() > 0)photoDetailListItemList.clear();
				photoDetailListItemList = photoDetailList.getList();
				for (int i = 0; i < photoDetailListItemList.size(); i++) {
					if (photoDetailListItemList.get(i).getPid().equals(mCurrentPositionId)) {
						mCurrentPosition = i;
					}
				}
				
				mPhotosCount = photoDetailListItemList.size();
				
				// A new adapter is built on every reply so the pager reflects the latest list; the
				// title bar view is passed to it as well.
				adpStageSpacePhotoList = new AdpStageSpacePhotoListTwo(_context, StageUserSpacePhotoDetailListActivityTwo.this, photoDetailListItemList, options, mLlTitle);
				pager.setAdapter(adpStageSpacePhotoList);
				pager.setCurrentItem(mCurrentPosition);
				adpStageSpacePhotoList.notifyDataSetChanged();
				break;
			case MSG_CUTPIC:
				//对话框
				if(_dialog != null && _dialog.isShowing()){
					_dialog.dismiss();
				}
				showShareView();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_user_space_photo_detail_list_main_two);

		// Order matters: initVars sets aid and the empty list the handler reads, and initComponent
		// finds pager before initListener attaches to it.
		initVars();
		initComponent();
		loadData();
		initListener();
	}

	@Override
	public void initVars() {
		_context = this;
		
		// Both ids come from the starting intent; a missing extra leaves them null.
		mCurrentPositionId = getIntent().getStringExtra("currentPositionPid");
		aid = getIntent().getStringExtra("currentPositionAid");
		photoDetailListItemList = new ArrayList<InfoStageSpacePhotoDetailListItem>();

		// Images are decoded as RGB_565, scaled exactly to the view, cached on disc and faded in
		// over 300 ms.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_error) // 设置图片加载/解码过程中错误时候显示的图片
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.displayer(new FadeInBitmapDisplayer(300)) 
			.build(); // 构建完成
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initComponent() {
		mLlTitle = (LinearLayout) findViewById(R.id.theme_title);
		
		mImgLeft = (Button) mLlTitle.findViewById(R.id.frame_title_img_left);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mBtnRight = (Button) mLlTitle.findViewById(R.id.frame_title_img_right);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setBackgroundResource(R.drawable.stage_share);
		mBtnRight.setOnClickListener(this);

		// 标题栏
		mTxtTitleBig = (TextView) mLlTitle
				.findViewById(R.id.frame_title_txt_big);
		mTxtTitleSmall = (TextView) mLlTitle
				.findViewById(R.id.frame_title_txt_small);

		// content
		pager = (ViewPager) findViewById(R.id.vp_space_photo_detail_list_viewpager);
	}
	
	@Override
	public void loadData() {
		// Asynchronous: the result arrives later on mHandler as message 615.
		TaskManager.getStageUserSpacePhotoDetailsList(mHandler, aid);
	}
	
	private void initListener(){
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mCurrentPosition = position;
				changeContent();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**
	 * Builds a one-based counter; for example, page index 2 of 12 photos shows "3/12".
	 */
	private void changeContent(){
		mTxtTitleBig.setText(new StringBuilder().append((mCurrentPosition + 1)).append("/").append(mPhotosCount).toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;

		case R.id.frame_title_img_right:
			shareView();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void clear() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key-down so the activity always finishes through goBack.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void goBack() {
		clear();
		finish();
	}

	/**
	 * Snapshots what the pager currently draws, using its drawing cache, and scales it to 200 by
	 * 400 pixels without filtering. It returns null if no cache bitmap is produced or memory runs
	 * out while copying, and shareView treats null as failure. Once a cache bitmap exists, caching
	 * is switched off again before returning, so only the scaled copy is kept.
	 */
	private Bitmap cutPicture2() {
		//打开图片缓存
		pager.setDrawingCacheEnabled(true);
		//必须调用此方法，否则会出现拿到的图片为NUll的情况
		pager.buildDrawingCache();
		//获取屏幕快照
		Bitmap bmp = pager.getDrawingCache();
		if(bmp == null)return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		Bitmap bmSmall = null;
		try {
			//执行缩放
			bmSmall = Bitmap.createScaledBitmap(Bitmap.createBitmap(bmp), 200, 400, false);
		} catch (OutOfMemoryError e) {
			// Running out of memory yields null instead of a crash; the caller then shows a retry
			// toast.
			System.gc();
			bmSmall = null;
		}
		//关闭图片缓存
		pager.setDrawingCacheEnabled(false);
		return bmSmall;
	}

	/**
	 * Builds the share texts from the current user's nickname, held in
	 * StageUserSpaceActivity.personalData, and passes them through the phone utility's translate.
	 * It then shows the progress dialog and takes a new snapshot, recycling the previous one
	 * first. On success it posts MSG_CUTPIC instead of calling showShareView directly, so the
	 * panel opens on a later pass of the message loop. On failure it closes the dialog and shows a
	 * toast.
	 */
	private void shareView() {
		String userName = StageUserSpaceActivity.personalData.getNick();
		
		mShareMsg = UtilManager
				.getInstance()
				._utilPhone
				.translate(StageUserSpaceActivity.personalData.getNick()+
					"靓照"
						+ ","+ "我刚刚在#新浪SHOW 秀舞台#发了靓照，"+ "小伙伴们快来一起玩耍吧！邂逅地址：" + "http://m.photostage.example");

		mShareMsgWeixin = UtilManager
				.getInstance()
				._utilPhone
				.translate(userName+ "靓照"
						+ ","+ "我刚刚在#新浪SHOW 秀舞台#发了靓照，"+ "小伙伴们快来一起玩耍吧！邂逅地址：" + "http://m.photostage.example");
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setMessage(getString(R.string.dialog_cutpic));
		_dialog.show();
		if(mBmpCut != null && !mBmpCut.isRecycled()){
			mBmpCut.recycle();
		}
		mBmpCut = cutPicture2();
		if (mBmpCut != null) {
			mHandler.sendEmptyMessage(MSG_CUTPIC);
		}else{
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			Toast.makeText(_context, "截图失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	/** 显示分享界面 */
	private void showShareView() {
		// Configures the social service named sinashow: text from mShareMsg, image from mBmpCut.
		// The platform list is replaced with the ten listed here, after custom entries are cleared
		// and Douban and SMS are removed. Per-platform helpers then attach the same image and text
		// before the panel opens. This is reached only through MSG_CUTPIC, right after a non-null
		// snapshot was stored.
		mController = UMServiceFactory.getUMSocialService("sinashow",
				RequestType.SOCIAL);
		mController.setShareContent(mShareMsg);
		UMImage umImage = new UMImage(_context, mBmpCut);
		mController.setShareMedia(umImage);
		SocializeConfig socializeConfig = mController.getConfig();
		socializeConfig.getCustomPlatforms().clear();
		socializeConfig.removePlatform(SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SMS);
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,// 微信好友
				SHARE_MEDIA.WEIXIN_CIRCLE,// 微信朋友圈
				SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA,// 新浪微博
				SHARE_MEDIA.RENREN, SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.TENCENT,// 腾讯微博
				SHARE_MEDIA.TWITTER, SHARE_MEDIA.EMAIL);

		mController.setAppWebSite(SHARE_MEDIA.RENREN, "http://m.photostage.example");// 人人下载链接
		 mController.getConfig().supportAppPlatform(_context,SHARE_MEDIA.TWITTER,_context.getString(R.string.app_name),true);

		UtilWeixin.share(this, umImage, mController,mShareMsg);
		UtilWeixin.shareCircle(this, umImage, mController, mShareMsg);
		UtilQQ.share(this, umImage, mController, mShareMsg);
		UtilQQ.shareQZone(this, umImage, mController, mShareMsg);
		UtilFacebook.share(this, umImage, mController,mShareMsg);
		mController.setConfig(socializeConfig);
		mController.openShare(this, false);
	}

	@Override
	public void onReq(BaseReq arg0) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// Maps the WeChat response code to a message resource; any code other than success, cancel
		// or denied shows the unknown-error text.
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

}
