/*
 * Shows the home page's game list and two fixed game tiles, and sends each tap to the right game
 * or login prompt. When the fragment becomes visible with no data, it asks TaskManager for the
 * list and passes mHandler. Message 306 replaces gameList, reveals both tiles and refreshes the
 * adapter, while 305 shows an error toast. List rows and tiles check the same conditions: guests
 * get a login dialog and logged-in users enter the game. For logged-out non-guests, list rows show
 * a toast and tiles do nothing. The fragment only works inside a HomePageActivity.
 */
package com.sina.show.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.BaseActivity;
import com.sina.show.activity.GameEggActivity;
import com.sina.show.activity.GamePagerActivity;
import com.sina.show.activity.HomePageActivity;
import com.sina.show.activity.LivingLoginActivity;
import com.sina.show.activity.adapter.AdapListHomeGame;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoGameLoad;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;

import java.util.ArrayList;

public class GameListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	private static final String TAG = "GameListFragment";
	/**
	 * Set in onAttach by a cast, so attaching this fragment to any other activity throws
	 * ClassCastException.
	 */
	private HomePageActivity _activity;
	private View mMainView;
	private ListView mListView;
	private AdapListHomeGame mGameListAdapter;
	
	/**
	 * onItemClick tests an item's action URL against these with contains, so a marker matches
	 * anywhere in the URL, not only at the start.
	 */
	private final String  HJKG = "enterGameHJKG://";
	private final String  YXZX = "enterGameYXZX://";
	private final String  ROOM = "enterChatRoom://";
	private final String  ZJD = "enterGameZJD://";  				//全金蛋
	private final String  RECHARGE = "enter://RechargeCenter"; 		//充值中心
	private final String  YYTJ = "enterAppYYTJ://"; 				//运营推荐
	private final String  RW = "enterAppRW://";						//任务
	private final String  YJFK = "enterAppYJFK://"; 				//意见反馈
	private TextView mCancelBtn;
	private TextView mLoginBtn;
				
	//游戏列表
	private ArrayList<InfoGameLoad> gameList = new ArrayList<InfoGameLoad>();
	//新游戏

	private View ll_game_3;
	private ImageView ll_game_3_ImageView;
	private TextView ll_game_3_name;
	private TextView ll_game_3_desc;
	private View ll_game_43;
	private ImageView  ll_game_43_ImageView;
	private TextView  ll_game_43_name;
	private TextView  ll_game_43_desc;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this._activity = (HomePageActivity)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = LayoutInflater.from(_activity).inflate(R.layout.homepage_gamelist, null);
		return mMainView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView)(mMainView.findViewById(R.id.home_listview_gamelist));
		// This must run after mListView is found, because on the first call it creates the adapter
		// and sets it on the list view. The setAdapter call below then finds an adapter already
		// set and does nothing.
		updateGameList();

		mListView.setOnItemClickListener(this);
		setAdapter();


		// Both tiles use the same child ids, so each lookup is scoped to its own container to
		// reach different views. Their visibility only changes once a non-empty list arrives.
		ll_game_3 = mMainView.findViewById(R.id.ll_game_3);
		ll_game_3_ImageView = (ImageView)(ll_game_3.findViewById(R.id.icon_game_home));
		ll_game_3_name = (TextView)(ll_game_3.findViewById(R.id.text_game_name_home));
		ll_game_3_desc = (TextView)(ll_game_3.findViewById(R.id.text_game_dec_home));
		
		ll_game_3_ImageView.setImageResource(R.drawable.senlinshoulie);
		ll_game_3_name.setText("森林狩猎");
		ll_game_3_desc.setText("快来打猎了~");

		ll_game_3.setOnClickListener(this);

		ll_game_43 = mMainView.findViewById(R.id.ll_game_43);
		ll_game_43_ImageView = (ImageView)(ll_game_43.findViewById(R.id.icon_game_home));
		ll_game_43_name = (TextView)(ll_game_43.findViewById(R.id.text_game_name_home));
		ll_game_43_desc = (TextView)(ll_game_43.findViewById(R.id.text_game_dec_home));

		ll_game_43_ImageView.setImageResource(R.drawable.xiarichengyan);
		ll_game_43_name.setText("夏日盛宴");
		ll_game_43_desc.setText("夏日清凉沙滩~");

		ll_game_43.setOnClickListener(this);

	}

	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// 这里添加数据监测：
		// 如果没有数据就申请
		if(isVisibleToUser) {
			if(gameList == null || gameList.size() <= 0)
				TaskManager.gameListTask(mHandler);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	//列表适配器
	private void setAdapter() {
		// Leaves any adapter already on the list view in place and reuses an existing adapter
		// object.
		if(mListView.getAdapter() == null) {
			if(mGameListAdapter == null)
				mGameListAdapter = new AdapListHomeGame(_activity, gameList);
			mListView.setAdapter(mGameListAdapter);
		}
	}
	
	//刷新游戏列表
	private void updateGameList(){
		UtilLog.log(TAG,"刷新游戏列表：updateGameList");
		// The handler swaps gameList for a new object, so later calls must give the adapter the
		// new reference through setData. Notifying alone would keep showing the old list.
		if(mGameListAdapter == null){
			mGameListAdapter = new AdapListHomeGame(_activity, gameList);
			mListView.setAdapter(mGameListAdapter);
		}
		else{
			mGameListAdapter.setData(gameList);
			mGameListAdapter.notifyDataSetChanged();
		}
	}
	
	//开启金蛋游戏
	private void enterEggGame(){
		//如果不是游客身份
		if(!Constant.isGuest()) {
			//如果是用户已登陆，可以开启游戏，如果未登陆，提示用户登陆
			if(GameInfo.isLogin()){
				Intent intent = new Intent(_activity, GameEggActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(_activity, R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT).show();
			}
		} else {
			showLoginDialog();
		}
	}
	
	//开启黄金矿工游戏
	private void enterMinerGame(){
		//如果不是游客身份
		if(!Constant.isGuest()) {
			//如果是用户已登陆，可以开启游戏，如果未登陆，提示用户登陆
			if(GameInfo.isLogin()){
				Intent intent = new Intent(_activity, GamePagerActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(_activity, R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT).show();
			}
		} else {
			showLoginDialog();
		}
	}

	private void showLoginDialog() {
		// A new dialog is built on every call, and the two button fields are overwritten each
		// time. mCancelBtn holds the view with id login_dialog_login, and mLoginBtn holds
		// login_dialog_cancel.
		final Dialog dialog = new Dialog(_activity, R.style.add_dialog);
		//填充对话框的布局
		View view = LayoutInflater.from(_activity).inflate(R.layout.login_dialog, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		//将布局设置给Dialog
		dialog.addContentView(view, lp);
		//点击登录按钮事件
		mCancelBtn = (TextView) view.findViewById(R.id.login_dialog_login);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the login screen and recolours the pressed button blue and the other gray
				// before closing the dialog.
				_activity.startActivity(new Intent(_activity, LivingLoginActivity.class));
				mCancelBtn.setTextColor(_activity.getResources().getColor(R.color.text_color_blue));
				mLoginBtn.setTextColor(_activity.getResources().getColor(R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		//点击取消按钮事件
		mLoginBtn = (TextView) view.findViewById(R.id.login_dialog_cancel);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only recolours the buttons and closes the dialog, with no navigation.
				mLoginBtn.setTextColor(_activity.getResources().getColor(R.color.text_color_blue));
				mCancelBtn.setTextColor(_activity.getResources().getColor(R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		//显示对话框
		dialog.show();
	}

	//游戏列表点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only positions inside gameList are handled. With 3 games, position 3 or higher is
		// ignored.
		if(position < gameList.size()){
			InfoGameLoad info = gameList.get(position);
			if(info != null){
				String url = info.getActionUrl();
				UtilLog.log(TAG, "zc 检验游戏ActionUrl：" + url );
				// The checks run in order HJKG, ZJD, YXZX, so a URL containing several markers
				// takes the first match. A URL with none of them does nothing.
				if(url.contains(HJKG)){
					enterMinerGame();
				}else if(url.contains(ZJD)){
					enterEggGame();
				}else if(url.contains(YXZX)){
					//如果不是游客身份
					if(!Constant.isGuest()) {
						// 如果是用户已登陆，可以开启游戏，如果未登陆，提示用户登陆
						if(!GameInfo.isLogin() || !(getActivity() instanceof BaseActivity))
							Toast.makeText(_activity, R.string.dialog_loginroom_loginhall, Toast.LENGTH_SHORT).show();
						else
							((BaseActivity)getActivity()).enterHGame();
					} else {
						showLoginDialog();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_game_3:
				// A tile passes its fixed game number to enterHGame, 3 for ll_game_3 and 43 for
				// ll_game_43. A logged-out non-guest gets no feedback here, unlike with list rows.
				if (!Constant.isGuest()) {
					if (GameInfo.isLogin() && _activity instanceof BaseActivity) {
						_activity.enterHGame(3);
					}
				} else {
					showLoginDialog();
				}
				break;
			case R.id.ll_game_43:
				if (!Constant.isGuest()) {
					if (GameInfo.isLogin() && _activity instanceof BaseActivity) {
						_activity.enterHGame(43);
					}
				} else {
					showLoginDialog();
				}
				break;
		}
	}

	
	/**消息处理对象**/
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 306 :{
					UtilLog.log(TAG,"获取游戏列表成功！");
					// msg.obj must be an ArrayList of InfoGameLoad. A null object keeps the old
					// list. An empty list replaces gameList but returns before the tiles or the
					// adapter are updated.
					if(msg.obj!=null){
						gameList = (ArrayList<InfoGameLoad>)msg.obj;
						if(gameList == null || gameList.size() == 0) 
							return;
						ll_game_3.setVisibility(View.VISIBLE);
						ll_game_43.setVisibility(View.VISIBLE);
						updateGameList();

					}
				}
				break;
					
				case 305 :{
					// gameList stays as it was, so if it is still empty, the next time the
					// fragment becomes visible it requests the list again.
					Toast.makeText(_activity, "游戏信息获取异常", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
		
	};

}
