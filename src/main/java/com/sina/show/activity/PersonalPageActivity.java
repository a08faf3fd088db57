/*
 * Shows the local user's personal page: a profile header above two tabbed grids, one of rooms and
 * one of anchors, filled from TaskManager requests whose replies come back as numbered messages on
 * mHandler. onResume reloads the user and asks for both lists, and the handler copies each reply
 * into mRooms or mAnchors and refreshes the matching AnchorsGridAdapter. A tap on an item joins
 * its room, after an online check for anchors. A long press turns on the adapter's shake mode, in
 * which a tap sends a delete request instead. mCurrRoom and mCurrAnchor record the tapped item so
 * later replies know what to remove or join, and the single ProgressDialog in _dialog is shown
 * during requests and closed by the replies.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.adapter.AnchorsGridAdapter;
import com.sina.show.activity.custom.MyScrollVIew;
import com.sina.show.activity.custom.PathMenuView;
import com.sina.show.controller.TaskManager;
import com.sina.show.dao.DaoUser;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoLocalUser;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilImage.ImageCallback;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSina;
import com.sina.show.util.UtilString;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PersonalPageActivity extends BaseActivity implements OnClickListener,OnItemClickListener,OnItemLongClickListener{
	
	/**
	 * Shared by showProgressDialog and loginRoom, which create it only when it is null, so every
	 * handler branch that dismisses it closes whichever progress dialog is open.
	 */
	private ProgressDialog _dialog;
	private Context _context;
	private MyScrollVIew mMainLayout;
	private ImageView mUserAvatarIm;
	private TextView mUserId;
	private TextView mUserName;
	private TextView mUserWords;
	private LinearLayout mClassLayout;
	private TextView mCollectText;
	private TextView mLateText;
	private GridView mRoomGrid;
	private GridView mAnchorGrid;
	
	private TextView mTitleName;
	
	private ImageView mTitleMenu;
	private ImageView mTitleRight;
	
	private DaoUser mDaoUser;
	/**
	 * Set by a room tap in onItemClick and read by the later removal replies, so it must be
	 * assigned before the request that triggers them is sent.
	 */
	private InfoRoom mCurrRoom;
	/**
	 * Set by an anchor tap and cleared by a room tap; the join and mic-index code in the handler
	 * and loginRoom read it, so a null value means a room was tapped and no mic index is passed
	 * on.
	 */
	private InfoAnchor mCurrAnchor;
	

	private PathMenuView mPathMenu;
	private PathMenuView.GuestListener mGuestListener;
	
	/**
	 * Holds the reflected status-bar height plus 48dp in pixels; the reflected part is 0 when the
	 * lookup fails.
	 */
	private int statusBarHeight;
	
	/**
	 * These lists are handed to the grid adapters, and the handler replaces their contents in
	 * place with clear() followed by addAll(), so the same list objects stay shared.
	 */
	private List<Object> mAnchors = new ArrayList<Object>();
	private List<Object> mRooms = new ArrayList<Object>();
	
	private AnchorsGridAdapter mAnchorAdapter;
	private AnchorsGridAdapter mRoomAdapter;

	private InfoLocalUser mInfoUser;
	
	private TextView mCancelBtn;
	private TextView mLoginBtn;
	
	/**
	 * Every branch that changes it sets it to true, so the delete paths in onItemClick take the
	 * favourites calls and loadData requests both lists.
	 */
	private boolean isCollect = true;
	private ImageView collect_line;
	private ImageView late_line;
	
	private String TAG="PersonalPageActivity";
	
	/**
	 * The handler is created with the activity, so it runs on that thread's looper, and every list
	 * and view update below happens there. Unknown codes fall through the switch and do nothing.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 171: //删除房间关注
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				// List.remove(Object) removes the first element equal to mCurrRoom; if nothing
				// matches, the list is unchanged and the grid is simply redrawn.
				mRooms.remove(mCurrRoom);
				refreshRoomList();
				break;
				
			//收藏房间列表
			case 157:
				UtilLog.log(TAG, "收藏房间数量："+mRooms.size());
				cancelDialog();
				mRooms.clear();
				// The cast assumes the reply carries a List; a non-list obj would throw a
				// ClassCastException here.
				mRooms.addAll((List<Object>)msg.obj);
				refreshRoomList();
				break;
				
			case 304: //删除最近访问
				if(_dialog!=null&&_dialog.isShowing()){
					_dialog.dismiss();
					_dialog.cancel();
				}
				mRooms.remove(mCurrRoom);
				refreshRoomList();
				break;
				
			case 158:
				cancelDialog();
				mRooms.clear();
				mRooms.addAll((List<Object>)msg.obj);
				UtilLog.log(TAG, "最近访问房间数量："+((List<Object>)msg.obj).size());
				UtilLog.log(TAG, "最近访问房间数量："+mRooms.size());
				refreshRoomList();
				break;
				
			//点击在线主播，进入其所在房间
			case 180:
				cancelDialog();
				// Builds a minimal room from the anchor tapped in onItemClick, which sends 180
				// only after checking a non-zero room id and a mic index from 0 to 3.
				InfoRoom room = new InfoRoom();
				room.setId(mCurrAnchor.getmRoomID());
				room.setAnchorInfo(mCurrAnchor);
				loginRoom(room);
				break;
			case 181:
				cancelDialog();
				Toast.makeText(_context, R.string.livingroomlist_error_login_error, Toast.LENGTH_SHORT).show();
				break;
				
			case 203:
				Intent intent = new Intent(_context,RoomMainActivity.class);
				if(mCurrAnchor!=null)
				{
					int userMic =0;
					// Only mic indexes 1 to 3 are passed through; for example, 2 gives userMic 2,
					// while 0 or 4 give 0. When mCurrAnchor is null, after a room tap, no userMic
					// extra is added at all.
					if(mCurrAnchor.getmMicIndex()>0 && mCurrAnchor.getmMicIndex()<4)
					{
						userMic = mCurrAnchor.getmMicIndex();
					}
					intent.putExtra("userMic",userMic);
					UtilLog.log(TAG, "点击进入时的主播麦序："+mCurrAnchor.getmMicIndex());
				}
				_context.startActivity(intent);
				if(_dialog!=null&&_dialog.isShowing()){
					_dialog.dismiss();
					_dialog.cancel();
				}
				break;
			case 250:
				cancelDialog();
				TaskManager.roomLogout(this);
				break;	
			case 202:
				cancelDialog();
				TaskManager.roomLogout(this);
				Toast.makeText(_context, R.string.roommain_msg_connect_timeout, Toast.LENGTH_SHORT).show();
				if(_dialog!=null&&_dialog.isShowing()){
					_dialog.dismiss();
					_dialog.cancel();
				}
				break;
			case 201:
				cancelDialog();
				
				// arg1 picks the toast: 1 is a network failure, 2 and 3 share the room-missing
				// text, and 4 shows obj as HTML; any other value shows nothing but still closes
				// the dialog.
				switch (msg.arg1) {
				case 1:
					Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
					break;
				case 2:
				case 3:
					Toast.makeText(_context, R.string.livingroomlist_error_login_roomnull, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(_context, Html.fromHtml((String)msg.obj), Toast.LENGTH_SHORT).show();
					break;
				}
				
				if(_dialog!=null&&_dialog.isShowing()){
					_dialog.dismiss();
					_dialog.cancel();
				}
				

				
				break;
			case 204:
				if(_dialog!=null&&_dialog.isShowing()){
					_dialog.dismiss();
					_dialog.cancel();
				}
				break;
			case 303:
				if(_dialog!=null&&_dialog.isShowing()){
					_dialog.dismiss();
					_dialog.cancel();
				}
				Toast.makeText(_context, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
				
			//主播在线状态
			case 10010:
				cancelDialog();
				// Merges the status reply into the anchors already shown by matching anchor ids.
				// For each reported anchor, every list entry with the same id gets its mic index
				// and room id. A reply with none leaves the list as it was, and the grid is
				// redrawn in both cases.
				List<InfoAnchor> tem = (List<InfoAnchor>)msg.obj;
				if(tem.size()>0){
					for(InfoAnchor info:tem){
						for (int i = 0; i < mAnchors.size(); i++) {
							InfoAnchor anchor = (InfoAnchor) mAnchors.get(i);
							if(info.getM_i64AnchorID()==anchor.getM_i64AnchorID()){
								anchor.setmMicIndex(info.getmMicIndex());
								anchor.setmRoomID(info.getmRoomID());
								// set() stores the same object it read, so the setters above have
								// already changed the entry in place.
								mAnchors.set(i, anchor);
							}
						}
					}
				}
				refreshAnchorList();
				break;
			case 10011:
				cancelDialog();
				break;
			case 10015:
				UtilLog.log(TAG, "获取主播收藏失败");
				cancelDialog();
				break;
			case 10014:
				if(_dialog!=null&&_dialog.isShowing()){
					_dialog.dismiss();
					_dialog.cancel();
				}
				mAnchors.clear();
				mAnchors.addAll((List<Object>)msg.obj);
				UtilLog.log(TAG, "收藏主播数量："+mAnchors.size());
				refreshAnchorList();
				break;
				
			case 10007:
				if(_dialog!=null&&_dialog.isShowing()){
					_dialog.dismiss();
					_dialog.cancel();
				}
				// Unlike 10012 below, this removal runs even when mCurrAnchor is null;
				// remove(null) then matches only a null element.
				mAnchors.remove(mCurrAnchor);
				refreshAnchorList();
				break;
			case 10013:
				cancelDialog();
				break;
			case 10012:
				cancelDialog();
				if (mCurrAnchor != null) {
					mAnchors.remove(mCurrAnchor);
				}
				refreshAnchorList();
				break;
				
			//最近访问主播列表
			case 10006:
				cancelDialog();
				mAnchors.clear();
				// The recent-anchor list carries no online state yet, so checkAnchorStatue sends a
				// follow-up request, and its 10010 reply refreshes the grid.
				mAnchors.addAll((List<Object>)msg.obj);
				UtilLog.log(TAG, "最近访问主播数量："+mAnchors.size());
				checkAnchorStatue();
				break;
				
			}
		}
		
		private void cancelDialog() {
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
				_dialog.cancel();
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_space);
		initVars();
		initComponent();
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the lists and the header after the user returns from
		// a room or the settings screen.
		loadData();
		TaskManager.roomInitHandlerReconnected(mHandler);
	}

	@Override
	public void initVars() {
		_context = this;
		mDaoUser = new DaoUser(_context);
		// getStatusBarHeight reads _context, so it must run after _context is assigned above.
		statusBarHeight = getStatusBarHeight() + UtilManager.getInstance()._utilPhone.getPxFromDip(48);
		mGuestListener = new PathMenuView.GuestListener() {
			
			@Override
			public void isGuest() {
				// PathMenuView calls this when a guest uses it, and the user is offered the login
				// dialog.
				showLoginDialog();
			}
		};

	}

	@Override
	public void initComponent() {
		
		findViewById(R.id.frame_title_img_search).setVisibility(View.GONE);
		mTitleMenu = (ImageView) findViewById(R.id.frame_title_img_left);
		mTitleRight = (ImageView) findViewById(R.id.frame_title_img_right);
		mTitleName = (TextView) findViewById(R.id.frame_title_txt_big);
		mTitleName.setText(R.string.text_mypage);
		mTitleRight.setBackgroundResource(R.drawable.personal_title_right_bg);
		mTitleMenu.setOnClickListener(this);
		mTitleRight.setOnClickListener(this);
		
		mPathMenu = (PathMenuView) findViewById(R.id.path_menu);
		mPathMenu.setGuestListener(mGuestListener);
		
		mMainLayout = (MyScrollVIew) findViewById(R.id.personal_main_layout);
		mUserAvatarIm = (ImageView) findViewById(R.id.personal_avatar_im);
		mUserId = (TextView) findViewById(R.id.personal_id_text);
		mUserName = (TextView) findViewById(R.id.personal_user_name);
		mUserWords = (TextView) findViewById(R.id.personal_user_word);
		// Draws a round placeholder avatar as the background; setImagePhoto later sets the real
		// image as the foreground.
		mUserAvatarIm.setBackgroundDrawable(new BitmapDrawable(UtilImage.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.personal_avatar_bg))));
		
		mClassLayout = (LinearLayout) findViewById(R.id.personal_class_layout);
		mLateText = (TextView) findViewById(R.id.personal_late_text);
		mCollectText = (TextView) findViewById(R.id.personal_collect_text);
		
		collect_line = (ImageView) findViewById(R.id.personal_collect_line);
		collect_line.setVisibility(ImageView.INVISIBLE);
		late_line =  (ImageView) findViewById(R.id.personal_late_line);
		// The page opens on the room tab: its underline is shown, its label is orange and the room
		// grid is visible while the anchor grid is hidden.
		late_line.setVisibility(ImageView.VISIBLE);
		mLateText.setTextColor(Color.rgb(237, 128, 69));
		mCollectText.setTextColor(getResources().getColor(R.color.color_gray));

		mLateText.setOnClickListener(this);
		mCollectText.setOnClickListener(this);
		
		mAnchorGrid = (GridView) findViewById(R.id.personal_anchor_grid);
		mAnchorGrid.setVisibility(View.GONE);
		mAnchorGrid.setOnItemClickListener(this);
		mAnchorGrid.setOnItemLongClickListener(this);
		// Both refresh calls create the adapters over the still-empty lists, so mAnchorAdapter and
		// mRoomAdapter are non-null from here on; onKeyDown and onClick call them without null
		// checks.
		refreshAnchorList();
		
		mRoomGrid = (GridView) findViewById(R.id.personal_room_grid);
		mRoomGrid.setVisibility(View.VISIBLE);
		mRoomGrid.setOnItemClickListener(this);
		mRoomGrid.setOnItemLongClickListener(this);
		refreshRoomList();

		setViewBackgroud(mMainLayout, R.drawable.app_bg);
		setViewBackgroud(mClassLayout, R.drawable.search_class_bg);
		setViewBackgroud(findViewById(R.id.personal_info_layout), R.drawable.personal_user_ingo_bg);
	
	}

	@Override
	public void loadData() {
		
		//localUserInfo 可能为 null，此时从数据库读取用户
		if(AppKernelManager.localUserInfo==null){
			UtilLog.log("localUserInfo", AppKernelManager.localUserInfo+"");
			// This fallback takes the first row of the user table. An empty table leaves the
			// user null.
			List<InfoLocalUser> users = mDaoUser.getAll();
			mInfoUser = users.isEmpty() ? null : users.get(0);
		}else{
			mInfoUser = AppKernelManager.localUserInfo;
		}
		
		if(mInfoUser != null){
			//昵称
			mUserName.setText(mInfoUser.getApszNickName());
			//秀场号
			mUserId.setText("ID "+mInfoUser.getAiUserId());
			//用户心情
			if(mInfoUser.getMacUserEmotion()!=null && !mInfoUser.getMacUserEmotion().equals("")){
				mUserWords.setText(mInfoUser.getMacUserEmotion());
			}else{
				mUserWords.setText(R.string.text_user_word);
			}
			//用户头像
			setImagePhoto(mInfoUser);
			
			
			// One dialog covers both requests below; whichever reply arrives first closes it.
			showProgressDialog();
			
			if(isCollect){
				TaskManager.roomGetStore(mHandler);
				TaskManager.getStoreAnchor(mHandler, ""+mInfoUser.getAiUserId());
			}
			
			
		}
	}

	private void showProgressDialog() {
		// Reuses the existing dialog when there is one, so repeated calls show the same instance
		// again instead of stacking dialogs.
		if(_dialog == null){
			_dialog = new ProgressDialog(this);
		}
		_dialog.setCancelable(true);
		_dialog.setMessage(getString(R.string.dialog_loding_data));
		_dialog.show();
	}

	@Override
	public void clear() {

	}

	@Override
	public void goBack() {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back first leaves delete mode on the anchor grid, then on the room grid, and only
		// finishes the activity when neither is shaking. It always returns true, so the key is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(mAnchorAdapter.getShake()){
				mAnchorAdapter.setShake(false);
			}else if(mRoomAdapter.getShake()){
				mRoomAdapter.setShake(false);
			}else{
				goBack();
			}
		}else{
			ret =super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void menuOpened() {
		super.menuOpened();
		// Opens the shared popup anchored on the main scroll layout after the base class has
		// handled the menu.
		UtilSina.showPop(_context,mMainLayout);
	}

	private void setImagePhoto(InfoLocalUser infoUser){
		int num = infoUser.getAusPhotoNumber();
		// A built-in drawable named "icon" plus the photo number wins when it exists;
		// getIdentifier returns 0 when it does not, and then the avatar comes from the network.
		int i = _context.getResources().getIdentifier("icon"+num, "drawable", _context.getPackageName());
		if(i > 0){
			mUserAvatarIm.setImageResource(i);
		}else{
			String url ="";
			// Numbers below 32000 select a shared face image by number; larger ones select a
			// per-user upload named by user id and number.
			if(num<32000){
				url="http://avatars.example/client/3.0/face/80/"+num+".png";
			
			}else{
				url="http://avatars-upload.example/upload/uploadimg/"+infoUser.getAiUserId()+"_"+num+".png";
			}
			
			if(!UtilString.isEmpty(url)){
				// The tag records the URL this view is waiting for, and the callback below applies
				// a result only if the tag still matches, so a late download cannot replace a
				// newer avatar.
				mUserAvatarIm.setTag(url);
				// The cache is looked up by the file name after the last slash; for user 12345
				// with photo 40000 that is "12345_40000.png" in "/photo". On a miss the same URL
				// is fetched asynchronously.
				Bitmap bitmap = UtilImage.getBitmap(url.substring(url.lastIndexOf("/")+1), "/photo");
				if(bitmap == null){
					final ImageView iv = mUserAvatarIm;
					UtilImage.getBitmap(url, "/photo", new ImageCallback() {
						
						@Override
						public void imageLoaded(Bitmap bitmap, String imageUrl) {
							String tag = (String) iv.getTag();
							if(tag.equals(imageUrl)){
								if (bitmap != null) {
									iv.setImageBitmap(UtilImage.toRoundBitmap(bitmap));
								}
							}
						}
					},_context);
				}else{
					mUserAvatarIm.setImageBitmap(UtilImage.toRoundBitmap(bitmap));
				}
			}
		}
	}
	
	private void refreshAnchorList(){
		// Creates the adapter on first use and afterwards hands it the same list and notifies it,
		// so the grid keeps its adapter across reloads.
		if(mAnchorAdapter==null){
			mAnchorAdapter = new AnchorsGridAdapter(_context, mAnchors);
			mAnchorGrid.setAdapter(mAnchorAdapter);
		}else{
			mAnchorAdapter.setData(mAnchors);
			mAnchorAdapter.notifyDataSetChanged();
		}
	}
	
	private void refreshRoomList(){
		if(mRoomAdapter==null){
			mRoomAdapter = new AnchorsGridAdapter(_context, mRooms);
			mRoomGrid.setAdapter(mRoomAdapter);
		}else{
			mRoomAdapter.setData(mRooms);
			mRoomAdapter.notifyDataSetChanged();
		}
	}

	private void checkAnchorStatue(){
		if(mAnchors.size()>0){
			// Sends the ids as one string in Arrays.toString form; for ids 101 and 202 that is
			// "[101, 202]". An empty list sends nothing, so no 10010 reply comes back.
			String[] arr = new String[mAnchors.size()];
			for(int i=0;i<arr.length;i++){
				arr[i]=String.valueOf(((InfoAnchor)mAnchors.get(i)).getM_i64AnchorID());
			}	
			TaskManager.checkAnchorStatue(mHandler,Arrays.toString(arr));
		}
	}
	
	private void loginRoom(InfoRoom info){
		if(AppKernelManager.localUserInfo==null){
			Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
		}else if(!Constant.isNetConnect){
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
		}else if(Constant.isBackFromRoom&&AppKernelManager.localUserInfo.getInfoRoom()!= null&&AppKernelManager.localUserInfo.getInfoRoom().getId()==info.getId()){
			Intent intent = new Intent(_context,RoomMainActivity.class);
			intent.putExtra("isSecondIn",true);
			if(mCurrAnchor!=null)
			{
				intent.putExtra("userMic",mCurrAnchor.getmMicIndex());
			}
			_context.startActivity(intent);
		}else{
			if(_dialog==null){
				_dialog = new ProgressDialog(_context);
			}
			// Login goes through BaseActivity.loginRoomDialog with the shared dialog and mHandler,
			// so its outcome arrives as the numbered handler messages above.
			if(_context instanceof BaseActivity ){
				((BaseActivity)_context).loginRoomDialog(info,_dialog,mHandler);
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.frame_title_img_right:
			Intent intent = new Intent(_context,MoreSettingMyDataActivity.class);
			intent.putExtra("activityGroup",2);
			_context.startActivity(intent);
			break;
		case R.id.personal_late_text: //我关注的房间
			isCollect = true;
			late_line.setVisibility(ImageView.VISIBLE);
			collect_line.setVisibility(ImageView.INVISIBLE);
			// Switching to the room tab moves the underline and colours, swaps which grid is
			// shown, and reloads the room list.
			mLateText.setTextColor(getResources().getColor(R.color.color_orange));
			mCollectText.setTextColor(getResources().getColor(R.color.color_gray));
			mRoomGrid.setVisibility(View.VISIBLE);
			mAnchorGrid.setVisibility(View.GONE);
			TaskManager.roomGetStore(mHandler);
			showProgressDialog();
			break;
		case R.id.personal_collect_text: //我关注的主播
			isCollect = true;
			late_line.setVisibility(ImageView.INVISIBLE);
			collect_line.setVisibility(ImageView.VISIBLE);
			mLateText.setTextColor(getResources().getColor(R.color.color_gray));
			mCollectText.setTextColor(getResources().getColor(R.color.color_orange));
			mAnchorGrid.setVisibility(View.VISIBLE);
			mRoomGrid.setVisibility(View.GONE);
			// This uses the user loaded for the page, and asks nothing when there is none.
			if(mInfoUser != null){
				TaskManager.getStoreAnchor(mHandler, ""+ mInfoUser.getAiUserId());
				showProgressDialog();
			}
			break;
		}
		// Every click, including the settings button, leaves delete mode on both grids.
		mAnchorAdapter.setShake(false);
		mRoomAdapter.setShake(false);
	}

	private void roomGridOpenOrClose() {
		// isShown is true only when the grid and all its ancestors are visible, so a grid inside a
		// hidden parent is treated as hidden and set VISIBLE.
		if(mRoomGrid.isShown()){
			mRoomGrid.setVisibility(View.GONE);	
		}else{
			mRoomGrid.setVisibility(View.VISIBLE);
		}
	}

	private void anchorGridOpenOrClose() {
		if(mAnchorGrid.isShown()){
			mAnchorGrid.setVisibility(View.GONE);	
		}else{
			mAnchorGrid.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.personal_anchor_grid:
			UtilLog.log(TAG, "================点击主播进入房间===================");
			mCurrAnchor = (InfoAnchor) mAnchors.get(position);
			if(!mAnchorAdapter.getShake()){
				// A mic index from 0 to 3 together with a non-zero room id counts as online, and
				// 180 then joins that room through the handler.
				if (mCurrAnchor.getmMicIndex() >= 0 && mCurrAnchor.getmMicIndex()<4 && mCurrAnchor.getmRoomID() != 0) {
					mHandler.sendEmptyMessage(180);
				} else {
					Toast.makeText(_context,R.string.anchor_no_onling, Toast.LENGTH_LONG).show();
				}
			}else{
				if(isCollect){
					// The delete request carries the user id, "del" and the anchor id as strings;
					// mInfoUser must be non-null here, or this line throws.
					String[] srrs = { mInfoUser.getAiUserId() + "","del",mCurrAnchor.getM_i64AnchorID() + ""};
					TaskManager.setStoreAnchor(mHandler, srrs);
				}else{
					TaskManager.removeAnchorLatest(mHandler,
							mCurrAnchor);
				}
			}
			break;
		case R.id.personal_room_grid:
			mCurrRoom = (InfoRoom) mRooms.get(position);
			// Clearing the anchor stops the 203 branch and loginRoom from passing the mic index of
			// an anchor tapped earlier.
			mCurrAnchor = null;
			if(!mRoomAdapter.getShake()){
				loginRoom(mCurrRoom);
			}else{
				if(isCollect){
					 // The request payload is a Boolean and the room id narrowed to int.
					 Object[] obj = new Object[] { true, (int) mCurrRoom.getId() };
					TaskManager.roomStoreChange(mHandler, obj);
				}else{
					TaskManager.roomRemoveLatest(mHandler,mCurrRoom);
				}
			}

			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.personal_anchor_grid:
			// Returning true consumes the long press, so the same touch does not also fire
			// onItemClick; the next normal tap then deletes instead of joining.
			mAnchorAdapter.setShake(true);
			break;
		case R.id.personal_room_grid:
			mRoomAdapter.setShake(true);
			break;
		}
		
		return true;
	}
	
	private void showLoginDialog() {
		Dialog dialog = new Dialog(_context,R.style.add_dialog);
		View view = LayoutInflater.from(_context).inflate(R.layout.login_dialog, null);
		dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		// The view found by login_dialog_login is held in mCancelBtn and opens
		// LivingLoginActivity; the one held in mLoginBtn only closes the dialog. Each handler
		// recolours both labels first.
		mCancelBtn = (TextView) view.findViewById(R.id.login_dialog_login);
		mLoginBtn =	(TextView) view.findViewById(R.id.login_dialog_cancel);
		mCancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				_context.startActivity(new Intent(_context, LivingLoginActivity.class));
				mCancelBtn.setTextColor(_context.getResources().getColor(R.color.text_color_blue));
				mLoginBtn.setTextColor(_context.getResources().getColor(R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});
		mLoginBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mLoginBtn.setTextColor(_context.getResources().getColor(R.color.text_color_blue));
				mCancelBtn.setTextColor(_context.getResources().getColor(R.color.text_gray_more));
				dialog.dismiss();
				dialog.cancel();
			}
		});	
		dialog.show();
	}
	
	private int getStatusBarHeight(){
		 int statusBarHeight = 0;
		 try{
			    // Reads the status bar height resource id by reflection; any failure is caught and
			    // printed, and the method returns 0.
			    Class<?> c = Class.forName("com.android.internal.R$dimen");
			    Object obj = c.newInstance();
			    Field field = c.getField("status_bar_height");
			    int x = Integer.parseInt(field.get(obj).toString());
			    statusBarHeight = _context.getResources().getDimensionPixelSize(x);
			}catch (Exception e1){
			    e1.printStackTrace();
			}
		 return statusBarHeight;
	}
}
