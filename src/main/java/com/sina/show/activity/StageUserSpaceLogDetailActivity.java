/*
 * Shows one space log entry with its comment list, and lets the user comment on it, reply to or
 * delete comments, and praise it. Startup shows a progress dialog and asks TaskManager for the log
 * content. That reply arrives as message 636, which fills the header and then requests the first
 * page of comments, delivered as message 613. Send, reply, delete and praise calls all report back
 * through the same mHandler, which first closes the shared progress dialog. After a successful
 * send, reply or delete, the paging counters are reset to zero and the comments are fetched again
 * from offset zero.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.sina.show.activity.adapter.AdpStageSpaceTaLogDetails;
import com.sina.show.activity.custom.MyPullListView;
import com.sina.show.activity.custom.PullToRefreshView;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoStageSpaceLogDetail;
import com.sina.show.info.InfoStageSpaceLogDetailContent;
import com.sina.show.info.InfoStageSpaceLogDetailItem;
import com.sina.show.manager.AppKernelManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StageUserSpaceLogDetailActivity extends BaseActivity implements
		MyPullListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	
	private final static String TAG = StageUserSpaceActivity.class.getSimpleName();

	private Context _context;
	
	private TextView mTxtTitleBig, mTxtTitleSmall;
	
	private Button mImgLeft, mBtnRight;
	private LinearLayout mLlTitle;
	
	private ImageView mIvCouch;
	
	private ProgressDialog _dialog;
	
	private ListView mLvlogDetail;
	private View mHeadView; // 头部
	private AdpStageSpaceTaLogDetails _aAdpStageSpaceTaLogDetails;
	/**
	 * Backing list shared with the adapter; handler code and onHeaderRefresh change it in place
	 * and then call notifyDataSetChanged, so it must never be replaced with a new list.
	 */
	private List<InfoStageSpaceLogDetailItem> logDetailItemList;
	
	private PullToRefreshView pullToRefreshView;

	private TextView mTvUsername, mTvContent, mTvDetailTime, mTvCommentCount,
	                 mTvPraiseCount;
	private LinearLayout mLlCommentCount, mLlPraiseCount;
	
	private ImageView mIvPraiseCount;
	
	private String aid, bid, release_time;
	/**
	 * LogDetailCount is the offset passed with each comment request and equals the number of items
	 * loaded so far. LogDetailCurPage counts non-empty pages; while it is 0, an incoming page
	 * replaces the list instead of extending it.
	 */
	private int LogDetailCount = 0, LogDetailCurPage = 0;
	private InfoStageSpaceLogDetailContent logDetailContent;
	private InfoStageSpaceLogDetail logDetails;
	private InfoStageSpaceLogDetailItem logDetailItem;
	
	private Button mBtSend;
	private EditText mEtInput;
	
	/**
	 * Chooses what the send button posts: STA_REPLY answers the selected comment, and any other
	 * value, including the initial 0, posts a new top-level comment.
	 */
	private int mIndexChecked;
	
	private Button mBtStageReply, mBtStageCannel;
	private LinearLayout mLlStageInputBox, mLlStageReply;
	
	private final static int STA_REPLY = 1;
	private final static int STA_LEAVE = 2;
	
	
	// --------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_user_space_ta_photo_details);
		// Order matters: initVars reads bid and release_time before initComponent and loadData use
		// them.
		initVars();
		initComponent();
		loadData();
	}

	@Override
	public void initVars() {
		_context = this;
		Intent mIntent= getIntent();
		aid = mIntent.getStringExtra("aid");
		bid = mIntent.getStringExtra("bid");
		release_time = mIntent.getStringExtra("logrelease_time");
		System.out.println("跳转过来的时间========================="+release_time+"================"+bid);
		// Created before initComponent so the adapter is built on this same list instance.
		logDetailItemList = new ArrayList<InfoStageSpaceLogDetailItem>();
	}

	@Override
	public void initComponent() {
		// 标题
		mLlTitle = (LinearLayout) findViewById(R.id.frame_title_lin);
		mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
	
		mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
		mBtnRight.setVisibility(View.GONE);
		
		mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
		mTxtTitleBig.setText(R.string.details_with_log);
		mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);	
		
		// 输入框
		mLlStageInputBox = (LinearLayout) findViewById(R.id.ll_satge_space_leave_message_input_box);
		mBtSend = (Button) findViewById(R.id.bt_stage_space_ta_photo_detail_send);
		mBtSend.setOnClickListener(this);
		mEtInput = (EditText) findViewById(R.id.et_stage_space_ta_photo_detail_input);	
	
		// 回复
		mLlStageReply= (LinearLayout) findViewById(R.id.ll_satge_space_leave_message_reply);
		mBtStageReply = (Button) findViewById(R.id.bt_satge_space_leave_message_reply);
		mBtStageReply.setOnClickListener(this);
		mBtStageCannel = (Button) findViewById(R.id.bt_satge_space_leave_message_cannel);
		mBtStageCannel.setOnClickListener(this);
	
		// 头部
		mHeadView = LayoutInflater.from(_context).inflate(R.layout.stage_user_space_ta_log_details_head, null);
		mTvUsername = (TextView)mHeadView.findViewById(R.id.tv_space_ta_log_details_head_name);
		mTvContent = (TextView)mHeadView.findViewById(R.id.tv_space_ta_log_details_head_content);
		mTvDetailTime = (TextView)mHeadView.findViewById(R.id.tv_space_ta_log_details_head_time);
		// The time shown is the one passed in the intent; content loading never updates it.
		if(release_time != null){
			mTvDetailTime.setText(release_time.toString());
		}
		
		mTvCommentCount = (TextView)mHeadView.findViewById(R.id.tv_space_ta_log_details_head_comment_count);
		mLlCommentCount = (LinearLayout)mHeadView.findViewById(R.id.ll_space_ta_log_details_head_comment_count);
		mLlCommentCount.setOnClickListener(this);
		mTvPraiseCount = (TextView)mHeadView.findViewById(R.id.tv_space_ta_log_details_head_like_count);
		mLlPraiseCount = (LinearLayout)mHeadView.findViewById(R.id.ll_space_ta_log_details_head_like_count);
		mIvPraiseCount = (ImageView)mHeadView.findViewById(R.id.iv_space_ta_log_details_head_like_count);
		mLlPraiseCount.setOnClickListener(this);
				
		// 列表
		_aAdpStageSpaceTaLogDetails = new AdpStageSpaceTaLogDetails(_context, logDetailItemList);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pfv_stage_user_ta_photo_detail_list);
		mLvlogDetail = (ListView) findViewById(R.id.lv_stage_user_ta_photo_detail_list);
		// The header is passed as not selectable and is added before setAdapter. It occupies list
		// position 0, which onItemClick has to account for.
		mLvlogDetail.addHeaderView(mHeadView,null,false);
		mLvlogDetail.setAdapter(_aAdpStageSpaceTaLogDetails);
		mLvlogDetail.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	
		// 沙发
		mIvCouch = (ImageView) findViewById(R.id.iv_stage_user_ta_photo_detail_couch);
		mIvCouch.setOnClickListener(this);	
	}

	@Override
	public void loadData() {
	    // The single ProgressDialog is created lazily and reused by every request; handleMessage
	    // dismisses it when any reply arrives.
	    if (_dialog == null) {
		    _dialog = new ProgressDialog(_context);
		}
		_dialog.setCancelable(true);
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();  
		
		// Only the content is requested here; the comment list is requested later, when the
		// content reply (message 636) succeeds.
		TaskManager.getStageUserSpaceLogContent(mHandler, bid);
	}

	/**
	 * Left empty; refreshing goes through PullToRefreshView's onHeaderRefresh and onFooterRefresh.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.ll_space_ta_log_details_head_comment_count:
			// 留言
			if (StageUserSpaceActivity.spaceMasterID.equals(String.valueOf(AppKernelManager.localUserInfo.getAiUserId()))) {
				Toast.makeText(_context, "不能给自己留言", Toast.LENGTH_SHORT)
						.show();
			} else {
				mLlStageReply.setVisibility(View.GONE);
				mLlStageInputBox.setVisibility(View.VISIBLE);
				mEtInput.setFocusable(true);  
				mEtInput.setFocusableInTouchMode(true);
	            mEtInput.requestFocus();
				InputMethodManager inputManager =(InputMethodManager)mEtInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
			    inputManager.showSoftInput(mEtInput, 0);
			    // Marks the next send as a top-level comment rather than a reply.
			    mIndexChecked = STA_LEAVE;
			}
			break;
		case R.id.ll_space_ta_log_details_head_like_count:
			
			// This reads the content loaded by message 636; before it arrives the tap does
			// nothing.
			if(logDetailContent != null && logDetailContent.getIspraised().equals("1")){
				Toast.makeText(_context, "已经赞过",
						Toast.LENGTH_SHORT)
						.show();
			} else {
				// logDetails is set by the comment-list reply (message 613), and its bid
				// identifies the log to praise.
				if (logDetails != null) {
					if (_dialog == null) {
						_dialog = new ProgressDialog(_context);
					}
					_dialog.setCancelable(true);
					_dialog.setMessage(getString(R.string.dialog_loding_data));
					_dialog.show();

					TaskManager.getStageUserSpacePraiseLog(mHandler,
							logDetails.getBid());
				}
			}
			break;
		case R.id.bt_stage_space_ta_photo_detail_send:
			// 发送
			if (mIndexChecked == STA_REPLY) {
				if (mEtInput.getText().toString() == null || mEtInput.getText().toString().equals("")) {
					Toast.makeText(_context, "不能为空",
							Toast.LENGTH_SHORT)
							.show();
				} else {
					if (logDetailItem != null) {
						if (_dialog == null) {
							_dialog = new ProgressDialog(_context);
						}
						_dialog.setCancelable(true);
						_dialog.setMessage(getString(R.string.dialog_loding_data));
						_dialog.show();

						TaskManager.getStageUserSpaceSendLogMessageReply(mHandler,
								logDetails.getBid(), logDetailItem.getCid(), mEtInput.getText().toString());
						mEtInput.setText("");
					}
				}		
				// 发表评论
			} else {
				if (mEtInput.getText().toString() == null || mEtInput.getText().toString().equals("")) {
					Toast.makeText(_context, "不能为空",
							Toast.LENGTH_SHORT)
							.show();
				} else {
					if (logDetails != null) {
						if (_dialog == null) {
							_dialog = new ProgressDialog(_context);
						}
						_dialog.setCancelable(true);
						_dialog.setMessage(getString(R.string.dialog_loding_data));
						_dialog.show();

						TaskManager.getStageUserSpaceSendLogMessage(mHandler,
								logDetails.getBid(), mEtInput.getText().toString());
						mEtInput.setText("");
					}
				}

			}
			break;
		case R.id.bt_satge_space_leave_message_reply:
			// 回复
			if (logDetailItem.getReply_uid().equals("0")) {
				if (logDetailItem.getUser_id().equals(String.valueOf(AppKernelManager.localUserInfo.getAiUserId()))) {
					if (logDetailItem != null) {
						if (_dialog == null) {
							_dialog = new ProgressDialog(_context);
						}
						_dialog.setCancelable(true);
						_dialog.setMessage(getString(R.string.dialog_loding_data));
						_dialog.show();
						System.out.println("日志删除**********************************"+logDetailItem.getCid());
						TaskManager.getStageUserSpaceDelLogMessage(mHandler, logDetailItem.getCid());
						mLlStageReply.setVisibility(View.GONE);
						mEtInput.setText("");
					}
				} else {
					mLlStageReply.setVisibility(View.GONE);
					
					mLlStageInputBox.setVisibility(View.VISIBLE);
					mEtInput.setFocusable(true);  
					mEtInput.setFocusableInTouchMode(true);
		            mEtInput.requestFocus();
					InputMethodManager inputManager =(InputMethodManager)mEtInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
				    inputManager.showSoftInput(mEtInput, 0);
				    // The hint shows whose comment is being answered; in the other branch it is
				    // taken from reply_uid_nick instead.
				    mIndexChecked = STA_REPLY;
					
				    if (logDetailItem != null) {	
						mEtInput.setHint(logDetailItem.getUser_nick());
					}
				}
		
			} else {
				if (logDetailItem.getReply_uid().equals(String.valueOf(AppKernelManager.localUserInfo.getAiUserId()))) {
					if (logDetailItem != null) {
						if (_dialog == null) {
							_dialog = new ProgressDialog(_context);
						}
						_dialog.setCancelable(true);
						_dialog.setMessage(getString(R.string.dialog_loding_data));
						_dialog.show();

						TaskManager.getStageUserSpaceDelLogMessage(mHandler, logDetailItem.getCid());
						mLlStageReply.setVisibility(View.GONE);
						mEtInput.setText("");
					}
				} else {
					mLlStageReply.setVisibility(View.GONE);
					
					mLlStageInputBox.setVisibility(View.VISIBLE);
					mEtInput.setFocusable(true);  
					mEtInput.setFocusableInTouchMode(true);
		            mEtInput.requestFocus();
					InputMethodManager inputManager =(InputMethodManager)mEtInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
				    inputManager.showSoftInput(mEtInput, 0);
				    mIndexChecked = STA_REPLY;
					
				    if (logDetailItem != null) {
				    	System.out.println("日志留言回复**********************************");		
						mEtInput.setHint(logDetailItem.getReply_uid_nick());
					}
				}
				
			}
			break;
		case R.id.bt_satge_space_leave_message_cannel:
			// 取消
			mLlStageReply.setVisibility(View.GONE);
			break;		
		case R.id.iv_stage_user_ta_photo_detail_couch:
			// 沙发
			if (StageUserSpaceActivity.spaceMasterID.equals(String.valueOf(AppKernelManager.localUserInfo.getAiUserId()))) {
				Toast.makeText(_context, "不能给自己留言", Toast.LENGTH_SHORT)
						.show();
			} else {
				mLlStageReply.setVisibility(View.GONE);
				mLlStageInputBox.setVisibility(View.VISIBLE);
				mEtInput.setFocusable(true);  
				mEtInput.setFocusableInTouchMode(true);
	            mEtInput.requestFocus();
				InputMethodManager inputManager =(InputMethodManager)mEtInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
			    inputManager.showSoftInput(mEtInput, 0);
			    mIndexChecked = STA_LEAVE;
			}
			break;
		}
		
	}
	
	/**
	 * Selects the clicked comment and shows the action bar, labelled for delete when the local
	 * user owns it and for reply otherwise. The ownership test here must stay in step with the one
	 * in the reply button handler.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list has a header view, so item positions are shifted by one
		logDetailItem = logDetailItemList.get(position - 1);
		if (logDetailItem.getReply_uid().equals("0")) {
			if (logDetailItem.getUser_id().equals(String.valueOf(AppKernelManager.localUserInfo.getAiUserId()))) {
				mLlStageInputBox.setVisibility(View.GONE);
				mBtStageReply.setText(getResources().getString(
						R.string.livingmain_menu_del));
				mLlStageReply.setVisibility(View.VISIBLE);
			} else {
				mLlStageInputBox.setVisibility(View.GONE);	
				mBtStageReply.setText(getResources().getString(R.string.reply));
				mLlStageReply.setVisibility(View.VISIBLE);
			}
	
		} else {
			if (logDetailItem.getReply_uid().equals(String.valueOf(AppKernelManager.localUserInfo.getAiUserId()))) {
				mLlStageInputBox.setVisibility(View.GONE);
				mBtStageReply.setText(getResources().getString(
						R.string.livingmain_menu_del));
				mLlStageReply.setVisibility(View.VISIBLE);
			} else {
				mLlStageInputBox.setVisibility(View.GONE);
				mBtStageReply.setText(getResources().getString(R.string.reply));
				mLlStageReply.setVisibility(View.VISIBLE);
			}	
		}

	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Requests the next page starting at the current item count. For example, after pages of
		// 10 and 5 items it asks from offset 15.
		TaskManager.getStageUserSpaceLogDetails(mHandler, LogDetailCount, bid);
		// The spinner is closed after a fixed 1000 ms, whether or not the reply has come in.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets paging and empties the list first, so the reload starts from an empty screen and
		// offset 0.
		LogDetailCount = 0;
		LogDetailCurPage = 0;
		logDetailItemList.clear();
		_aAdpStageSpaceTaLogDetails.notifyDataSetChanged();
		// Reloads the content; its reply then fetches the comment list again from offset 0.
		TaskManager.getStageUserSpaceLogContent(mHandler, bid);
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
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
	
	@Override
	public void goBack() {
		// clear() is currently empty, so calling it after finish() has no effect.
		finish();
		clear();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back presses are consumed in full; goBack runs only on ACTION_DOWN, so the matching
		// ACTION_UP does not finish the activity a second time.
		boolean isExit = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			isExit = true;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBack();
			}
			break;
		}
		if (isExit) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	// ------------------------------------------------------------------------------
	// 数据处理
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
		    // Every reply closes the shared dialog before it is handled, whatever its type.
		    if (_dialog != null && _dialog.isShowing()) {
		         _dialog.dismiss();
		    }
			switch (msg.what) {
			// Comment page reply: code A00007 shows an error toast; otherwise the list is either
			// replaced (while LogDetailCurPage is 0) or extended.
			case 613:
				logDetails = (InfoStageSpaceLogDetail) msg.obj;
				if (logDetails.getCode().equals("A00007")) {
					if (LogDetailCurPage == 0 && logDetailItemList == null) {
						mIvCouch.setVisibility(View.VISIBLE);
					} 
					Toast.makeText(_context, "系统错误",Toast.LENGTH_SHORT).show();
				} else {
					List<InfoStageSpaceLogDetailItem> logDetailItems = logDetails.getList();
					if (logDetailItems != null) {
						// This clear is what lets a reset to offset 0 after send or delete replace
						// the old list. Example: 15 items shown, counters reset, a page of 4
						// arrives, so the list is cleared, LogDetailCount becomes 4 and
						// LogDetailCurPage becomes 1.
						if (LogDetailCurPage == 0
								&& logDetailItemList.size() > 0) {
							logDetailItemList.clear();
							LogDetailCount = 0;
						}
						// An empty page leaves the counters unchanged, so the next footer refresh
						// asks for the same offset again.
						if (logDetailItems != null && logDetailItems.size() > 0) {
							LogDetailCount = LogDetailCount + logDetailItems.size();
							logDetailItemList.addAll(logDetailItems);
							LogDetailCurPage++;
						}
						_aAdpStageSpaceTaLogDetails.notifyDataSetChanged();
						mIvCouch.setVisibility(View.GONE);
					} else {
						// A null list on the first page clears any old items and shows the couch
						// image, which invites the first comment.
						if (LogDetailCurPage == 0
								&& logDetailItemList.size() > 0) {
							logDetailItemList.clear();
							LogDetailCount = 0;
						}
						_aAdpStageSpaceTaLogDetails.notifyDataSetChanged();
						mIvCouch.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 634: 
				Map<String,String> sendMsg = (Map<String, String>) msg.obj;
				if (sendMsg.get("code").equals("A00006")) {
					// After a successful send, paging is reset and the list is fetched from offset
					// 0; the 613 handler then replaces the current items.
					LogDetailCount = 0;
					LogDetailCurPage = 0;
					Toast.makeText(_context, "发送成功", Toast.LENGTH_SHORT).show();
					TaskManager.getStageUserSpaceLogDetails(mHandler, LogDetailCount, bid);
				} 	
				// The input is cleared even when the send failed, because it runs outside the
				// success check.
				mEtInput.setText("");
				break;
		    case 642: 
		    	Map<String,String> delMsg = (Map<String, String>) msg.obj;
		    	if (delMsg.get("code").equals("A00006")) {
					LogDetailCount = 0;
					LogDetailCurPage = 0;
					Toast.makeText(_context, "删除成功",
							Toast.LENGTH_SHORT).show();
					TaskManager.getStageUserSpaceLogDetails(mHandler, LogDetailCount, bid);
				} else {				
					// A failed delete shows the server's own msg text; the list is left as it is.
					Toast.makeText(_context, delMsg.get("msg"),
							Toast.LENGTH_SHORT).show();
				}
				break; 
		    case 640: 
				Map<String,String> sendMsgReply = (Map<String, String>) msg.obj;
				if (sendMsgReply.get("code").equals("A00006")) {
					LogDetailCount = 0;
					LogDetailCurPage = 0;
					Toast.makeText(_context, "发送成功",Toast.LENGTH_SHORT).show();
					TaskManager.getStageUserSpaceLogDetails(mHandler,LogDetailCount, bid);
				} 	
				mEtInput.setText("");
				break; 
			case 636: 
				logDetailContent = (InfoStageSpaceLogDetailContent) msg.obj;
				
				// Content reply: code A00007 shows an error toast and stops there, so the comment
				// list is not requested.
				if (logDetailContent.getCode().equals("A00007")) {
					Toast.makeText(_context, "系统错误",Toast.LENGTH_SHORT).show();
				} else {	
		
					// Turns literal backslash-n sequences in the content into real line breaks.
					mTvContent.setText(logDetailContent.getContent().replace("\\n", "\r\n"));
					mTvCommentCount.setText("(" + logDetailContent.getCnum()+ ")");
					mTvUsername.setText(logDetailContent.getNick());
			
					if(logDetailContent.getIspraised().equals("1")){
						mIvPraiseCount.setBackgroundResource(R.drawable.stage_space_praise_img_red);
						mTvPraiseCount.setText("(" + logDetailContent.getPnum() + ")");
					} else {
						mTvPraiseCount.setText("(" + logDetailContent.getPnum()+ ")");
					}
					
					// Chains the first comment-page request after the header is filled, using the
					// current LogDetailCount (0 on first load and after a header refresh).
					TaskManager.getStageUserSpaceLogDetails(mHandler, LogDetailCount, bid);
				}	
				break;
			case 644:
				// 赞
				Map<String,String> praiseMsg = (Map<String, String>) msg.obj;
				// On success the red praise icon is shown and the count is taken from the reply's
				// num value. logDetailContent is not updated, so its ispraised value stays as
				// loaded.
				if (praiseMsg.get("code").equals("A00006")) {
					mIvPraiseCount.setBackgroundResource(R.drawable.stage_space_praise_img_red);
					mTvPraiseCount.setText("("+praiseMsg.get("num")+")");
				} 	
				break; 
			default:
				break;
			}
		}
	};

	
}
