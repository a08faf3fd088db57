/*
 * Shows one photo from a user's space with its comment list, and lets the viewer comment, reply,
 * delete their own comments and praise the photo. onCreate runs initVars (intent extras and the
 * item list), then initComponent (views, header, adapter), then loadData, which starts the image
 * load and the first list request. Every TaskManager call reports back through mHandler, keyed by
 * msg.what; a successful send or delete resets the paging counters and requests the list again.
 * photoDetailItem, set in onItemClick, and mIndexChecked decide what the reply and send buttons
 * do, and one shared _dialog is shown before each request and dismissed when any handler message
 * arrives.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sina.show.activity.adapter.AdpStageSpaceTaPhotoDetails;
import com.sina.show.activity.custom.MyPullListView;
import com.sina.show.activity.custom.PullToRefreshView;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoStageSpacePhotoDetail;
import com.sina.show.info.InfoStageSpacePhotoDetailItem;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StageUserSpaceTaPhotoDetailActivity extends BaseActivity implements
		MyPullListView.IXListViewListener, View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	private static final String TAG = StageUserSpaceActivity.class.getSimpleName();

    /**
     * Values for mIndexChecked: 1 posts a reply to photoDetailItem, 2 posts a new comment on the
     * photo; the send button only tests for STA_REPLY, so any other value is handled as a comment.
     */
    private static final int STA_REPLY = 1;
    private static final int STA_LEAVE = 2;
	
	/**
	 * Count of comment items loaded so far, passed as the count argument of every list request; it
	 * is reset to 0 before a fresh load and grows by each non-empty batch.
	 */
	private int photoDetailCount = 0;
	/**
	 * Number of batches that added items; 0 tells the 611 handler that the next result replaces
	 * the list instead of being appended.
	 */
	private int photoDetailCurPage = 0;
	
	private Button mImgLeft;
	private Button mBtnRight;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;
	private ImageView mIvPhoto;
	private TextView mTvDetailTime;
	private TextView mTvCommentCount;
	private TextView mTvPraiseCount;
	private LinearLayout mLlCommentCount;
	private LinearLayout mLlPraiseCount;
	private ImageView mIvPraiseCount;
	private ImageView mIvCouch;
	private LinearLayout mLlTitle;
	private LinearLayout mLlStageReply;
	private Button mBtStageReply;
	private Button mBtStageCannel;
	private LinearLayout mLlStageInputBox;
	private Button mBtSend;
	private EditText mEtInput;
	/**
	 * Current input mode, STA_REPLY or STA_LEAVE; set to 1 when a reply box is opened and to 2
	 * when a comment box is opened.
	 */
	private int mIndexChecked;

	/**
	 * The activity itself, kept for dialogs, toasts, inflation and intents.
	 */
	private Context _context;
	// progress dialog
	private ProgressDialog _dialog;
	private String photoUrl;
	private Bitmap photoBitmap;
	/**
	 * Time text from the intent; the header shows it with a suffix only when it is non-null.
	 */
	private String release_time;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private View        mHeadView;
	private ListView mLvPhotoDetail;
	private PullToRefreshView pullToRefreshView;
	
	//大图的数据实体
	private InfoStageSpacePhotoDetail   photoDetails;
	/**
	 * Comment row last tapped in the list; only onItemClick in this class makes the reply bar
	 * visible, so the reply path in onClick runs after it has been set.
	 */
	private InfoStageSpacePhotoDetailItem   photoDetailItem;
	
	//大图的数据列表
	private List<InfoStageSpacePhotoDetailItem> photoDetailItemList;
	
	/**
	 * Built on the same photoDetailItemList object, so clearing or adding to that list and then
	 * calling notifyDataSetChanged is how the rows are refreshed.
	 */
	private AdpStageSpaceTaPhotoDetails _aAdpStageSpaceTaPhotoDetails;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_user_space_ta_photo_details);
		initVars();
		initComponent();
		loadData();
	}
	/**
	 * Must run before initComponent, because the adapter is built from photoDetailItemList, which
	 * is created here.
	 */
	public void initVars() {
		_context = this;
		// Default mode is a new comment until a reply is chosen.
		mIndexChecked = 2;
		aid = getIntent().getStringExtra("aid");
		pid = getIntent().getStringExtra("pid");
		//得到照片的URL，用于再次异步加载
		photoUrl = getIntent().getStringExtra("taPhotoUrl");
		//得到照片的bitmap
		photoBitmap = (Bitmap) getIntent().getParcelableExtra("taPhotoBit");
		//拿到发布时间
		release_time = getIntent().getStringExtra("release_time");
		System.out.println("intent传递============"+aid+"//////"+pid+"///////"+photoUrl+"///////"+release_time+"////////");
		photoDetailItemList = new ArrayList<InfoStageSpacePhotoDetailItem>();
		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Process-wide ImageLoader singleton; it is used by getScaleBitmap.
		imageLoader = ImageLoader.getInstance();
	}
	public void initComponent() {
		
		//标题
		mLlTitle = (LinearLayout) findViewById(R.id.frame_title_lin);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		// The right title button is hidden, so its background is set but never seen unless it is
		// shown again.
		mBtnRight.setVisibility(View.GONE);
		mBtnRight.setBackgroundResource(R.drawable.stage_space_more);
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleBig.setText(R.string.details_with_picture);
		mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);
		mLlStageInputBox = (LinearLayout) findViewById(R.id.ll_satge_space_leave_message_input_box);
		mBtSend = (Button) findViewById(R.id.bt_stage_space_ta_photo_detail_send);
		mBtSend.setOnClickListener(this);
		mEtInput = (EditText) findViewById(R.id.et_stage_space_ta_photo_detail_input);
		mLlStageReply = (LinearLayout) findViewById(R.id.ll_satge_space_leave_message_reply);
		mBtStageReply = (Button) findViewById(R.id.bt_satge_space_leave_message_reply);
		mBtStageReply.setOnClickListener(this);
		mBtStageCannel = (Button) findViewById(R.id.bt_satge_space_leave_message_cannel);
		mBtStageCannel.setOnClickListener(this);
		
		
		// Header holding the photo, time, comment count and praise count; it is inflated with no
		// parent because ListView attaches it.
		mHeadView = (View)LayoutInflater.from(_context).inflate(R.layout.stage_user_space_ta_photo_details_head, null);
		mIvPhoto = (ImageView) mHeadView.findViewById(R.id.iv_stage_ta_photo_details_img);
		mIvPhoto.setOnClickListener(this);
		mTvDetailTime = (TextView) mHeadView.findViewById(R.id.tv_stage_ta_photo_details_time);
		
		mLlCommentCount = (LinearLayout) mHeadView.findViewById(R.id.ll_stage_ta_photo_details_comment_count);
		mTvCommentCount = (TextView) mHeadView.findViewById(R.id.tv_stage_ta_photo_details_comment_count);
		mLlCommentCount.setOnClickListener(this);
		mLlPraiseCount = (LinearLayout) mHeadView.findViewById(R.id.ll_stage_ta_photo_details_like_count);
		mTvPraiseCount = (TextView) mHeadView.findViewById(R.id.tv_stage_ta_photo_details_like_count);
		mIvPraiseCount = (ImageView) mHeadView.findViewById(R.id.iv_stage_ta_photo_details_like_count);
		mLlPraiseCount.setOnClickListener(this);
		mIvCouch = (ImageView) findViewById(R.id.iv_stage_user_ta_photo_detail_couch);
		mIvCouch.setOnClickListener(this);
		
		_aAdpStageSpaceTaPhotoDetails = new AdpStageSpaceTaPhotoDetails(_context, photoDetailItemList);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pfv_stage_user_ta_photo_detail_list);
		mLvPhotoDetail = (ListView) findViewById(R.id.lv_stage_user_ta_photo_detail_list);
		// Added before setAdapter, which older Android versions require; passing false makes the
		// header unselectable, and it still takes list position 0, which is why onItemClick
		// subtracts 1.
		mLvPhotoDetail.addHeaderView(mHeadView, null, false);
		mLvPhotoDetail.setAdapter(_aAdpStageSpaceTaPhotoDetails);
		mLvPhotoDetail.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	}
	/**
	 * The first list request passes photoDetailCount 0, so the 611 handler treats it as a fresh
	 * page.
	 */
	public void loadData() {
		// 显示图片
		getScaleBitmap(photoUrl);
        
		// 网络请求
		TaskManager.getStageUserSpacePhotoDetails(mHandler, photoDetailCount, aid);
	}
	/**
	 * One click handler for the title, the reply bar, the input box, the couch icon and the header
	 * controls; guest users are stopped with a toast before any action that writes.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.bt_satge_space_leave_message_reply:
			//回复
			if (Constant.isGuest()) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
				return;
			}
			// Reply_uid "0" marks a top-level comment, whose owner is user_id; any other value is
			// a reply, whose owner is checked on reply_uid. The owner gets a delete request, and
			// anyone else gets the reply box.
			if (photoDetailItem.getReply_uid().equals("0")) {
				//本人留言
				if (photoDetailItem.getUser_id().equals(AppKernelManager.localUserInfo.getAiUserId()+"")) {
					if (photoDetailItem != null) {
						if (_dialog == null) {
							_dialog = new ProgressDialog(_context);
						}
						_dialog.setCancelable(true);
						_dialog.setMessage(getString(R.string.dialog_loding_data));
						_dialog.show();
						// The deletion result comes back as message 638, which reloads the list on
						// success.
						TaskManager.getStageUserSpaceDelPhotoMessage(mHandler, photoDetailItem.getCid());
					}
					mLlStageReply.setVisibility(View.GONE);
				}else {
					//别人的留言
					mLlStageReply.setVisibility(View.GONE);
					mLlStageInputBox.setVisibility(View.VISIBLE);
					mEtInput.setFocusable(true);
					mEtInput.setFocusableInTouchMode(true);
					mEtInput.requestFocus();
					InputMethodManager inputManager =(InputMethodManager)mEtInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(mEtInput, 0);
					// Switches the send button to reply mode, aimed at the selected comment's cid.
					mIndexChecked = 1;
					// The hint shows whose comment is being answered.
					mEtInput.setHint(photoDetailItem.getUser_nick());

				}
			}else {
				//回复的回复（二级回复）
				if (photoDetailItem.getReply_uid().equals(AppKernelManager.localUserInfo.getAiUserId()+"")) {
					if (photoDetailItem != null) {
						if (_dialog == null) {
							_dialog = new ProgressDialog(_context);
						}
						_dialog.setCancelable(true);
						_dialog.setMessage(getString(R.string.dialog_loding_data));
						_dialog.show();
						// Same delete request as for a top-level comment, and its result also
						// comes back as 638.
						TaskManager.getStageUserSpaceDelPhotoMessage(mHandler, photoDetailItem.getCid());
					}
					mLlStageReply.setVisibility(View.GONE);
				}else {
					//回复评论
					mLlStageReply.setVisibility(View.GONE);
					mLlStageInputBox.setVisibility(View.VISIBLE);
					mEtInput.setFocusable(true);
					mEtInput.setFocusableInTouchMode(true);
					mEtInput.requestFocus();
					InputMethodManager inputManager =(InputMethodManager)mEtInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(mEtInput, 0);
					mIndexChecked = 1;
					// For a reply, the hint uses the nickname tied to reply_uid.
					mEtInput.setHint(photoDetailItem.getReply_uid_nick());
				}
			}
			break;
		case R.id.bt_satge_space_leave_message_cannel:
			mLlStageReply.setVisibility(View.GONE);
			break;
		// Sends the typed text either as a reply (message 630) or as a new comment (message 632),
		// depending on mIndexChecked; empty text only shows a toast.
		case R.id.bt_stage_space_ta_photo_detail_send:
			//评论或回复
			if (Constant.isGuest()) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
				return;
			}
			if (mIndexChecked == STA_REPLY) {
				//回复
				if (mEtInput.getText().toString() == null || mEtInput.getText().toString().equals("")) {
					Toast.makeText(_context, "不能为空", Toast.LENGTH_SHORT).show();
				}else {
					if (photoDetailItem != null) {
						if (_dialog == null) {
							_dialog = new ProgressDialog(_context);
						}
						_dialog.setCancelable(true);
						_dialog.setMessage(getString(R.string.dialog_loding_data));
						_dialog.show();
						// The reply carries the album id, the selected comment's cid and the text.
						TaskManager.getStageUserSpaceSendPhotoMessageReply(mHandler, aid, photoDetailItem.getCid(), mEtInput.getText().toString());
					}
				}
			}else{
				//评论
				if (mEtInput.getText().toString() == null || mEtInput.getText().toString().equals("")) {
					Toast.makeText(_context, "不能为空", Toast.LENGTH_SHORT).show();
				}else {
					if (_dialog == null) {
						_dialog = new ProgressDialog(_context);
					}
					_dialog.setCancelable(true);
					_dialog.setMessage(getString(R.string.dialog_loding_data));
					_dialog.show();
					// A new comment needs only the album id and the text.
					TaskManager.getStageUserSpaceSendPhotoMessage(mHandler, aid, mEtInput.getText().toString());
				}
			}
			break;
		case R.id.iv_stage_user_ta_photo_detail_couch:
			//给空间主留言
			if (Constant.isGuest()) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
				return;
			}
			// spaceMasterID is a static field of StageUserSpaceActivity; when the viewer owns the
			// space, commenting is refused.
			if (StageUserSpaceActivity.spaceMasterID.equals(AppKernelManager.localUserInfo
					.getAiUserId()+"")) {
				Toast.makeText(_context, "不能给自己留言", Toast.LENGTH_SHORT).show();
			}else {
				mLlStageReply.setVisibility(View.GONE);
				mLlStageInputBox.setVisibility(View.VISIBLE);
				mEtInput.setFocusable(true);
				mEtInput.setFocusableInTouchMode(true);
				mEtInput.requestFocus();
				InputMethodManager inputManager =(InputMethodManager)mEtInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEtInput, 0);
				mEtInput.setFocusable(true);
				// Sets comment mode so the next send posts a new comment and not a reply.
				mIndexChecked = 2;
			}
			break;
		case R.id.iv_stage_ta_photo_details_img:
			//查看大图
			Intent intent = new Intent(_context, StageUserSpacePhotoDetailListActivityTwo.class);
			intent.putExtra("currentPositionPid", pid);
			intent.putExtra("currentPositionAid", aid);
			_context.startActivity(intent);
			break;
		case R.id.ll_stage_ta_photo_details_comment_count:
			//评论
			if (Constant.isGuest()) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
				return;
			}
			if (StageUserSpaceActivity.spaceMasterID.equals(AppKernelManager.localUserInfo
					.getAiUserId()+"")) {
				Toast.makeText(_context, "不能给自己留言", Toast.LENGTH_SHORT).show();
			}else {
				mLlStageReply.setVisibility(View.GONE);
				mLlStageInputBox.setVisibility(View.VISIBLE);
				mEtInput.setFocusable(true);
				mEtInput.setFocusableInTouchMode(true);
				mEtInput.requestFocus();
				InputMethodManager inputManager =(InputMethodManager)mEtInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEtInput, 0);
				mIndexChecked = 2;
			}
			break;
		// Praise request; its result arrives as 646, or 647 on failure.
		case R.id.ll_stage_ta_photo_details_like_count:
			//点赞
			if (Constant.isGuest()) {
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
				return;
			}
			if (_dialog == null) {
				_dialog = new ProgressDialog(_context);
			}
			_dialog.setCancelable(true);
			_dialog.setMessage(getString(R.string.dialog_loding_data));
			_dialog.show();
			if (aid != null && !aid.equals("")) {
				TaskManager.getStageUserSpacePraiseOhPhtoto(mHandler, aid);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Chooses the label of the reply bar's button with the same ownership test that onClick uses,
	 * so the button reads delete when the tapped comment is the user's own and reply otherwise;
	 * the input box is hidden while the bar shows.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//点击照片的评论列表，弹出回复
		photoDetailItem = photoDetailItemList.get(position-1);
		System.out.println("照片评价列表position=================================="+photoDetailItem.getUser_id());
			if (photoDetailItem.getReply_uid().equals("0") ) {
				//如果是本人则删除，别人则回复评论
				if (photoDetailItem.getUser_id().equals(AppKernelManager.localUserInfo.getAiUserId()+"")) {
					mLlStageInputBox.setVisibility(View.GONE);
					mBtStageReply.setText(getResources().getString(R.string.livingmain_menu_del));
					mLlStageReply.setVisibility(View.VISIBLE);
				}else {
					mLlStageInputBox.setVisibility(View.GONE);
					mBtStageReply.setText(getResources().getString(R.string.reply));
					mLlStageReply.setVisibility(View.VISIBLE);
				}
			}else {
				//如果是本人则删除，别人则回复评论
				if (photoDetailItem.getReply_uid().equals(AppKernelManager.localUserInfo.getAiUserId()+"")) {
					mLlStageInputBox.setVisibility(View.GONE);
					mBtStageReply.setText(getResources().getString(R.string.livingmain_menu_del));
					mLlStageReply.setVisibility(View.VISIBLE);
				}else {
					mLlStageInputBox.setVisibility(View.GONE);
					mBtStageReply.setText(getResources().getString(R.string.reply));
					mLlStageReply.setVisibility(View.VISIBLE);
				}
			}
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				pullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		photoDetailCount = 0;
		photoDetailCurPage = 0;
		photoDetailItemList.clear();
		_aAdpStageSpaceTaPhotoDetails.notifyDataSetChanged();
		TaskManager.getStageUserSpacePhotoDetails(mHandler, photoDetailCount, aid);
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Created as a field of the activity, so it binds to the main thread's looper and
	 * handleMessage can touch views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message, including ones no case handles, closes the shared progress dialog
			// first.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}
			switch (msg.what) {
			// Result of a delete; "A00006" is treated as success here and elsewhere in this
			// handler, and on success the list is reloaded from count 0.
			case 638:
				//删除留言
				Map<String, String> delPhotoMessage = (Map<String, String>) msg.obj;
				if (delPhotoMessage.get("code").equals("A00006")) {
					photoDetailCount = 0;
					photoDetailCurPage = 0;
					// 网络请求数据
					TaskManager.getStageUserSpacePhotoDetails(mHandler, photoDetailCount, aid);
				}
				break;
			// Result of a reply; the list reloads on success and the input is cleared either way.
			case 630:
				Map<String, String> sendPhotoMessageReply = (Map<String, String>)msg.obj;
				if (sendPhotoMessageReply.get("code").equals("A00006")) {
					photoDetailCount = 0;
					photoDetailCurPage = 0;
					// 网络请求数据
					TaskManager.getStageUserSpacePhotoDetails(mHandler, photoDetailCount, aid);
				}
				mEtInput.setText("");
				break;
			// Result of a new comment, handled the same way as a reply.
			case 632:
				Map<String, String> sendPhotoMessage = (Map<String, String>)msg.obj;
				if (sendPhotoMessage.get("code").equals("A00006")) {
					photoDetailCount = 0;
					photoDetailCurPage = 0;
					// 网络请求数据
					TaskManager.getStageUserSpacePhotoDetails(mHandler, photoDetailCount, aid);
				}
				mEtInput.setText("");
				break;
			// List result: it sets the header counts and then replaces or appends rows.
			case 611:
				//获取大图详情数据
				photoDetails = (InfoStageSpacePhotoDetail) msg.obj;
				if (photoDetails.getCode().equals("A00006")) {
					// The comment and praise counts are shown in parentheses, for example "(12)".
					mTvCommentCount.setText("("+photoDetails.getCnum()+")");
					mTvPraiseCount.setText("("+photoDetails.getPnum()+")");
					if (release_time!=null) {
						mTvDetailTime.setText(release_time+"通过空间发表");
					}
					List<InfoStageSpacePhotoDetailItem> photoDetailItems = photoDetails.getList();
					if (photoDetailItems != null) {// 服务端正常返回的数据
						// Fresh load: with 5 old rows and a batch of 3, the list is cleared, the
						// count goes from 0 to 3 and the page count to 1.
						if (photoDetailCurPage == 0) {// 新页面或刷新
							if(photoDetailItemList.size()>0) {
								photoDetailItemList.clear();
								photoDetailCount = 0;
							}
						}
						// Empty batches leave the count and the page unchanged, so a later
						// load-more asks with the same count.
						if (photoDetailItems!= null && photoDetailItems.size() > 0) {
							photoDetailCount += photoDetailItems.size();
							photoDetailItemList.addAll(photoDetailItems);
							photoDetailCurPage++;
						}
						_aAdpStageSpaceTaPhotoDetails.notifyDataSetChanged();
						// The couch prompt is hidden when the server returned a list, even an
						// empty one, and is shown only when it returned none.
						mIvCouch.setVisibility(View.GONE);
					} else {// 服务器端无数据返回
						if (photoDetailCurPage == 0) {
							if(photoDetailItemList.size()>0) {
								photoDetailItemList.clear();
								photoDetailCount = 0;
							}
						}
						_aAdpStageSpaceTaPhotoDetails.notifyDataSetChanged();
						mIvCouch.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Request failure; it only shows a toast.
			case 639:

				Toast.makeText(_context, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			// Praise result: on success the count comes from the "num" entry; otherwise the icon
			// still turns red and the toast says it was already praised.
			case 646:
				Map<String, String> stageUserGetPhotoPraiseSymbol = (Map<String, String>) msg.obj;
				if (stageUserGetPhotoPraiseSymbol.get("code").equals("A00006")) {
					mIvPraiseCount.setBackgroundResource(R.drawable.stage_space_praise_img_red);
					mTvPraiseCount.setText("("+stageUserGetPhotoPraiseSymbol.get("num")+")");
				}else {
					mIvPraiseCount.setBackgroundResource(R.drawable.stage_space_praise_img_red);
					Toast.makeText(_context, "已赞过", Toast.LENGTH_SHORT).show();
				}
				break;
			// Praise request failure.
			case 647:
				Toast.makeText(_context, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
			// Passes the current count so the next batch follows the rows already loaded; since
			// the page count is above 0 after a load, the result is appended.
			TaskManager.getStageUserSpacePhotoDetails(mHandler, photoDetailCount, aid);
	}
	@Override
	public void clear() {
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * clear() does nothing in this class, so going back just finishes the activity.
	 */
	@Override
	public void goBack() {
		clear();
		finish();
	}
	private String aid;
	private String pid;
	/**
	 * 使用imageloader下载图片
	 */
	public void getScaleBitmap(String imagUrl){
		
		// Shares _dialog with the network requests, so whichever result comes first may dismiss
		// it.
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
		}
		_dialog.setCancelable(true);
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
		imageLoader.loadImage(imagUrl, new SimpleImageLoadingListener() {
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// The dialog is dismissed only when a bitmap arrives; if the load fails, it stays
				// until a handler message arrives or the user cancels it.
				if (loadedImage != null) {
					mIvPhoto.setImageBitmap(loadedImage);
					if (_dialog != null && _dialog.isShowing()) {
						_dialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Back is consumed here: ACTION_DOWN calls goBack, and both DOWN and UP return true, so the
	 * default back handling never runs; any other key goes to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		if (event.getKeyCode()== KeyEvent.KEYCODE_BACK) {
		    switch(event.getAction()){
		    case KeyEvent.ACTION_DOWN:
		    	goBack();
		        break;
		    case KeyEvent.ACTION_UP:
	
		        break;
		    }
		}else{
		    flag = super.dispatchKeyEvent(event);       //将其他的事件放行。
		}
		return flag;
	}
}
