/*
 * Shows the current user's collected anchors in a grid and lets the user open an anchor's room or
 * remove the anchor. loadData asks TaskManager for the list and shows a progress dialog. Every
 * reply comes back through mHandler, which fills mAnchors and redraws the grid with
 * refreshAnchorList. The recent-visit reply first asks for online status, which writes mic index
 * and room id into the entries in place. A tap posts 180, which builds an InfoRoom and calls
 * loginRoom, whose results come back to the same handler. After a long press puts the adapter into
 * shake mode, a tap deletes the anchor instead.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.sina.show.activity.adapter.AnchorsGridAdapter;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主播收藏列表Activity
 */

public class AnchorCollectActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnClickListener{

	private GridView mAnchorGrid;
	/**
	 * Held as Object so the same list instance can be passed to the adapter. The handler and click
	 * code cast entries to InfoAnchor, and the handler replaces its contents rather than
	 * reassigning it.
	 */
	private List<Object> mAnchors = new ArrayList<Object>();
	private AnchorsGridAdapter mAnchorAdapter;
	private ImageView iv_back;
	private Context _context;
	private InfoRoom mCurrRoom;
	/**
	 * Set by onItemClick to the tapped anchor. Later handler messages use it to choose what to
	 * remove, and whose room id and mic index to send.
	 */
	private InfoAnchor mCurrAnchor;
	/**
	 * Never reassigned in this class, so shake-mode taps always take the setStoreAnchor "del"
	 * branch.
	 */
	private boolean isCollect = true;
	/**
	 * One dialog shared by list loading and room login; it is created lazily by showProgressDialog
	 * or loginRoom.
	 */
	private ProgressDialog _dialog;
	private String TAG = "PersonalPageActivity";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.me.gif.R.layout.gif_layout2);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		mAnchorGrid = (GridView)findViewById(R.id.personal_anchor_grid);
		iv_back.setOnClickListener(this);
		mAnchorGrid.setOnItemClickListener(this);
		mAnchorGrid.setOnItemLongClickListener(this);
		// initVars must run before any handler reply, because the replies and loginRoom show
		// toasts and start activities through _context.
		initVars();
		loadData();
	}
	@Override
	public void initVars() {
		_context = this;
	}
	@Override
	public void initComponent() {
	}
	@Override
	public void loadData() {
		// The numeric user id becomes a String by concatenation. The reply arrives as 10014 on
		// success or 10015 on failure.
		TaskManager.getStoreAnchor(mHandler, AppKernelManager.localUserInfo.getAiUserId() + "");
		showProgressDialog();
	}
	@Override
	public void clear() {
	}
	@Override
	public void goBack() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10006: // 最近访问主播列表
				cancelDialog();
				mAnchors.clear();
				// Replaces the contents of the list the adapter already holds, rather than
				// swapping the reference.
				mAnchors.addAll((List)msg.obj);
				UtilLog.log(TAG, "最近访问主播数量："+mAnchors.size());
				// For this list the grid is not redrawn yet; that waits for the status reply
				// 10010.
				checkAnchorStatue();
				break;
			case 10007: // 删除最近访问主播
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				mAnchors.remove(mCurrAnchor);
				refreshAnchorList();
				break;
			case 10014: // 收藏主播列表
				cancelDialog();
				mAnchors.clear();
				mAnchors.addAll((List)msg.obj);
				UtilLog.log(TAG, "收藏主播数量："+mAnchors.size());
				refreshAnchorList();
				break;
			case 10012: // 删除收藏主播
				cancelDialog();
				if(mCurrAnchor != null){
					mAnchors.remove(mCurrAnchor);
				}
				refreshAnchorList();
				break;
			case 10015: // 获取收藏失败
				UtilLog.log(TAG, "获取主播收藏失败");
				cancelDialog();
				break;
			case 10013: // 删除收藏失败
				cancelDialog();
				break;
			case 203: // 进入房间
				Intent _intent = new Intent(_context,RoomMainActivity.class);
				if(mCurrAnchor != null){
					int mic = 0;
					// Only mic index 1 to 3 is forwarded; anything else becomes 0. Example: index
					// 2 gives userMic 2, and index 5 or -1 gives 0.
					if(mCurrAnchor.getmMicIndex() > 0 && mCurrAnchor.getmMicIndex() < 4){
						mic = mCurrAnchor.getmMicIndex();
					}
					_intent.putExtra("userMic", mic);
					UtilLog.log(TAG, "点击进入时的主播麦序：" + mCurrAnchor.getmMicIndex());
				}
				_context.startActivity(_intent);
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				break;
			case 204: // 取消进入房间
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				break;
			case 201: // 进入房间失败
				cancelDialog();
				// arg1 selects which failure toast to show.
				switch (msg.arg1) {
				case 1: // 网络异常
					Toast.makeText(_context,
							R.string.msg_net_fail,
							Toast.LENGTH_SHORT)
							.show();
					break;
				case 2:
				case 3: // 房间为空
					Toast.makeText(_context,
							R.string.livingroomlist_error_login_roomnull,
							Toast.LENGTH_SHORT)
							.show();
					break;
				case 4:
					Toast.makeText(_context,
							Html.fromHtml((String) msg.obj),
							Toast.LENGTH_SHORT).show();
				default:
					break;
				}
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				break;
			case 181: // 登录失败
				cancelDialog();
				Toast.makeText(_context,
						R.string.livingroomlist_error_login_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 180: // 登录成功 主播上麦
				cancelDialog();
				// Builds the room to enter from the tapped anchor's room id and info, then runs
				// the login checks in loginRoom.
				InfoRoom room = new InfoRoom();
				room.setId(mCurrAnchor.getmRoomID());
				room.setAnchorInfo(mCurrAnchor);
				loginRoom(room);
				break;
			case 303: // 登录失败，提示服务端返回的信息
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				Toast.makeText(
						_context,
						(String) msg.obj,
						Toast.LENGTH_SHORT)
						.show();
				break;
			case 202: // 连接超时
				cancelDialog();
				TaskManager.roomLogout(this);
				Toast.makeText(_context,
						R.string.roommain_msg_connect_timeout,
						Toast.LENGTH_SHORT).show();
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				break;
			case 250: // 退出房间
				cancelDialog();
				TaskManager.roomLogout(this);
				break;
			case 10010: // 主播在线状态
				cancelDialog();
				// Each status entry is matched by anchor id, and its mic index and room id are
				// copied onto the listed anchor. Example: a reply entry for id 42 with mic 1 and
				// room 900 updates the grid entry for 42. Anchors missing from the reply keep
				// their old values.
				List<InfoAnchor> tem = (List<InfoAnchor>)msg.obj;
				if(tem.size() > 0){					
					for(InfoAnchor info : tem){
						for(int i = 0; i<mAnchors.size(); i++){
							InfoAnchor anchor = (InfoAnchor)mAnchors.get(i);
							if(info.getM_i64AnchorID() == anchor.getM_i64AnchorID()){
								anchor.setmMicIndex(info.getmMicIndex());
								anchor.setmRoomID(info.getmRoomID());
								mAnchors.set(i, anchor);
							}
						}
					}					
				}
				refreshAnchorList();
				break;
			case 10011: // 获取在线状态失败
				cancelDialog();
				break;
			}
		}
		// Dismisses only a dialog that exists and is showing, so replies that arrive without a
		// dialog do nothing here.
		private void cancelDialog() {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
				_dialog.cancel();
			}
		};
	};
	/**
	 * Returns early with a toast when there is no local user or no network. When returning to the
	 * room the user already holds, it opens RoomMainActivity directly with isSecondIn set.
	 * Otherwise BaseActivity.loginRoomDialog drives the login, and its results reach mHandler.
	 */
	private void loginRoom(InfoRoom info) {
		if(AppKernelManager.localUserInfo == null){
			Toast.makeText(_context,R.string.livingmain_err_user_null,Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Constant.isNetConnect) {
			Toast.makeText(_context, R.string.msg_net_fail,Toast.LENGTH_SHORT).show();
			return;
		}
		if (Constant.isBackFromRoom && AppKernelManager.localUserInfo.getInfoRoom() != null && AppKernelManager.localUserInfo.getInfoRoom().getId() == info.getId()) {
			Intent _intent = new Intent(_context,RoomMainActivity.class);
			_intent.putExtra("isSecondIn", true);
			if(mCurrAnchor != null){
				// Unlike the 203 path, this passes the raw mic index without limiting it to 1 to
				// 3.
				_intent.putExtra("userMic", mCurrAnchor.getmMicIndex());
			}
			_context.startActivity(_intent);
		}else{
			if (_dialog == null) {
				_dialog = new ProgressDialog(_context);
			}
			// _context is this activity, which extends BaseActivity, so the cast holds.
			if( _context instanceof BaseActivity){
				((BaseActivity)_context).loginRoomDialog(info, _dialog, mHandler);
			}
		}
	}
	
	private void showProgressDialog(){
		if(_dialog==null){ 
        	_dialog = new ProgressDialog(this);
		}
        _dialog.setCancelable(true);
    	_dialog.setMessage(getString(R.string.dialog_loding_data));
    	_dialog.show();
	}
	/**
	 * Sends the ids in Arrays.toString form. Example: ids 11 and 22 give "[11, 22]". An empty list
	 * sends no request.
	 */
	private void checkAnchorStatue(){
		if(mAnchors.size()>0){
			String[] arr = new String[mAnchors.size()];
			for(int i = 0; i<arr.length; i++){
				arr[i] = ((InfoAnchor) mAnchors.get(i)).getM_i64AnchorID()+"";
			}
			TaskManager.checkAnchorStatue(mHandler, Arrays.toString(arr));
		}
	}
	/**
	 * The adapter is created on the first reply; after that it only gets the list again and is
	 * told to redraw.
	 */
	private void refreshAnchorList(){
		if(mAnchorAdapter == null){
			mAnchorAdapter = new AnchorsGridAdapter(_context,mAnchors);
			mAnchorGrid.setAdapter(mAnchorAdapter);
		}else{
			mAnchorAdapter.setData(mAnchors);
			mAnchorAdapter.notifyDataSetChanged();
		}	
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.personal_anchor_grid:
			UtilLog.log(TAG,
					"================点击主播进入房间===================");
			mCurrAnchor = (InfoAnchor) mAnchors.get(position);
			// In normal mode, the room is entered when the mic index is 0 to 3 and the room id is
			// nonzero. Example: mic 0 with room 500 posts 180, while room 0 shows the offline
			// toast.
			if (!mAnchorAdapter.getShake()) {
				if (mCurrAnchor.getmMicIndex() >= 0
						&& mCurrAnchor.getmMicIndex() < 4
						&& mCurrAnchor.getmRoomID() != 0) {
					mHandler.sendEmptyMessage(180);
				} else {
					Toast.makeText(_context, R.string.anchor_no_onling,
							Toast.LENGTH_LONG).show();
				}
			} else {
				if (isCollect) { // 删除收藏
					String[] srrs = new String[3];
					srrs[0] = AppKernelManager.localUserInfo.getAiUserId()
							+ "";
					srrs[1] = "del";
					srrs[2] = mCurrAnchor.getM_i64AnchorID() + "";
					TaskManager.setStoreAnchor(mHandler, srrs);
				} else { // 删除最近访问
					TaskManager
							.removeAnchorLatest(mHandler, mCurrAnchor);
				}
			}
			break;
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.personal_anchor_grid:
			// Returning true consumes the long press. Nothing in this class turns shake mode back
			// off.
			mAnchorAdapter.setShake(true);
			break;
		}
		return true;
	}
}
