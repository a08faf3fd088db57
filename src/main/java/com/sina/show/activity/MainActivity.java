/*
 * Main screen: a three-page pager hosts Home, Discover and Me child activities run through a
 * LocalActivityManager, with text tabs kept in step with the pages, while a splash layer over it
 * shows an ad or default image and then fades out. onCreate runs initVars, initComponent, child
 * setup, auto-login and loadData in that order. loadData starts tasks that answer through
 * mHandler, whose messages pick the splash image and chain delay animations into the exit
 * animation that mAnimationListener finishes. On the first run a four-image guide pager with a
 * moving red dot covers everything until its end button is pressed. Ad clicks are routed by link
 * scheme in clickAdvertistingImage, and a room id passed in the intent opens a room dialog once
 * the splash ends.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.custom.CustomViewPaper;
import com.sina.show.activity.fragment.HomeListFragment;
import com.sina.show.bin.BinManager;
import com.sina.show.bin.UserHallBin;
import com.sina.show.controller.TaskManager;
import com.sina.show.dao.DaoAdvertising;
import com.sina.show.english.R;
import com.sina.show.info.FaceInfo;
import com.sina.show.info.InfoAdvertisingImag;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilGif1;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSharedP;
import com.sina.show.util.UtilString;
import com.sina.show.util.UtilXML;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：应用的主入口
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private Context _context;
	private View mParent;
	private DaoAdvertising daoAdvertising;
	// 应用第一次下载启动加载
	private boolean isFirstDownload = false;
	// 应用第一次运行
	private boolean isFirst = false;
	private Animation animation;
	private ImageView mImgAdvertising;
	private ImageView mImgAdvertising_default;// 默认启动图
	private UtilSharedP mUtilShare;
	/**
	 * Ad record currently shown on the splash; the ad-image click handler reads its click link.
	 */
	private InfoAdvertisingImag infoImag;
	/**
	 * Stays true until initBitmap or a handler case finds no ad picture; startAnimation reads it
	 * to choose between the ad sequence and the plain default-image exit.
	 */
	private boolean isAdvertisting = true;
	private UtilGif1 utilGift;
	private List<FaceInfo> m_arrFaceInfo;
	private ViewPager viewPagerGuide;// 新手引导图
	private View viewPagerGuideLayout;
	private HomepagePagerAdapter mPagerAdapter;
	private Animation animation_in;
	private Animation animation_out;
	private TextView guide_end_btn;
	boolean earnedPoints = false;

	String displayText = "";

	private IWXAPI wxAPI;

	/**
	 * Markers for ad click links; clickAdvertistingImage tests them with contains, in a fixed
	 * order.
	 */
	private final String HJKG = "enterGameHJKG://";

	private final String YXZX = "enterGameYXZX://";

	private final String ROOM = "enterChatRoom://";

	private final String ZJD = "enterGameZJD://";

	private final String RECHARGE = "enter://RechargeCenter";

	private final String YYTJ = "enterAppYYTJ://";

	private final String RW = "enterAppRW://";

	private final String YJFK = "enterAppYJFK://";

	private TextView rl_tab1;
	private TextView rl_tab2;
	private TextView rl_tab3;
	private TextView rl_tab4;
	/**
	 * Tab currently marked selected; page changes move the selection away from it.
	 */
	private View prelLayout;

	private String TAG = "MainActivity";
	/**
	 * Decor views of the three child activities, in pager order.
	 */
	private List<View> mlistview = new ArrayList<View>();
	private LocalActivityManager mactivityManager = null;
	private Activity _activity;
	private CustomViewPaper mvp_content = null;
	/**
	 * Tags under which the children are started and looked up; index i is pager position i and
	 * tabList entry i.
	 */
	private String[] mlistTag = { "home", "discover", "me" };
	/**
	 * Holds only the first three tabs, indexed like the pager; the fourth tab opens a separate
	 * activity and has no page.
	 */
	private List<View> tabList = new ArrayList<View>();
	/**
	 * One guide page and one dot are built per entry, so the last index marks the page that shows
	 * the end button.
	 */
	private int[] images = { R.drawable.homepage_guide_01,
			R.drawable.homepage_guide_02, R.drawable.homepage_guide_03,
			R.drawable.homepage_guide_04 };
	private List<View> mPages = new ArrayList<View>();
	private LinearLayout llPointGroup;
	private View viewRedPoint;
	/**
	 * Pixel gap between the left edges of neighbouring dots, measured after the first layout; it
	 * is 0 until then, so the red dot does not move before layout.
	 */
	private int mPointWidth;// 圆点的距离
	// 需要进入的房间号
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initVars, because its findViewById calls need it.
		setContentView(R.layout.acitivity_main);
		MobclickAgent.onError(this);
		// initVars assigns mAnimationListener, which initComponent attaches to the exit animation,
		// so these two calls must keep this order.
		initVars();
		initComponent();
		regToWX();

		// Zero, the default when the extra is absent, means no room is opened after the splash.
		id = this.getIntent().getLongExtra("id", 0);
		
		//友盟反馈和友盟推送
		final FeedbackAgent agent = new FeedbackAgent(_context);
		agent.sync();
		agent.openAudioFeedback();
		agent.openFeedbackPush();
		PushAgent.getInstance(this).enable();

		// updateUserInfo runs on its own thread so it stays off the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				agent.updateUserInfo();
			}
		}).start();

		rl_tab1 = ((TextView) findViewById(R.id.rl_tab1));
		rl_tab2 = ((TextView) findViewById(R.id.rl_tab2));
		rl_tab3 = ((TextView) findViewById(R.id.rl_tab3));
		rl_tab4 = ((TextView) findViewById(R.id.rl_tab4));
		rl_tab1.setOnClickListener(this);
		rl_tab2.setOnClickListener(this);
		rl_tab3.setOnClickListener(this);
		rl_tab4.setOnClickListener(this);
		// The home tab starts selected to match page 0, set in initActivityView.
		rl_tab1.setSelected(true);
		prelLayout = rl_tab1;

		tabList.add(rl_tab1);
		tabList.add(rl_tab2);
		tabList.add(rl_tab3);

		mactivityManager = new LocalActivityManager(this, true);
		// dispatchCreate must run before initActivityView starts children through this manager.
		mactivityManager.dispatchCreate(savedInstanceState);
		initActivityView();

		//自动登录
		if (AppKernelManager.localUserInfo == null&& !(_context instanceof LivingLoginActivity)) {
			UtilLog.log(TAG, "登录");
			// The stored login info is read as an array whose first two entries are passed to
			// loginHall; the outcome arrives in loginCallBack.
			String[] arrays = UtilManager.getInstance()._utilSharedP.loadLoginInfo();
			BinManager.getInstance()._userHallBin.loginHall(loginCallBack,arrays[0], arrays[1]);
		}

		loadData();
	}

	/**
	 * 注册到微信
	 */
	private void regToWX() {
		wxAPI = WXAPIFactory.createWXAPI(_context, "YOUR_WX_APP_ID");
		wxAPI.registerApp("YOUR_WX_APP_ID");
	}

	/**
	 * Only network failure and a wrong password give feedback, as toasts; every other login
	 * outcome is ignored here.
	 */
	private UserHallBin.OnLoginCallBack loginCallBack = new UserHallBin.OnLoginCallBack() {
		@Override
		public void onLoginFail() {
		}

		@Override
		public void onNetFail() {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLogTimeOut() {

		}

		@Override
		public void onLogPasswordError(byte mbyResult, long miUserId, String macReason, byte isNew) {
			Toast.makeText(_context, R.string.livingmain_err_password,Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLogSuc(byte mbyResult, long miUserId, String macReason,
				byte isNew) {

		}

		@Override
		public void onUserValue(long userid, int Valuesum, Object[] Valuelist,
				int count) {

		}

		@Override
		public void onUserInfo(long aiUserId, String apszNickName,
				int ausPhotoNumber, boolean mbSex, int mlTotalOnlineTime,
				int mwBirthdayYear, byte mbyBirthdayMonth,
				byte mbyBirthdayDay, byte mbyCountry, String macProvince,
				String macCity, String macUserIntro, String macUserEmotion,
				String macUserBloodType) {

		}
	};

	@Override
	protected void onResume() {
		UtilLog.log(TAG, TAG + "onResume方法");
		super.onResume();
		// Children are resumed after the host; then the child of the visible page gets
		// invisibleOnScreen again, mapped by pager position 0 to 2 and type-checked so a missing
		// or different activity is skipped.
		mactivityManager.dispatchResume();
		if (mvp_content != null) {
			UtilLog.log(TAG, "1");
			UtilLog.log(TAG, "mvp_content.getCurrentItem()"
					+ mvp_content.getCurrentItem());

			switch (mvp_content.getCurrentItem()) {
			case 0:
				_activity = mactivityManager.getActivity(mlistTag[0]);
				if (_activity != null && _activity instanceof HomePageActivity) {
					((HomePageActivity) _activity).invisibleOnScreen();
					UtilLog.log(TAG, "HomePageActivity");
				}

				break;
			case 1:
				_activity = mactivityManager.getActivity(mlistTag[1]);
				if (_activity != null && _activity instanceof DiscoverActivity) {
					((DiscoverActivity) _activity).invisibleOnScreen();
					UtilLog.log(TAG, "DiscoverActivity");
				}

				break;
			case 2:
				_activity = mactivityManager.getActivity(mlistTag[2]);
				if (_activity != null && _activity instanceof MeActivity) {
					((MeActivity) _activity).invisibleOnScreen();
					UtilLog.log(TAG, "MeActivity");
				}

				break;
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Children are paused along with the host.
		mactivityManager.dispatchPause(true);
	}

	/**
	 * Calls invisibleOnScreen on the given child when it is one of the three page types; null or
	 * any other activity does nothing. onClick uses it after switching pages.
	 */
	public void childOnresume(Activity activity) {
		UtilLog.log(TAG, "2");
		if (activity != null && activity instanceof HomePageActivity) {
			((HomePageActivity) activity).invisibleOnScreen();
		} else if (activity != null && activity instanceof DiscoverActivity) {
			((DiscoverActivity) activity).invisibleOnScreen();
		} else if (activity != null && activity instanceof MeActivity) {
			((MeActivity) activity).invisibleOnScreen();
		}
	}

	/**
	 * Starts each child under its tag and hosts its decor view as a page; the order here fixes the
	 * page index that mlistTag and tabList follow.
	 */
	private void initActivityView() {
		Intent intent = new Intent(getApplicationContext(),
				HomePageActivity.class);
		View v1 = getView(mlistTag[0], intent);
		mlistview.add(v1);
		Intent intent2 = new Intent(getApplicationContext(),
				DiscoverActivity.class);
		View v2 = getView(mlistTag[1], intent2);
		mlistview.add(v2);
		Intent intent3 = new Intent(getApplicationContext(), MeActivity.class);
		View v3 = getView(mlistTag[2], intent3);
		mlistview.add(v3);
		mvp_content = (CustomViewPaper) findViewById(R.id.pager);
		mvp_content.setAdapter(new MyPagerAdapter(mlistview));

		// A limit of 10 exceeds the three pages, so the pager keeps every page attached.
		mvp_content.setOffscreenPageLimit(10);
		mvp_content.setCurrentItem(0);
		mvp_content.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				View view = tabList.get(position);
				// Selection swaps only when the page's tab differs from the current one, so
				// selecting the same page again leaves tab state alone.
				if (view != prelLayout) {
					mactivityManager.getActivity(mlistTag[position]);
					mvp_content.setCurrentItem(position, false);
					view.setSelected(true);
					prelLayout.setSelected(false);
					prelLayout = view;
					
				}
			}

		});

	}

	private View getView(String id, Intent intent) {
		// The child's window is returned by startActivity and its decor view becomes the page; the
		// same tag finds the activity again through getActivity.
		return mactivityManager.startActivity(id, intent).getDecorView();
	}

	/**
	 * 
	 * 描述:初始化变量
	 */
	@Override
	public void initVars() {
		_context = this;
		daoAdvertising = new DaoAdvertising(_context);
		mUtilShare = new UtilSharedP(this);
		// Both flags come from shared preferences and each is cleared in its own branch, so the
		// guide and the emotion download happen once per flag.
		isFirstDownload = mUtilShare.isFirstLoad();
		isFirst = mUtilShare.isFirstLogin();
		
		//应用第一次运行时显示新手引导图
		if(isFirst){
			// The first-run flag is cleared before the guide is built, so a later launch skips the
			// guide.
			mUtilShare.setFirstLogin();
			llPointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
			viewRedPoint = findViewById(R.id.view_red_point);
			guide_end_btn = (TextView) this.findViewById(R.id.guide_end_btn);
			// An alpha of 80 out of 255 makes the end button background about a third opaque.
			guide_end_btn.getBackground().setAlpha(80);
			viewPagerGuide = (ViewPager) this.findViewById(R.id.homepage_guide);
			viewPagerGuideLayout = this.findViewById(R.id.homepage_guide_layout);
			viewPagerGuideLayout.setVisibility(View.VISIBLE);
			animation_in = AnimationUtils.loadAnimation(_context,
					R.anim.homepage_guide_anim_in);
			animation_out = AnimationUtils.loadAnimation(_context,
					R.anim.homepage_guide_anim_out);
			animation_in.setInterpolator(new LinearInterpolator());
			animation_out.setInterpolator(new LinearInterpolator());
			initPagerView();
		}
		// Runs when the splash exit animation ends: hides both splash images, detaches and
		// recycles their bitmaps, warns when offline, and opens the room dialog for a nonzero id.
		mAnimationListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mImgAdvertising_default.clearAnimation();
				mImgAdvertising.clearAnimation();
				mImgAdvertising_default.setVisibility(View.GONE);
				mImgAdvertising.setVisibility(View.GONE);

				Drawable drawable = mImgAdvertising_default.getBackground();

				// The background is detached before its bitmap is recycled so the view does not
				// draw a recycled bitmap.
				mImgAdvertising_default.setBackgroundDrawable(null);
				if (drawable != null && drawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						UtilLog.log(TAG, "mImgAdvertising_default释放图片");
					}
				}

				Drawable drawable1 = mImgAdvertising.getDrawable();
				mImgAdvertising.setImageBitmap(null);
				if (drawable1 != null && drawable1 instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) drawable1).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						UtilLog.log(TAG, "mImgAdvertising释放图片");
					}
				}

				if (!Constant.isNetConnect) {
					Toast.makeText(_context, R.string.msg_net_fail,
							Toast.LENGTH_SHORT).show();
				}
				// id不为0时，弹出进入房间对话框
				if (id != 0) {
					// Auto-login is tried again here as in onCreate, in case no local user exists
					// yet, before the room dialog opens for the intent's id.
					Constant.logingRoom = false;
					// 自动登录
					if (AppKernelManager.localUserInfo == null && !(_context instanceof LivingLoginActivity)) {
						UtilLog.log(TAG, "登录");
						String[] arrays = UtilManager.getInstance()._utilSharedP.loadLoginInfo();
						BinManager.getInstance()._userHallBin.loginHall(loginCallBack, arrays[0], arrays[1]);
					}
					InfoRoom info = new InfoRoom();
					_dialog = new ProgressDialog(_context);
					info.setId(id);
					// mHandler is handed on; its case 203 is the one that starts RoomMainActivity
					// with this id.
					loginRoomDialog(info, _dialog, mHandler);
				}

			}
		};
	}

	/**
	 * 
	 * 描述:初始化页面组件
	 */
	@SuppressLint("NewApi")
	@Override
	public void initComponent() {
		mParent = this.findViewById(R.id.entry_rootlayout);
		mImgAdvertising = (ImageView) this
				.findViewById(R.id.iv_app_advertisting_img);
		mImgAdvertising.setOnClickListener(this);
		mImgAdvertising_default = (ImageView) this
				.findViewById(R.id.iv_app_advertisting_default);
		// The launcher icon serves as the default splash image, set as a background, which
		// mAnimationListener later recycles.
		mImgAdvertising_default.setBackground(UtilImage.readDrawable(_context,
				com.me.gif.R.drawable.ic_launcher));
		animation = AnimationUtils.loadAnimation(_context,
				R.anim.translucent_exit);
		// The exit animation runs 1000 ms; mAnimationListener must already be assigned by initVars
		// at this point.
		animation.setDuration(1000);
		animation.setAnimationListener(mAnimationListener);

	}

    private Animation.AnimationListener mAnimationListener;
	/**
	 * Created during field setup on the UI thread, so its messages run there; the tasks started in
	 * loadData report through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 190:// 进入首页的时候的广告
				// Message 190 carries the fetched ad record in obj.
				InfoAdvertisingImag infoNet = (InfoAdvertisingImag) msg.obj;
				
				if (infoNet.getLogourl() != ""	&& infoNet.getLogourl() != null) {
					//有图片url时加载网络请求到的图片
					initBitmap(infoNet.getLogourl(), mImgAdvertising);
					infoImag = infoNet;
					UtilLog.log(TAG, "MSG_ADVERTISING_NET："+ infoImag.toString());
					startAnimation();
				} else {
					//加载默认的引导图
					isAdvertisting = false;
					startAnimation();
				}
				break;
			// On network failure (3: no network; 162: the ad server gave no answer in four tries) the
			// first cached ad record is shown instead; without one, the default image, as for an ad
			// without a picture. The splash then ends as on 190.
			case 162:
			case 3:// 网络加载失败，直接加载缓存的广告
				// getAll().get(0) is read only when isHaveData reports records.
				infoImag = daoAdvertising.isHaveData() ? daoAdvertising.getAll().get(0) : null;
				if (infoImag != null) {
					initBitmap(infoImag.getLogourl(), mImgAdvertising);
				} else {
					isAdvertisting = false;
				}
				Toast.makeText(_context, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				startAnimation();
				break;
			case 0:
				// Second step of the ad splash: the default image is hidden and the ad image is
				// held for 2000 ms by a translation of zero distance, whose end posts message 1.
				mImgAdvertising_default.setVisibility(View.GONE);
				TranslateAnimation animationT = new TranslateAnimation(0, 0, 0, 0);
				animationT.setDuration(2000);
				mImgAdvertising.setAnimation(animationT);
				animationT.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mHandler.sendEmptyMessage(1);
					}
				});
				break;
			case 1:
				// Third step: the 1000 ms exit animation on the ad image, whose end triggers
				// mAnimationListener.
				mImgAdvertising.setAnimation(animation);
				break;
			case 203://弹出进入房间对话框的时候
				// Opens the room for the id taken from the launching intent.
				Intent intent = new Intent(_context, RoomMainActivity.class);
				intent.putExtra("id", id);// 房间号
				startActivity(intent);
				break;

			}

		}

	};

	/**
	 * 
	 * 描述:加载数据
	 */
	@Override
	public void loadData() {
		TaskManager.parseMarketTask(mHandler);// 读取缓存中首页广告
		TaskManager.firstInstallTask(mHandler);// 应用上报
		TaskManager.checkUpdateTask(mHandler);// 检查升级
		TaskManager.loadDatasheet(mHandler);// 加载数据表
		// First install only: the flag is cleared, then one GIF download is queued per emotion
		// returned by parseEmotionVip.
		if (isFirstDownload) {

			mUtilShare.setFirstLoad();
			m_arrFaceInfo = UtilXML.parseEmotionVip(_context);
			for (FaceInfo fi : m_arrFaceInfo)// 下载动态表情
			{
				// The face name gives both the file name in the URL and the download name, e.g. a
				// face named smile becomes smile.gif on the emotion path.
				String strURL = "http://images.example/uc/EmotionsImage/"
						+ fi.FaceName + ".gif";
				// One UtilGif1 is created lazily and reused for every download.
				if (utilGift == null) {
					utilGift = new UtilGif1(_context);
				}
				utilGift.downloadGif(strURL, fi.FaceName);

			}
		}
	}

	// 读取启动图并加载
	private void initBitmap(String logoUrl, final ImageView imageView) {
		String url = logoUrl;
		// An empty URL means no ad picture, so the splash falls back to the default image.
		if (UtilString.isEmpty(url)) {
			isAdvertisting = false;
			return;
		}
		// The tag records the requested URL so the async callback can check that the view still
		// wants this image.
		imageView.setTag(url);
		// The cache key is the text after the last slash: for .../stage/logo.png it is logo.png,
		// and a URL without a slash gives the whole string since lastIndexOf returns -1.
		String name = url.substring(url.lastIndexOf("/") + 1);
		Bitmap bmp = UtilImage.getBitmap(name, "/stage");
		if (null == bmp) {
			final ImageView iv = imageView;
			UtilImage.getBitmap(url, "/stage", new UtilImage.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bmp, String imageUrl) {
					// A result for another URL or a null bitmap hides the view instead.
					if (((String) (iv.getTag())).equals(imageUrl) && bmp != null) {
						iv.setImageBitmap(bmp);
					} else {
						iv.setVisibility(View.GONE);
					}
				}

			}, _context);

		} else {
			imageView.setImageBitmap(bmp);
		}
	}

	@Override
	public void clear() {
	}

	/**
	 * 
	 * 描述:退出
	 */
	@Override
	public void goBack() {
		// Back does not finish directly; it opens the logout dialog.
		logoutHallDialog( _context, new ProgressDialog(_context));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 返回键
			goBack();
			// Back is reported as handled, so the default finish is skipped.
			isKeyDown = true;
			break;
		default:
			isKeyDown = super.onKeyDown(keyCode, event);
			break;
		}
		return isKeyDown;
	}
	
	/**
	 * 播放启动图动画
	 */
	private void startAnimation() {
		// Ad path: a 500 ms zero-distance translation on the default image, then message 0 starts
		// the ad delay and exit chain. Without an ad the exit animation runs straight on the
		// default image.
		if (isAdvertisting) {
			TranslateAnimation delayAnimation = new TranslateAnimation(0, 0, 0, 0);
			delayAnimation.setDuration(500);
			mImgAdvertising_default.setAnimation(delayAnimation);
			mHandler.sendEmptyMessage(0);
		} else {
			mImgAdvertising.setVisibility(View.GONE);
			mImgAdvertising_default.setAnimation(animation);
		}
	}

	@Override
	public void onClick(View v) {
		// item stays 0 for the fourth tab and the ad image, so those clicks also return the pager
		// to the home page.
		int item = 0;
		switch (v.getId()) {
		case R.id.rl_tab1:
			item = 0;
			break;
		case R.id.rl_tab2:
			item = 1;
			break;
		case R.id.rl_tab3:
			item = 2;
			break;
		case R.id.rl_tab4:
			Intent intent = new Intent(_context, AuthoriseDuoBaoActivity.class);
			intent.putExtra(HomeListFragment.duoBaoUrl, "http://duobao.example/?/api/showlogin");
			startActivity(intent);
			break;
		case R.id.iv_app_advertisting_img:
			String url = infoImag.getClicklink();
			if (url != null && !url.equals("")) {
				clickAdvertistingImage(url.trim());
			} else {
				UtilLog.log(TAG, "启动图：" + infoImag.toString());
			}

			break;
		}
		mvp_content.setCurrentItem(item, false);
		// Notifies the child now shown, as onResume does.
		childOnresume(mactivityManager.getActivity(mlistTag[item]));
	}

	/**
	 * 
	 * 描述:点击活动事件触发
	 */
	public void clickAdvertistingImage(String url) {
		UtilLog.log(TAG, "活动图地址：" + url);
		Intent intent;
		// Order matters: a link containing .apk goes to the system viewer before any scheme check,
		// even if it also starts with http:.
		if (url.toLowerCase().contains(".apk")) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(_context, R.string.piazzaapplist_msg_urlerror,Toast.LENGTH_SHORT).show();
			}
		} else if (url.contains(HJKG)) {
			// Guests get no response; logged-out users get a toast asking them to log in.
			if (!Constant.isGuest()) {
				if (GameInfo.isLogin()) {
					intent = new Intent(_context, GamePagerActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(_context, R.string.dialog_loginroom_loginhall,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (url.contains(YXZX)) {
			if (!Constant.isGuest()) {
				if (GameInfo.isLogin() && _context instanceof BaseActivity) {
					((BaseActivity) _context).enterHGame();
				} else {
					Toast.makeText(_context, R.string.dialog_loginroom_loginhall,Toast.LENGTH_SHORT).show();
				}
			}
		} else if (url.contains(ROOM)) {
			String data[] = url.split("//");
			String spl[] = data[1].split(",");
			String roomId = spl[0];
			UtilLog.log(TAG, "roomId:" + roomId);
			if (!Constant.isNetConnect) {
				Toast.makeText(_context, R.string.msg_net_fail,Toast.LENGTH_SHORT).show();
			} else {

				// 自动登录
				if (AppKernelManager.localUserInfo == null&& !(_context instanceof LivingLoginActivity)) {
					UtilLog.log(TAG, "登录");
					String[] arrays = UtilManager.getInstance()._utilSharedP.loadLoginInfo();
					BinManager.getInstance()._userHallBin.loginHall(loginCallBack, arrays[0], arrays[1]);
				}
				// Same room dialog as after the splash, but with the id from the link.
				InfoRoom info = new InfoRoom();
				_dialog = new ProgressDialog(_context);
				info.setId(Long.parseLong(roomId));
				loginRoomDialog(info, _dialog, mHandler);
			}

		} else if (url.contains(RECHARGE)) {
			intent = new Intent();
			intent.setClass(_context, PiazzaValueCenterActivity.class);
			startActivity(intent);

		} else if (url.contains(YYTJ)) {
			// 此类链接不做处理
		} else if (url.contains(RW)) {
			if (!Constant.isGuest()) {
				if (GameInfo.isLogin()) {
					intent = new Intent();
					intent.setClass(_context, TaskMainActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(_context, R.string.dialog_loginroom_loginhall,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (url.contains(YJFK)) {
			FeedbackAgent agent = new FeedbackAgent(_context);
			agent.startFeedbackActivity();
		} else if (url.contains(ZJD)) {
			if (!Constant.isGuest()) {
				if (GameInfo.isLogin()) {
					Intent intentEgg = new Intent(_context,
							GameEggActivity.class);
					startActivity(intentEgg);
				} else {
					Toast.makeText(_context, R.string.dialog_loginroom_loginhall,Toast.LENGTH_SHORT).show();
				}
			}
		} else if (url.startsWith("http:")) {
			// Only the http: prefix opens the in-app web page; anything else left unmatched, https
			// links included, gets the link-failure toast.
			UtilLog.log(TAG, "跳转到PiazzaActivityCenterWebActivity");
			Intent i = new Intent(_context, PiazzaActivityCenterWebActivity.class);
			i.putExtra("url", url);
			_context.startActivity(i);
		} else {
			Toast.makeText(_context, R.string.roommain_msg_link_fail,
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * 滑动引导图
	 */
	private void initPagerView() {
		// Builds one full-size image page and one gray dot per guide image; dots are 10 dp square
		// and 10 dp apart.
		ImageView image;
		for (int i = 0; i < images.length; i++) {
			image = new ImageView(_context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// Constant.mIsBitmap picks between reading the drawable and loading a bitmap sized by
			// Constant.mImageSize.
			if (!Constant.mIsBitmap) {
				image.setImageDrawable(UtilImage.readDrawable(_context,
						images[i]));
			} else {
				image.setImageBitmap(UtilImage.loadBitmapImage(images[i],
						Constant.mImageSize, _context));
			}
			mPages.add(image);
		}
		for (int i = 0; i < images.length; i++) { // 循环加入点(多少张图加多少个点)
			View point = new View(this);
			point.setBackgroundResource(R.drawable.shape_point_gray);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					UtilManager.getInstance()._utilPhone.getPxFromDip(10),
					UtilManager.getInstance()._utilPhone.getPxFromDip(10));
			if (i > 0) {
				params.leftMargin = UtilManager.getInstance()._utilPhone.getPxFromDip(10); // 设置点间距
			}
			point.setLayoutParams(params); // 设置点的大小
			llPointGroup.addView(point); // 将点加入到ViewGroup中
		}
		// Dot positions are known only after layout, so the gap is measured in a one-shot global
		// layout listener that removes itself on its first call.
		llPointGroup.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					// 执行layout完毕之后回调此方法
					public void onGlobalLayout() {
						System.out.println("layout 结束");
						llPointGroup.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// 获取两个圆点的距离,即左边距
						mPointWidth = llPointGroup.getChildAt(1).getLeft()
								- llPointGroup.getChildAt(0).getLeft();
						System.out.println("圆点距离:" + mPointWidth);

					}
				});
		mPagerAdapter = new HomepagePagerAdapter();
		viewPagerGuide.setAdapter(mPagerAdapter);
		viewPagerGuide.setOnPageChangeListener(new GuidePageListener());
	}

	/**
	 * Moves the red dot with the swipe and shows the end button only on the last page.
	 */
	class GuidePageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// 红点移动距离= 原左边距 +　每次滑动距离
			int len = (int) (mPointWidth * positionOffset) + position
					* mPointWidth;
			// For example, at position 1 with offset 0.5 and mPointWidth 40, len is 20 + 40 = 60
			// px.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewRedPoint
					.getLayoutParams();
			params.leftMargin = len;
			viewRedPoint.setLayoutParams(params);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// With four images, position 3 shows the button.
			if (position == images.length - 1) {
				guide_end_btn.setVisibility(View.VISIBLE);
			} else {
				guide_end_btn.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Serves the guide images from mPages, adding each view on instantiate and removing it on
	 * destroy.
	 */
	class HomepagePagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mPages.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mPages.get(position);
			container.addView(view);
			//如果是最后一张图则进入应用
			if (mPages.size() - 1 == position) {
				// The last page can be built while a neighbouring page is shown, so the button
				// starts hidden and onPageSelected reveals it.
				guide_end_btn.setVisibility(View.INVISIBLE);
				guide_end_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						guide_end_btn.setBackgroundColor(0x7A7E83);
						animation_in.cancel();
						animation_out.cancel();

						// Hiding the guide layout reveals the main pager; each guide bitmap is
						// then detached and recycled, since the layout stays gone.
						viewPagerGuideLayout.setVisibility(View.GONE);
						for (int i = 0; i < mPages.size(); i++) {
							View view = mPages.get(i);
							if (view != null && view instanceof ImageView) {

								Drawable drawable = ((ImageView) view)
										.getDrawable();
								((ImageView) view).setImageBitmap(null);
								if (drawable != null
										&& drawable instanceof BitmapDrawable) {
									Bitmap bitmap = ((BitmapDrawable) drawable)
											.getBitmap();
									if (bitmap != null && !bitmap.isRecycled()) {
										bitmap.recycle();
										UtilLog.log(TAG, "新手引导页释放图片");
									}
								}

							}

						}

					}
				});
			}
			return view;
		}
	}

	/**
	 * Serves the fixed child decor views; destroyItem removes nothing, so pages stay attached once
	 * added.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		List<View> listview = new ArrayList<View>();

		public MyPagerAdapter(List<View> list) {
			listview = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A view that already has a parent is not added again; new ones are inserted at index
			// 0.
			ViewGroup vg = (ViewGroup) listview.get(position).getParent();
			if (vg == null)
				container.addView(listview.get(position), 0);
			return listview.get(position);
		}

		@Override
		public int getCount() {
			return listview.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}
	}
}
