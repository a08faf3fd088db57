/*
 * Shows the user's stored rooms in a grid and lets a tap either enter a room or, once a long press
 * has switched the adapter into shake mode, send a store-change or remove request. Rooms come from
 * the Constant.roomStoreMap cache when it has entries; otherwise TaskManager.roomGetStore fetches
 * them and the reply arrives in mHandler. Login goes through BaseActivity.loginRoomDialog, whose
 * outcomes also come back as mHandler messages. One ProgressDialog, _dialog, is shared by loading
 * and login, and most handler cases dismiss it. mCurrRoom holds the last tapped room so that the
 * removal replies know which entry to drop.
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
import java.util.List;

public class RoomColllectActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, android.view.View.OnClickListener {

	private ImageView iv_back;

	private Context _context;
	private GridView mRoomGrid;
	/**
	 * Kept as the same list object for the activity's lifetime and handed to the adapter. A tap
	 * casts the tapped element to InfoRoom, so every element added here must be an InfoRoom.
	 */
	private List<Object> mRooms = new ArrayList<Object>();
	private AnchorsGridAdapter mRoomAdapter;
	private ProgressDialog _dialog;
	/**
	 * Set on each grid tap. Cases 171 and 304 remove this room, so they rely on it still being the
	 * room whose request produced the reply.
	 */
	private InfoRoom mCurrRoom;
	private InfoAnchor mCurrAnchor;
	/**
	 * In shake mode, chooses between a store-change request (true) and a remove-latest request
	 * (false).
	 */
	private boolean isCollect = true;
	private String TAG = "RoomColllectActivity";
	/**
	 * Created in a field initializer while the activity is being constructed, so it is bound to
	 * that thread's Looper. It receives replies from TaskManager requests and from
	 * loginRoomDialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 157:
				// Logs the size before the list is replaced, so this shows the old count.
				UtilLog.log(TAG,"收藏房间数量："+mRooms.size());
				cancelDialog();
				// The list is cleared before addAll, so a repeated reply replaces the entries
				// instead of duplicating them. msg.obj must be a List of InfoRoom.
				mRooms.clear();
				mRooms.addAll((List<Object>) msg.obj);
				UtilLog.log(TAG,"添加后收藏房间数量："+mRooms.size());
				refreshRoomList();
				break;
			case 171:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				// remove(Object) drops only the first element equal to mCurrRoom and does nothing
				// if it is absent.
				mRooms.remove(mCurrRoom);
				refreshRoomList();
				break;
			// mCurrAnchor is set to null on every grid tap, so this case logs in only when it was
			// assigned elsewhere before the message arrives.
			case 180: {
				cancelDialog();
				if (mCurrAnchor != null) {
					InfoRoom room = new InfoRoom();
					room.setId(mCurrAnchor.getmRoomID());
					room.setAnchorInfo(mCurrAnchor);

					loginRoom(room);
				}
			}
				break;
			case 181:
				cancelDialog();
				Toast.makeText(_context, R.string.livingroomlist_error_login_error, Toast.LENGTH_SHORT).show();
				break;
			case 201:
				cancelDialog();
				// arg1 selects the toast. Values 2 and 3 show the same text, and 4 expects msg.obj
				// to be an HTML string. Any other value shows no toast, but the dialog is still
				// closed.
				switch (msg.arg1) {
				case 2:
					Toast.makeText(_context, R.string.livingroomlist_error_login_roomnull, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(_context, R.string.livingroomlist_error_login_roomnull, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(_context, Html.fromHtml((String) msg.obj), Toast.LENGTH_SHORT).show();
					break;
				}
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				break;
			case 202:
				cancelDialog();

				// 超时后，取消登陆，发logout
				TaskManager.roomLogout(this);
				Toast.makeText(_context, R.string.roommain_msg_connect_timeout, Toast.LENGTH_SHORT).show();
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				break;
			case 303:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				Toast.makeText(_context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 10011:
				cancelDialog();
				break;
			case 250:
				cancelDialog();
				// The handler itself is passed to roomLogout, as in case 202.
				TaskManager.roomLogout(this);
				break;
			case 203: {
				Intent intent = new Intent(_context, RoomMainActivity.class);

				if (mCurrAnchor != null) {
					// The mic index is passed only when it is 1, 2 or 3; anything else becomes 0.
					// For example, 2 gives 2, and both 0 and 5 give 0.
					int userMic = 0;
					if (mCurrAnchor.getmMicIndex() > 0 && mCurrAnchor.getmMicIndex() < 4) {
						userMic = mCurrAnchor.getmMicIndex();
					}
					intent.putExtra("userMic", userMic);// 键为“userMic”保存值为点击时，主播的麦序
					UtilLog.log(TAG,"点击进入时的主播麦序："+mCurrAnchor.getmMicIndex());
				}
				_context.startActivity(intent);
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
			}
				break;
			case 204: {
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				break;
			}

			case 304: {
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				mRooms.remove(mCurrRoom);
				refreshRoomList();
			}
				break;
			}
		};

		// Null-safe, because the dialog may never have been created. It dismisses and cancels only
		// while the dialog is showing.
		private void cancelDialog() {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
				_dialog.cancel();
			}
		}
	};

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acitivity_room_collect);


		iv_back =(ImageView)findViewById(R.id.iv_back);
		
		mRoomGrid = (GridView) findViewById(R.id.personal_room_grid);
		iv_back.setOnClickListener(this);
		mRoomGrid.setOnItemClickListener(this);
		mRoomGrid.setOnItemLongClickListener(this);
	    
		// initVars must run before loadData, because a cache hit calls refreshRoomList, which
		// builds the adapter with _context. The Toasts in the handler also use _context.
		initVars();
		loadData();
	};

	@Override
	public void initVars() {
		_context = this;

		
	}

	@Override
	public void initComponent() {

	}

	@Override
	public void loadData() {
		// The dialog is shown first. On a cache hit it is dismissed at once; otherwise it stays up
		// until the handler gets a reply.
		showProgressDialog();
		// A null or empty cache falls through to a network fetch.
		if (Constant.roomStoreMap != null && Constant.roomStoreMap.size() > 0) {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
				_dialog.cancel();
			}
			mRooms.clear();
			mRooms.addAll(Constant.roomStoreMap.values());
			refreshRoomList();
		} else {
			TaskManager.roomGetStore(mHandler);
		}
	};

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
			// There is no break, so control falls into default, which only breaks.
			this.finish();
		default:
			break;
		}

	}
	/**
	 * The first call creates the adapter and attaches it to the grid. Later calls hand it the same
	 * list and ask it to redraw.
	 */
	private void refreshRoomList() {
		if (mRoomAdapter == null) {
			mRoomAdapter = new AnchorsGridAdapter(_context, mRooms);
			mRoomGrid.setAdapter(mRoomAdapter);
		} else {
			mRoomAdapter.setData(mRooms);
			mRoomAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Checks run in order: no local user shows a toast, no network shows a toast, and re-entering
	 * the room the user is already in opens RoomMainActivity with isSecondIn set instead of
	 * logging in again. In every other case the login is delegated to loginRoomDialog with the
	 * shared dialog and mHandler.
	 */
	private void loginRoom(InfoRoom info) {
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
		} else if (!Constant.isNetConnect) {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
		} else {
			if (Constant.isBackFromRoom && AppKernelManager.localUserInfo.getInfoRoom() != null && AppKernelManager.localUserInfo.getInfoRoom().getId() == info.getId()) {
				Intent intent = new Intent(_context, RoomMainActivity.class);
				intent.putExtra("isSecondIn", true);
				if (mCurrAnchor != null)
					intent.putExtra("userMic", mCurrAnchor.getmMicIndex());// 键为“userMic”保存值为点击时，主播的麦序
				_context.startActivity(intent);
				return;
			}
			if (_dialog == null)
				_dialog = new ProgressDialog(_context);
			// _context is this activity, which extends BaseActivity, so this branch is taken.
			if (_context instanceof BaseActivity)
				((BaseActivity) _context).loginRoomDialog(info, _dialog,
						mHandler);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int arg2,
			long arg3) {
		switch (parent.getId()) {
	
		case R.id.personal_room_grid:
			// arg2 is the tapped position, which indexes mRooms directly because that list backs
			// the adapter.
			mCurrRoom = (InfoRoom) mRooms.get(arg2);
			mCurrAnchor = null;
			// Shake mode is off until a long press turns it on. In shake mode a tap edits the
			// stored list instead of entering the room.
			if (!mRoomAdapter.getShake()) {
				//登陆房间
				loginRoom(mCurrRoom);
			} else {
				if (isCollect) {
					// The request is an Object array holding true and the room id narrowed to int,
					// in the form roomStoreChange receives.
					Object[] obj = { true, (int) mCurrRoom.getId() };
					TaskManager.roomStoreChange(mHandler, obj);
				} else {
					TaskManager.roomRemoveLatest(mHandler, mCurrRoom);
				}
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View arg1, int arg2,
			long arg3) {
		switch (parent.getId()) {
		case R.id.personal_room_grid:
			// The long press only switches shake mode on; nothing in this class turns it off.
			mRoomAdapter.setShake(true);
			break;

		default:
			break;
		}
		// Returning true consumes the long press, so the grid does not also deliver an item click.
		return true;
	}
	
	
	/**
	 * Reuses a single dialog instance. It is cancelable, so the back key can dismiss it.
	 */
	private void showProgressDialog() {
		if (_dialog == null) {
			_dialog = new ProgressDialog(this);
		}
		_dialog.setCancelable(true);
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
	}
}
