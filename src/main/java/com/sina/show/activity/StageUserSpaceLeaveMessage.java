/*
 * Shows a paged list of leave messages for the user space whose id arrives in the intent extra
 * "space_user_id", and lets the viewer write a message, reply to one, or delete their own. Each
 * request goes through TaskManager with mHandler, and the result comes back as a Message that
 * mHandler uses to update the shared list, the messageCount and messageCurPage counters, and the
 * adapter. onItemClick stores the tapped item in infoLeaveMsgItem and opens the reply bar; onClick
 * then reads that item to reply or delete. mIndexChecked decides whether Send posts a new message
 * or a reply. initVars must run before initComponent, because initComponent reads sid and
 * leaveMessageItems.
 */
package com.sina.show.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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

import com.sina.show.activity.adapter.AdpStageSpaceLeaveMessage;
import com.sina.show.activity.custom.PullToRefreshView;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoStageSpaceLeaveMessage;
import com.sina.show.info.InfoStageSpaceLeaveMessageItem;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StageUserSpaceLeaveMessage extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener {

	private static final String TAG = StageUserSpaceLeaveMessage.class .getSimpleName();
	
	
	private Context _context;
	private LinearLayout mLlTitle;
	private Button mImgLeft;
	private Button mBtnRight;
	private TextView mTxtTitleBig;
	private TextView mTxtTitleSmall;

	/**
	 * Number of items loaded so far, passed to each list request. It is reset to 0 on header
	 * refresh and after a successful send, reply or delete.
	 */
	private int messageCount=0;		
	/**
	 * Counts list responses handled since the last reset. While it is 0, mHandler treats the
	 * response as the first page and drops any items already held.
	 */
	private int messageCurPage = 0;
	
	//回复布局二个直接编辑
	private Button mBtSend;
	/**
	 * The input box and the reply bar below the list are shown one at a time: every branch that
	 * shows one of them hides the other.
	 */
	private LinearLayout mLlStageInputBox;
	private EditText mEtStageInputBox;
	
	//一个回复一个取消
	private LinearLayout mLlStageReply;
	private Button mBtStageReply;
	private Button mBtStageCannel;
	
	private ImageView mIvCouch;
	private PullToRefreshView mPrfView;
	private ListView mLvLeaveMessage;
	private AdpStageSpaceLeaveMessage adpStageSpaceLeaveMessage;
	/**
	 * The adapter is built with this list. Every change to it is followed by notifyDataSetChanged
	 * so the ListView shows the change.
	 */
	private List<InfoStageSpaceLeaveMessageItem> leaveMessageItems;
	private String sid;
	/**
	 * Set by onItemClick and null until an item is tapped. The reply/delete button and the reply
	 * branch of Send act on this item.
	 */
	private InfoStageSpaceLeaveMessageItem infoLeaveMsgItem;
	
	/**
	 * Modes for the Send button: STA_REPLY replies to infoLeaveMsgItem, and any other value posts
	 * a new message to the space.
	 */
	private static final int STA_REPLY = 1;
	private static final int STA_LEAVE = 2;
	private int mIndexChecked;//选中的类型
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_user_space_leave_message);
		this.initVars();
		this.initComponent();
		this.loadData();
	}

	@Override
	public void initVars() {
		_context = (Context) this;
		//默认是写留言
		mIndexChecked =STA_LEAVE;
		
		leaveMessageItems = new ArrayList<InfoStageSpaceLeaveMessageItem>();
		// The intent must carry this extra, because initComponent calls equals on sid without a
		// null check.
		sid = getIntent().getStringExtra("space_user_id");
	}

	@Override
	public void initComponent() {
		mLlTitle = (LinearLayout) findViewById(R.id.theme_title);
		mImgLeft = (Button) mLlTitle.findViewById(R.id.frame_title_img_left);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mBtnRight = (Button) mLlTitle.findViewById(R.id.frame_title_img_right);
		mBtnRight.setBackgroundResource(R.drawable.stage_space_leave_msg);
		mBtnRight.setOnClickListener(this);

		//自己的空间不显示右上角留言按钮，否则显示
		System.out.println("空间留言sid=========================="+sid);
		// The local user id is turned into a string with +"" so it can be compared with sid. On
		// the viewer's own space the top-right write button is hidden.
		if(sid.equals(AppKernelManager.localUserInfo.getAiUserId()+"")){
			mBtnRight.setVisibility(View.GONE);
		}else{
			mBtnRight.setVisibility(View.VISIBLE);
		}
		
		mTxtTitleBig = (TextView) mLlTitle .findViewById(R.id.frame_title_txt_big);
		mTxtTitleBig.setText(R.string.space_prohibited_message);
		mTxtTitleSmall = (TextView) mLlTitle.findViewById(R.id.frame_title_txt_small);

		
		mIvCouch= (ImageView) findViewById(R.id.iv_stage_user_leave_message_couch);
		mIvCouch.setOnClickListener(this);

		
		mPrfView=(PullToRefreshView)findViewById(R.id.pfv_stage_user_leave_message);
		mLvLeaveMessage=(ListView)findViewById(R.id.lv_stage_space_leave_message);
		adpStageSpaceLeaveMessage=new AdpStageSpaceLeaveMessage(_context,leaveMessageItems);
		mLvLeaveMessage.setAdapter(adpStageSpaceLeaveMessage);
		mLvLeaveMessage.setOnItemClickListener(this);
		mPrfView.setOnHeaderRefreshListener(this);
		mPrfView.setOnFooterRefreshListener(this);
		//这是输入框
		mLlStageInputBox=(LinearLayout)this.findViewById(R.id.ll_satge_space_leave_message_input_box);
		mEtStageInputBox=(EditText)this.findViewById(R.id.et_satge_space_leave_message_box);
        //这是发送
		mBtSend=(Button)this.findViewById(R.id.bt_satge_space_leave_message__send);
		mBtSend.setOnClickListener(this);
		//这是点中条目时下面弹出的两个按钮
		mLlStageReply=(LinearLayout)this.findViewById(R.id.ll_satge_space_leave_message_reply);
		mBtStageReply=(Button)this.findViewById(R.id.bt_satge_space_leave_message_reply);
		mBtStageReply.setOnClickListener(this);
		mBtStageCannel=(Button)this.findViewById(R.id.bt_satge_space_leave_message_cannel);
		mBtStageCannel.setOnClickListener(this);
	
	}

	@Override
	public void loadData() {
		// First load. messageCount is still 0 here, so the response is handled as page 0.
		TaskManager.getStageUserSpaceLeaveMessage(mHandler, messageCount);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for the next batch using the current messageCount. The footer spinner is closed
		// after a fixed 1000 ms, whether or not the response has arrived.
		TaskManager.getStageUserSpaceLeaveMessage(mHandler, messageCount);
		mPrfView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPrfView.onFooterRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
		// Both counters are reset and the list is emptied before the fetch, so mHandler handles
		// the reply as page 0 and replaces the whole list.
		this.messageCount=0;
		this.messageCurPage=0;
		leaveMessageItems.clear();
		adpStageSpaceLeaveMessage.notifyDataSetChanged();
		TaskManager.getStageUserSpaceLeaveMessage(mHandler, messageCount);
		mPrfView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPrfView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.frame_title_img_left:
			this.goBack();
			overridePendingTransition(0, R.anim.roll_down);
			break;
		case R.id.frame_title_img_right:
			if(Constant.isGuest()){
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
				return;
			}
			// Works as a toggle. If the input box is open, both panels close. Otherwise the box
			// opens in write mode with focus and the soft keyboard.
			if(mLlStageInputBox.getVisibility()==View.VISIBLE){
				mLlStageReply.setVisibility(View.GONE);
				mLlStageInputBox.setVisibility(View.GONE);
			}else{
				mLlStageReply.setVisibility(View.GONE);
				mLlStageInputBox.setVisibility(View.VISIBLE);
				mIndexChecked=STA_LEAVE;
				mEtStageInputBox.setFocusable(true);
				mEtStageInputBox.setFocusableInTouchMode(true);
				mEtStageInputBox.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) mEtStageInputBox.getContext()  
		                .getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(mEtStageInputBox, 0);
			
			}
	
			break;
		// Does the same toggle as the title's right button. mHandler shows this image when a list
		// response carries no items.
		case R.id.iv_stage_user_leave_message_couch:
			if(Constant.isGuest()){
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
				return;
			}
			if(mLlStageInputBox.getVisibility()==View.VISIBLE){
				mLlStageReply.setVisibility(View.GONE);
				mLlStageInputBox.setVisibility(View.GONE);
			}else{
				mLlStageReply.setVisibility(View.GONE);
				mLlStageInputBox.setVisibility(View.VISIBLE);
				mIndexChecked=STA_LEAVE;
				mEtStageInputBox.setFocusable(true);
				mEtStageInputBox.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) mEtStageInputBox.getContext()  
		                .getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(mEtStageInputBox, 0);
			}
			
			break;
		case R.id.bt_satge_space_leave_message_reply:
			if(Constant.isGuest()){
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
				return;
			}
			//reply_uid为0时按留言者判断，否则按回复者判断
			if(infoLeaveMsgItem.getReply_uid().equals("0")){
				//是自己的则删除留言，否则回复留言
				if(infoLeaveMsgItem.getUser_id().equals(AppKernelManager.localUserInfo.getAiUserId()+"")){
					if(infoLeaveMsgItem!=null){
						TaskManager.getStageUserSpaceDelLeaveMessage(mHandler,infoLeaveMsgItem.getMessage_id());
						mLlStageReply.setVisibility(View.GONE);
					}
				}else{
					mLlStageReply.setVisibility(View.GONE);
					mLlStageInputBox.setVisibility(View.VISIBLE);
					mEtStageInputBox.setFocusable(true);
					mEtStageInputBox.setFocusableInTouchMode(true);
					mEtStageInputBox.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) mEtStageInputBox.getContext()  
			                .getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputManager.showSoftInput(mEtStageInputBox, 0);
					//是回复留言时选中的索引改变相应的提示改变
					mIndexChecked=STA_REPLY;
					// The hint shows the nick of the person being answered. The typed text is sent
					// later by the Send case in STA_REPLY mode.
					mEtStageInputBox.setHint(infoLeaveMsgItem.getUser_nick());
				}
			}else{
				//是自己的则删除留言，否则回复留言
				if(infoLeaveMsgItem.getReply_uid().equals(AppKernelManager.localUserInfo.getAiUserId()+"")){
					if(infoLeaveMsgItem!=null){
						TaskManager.getStageUserSpaceDelLeaveMessage(mHandler,infoLeaveMsgItem.getMessage_id());
						mLlStageReply.setVisibility(View.GONE);
					}
				}else{
					mLlStageReply.setVisibility(View.GONE);
					mLlStageInputBox.setVisibility(View.VISIBLE);
					mEtStageInputBox.setFocusable(true);
					mEtStageInputBox.setFocusableInTouchMode(true);
					mEtStageInputBox.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) mEtStageInputBox.getContext()  
			                .getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputManager.showSoftInput(mEtStageInputBox, 0);
					
					//是回复留言时选中的索引改变相应的提示改变
					mIndexChecked=STA_REPLY;
					// For an entry that is already a reply, the reply goes to the replier, so the
					// hint uses reply_uid_nick.
					mEtStageInputBox.setHint(infoLeaveMsgItem.getReply_uid_nick());
				}
			}
			break;
		case R.id.bt_satge_space_leave_message_cannel:
			// Only the reply bar is hidden; mIndexChecked and infoLeaveMsgItem keep their values.
			mLlStageReply.setVisibility(View.GONE);
			break;
		case R.id.bt_satge_space_leave_message__send:
			if(Constant.isGuest()){
				Toast.makeText(_context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
				return;
			}
			// Example: tap another user's message and press reply, and mode becomes STA_REPLY, so
			// Send replies to that message id. Pressing the top-right button or the couch image
			// sets STA_LEAVE again, so the next Send posts a new message. Empty text only shows a
			// toast.
			if(mIndexChecked==STA_REPLY){
				if(mEtStageInputBox.getText().toString()!=null&&!mEtStageInputBox.getText().toString().equals("")){
					if(infoLeaveMsgItem!=null){
						TaskManager.getStageUserSpaceSendLeaveMessageReply(mHandler, infoLeaveMsgItem.getMessage_id(), mEtStageInputBox.getText().toString());
					}
				}else{
					Toast.makeText(_context, "不能为空", Toast.LENGTH_SHORT).show();
				}
			}else{
				//其余情况是写留言
				if(mEtStageInputBox.getText().toString()!=null&&!mEtStageInputBox.getText().toString().equals("")){
					TaskManager.getStageUserSpaceSendLeaveMessage(mHandler, mEtStageInputBox.getText().toString());
				}else{
					Toast.makeText(_context, "不能为空", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	
	
	/**
	 * TaskManager results arrive here. msg.what selects the case, and msg.obj holds either the
	 * list object or a map of result fields.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 609://留言列表
				InfoStageSpaceLeaveMessage leaveMessage=(InfoStageSpaceLeaveMessage) msg.obj;
				List<InfoStageSpaceLeaveMessageItem> leaveMessageItemList = leaveMessage.getLeaveMessageItemList();
				// Example: on page 0 a response of 10 items clears the old list, raises
				// messageCount from 0 to 10 and messageCurPage to 1. A footer refresh then passes
				// 10, and a further 5 items give 15 and page 2.
				if(leaveMessageItemList!=null){
					if(messageCurPage==0){
						if(leaveMessageItems.size()>0){
							leaveMessageItems.clear();
							messageCount=0;
						}
					}
					if(leaveMessageItemList!=null&&leaveMessageItemList.size()>0){
						messageCount+=leaveMessageItemList.size();
						leaveMessageItems.addAll(leaveMessageItemList);
					}
					messageCurPage+=1;
					adpStageSpaceLeaveMessage.notifyDataSetChanged();
					mIvCouch.setVisibility(View.GONE);
				}else{
					if(messageCurPage==0){
						if(leaveMessageItems.size()>0){
							leaveMessageItems.clear();
							messageCount=0;
						}
					}
					adpStageSpaceLeaveMessage.notifyDataSetChanged();
					mIvCouch.setVisibility(View.VISIBLE);
				}
				break;
				
			case 624://成功后刷新列表并清空输入框
				// Only code "A00006" resets both counters and reloads, so the 609 case replaces
				// the list from page 0. The input box is cleared in this case whatever the code.
				Map<String, String> maplea = (Map<String, String>) msg.obj;
				String codelea = maplea.get("code");
				if (codelea.equals("A00006")) {
					messageCount=0;
					messageCurPage=0;
					TaskManager.getStageUserSpaceLeaveMessage(mHandler, messageCount);
				}
				mEtStageInputBox.setText("");
				break;
			case 626://成功后刷新列表
				Map<String, String> mapt = (Map<String, String>) msg.obj;
				String codet = mapt.get("code");
				// This case reloads the list on "A00006" but leaves the input text in place.
				if (codet.equals("A00006")) {
					messageCount=0;
					messageCurPage=0;
					TaskManager.getStageUserSpaceLeaveMessage(mHandler, messageCount);
				}
				break;
				
			case 628://成功后刷新列表并清空输入框
				Map<String, String> mapta = (Map<String, String>) msg.obj;
				String codeta = mapta.get("code");
				if (codeta.equals("A00006")) {
					messageCount=0;
					messageCurPage=0;
					TaskManager.getStageUserSpaceLeaveMessage(mHandler, messageCount);
				}
				mEtStageInputBox.setText("");
				break;
			}
		}
	};
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used directly as an index into leaveMessageItems. The selected item
		// stays in place until the next tap.
		infoLeaveMsgItem=leaveMessageItems.get(position);
        // When reply_uid is "0", ownership is judged by user_id; otherwise it is judged by
        // reply_uid. Both branches hide the input box and show the reply bar; only the button
        // label differs.
        if(infoLeaveMsgItem.getReply_uid().equals("0")){
        	if(infoLeaveMsgItem.getUser_id().equals(AppKernelManager.localUserInfo.getAiUserId()+"")){//是自己的显示删除按纽
        		mLlStageInputBox.setVisibility(View.GONE);
				mBtStageReply.setText(getResources().getString(R.string.livingmain_menu_del));
				mLlStageReply.setVisibility(View.VISIBLE);
        	}else{//其余显示回复按纽
        		mLlStageInputBox.setVisibility(View.GONE);
				mBtStageReply.setText(getResources().getString(R.string.reply));
				mLlStageReply.setVisibility(View.VISIBLE);
        	}
        }else{
        	if(infoLeaveMsgItem.getReply_uid().equals(AppKernelManager.localUserInfo.getAiUserId()+"")){//是自己的显示删除按纽
        		mLlStageInputBox.setVisibility(View.GONE);
				mBtStageReply.setText(getResources().getString(R.string.livingmain_menu_del));
				mLlStageReply.setVisibility(View.VISIBLE);
        	}else{
        		mLlStageInputBox.setVisibility(View.GONE);
				mBtStageReply.setText(getResources().getString(R.string.reply));
				mLlStageReply.setVisibility(View.VISIBLE);
        	}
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

	/**
	 * Empty hook that goBack calls before finish.
	 */
	public void clear() {

	}

	public void goBack() {
		this.clear();
		this.finish();
	}

	
	/**
	 * Back key-down finishes through goBack. Any other key goes to the parent activity when there
	 * is one, and otherwise to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.goBack();
			ret = true;
		} else {
			ret = this.getParent() != null ? this.getParent().onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
