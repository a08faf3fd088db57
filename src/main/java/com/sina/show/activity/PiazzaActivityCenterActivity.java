/*
 * Shows the activity list from the shared Constant.activityList inside a parent activity and opens
 * the web page of a chosen entry. onCreate registers a broadcast receiver, wires the title bar and
 * list, then shows a progress dialog if the list is still empty. When the list-updated broadcast
 * arrives, the receiver posts to mHandler, which closes the dialog and refreshes the adapter.
 * Going back, by the title button or the Back key, unregisters the receiver and returns to
 * PiazzaMainActivity.
 */
package com.sina.show.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.adapter.AdpListPiazzaActivityCenter;
import com.sina.show.english.R;
import com.sina.show.info.InfoActivity;
import com.sina.show.util.Constant;

public class PiazzaActivityCenterActivity extends PiazzaGroupItemActivity implements BaseInterface,View.OnClickListener,AdapterView.OnItemClickListener{

	private static final String TAG=PiazzaActivityCenterActivity.class.getSimpleName();
	
	private Context _context;
	
	private TextView mTxtTitleBig,mTxtTitleSmall;
	private Button mImgLeft,mBtnRight;
	
	private ListView mLst;
	
	private AdpListPiazzaActivityCenter mAdapter;
	
	private ProgressDialog _dialog;
	
	private LoadDataBroadcast receiver;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piazza_activitycenter);
		initVars();
		initComponent();
		loadData();
	}
	
	@Override
	public void initVars() {
		_context=this;
		
		receiver=new LoadDataBroadcast();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.sina.show.broadcast.activitylist");
		// The receiver stays registered until clear runs, which happens in goBack.
		registerReceiver(receiver, filter);
	}

	@Override
	public void initComponent() {
		mTxtTitleBig=(TextView)findViewById(R.id.frame_title_txt_big);
		
		mImgLeft = (Button)findViewById(R.id.frame_title_img_left);
		mBtnRight=(Button)findViewById(R.id.frame_title_img_right);
		
		mTxtTitleBig.setText(R.string.piazzaactivitycenter_title);
		
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		
		mLst=(ListView)findViewById(R.id.piazza_activitycenter_lst);
		// The adapter wraps the shared list itself, so notifyDataSetChanged shows any changes made
		// to that list elsewhere.
		mAdapter=new AdpListPiazzaActivityCenter(_context, Constant.activityList);
		mLst.setAdapter(mAdapter);
		mLst.setOnItemClickListener(this);
		
		// With no network, the list is hidden and the no-network panel is shown in its place.
		if(!Constant.isNetConnect){
			mLst.setVisibility(View.GONE);
			findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadData() {
		if(Constant.activityList.size()<=0){
			if(_dialog==null)
				_dialog=new ProgressDialog(getParent());
			_dialog.setMessage(getString(R.string.dialog_loding_data));
			_dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;

		default:
			break;
		}
	}

	@Override
	public void goBack() {
		clear();
		Intent intent = new Intent(_context, PiazzaMainActivity.class);
		intent.putExtra("bool", true);
		goBackForResult(intent, 1, true);
	}

	@Override
	public void clear() {
		_dialog=null;
		
		if(receiver!=null){
			unregisterReceiver(receiver);
			// Nulling the receiver keeps a second clear from trying to unregister it again.
			receiver=null;
		}
	}
	
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Every message closes the loading dialog first, whether it reports success or
			// failure.
			if(_dialog!=null && _dialog.isShowing())
				_dialog.dismiss();
			
			switch (msg.what) {
			case 1:
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(_context, R.string.piazzaactivitycenter_msg_loadfail, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	
	private class LoadDataBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.sina.show.broadcast.activitylist")){
				mHandler.sendEmptyMessage(1);
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the same shared list the adapter displays.
		InfoActivity info=Constant.activityList.get(position);
		if(info!=null){
			// Marks the entry as seen before its page opens.
			info.setShowed(true);
			String url=info.getUrl();
			
			Intent intent=new Intent(_context,PiazzaActivityCenterWebActivity.class);
			intent.putExtra("url", url);
			// The web activity is started through the parent, so it opens from the hosting
			// activity.
			getParent().startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
			goBack();
			return true;
		}
		
		// Any key other than a Back press is handed to the parent activity.
		return getParent().onKeyDown(keyCode, event);
	}
}
