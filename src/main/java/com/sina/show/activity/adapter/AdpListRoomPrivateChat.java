/*
 * Shows a private chat as a list in which each message sits on the local user's side or on the
 * other party's side. getView picks the layout from the message's class and from whether the local
 * user's ID matches the sender or the recipient. It then inflates a fresh row, marks the message
 * read and fills the text with spans built by UtilSina.parseMsg. The message list comes from
 * setData, and getData returns that same list.
 */
package com.sina.show.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.activity.RoomMainActivity;
import com.sina.show.english.R;
import com.sina.show.info.InfoCheer;
import com.sina.show.info.InfoFireWorks;
import com.sina.show.info.InfoGiftNotify;
import com.sina.show.info.InfoMsg;
import com.sina.show.info.InfoMsgBase;
import com.sina.show.info.InfoMsgI;
import com.sina.show.info.InfoPrompt;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSina;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

import norvitec.info.BigGiftNotifyExInfo;
import norvitec.info.BigGiftNotifyInfo;

public class AdpListRoomPrivateChat extends BaseAdapter {

	private static final String TAG = "AdpListRoomPrivateChat";
	public static final int PAGE_SIZE = 20;
	private LayoutInflater mInflater;
	private Context context;
	private Activity activity;
	/**
	 * Messages in display order; setData must set this before the list calls getCount, which reads
	 * it directly.
	 */
	private ArrayList<InfoMsgBase> data;
	/**
	 * Span built by the most recent getView call; all rows share this field, so each call
	 * overwrites it.
	 */
	private SpannableStringBuilder ss;
    private ArrayList< UUID > dataParsedId = new ArrayList< UUID >();
    private ArrayList< SpannableStringBuilder > dataParsedMsg = new ArrayList< SpannableStringBuilder >();
	/**
	 * Other party's ID as given to setData; getView overwrites it with the sender of each InfoMsg
	 * it binds.
	 */
	private long uId;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Passed to parseMsg for each message.
     */
    private Handler handler;
    
	public AdpListRoomPrivateChat(Context context,Activity activity,Handler handler) {
		this.context = context;
		this.activity = activity;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = handler;
	}

	public ArrayList<InfoMsgBase> getData(){
		return data;
	}
	
	public void setData(ArrayList<InfoMsgBase> data,long uId){
		this.data = data;
		this.uId = uId;
	}

	public void setData(ArrayList<InfoMsgBase> data){
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates the local user's bubble layout, stores its text views in holder and applies the
	 * phone utility's text size to the message view.
	 */
	private View getItemI(GridHolder holder){//自己
		View convertView = mInflater.inflate(R.layout.room_private_chat_list_item_i, null);
		holder.txtMsg = (TextView) convertView.findViewById(R.id.room_private_chat_list_item_i_txt_msg);
		holder.txtTime = (TextView) convertView.findViewById(R.id.room_private_chat_list_item_i_txt_time);
		UtilManager.getInstance()._utilPhone.setTextSize(holder.txtMsg);
		return convertView;
	}
	/**
	 * Same as getItemI, but with the other party's layout.
	 */
	private View getItemO(GridHolder holder){//对方
		View convertView = mInflater.inflate(R.layout.room_private_chat_list_item_o, null);
		holder.txtMsg = (TextView) convertView.findViewById(R.id.room_private_chat_list_item_o_txt_msg);
		holder.txtTime = (TextView) convertView.findViewById(R.id.room_private_chat_list_item_o_txt_time);
		UtilManager.getInstance()._utilPhone.setTextSize(holder.txtMsg);
		return convertView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and a new holder; the passed convertView is replaced, not
		// reused.
		GridHolder holder = new GridHolder();
		InfoMsgBase info = data.get(position);
		UtilLog.log(TAG,"********************私聊消息——getView————position = "+position);
		// A chat message goes on the local side only when its sender ID equals the local user's
		// ID.
		if (info instanceof InfoMsg) {
			uId = ((InfoMsg) info).getAi64From();
			if (uId == AppKernelManager.localUserInfo.getAiUserId()){
				convertView = getItemI(holder);
			} else{
				convertView = getItemO(holder);
			}
		} else if (info instanceof InfoMsgI) {
			convertView = getItemI(holder);
		} else if(info instanceof InfoPrompt){
			convertView = getItemI(holder);
		} else if(info instanceof InfoGiftNotify){
			// For gifts and cheers the recipient test runs first: an item addressed to the local
			// user shows on the other side, one sent by the local user on the local side.
			InfoGiftNotify temp = (InfoGiftNotify)info;
			if(temp.getAi64UserTo() == AppKernelManager.localUserInfo.getAiUserId()){
				convertView = getItemO(holder);
			}else if(temp.getAi64UserFrom() == AppKernelManager.localUserInfo.getAiUserId()){
				convertView = getItemI(holder);
			}
		}else if(info instanceof BigGiftNotifyInfo){
			BigGiftNotifyInfo temp = (BigGiftNotifyInfo)info;
			if(temp.getMi64ToID() == AppKernelManager.localUserInfo.getAiUserId()){
				convertView = getItemO(holder);
			}else if(temp.getMi64FromID() == AppKernelManager.localUserInfo.getAiUserId()){
				convertView = getItemI(holder);
			}
		}else if(info instanceof BigGiftNotifyExInfo){
			BigGiftNotifyExInfo temp = (BigGiftNotifyExInfo)info;
			if(temp.getMi64ToID() == AppKernelManager.localUserInfo.getAiUserId()){
				convertView = getItemO(holder);
			}else if(temp.getMi64FromID() == AppKernelManager.localUserInfo.getAiUserId()){
				convertView = getItemI(holder);
			}
		} else if (info instanceof InfoFireWorks) {
			convertView = getItemO(holder);
		}else if(info instanceof InfoCheer){
			InfoCheer temp = (InfoCheer)info;
			if(temp.getAi64To() == AppKernelManager.localUserInfo.getAiUserId()){
				convertView = getItemO(holder);
			}else if(temp.getAi64From() == AppKernelManager.localUserInfo.getAiUserId()){
				convertView = getItemI(holder);
			}
		}
		// Displaying an entry counts as reading it, so scrolling past a message marks it read.
		info.setRead(true);
		try {
			ss = UtilSina.parseMsg(context, activity, info, true, false, holder.txtMsg,RoomMainActivity.class,handler);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// A null span leaves the row with empty text; otherwise LinkMovementMethod lets the
		// clickable spans in the message respond to taps.
		if(ss==null){
			holder.txtMsg.setText("");
		}else{
			holder.txtMsg.setText(ss);
			holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
		}
		return convertView;
	}
	
	
	/**
	 * getView fills only txtMsg; txtTime is looked up but not set here.
	 */
	private class GridHolder {
		TextView txtMsg;
		TextView txtTime;
	}
}
