/*
 * Shows one category of anchors in a pull-to-refresh list and lets the user enter an anchor's room
 * from it. Pages are fetched through TaskManager.getAnchorInfo, and every result comes back to the
 * single mHandler. The first page loads when the page becomes visible with an empty list, and
 * again on pull-to-refresh. Further pages load when scrolling stops on the last row, using the
 * current list size as the offset. An anchor arriving as message 1000 starts the room flow: 180
 * leads to loginRoom or to the host's login dialog, and the outcomes 201 to 203 return to the same
 * handler.
 */
package com.sina.show.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.BaseActivity;
import com.sina.show.activity.HomePageActivity;
import com.sina.show.activity.RoomMainActivity;
import com.sina.show.activity.adapter.AnchorsListAdapter;
import com.sina.show.activity.custom.MyPullListView;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilNet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomePageContentFragment extends Fragment implements
		AbsListView.OnScrollListener, MyPullListView.IXListViewListener {
	private static final String TAG = "HomePageContentFragment";
	/**
	 * Argument key for the category id; onCreateView falls back to 0 when there are no arguments
	 * or the key is absent.
	 */
	public static final String ANCHORCLASS_ID = "ANCHORCLASS_ID";
	private static final String VER = "1";
	/**
	 * Page size sent as the fourth request field; mHandler separately compares page sizes against
	 * the literal 10, so the two must change together.
	 */
	private static final int DATA_COUNT = 10;
	private int class_id;
	private View mMainView;
	private MyPullListView mAnchorListView;
	private AnchorsListAdapter mAnchorsListAdapter;
	private boolean isMoreData = false;// 是否是加载更多主播信息列表，如果是true 再上滑加在下一页数据；false，手动加载第一页
	/**
	 * Set once a page comes back shorter than a full page; it blocks scroll loading until
	 * onRefresh clears it.
	 */
	private boolean isAllData = false;// 是否是加载到了所有数据

	/**
	 * The same list instance is handed to the adapter, so it is always cleared or appended in
	 * place rather than replaced.
	 */
	private List<InfoAnchor> mInfoAnchors = new ArrayList<InfoAnchor>();

	private View mLoadFooter;
	/**
	 * Prevents a second page request while one is in flight; set by onRefresh and the scroll
	 * trigger, cleared only in stopLoadAnchor.
	 */
	private boolean isLoading = false;
	/**
	 * Last anchor chosen for room entry; read by the 180 fallback, by the 203 mic index and by the
	 * retry dialog.
	 */
	private InfoAnchor mCurrAnchor;
	private HomePageActivity _activity;
	private ProgressDialog _dialog;
	private ProgressBar mLoading;

	@Override
	public void onAttach(Activity activity) {
		UtilLog.log("HomePageContentFragment", "================onAttach");
		// The host must be a HomePageActivity, otherwise this cast throws; initData and mHandler
		// depend on _activity being set here.
		_activity = (HomePageActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		UtilLog.log("HomePageContentFragment", "================onCreate");
		initData();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundles = getArguments();

		// For example, arguments holding ANCHORCLASS_ID=5 give class_id 5; this overwrites any
		// value set earlier through setClassID.
		class_id = bundles != null ? bundles.getInt(ANCHORCLASS_ID, 0) : 0;
		UtilLog.log("HomePageContentFragment",
				"================onCreateView=========class_id： " + class_id);
		mMainView = LayoutInflater.from(getActivity()).inflate(
				R.layout.homepage_anchor_list_other, null);
		return mMainView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		UtilLog.log("HomePageContentFragment",
				"================onActivityCreated");
		initComponent();
		// The visibility hint may have been delivered before the views existed, when mLoading was
		// null and no load started; replaying it now triggers the first-page request.
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
		super.onActivityCreated(savedInstanceState);
	}

	// 页面组件
	private void initComponent() {
		mLoading = (ProgressBar) mMainView
				.findViewById(R.id.homepge_dataloading_progressbar);
		mAnchorListView = (MyPullListView) mMainView
				.findViewById(R.id.homepge_other_anchor_listView);
		mLoadFooter = mMainView.findViewById(R.id.footer);
		mAnchorListView.setPullRefreshEnable(true);
		mAnchorListView.setPullLoadEnable(false);
		mAnchorListView.setOnScrollListener(this);
		mAnchorListView.setXListViewListener(this);
		setAdapter();

	}

	// 初始化数据
	private void initData() {

		// Runs in onCreate, after onAttach has set _activity, which the dialog needs as its
		// context.
		_dialog = new ProgressDialog(_activity);
		_dialog.setCancelable(false);
	}

	@Override
	public void onStart() {
		UtilLog.log("HomePageContentFragment", "================onStart");

		super.onStart();
	}

	@Override
	public void onResume() {
		UtilLog.log("HomePageContentFragment", "================onResume");

		super.onResume();

	}

	@Override
	public void onPause() {
		UtilLog.log("HomePageContentFragment", "================onPause");

		super.onPause();

	}

	@Override
	public void onStop() {
		UtilLog.log("HomePageContentFragment", "================onStop");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		UtilLog.log("HomePageContentFragment", "================onDestroyView");

		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		UtilLog.log("HomePageContentFragment", "================onDestroy");
		super.onDestroy();
		Log.d(TAG, "channel_id = " + class_id);
	}

	@Override
	public void onDetach() {
		UtilLog.log("HomePageContentFragment", "================onDetach");
		super.onDetach();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		UtilLog.log(
				"HomePageContentFragment",
				"========setUserVisibleHint===========名称: "
						+ Constant.mHomepageClassrsMap.get(class_id));
		// 设置是当前页面时 ，mInfoAnchors 数据没有加载的时候先加载数据；
		if (isVisibleToUser && mLoading != null && (mInfoAnchors == null || mInfoAnchors.size() <= 0)) {
			mLoading.setVisibility(View.VISIBLE);
			String[] strs = { class_id + "", VER, "0", DATA_COUNT + "" };
			TaskManager.getAnchorInfo(mHandler, strs);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	// 刷新列表
	private void refreshList() {
		UtilLog.log("HomePageContentFragment",
				"-------------mAnchorsListAdapter = " + mAnchorsListAdapter
						+ "----mAnchorListView = " + mAnchorListView);
		// Creates and attaches the adapter on first use; afterwards it re-passes the shared list
		// and redraws.
		if (mAnchorsListAdapter == null) {

			mAnchorsListAdapter = new AnchorsListAdapter(_activity,
					mInfoAnchors, mHandler);
			mAnchorListView.setAdapter(mAnchorsListAdapter);
		} else {
			mAnchorsListAdapter.setData(mInfoAnchors);

			mAnchorsListAdapter.notifyDataSetChanged();
		}
	}

	private void setAdapter() {
		// Only attaches when the list has no adapter, so re-creating the view reuses an existing
		// adapter and its data.
		if (mAnchorListView.getAdapter() == null) {
			if (mAnchorsListAdapter == null)
				mAnchorsListAdapter = new AnchorsListAdapter(_activity,
						mInfoAnchors, mHandler);
			mAnchorListView.setAdapter(mAnchorsListAdapter);
		}
	}

	private void stopLoadAnchor() {
		mAnchorListView.stopRefresh();
		mAnchorListView.stopLoadMore();
		// Stamps the current local time as the header's last-refresh text, then releases the
		// isLoading guard.
		mAnchorListView.setRefreshTime(new Date().toLocaleString());
		isLoading = false;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the progress dialog first; case 1000 shows it again right
			// after.
			_activity.cancelDialog(_dialog);
			switch (msg.what) {
			case 10002:// 获取主播信息成功

				mLoading.setVisibility(View.GONE);
				
				
				// A page of 7 marks the end of the data. A full page of 10 does not, so the next
				// scroll asks again, and an empty page then sets the flag.
				if(((List<InfoAnchor>)msg.obj).size()<10)isAllData = true;
				// Paging appends to the existing rows; a refresh or first load replaces them
				// entirely.
				if (isMoreData) {
					if(((List<InfoAnchor>)msg.obj).size()>0)mInfoAnchors.addAll((List<InfoAnchor>) msg.obj);
				} else {
					mInfoAnchors.clear();
					mInfoAnchors.addAll((List<InfoAnchor>) msg.obj);
				}
				mLoadFooter.setVisibility(View.GONE);
				refreshList();
				stopLoadAnchor();
				break;
			case 10003:// 获取主播信息失败
				mLoading.setVisibility(View.GONE);
				mLoadFooter.setVisibility(View.GONE);
				stopLoadAnchor();
				Toast.makeText(_activity, "获取主播信息失败！", Toast.LENGTH_SHORT)
						.show();
				break;

			case 180: {// 获取房间详情成功
				if (msg.obj != null) {
					UtilLog.log("HomePageContentFragment",
							"zc 收到MSG_ROOM_FINDBYID_SUC,msg.obj != null");
					InfoRoom _RoomInfo = (InfoRoom) msg.obj;
					_activity.loginRoomDialog(_RoomInfo, _dialog,
							mHandler);
				} else {
					// With no room object, a room is built from the chosen anchor's room id; this
					// relies on mCurrAnchor having been set by case 1000 or by the retry dialog.
					InfoRoom _RoomInfo = new InfoRoom();
					_RoomInfo.setId(mCurrAnchor.getmRoomID());
					_RoomInfo.setAnchorInfo(mCurrAnchor);
					
					loginRoom(_RoomInfo);
				}
				break;
			}
			case 201:// 进入房间失败
				_activity.cancelDialog(_dialog);
				// arg1 picks the toast: 1 for network failure, 2 or 3 for a missing room, 4 for an
				// HTML message carried in obj.
				switch (msg.arg1) {
				case 1:
					Toast.makeText(_activity, R.string.msg_net_fail,
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
				case 3:
					Toast.makeText(_activity,
							R.string.livingroomlist_error_login_roomnull_new,
							Toast.LENGTH_SHORT).show();
					break;

				case 4:
					Toast.makeText(_activity,
							Html.fromHtml((String) msg.obj),
							Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case 202:// 进入房间超时
				UtilLog.log("HomePageContentFragment", "zc 收到MSG_ROOM_LOGIN_TIMEOUT");
				// Logs out of the half-joined room before telling the user and offering a retry.
				TaskManager.roomLogout(this);
				Toast.makeText(_activity,
						R.string.roommain_msg_connect_timeout,
						Toast.LENGTH_SHORT).show();
				showAgainDialog();
				break;
			case 203: {// 进入房间成功
				Intent intent = new Intent(_activity, RoomMainActivity.class);
				if (mCurrAnchor != null) {
					int tempMic = 0;

					// Only mic indexes 1 to 3 are passed on; any other value is sent as 0.
					if (mCurrAnchor.getmMicIndex() > 0
							&& mCurrAnchor.getmMicIndex() < 4) {
						tempMic = mCurrAnchor.getmMicIndex();
					}
					intent.putExtra("userMic", tempMic);
					UtilLog.log("HomePageContentFragment", "点击进入时的主播麦序："
							+ mCurrAnchor.getmMicIndex());
				}
				_activity.startActivity(intent);
				break;
			}
			case 1000:
				InfoAnchor clickedAnchor = (InfoAnchor) msg.obj;
				if (clickedAnchor != null) {
					mCurrAnchor = clickedAnchor;
					_dialog.show();
					_dialog.setMessage(getString(R.string.dialog_loginroom_login));
					// sendEmptyMessage carries no obj, so case 180 reached from here always takes
					// the fallback path through loginRoom.
					mHandler.sendEmptyMessage(180);
				}

				break;
			default:
				break;
			}
		}
	};

	// 更新主播信息
	private synchronized void updataAnchorInfos() {
		UtilLog.log("HomePageContentFragment", "******************updataAnchorInfos");
		int tem = 0;
		// A refresh restarts at offset 0, and paging continues from the number of rows held; with
		// 20 rows loaded, the next request asks for offset 20.
		if (!isMoreData) {
			tem = 0;
		} else {
			tem = mInfoAnchors.size();
		}
		String[] strs = { class_id + "", VER, tem + "", DATA_COUNT + "" };
		TaskManager.getAnchorInfo(mHandler, strs);
	}

	private void loginRoom(InfoRoom info) {
		// Without a local user nothing is attempted. Without a network the dialog shown by case
		// 1000 is dismissed.
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_activity, R.string.livingmain_err_user_null,
					Toast.LENGTH_SHORT).show();
		} else {
			Constant.isNetConnect = UtilNet
					.isNetAvailable(_activity);
			if (!Constant.isNetConnect) {
				Toast.makeText(_activity, R.string.msg_net_fail,
						Toast.LENGTH_SHORT).show();
				_activity.cancelDialog(_dialog);
			} else {
				// When returning from the same room id, the room screen is reopened with
				// isSecondIn instead of logging in again.
				if (Constant.isBackFromRoom
						&& AppKernelManager.localUserInfo.getInfoRoom() != null
						&& AppKernelManager.localUserInfo.getInfoRoom()
								.getId() == info.getId()) {
					_activity.cancelDialog(_dialog);
					Intent intent = new Intent(_activity,
							RoomMainActivity.class);
					intent.putExtra("isSecondIn", true);

					_activity.startActivity(intent);
				} else {
					if (_dialog == null) {
						_dialog = new ProgressDialog(_activity);
					}

					// Login goes through the host activity, which reports back to mHandler with
					// 201, 202 or 203.
					if (_activity instanceof BaseActivity) {
						_activity.loginRoomDialog(info, _dialog,
								mHandler);
					}
				}
			}
		}
	}

	/**
	 * Retry dialog shown after a login timeout. Retrying repeats the 1000 steps for mCurrAnchor,
	 * and cancelling only closes the dialog.
	 */
	private void showAgainDialog() {
		final Dialog dialog = new Dialog(_activity, R.style.add_dialog);
		View loginDialog = LayoutInflater.from(_activity).inflate(
				R.layout.login_room_again_dialog, null);

		dialog.addContentView(loginDialog, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		final TextView cancel = (TextView) loginDialog
				.findViewById(R.id.login_again_dialog_cancel);
		final TextView loginAgain = (TextView) loginDialog
				.findViewById(R.id.login_again_dialog_login);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cancel.setTextColor(_activity.getResources().getColor(
						R.color.text_color_blue));
				loginAgain.setTextColor(_activity.getResources().getColor(
						R.color.text_gray_more));

				dialog.dismiss();
				dialog.cancel();

			}
		});
		loginAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				loginAgain.setTextColor(_activity.getResources().getColor(
						R.color.text_color_blue));
				cancel.setTextColor(_activity.getResources().getColor(
						R.color.text_gray_more));

				dialog.dismiss();
				dialog.cancel();
				if (mCurrAnchor != null) {
					_dialog.show();
					_dialog.setMessage(getString(R.string.dialog_loginroom_login));
					UtilLog.log("HomePageContentFragment", "重试进房的主播信息："
							+ mCurrAnchor.toString());
					mHandler.sendEmptyMessage(180);
				} else {
					Toast.makeText(_activity, R.string.anchor_no_onling,
							Toast.LENGTH_LONG).show();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Any value set here is replaced in onCreateView by the argument value, or by 0.
	 */
	public void setClassID(int class_id)
	{
		this.class_id = class_id;
	}

	public int getClassID()
	{
		return class_id;
	}

	@Override
	public void onRefresh() {
		// Resets paging state so the response replaces the list and scroll loading is allowed
		// again.
		isMoreData = false;
		isAllData = false;
		isLoading = true;
		updataAnchorInfos();
	}

	/**
	 * Left empty: pull-to-load is disabled in initComponent, so paging is driven by
	 * onScrollStateChanged.
	 */
	@Override
	public void onLoadMore() {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		UtilLog.log("HomePageContentFragment", "onScrollStateChanged=============");
		switch (scrollState) {
		// 0 is AbsListView.SCROLL_STATE_IDLE, so the check runs only once scrolling has stopped.
		case 0:// 停止滑动 
			if (view.getId() == R.id.homepge_other_anchor_listView) {
				// For example, with 10 rows a last visible position of 9 starts the next page,
				// unless all data is in or a request is already running.
				if (mAnchorListView.getLastVisiblePosition() == mAnchorListView
						.getCount() - 1 && !isAllData && !isLoading) {// 滑动到底部 加载新数据
					UtilLog.log("HomePageContentFragment", "onScrollStateChanged=============滑动到底部加载新数据！");
					isLoading = true;
					mLoadFooter.setVisibility(View.VISIBLE);
					isMoreData = true;
					updataAnchorInfos();
				} else {
					mLoadFooter.setVisibility(View.GONE);
				}
			}
			break;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
