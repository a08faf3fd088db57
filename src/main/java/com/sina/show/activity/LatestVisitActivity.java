/*
 * Shows the user's recently visited anchors and rooms in a grid and lets the user enter one or
 * clear the list. Each onResume empties Constant.mLatestInfoList and calls
 * TaskManager.getAnchorLatest; replies arrive on mHandler as message codes. Code 10006 sorts and
 * shows the list, calls roomGetLatest and requests anchor status; 158 sorts and shows again; 10010
 * copies mic index and room id onto matching anchors. The shared Constant lists are the source,
 * and mInfoLatest is the adapter's copy, capped at 15 entries. Tapping an item goes through
 * loginRoom, whose outcome returns as code 201, 202 or 203.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.sina.show.activity.adapter.LatestAdapter;
import com.sina.show.controller.TaskManager;
import com.sina.show.dao.DaoManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoLatest;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LatestVisitActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Context _context;
	// 最近访问数据
	private List<InfoLatest> mInfoLatest = new ArrayList<InfoLatest>();

	private ImageView iv_back;
	private ImageView iv_clear;
	private GridView gv_latest;
	private LatestAdapter mLatestAdapter;
	/**
	 * Anchor from the last tap; codes 203 and loginRoom read its mic index when opening
	 * RoomMainActivity.
	 */
	private InfoAnchor mCurrAnchor;
	private InfoRoom mCurrRoom;
	/**
	 * Created lazily in loginRoom and reused for every later room login.
	 */
	private ProgressDialog _dialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_latest_visit);
		initVars();
		initComponent();
	}

	@Override
	public void initVars() {
		_context = this;
	}

	@Override
	public void initComponent() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		gv_latest = (GridView) findViewById(R.id.gv_latest);

		iv_clear.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		gv_latest.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean result = _context instanceof LivingLoginActivity;
		// Reloads on every resume, so the list is refreshed after returning from a room.
		getLatestInfo();
	}

	@Override
	public void loadData() {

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
			this.finish();
			break;
		case R.id.iv_clear:
			// With nothing to clear, a toast is shown and the confirmation dialog is skipped.
			if (mInfoLatest == null || mInfoLatest.size() == 0) {
				Toast.makeText(_context, "没有数据哦~", Toast.LENGTH_SHORT).show();
				return;
			}
			new AlertDialog.Builder(_context)
					.setMessage(getString(R.string.clear)) 
					.setNegativeButton(R.string.base_logout_cancle,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							})
					.setPositiveButton(R.string.base_logout_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Only the positive button clears; the negative handler is
									// empty, so the dialog simply closes.
									clearLatest();
								}
							}).show();
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case 202:
				cancelDialog();
				// The handler itself is passed to roomLogout after the progress dialog is closed.
				TaskManager.roomLogout(this);
				Toast.makeText(_context,
						R.string.roommain_msg_connect_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			case 203:
				Intent toMain = new Intent(_context, RoomMainActivity.class);
				if (mCurrAnchor != null) {
					// The mic index is passed only when it is 1 to 3, otherwise 0; for example,
					// index 2 is sent as 2 and index 4 as 0.
					toMain.putExtra(
							"userMic",
							mCurrAnchor.getmMicIndex() > 0
									&& mCurrAnchor.getmMicIndex() < 4 ? mCurrAnchor
									.getmMicIndex() : 0);
				}
				_context.startActivity(toMain);
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				break;
			case 201:
				// arg1 selects the toast: 1 means network failure, 2 and 3 share the room-null
				// text, and 4 renders msg.obj as HTML. The dialog is closed in every case.
				switch (msg.arg1) {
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
					String deferenceMsg = (String) msg.obj;
					Toast.makeText(_context, Html.fromHtml(deferenceMsg),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				cancelDialog();
				break;
			case 10010:
				// Each returned anchor updates every entry in mInfoLatest with the same anchor id;
				// room entries and unmatched anchors keep their old values.
				if (msg.obj instanceof List<?>) {
					List<InfoAnchor> tem = (List<InfoAnchor>) msg.obj;
					if(tem.size()>0){
					for (InfoAnchor info : tem) {
						for (int i = 0; i < mInfoLatest.size(); i++) {
							if (mInfoLatest.get(i) instanceof InfoAnchor) {
								InfoAnchor anchor = (InfoAnchor) mInfoLatest
										.get(i);
								if (info.getM_i64AnchorID() == anchor
										.getM_i64AnchorID()) {
									anchor.setmMicIndex(info.getmMicIndex());
									anchor.setmRoomID((info.getmRoomID()));
									mInfoLatest.set(i, anchor);
								}
							}
						}

					}
					}
					mLatestAdapter.notifyDataSetChanged();
				}
				break;
			case 158:
				updateLatest(msg);
				break;
			case 10006:
				updateLatest(msg);
				// After showing the list, it fetches more data and asks for the status of the
				// anchors in mLatestInfoAnchorList, whose reply (10010) fills in live room ids.
				TaskManager.roomGetLatest(mHandler);
				checkAnchorStatue(Constant.mLatestInfoAnchorList);
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gv_latest:
			// Position is checked against mInfoLatest and the item is read from it, the list
			// the adapter displays.
			if (position < mInfoLatest.size()) {
				InfoLatest info = mInfoLatest.get(position);
				if (info instanceof InfoAnchor) {
					mCurrAnchor = (InfoAnchor) info;
					// A room id of 0 is treated as offline, so a toast is shown instead of a
					// login.
					if(mCurrAnchor.getmRoomID() != 0) {
						InfoRoom mRoom = new InfoRoom();
						mRoom.setId(mCurrAnchor.getmRoomID());
						mRoom.setAnchorInfo((mCurrAnchor));
						loginRoom(mRoom);
					} else {
						Toast.makeText(_context, R.string.anchor_no_onling,  Toast.LENGTH_LONG).show();
					}
				} else if(info instanceof InfoRoom){
					mCurrRoom = (InfoRoom) info;
					loginRoom(mCurrRoom);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新最近访问数据
	 */
	private void updateLatest(Message msg) {
		if (Constant.mLatestInfoList.isEmpty()) {
			gv_latest.setVisibility(View.GONE);
		} else {
			gv_latest.setVisibility(View.VISIBLE);
			Collections.sort(Constant.mLatestInfoList,
					new Comparator<InfoLatest>() {
						@Override
						public int compare(InfoLatest info1, InfoLatest info2) {
							// Sorts newest first by mLoginTime; times 100 and 300 give 300 before
							// 100.
							return (int) (info2.getmLoginTime() - info1
									.getmLoginTime());
						}
					});
			refreshLatest();
		}
	}

	/**
	 * 显示最近访问
	 */
	private void refreshLatest() {
		// Truncates the shared list itself to its first 15 entries, the most recent after sorting,
		// so other readers of Constant.mLatestInfoList also see at most 15; subList returns a view
		// backed by the old list.
		if (Constant.mLatestInfoList.size() > 15) {
			Constant.mLatestInfoList = Constant.mLatestInfoList.subList(0, 15);
		}
		mInfoLatest.clear();
		// mInfoLatest is a separate list, so clearing the Constant list does not empty the grid
		// until the next refresh.
		mInfoLatest.addAll(Constant.mLatestInfoList);

		// The adapter is created with the first data and then reused through setData.
		if (mLatestAdapter == null) {
			mLatestAdapter = new LatestAdapter(_context, mInfoLatest);
			gv_latest.setAdapter(mLatestAdapter);
		} else {
			mLatestAdapter.setData(mInfoLatest);
		}
		mLatestAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新各种数据
	 */
	public void updateData() {
		// For a logged-in non-guest user, it requests value info, stored rooms and stored anchors
		// only when each is still missing or empty; replies go to mHandler.
		if (!Constant.isGuest() && AppKernelManager.localUserInfo != null) {
			if (AppKernelManager.localUserInfo.getUserValueInfo() == null) {
				TaskManager.userGetValue(mHandler);
			}
			if (Constant.roomStoreMap == null
					|| Constant.roomStoreMap.size() <= 0) {
				TaskManager.roomGetStore(mHandler);
			}
			if (Constant.anchorStoreMap == null
					|| Constant.anchorStoreMap.size() <= 0) {
				TaskManager.getStoreAnchor(mHandler,
						"" + AppKernelManager.localUserInfo.getAiUserId());
			}
		}
	}

	private void cancelDialog() {
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.dismiss();
		}
	}

	private void loginRoom(final InfoRoom info) {
		

		// Checks run in order: no local user, then no network, then re-entry into the same room. A
		// full login happens only when all three fail.
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(this._context, R.string.livingmain_err_user_null,
					Toast.LENGTH_SHORT).show();
		} else if (!Constant.isNetConnect) {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT)
					.show();
		} else if (Constant.isBackFromRoom
				&& AppKernelManager.localUserInfo.getInfoRoom() != null
				&& AppKernelManager.localUserInfo.getInfoRoom().getId() == info
						.getId()) {
			// Returning to the room the user just left reopens RoomMainActivity with isSecondIn
			// and no new login; here the mic index is passed without the 1 to 3 limit used by code
			// 203.
			Intent intent = new Intent(_context, RoomMainActivity.class);
			intent.putExtra("isSecondIn", true);
			if (mCurrAnchor != null) {
				intent.putExtra("userMic", mCurrAnchor.getmMicIndex());
			}
			_context.startActivity(intent);
		} else {
			if (_dialog == null)
				_dialog = new ProgressDialog(_context);
			if (_context instanceof BaseActivity) {
				((BaseActivity) _context).loginRoomDialog(info, _dialog, mHandler);
			}
		}
	}

	private void checkAnchorStatue(List<InfoAnchor> anchorIDList) {
		if (anchorIDList.size() > 0) {
			String[] uids = new String[anchorIDList.size()];
			for (int i = 0; i < uids.length; i++) {
				uids[i] = String.valueOf(anchorIDList.get(i).getM_i64AnchorID());
			}
            // Ids are joined in list form, so ids 12 and 34 are sent as "[12, 34]"; an empty list
            // sends no request.
            TaskManager.checkAnchorStatue(mHandler, Arrays.toString(uids));
		} else {
			return;
		}
	}

	// request the latest visit data
	private void getLatestInfo() {
		// Emptied before the request, so entries from the last visit do not mix with the new
		// reply.
		Constant.mLatestInfoList.clear();
		TaskManager.getAnchorLatest(mHandler);
	}

	// remove all the stored latest visit records
	private void removeALLLatestInfo() {
		// Deletes the stored anchor and room records through both DAOs.
		DaoManager.getInstance()._daoLateAnchor.deleteByUserId();
		DaoManager.getInstance()._daoLateRoom.deleteByUserId();
	}

	// clear all the data
	private void clearLatest() {
		mInfoLatest.clear();
		Constant.mLatestInfoList.clear();
		Constant.mLatestInfoAnchorList.clear();
		Constant.mLatestInfoRoomList.clear();
		mLatestAdapter.notifyDataSetChanged();
		removeALLLatestInfo();
		// The grid is hidden, and refreshLatest then rebinds the adapter to the now-empty list.
		gv_latest.setVisibility(View.GONE);
		refreshLatest();
	}
}
