/*
 * Extends a room with the client-side session state for the room the user is in: chat, danmu,
 * loudspeaker, gift and private-message caches, the user map, mic lists and VIP mic data. Most
 * getters hand back the live field instance, so callers that edit a returned collection change
 * this object directly. clear resets nearly all of this state, while clearReconnected empties only
 * the user map and the two mic lists.
 */
package com.sina.show.info;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.util.SparseLongArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import norvitec.info.LoudSpeakerNotify_2011Info;
import norvitec.info.MicInfo;
import norvitec.info.UserInfo;

/*
 * 客户端用户所在房间的信息
 */
public class InfoRoomLocal extends InfoRoom {
	/**
	 * clear sets this to the empty string, not null.
	 */
	private String password;// 房间密码
	private boolean isRoomCanChat;// 房间是否可以发言
	private boolean isRoomCanFlower;// 房间是否可以送花
	/**
	 * 房间礼物列表信息
	 */
	private ArrayList<InfoGiftType> giftTypeList;
	/**
	 * 礼物对象，value=InfoGift
	 */
	private Hashtable<String, InfoGift> giftMap;
	/**
	 * 房间用户列表 key=uid
	 */
	private Hashtable<String, UserInfo> userMap = new Hashtable<String, UserInfo>();

	/**
	 * 房间私密动画列表数据缓存
	 */
	private ArrayList<InfoMsgBase> privateMsgList = new ArrayList<InfoMsgBase>();
	/**
	 * 房间私密用户列表缓存（用来获取对方信息）
	 */
	private ArrayList<UserInfo> userPrivateList = new ArrayList<UserInfo>();

	/**
	 * 房间普通消息 聊天记录，公聊消息和用户进出消息
	 */
	private ArrayList<Object> msgList = new ArrayList<Object>();

	/**
	 * 弹幕消息缓存，与公聊用户消息区分开
	 */
	private ArrayList<Object> danmuMsgList = new ArrayList<Object>();
	/**
	 * 喇叭消息缓存（最多缓存20条）
	 */
	private ArrayList<LoudSpeakerNotify_2011Info> labaMsgList = new ArrayList<LoudSpeakerNotify_2011Info>();

	/**
	 * clear empties this together with msgList; setMsgListParsed replaces the whole instance.
	 */
	private ArrayList<Object> msgListParsed = new ArrayList<Object>();

	/**
	 * 房间 礼物 聊天列表
	 */
	private ArrayList<Object> giftList = new ArrayList<Object>();
	/**
	 * 完整麦序列表
	 */
	private SparseArray<MicInfo> micList = new SparseArray<MicInfo>();
	/**
	 * 排麦用户列表
	 */
	private ArrayList<UserInfo> micOrderList = new ArrayList<UserInfo>();

	/**
	 * vip 房间 麦上主播的uid
	 */
	@SuppressLint("NewApi")
	private SparseLongArray onVipMicSpeakerUsrsId = new SparseLongArray();
	/**
	 * vip 麦上麦下发言中用户头像地址
	 */
	private HashMap<Long, String> uid_pic = new HashMap<Long, String>();

	/**
	 * 主播是否同意解锁vip 房间
	 */
	private HashMap<Long, Integer> vipAnchorAgreed = new HashMap<Long, Integer>();

	/**
	 * clear resets this to 0; nothing in this class increments it, so callers keep it current
	 * through setmNoReadCount.
	 */
	private int mNoReadCount = 0;

	private InfoRoomMedia mInfoRoomMedia;

	/**
	 * Stored and returned as given; clear leaves it unchanged.
	 */
	private int ulToken;

	/**
	 * Keyed by Integer and null until setGiftGifMap_new is called; clear does not touch it.
	 */
	private Hashtable<Integer, List<InfoGift>> giftGifMap_new;
	/**
	 * true 为有礼物消息 flase为没有显示消息
	 */
	private boolean isShowGiftMsg = true;

	/**
	 * Leaves several values in place: ulToken, mInfoRoomMedia, giftGifMap_new, the three VIP mic
	 * maps, and every inherited InfoRoom field.
	 */
	public void clear() {
		password = "";
		isRoomCanChat = false;
		isRoomCanFlower = false;
		// These two become null rather than empty, so their getters return null until they are set
		// again.
		giftTypeList = null;
		giftMap = null;
		// The remaining collections are emptied in place, so references callers already hold stay
		// attached to this room and now see empty contents.
		userMap.clear();
		privateMsgList.clear();
		userPrivateList.clear();
		msgList.clear();
		msgListParsed.clear();
		giftList.clear();
		micList.clear();
		danmuMsgList.clear();
		micOrderList.clear();
		labaMsgList.clear();
		mNoReadCount = 0;
		isShowGiftMsg = true;
	}

	/**
	 * Empties only userMap, micList and micOrderList; messages, gifts, password and flags are
	 * kept.
	 */
	public void clearReconnected() {
		userMap.clear();
		micList.clear();
		micOrderList.clear();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isRoomCanChat() {
		return isRoomCanChat;
	}

	public void setRoomCanChat(boolean isRoomCanChat) {
		this.isRoomCanChat = isRoomCanChat;
	}

	public boolean isRoomCanFlower() {
		return isRoomCanFlower;
	}

	public void setRoomCanFlower(boolean isRoomCanFlower) {
		this.isRoomCanFlower = isRoomCanFlower;
	}

	public ArrayList<InfoGiftType> getGiftTypeList() {
		return giftTypeList;
	}

	public void setGiftTypeList(ArrayList<InfoGiftType> giftTypeList) {
		this.giftTypeList = giftTypeList;
	}

	public Hashtable<String, InfoGift> getGiftMap() {
		return giftMap;
	}

	public void setGiftMap(Hashtable<String, InfoGift> giftMap) {
		this.giftMap = giftMap;
	}

	public Hashtable<String, UserInfo> getUserMap() {
		return userMap;
	}

	public ArrayList<LoudSpeakerNotify_2011Info> getLabaMessageList() {
		return labaMsgList;
	}

	public boolean addLaba(LoudSpeakerNotify_2011Info labaInfo) {
		// Caps the list at 20 by dropping the oldest entry first: with 20 stored, adding one
		// removes index 0 and appends, which leaves 20. The method returns true every time.
		if (labaMsgList.size() >= 20)
			labaMsgList.remove(0);
		labaMsgList.add(labaInfo);
		return true;
	}

	public ArrayList<InfoMsgBase> getPrivateMsgList() {
		return privateMsgList;
	}

	/**
	 * Replaces the instance, so a list obtained earlier from getPrivateMsgList is no longer this
	 * room's list; if null is passed here, a later clear throws NullPointerException.
	 */
	public void setPrivateMsgList(ArrayList<InfoMsgBase> privateMsgList) {
		this.privateMsgList = privateMsgList;
	}

	public ArrayList<Object> getMsgList() {
		return msgList;
	}

	public ArrayList<Object> getDanmuMsgList() {
		return danmuMsgList;
	}

	public ArrayList<Object> getMsgListParsed() {
		return msgListParsed;
	}

	public void setMsgListParsed(ArrayList<Object> msgListParsed) {
		this.msgListParsed = msgListParsed;
	}

	public void setMsgList(ArrayList<Object> msgList) {
		this.msgList = msgList;
	}

	public SparseArray<MicInfo> getMicList() {
		return micList;
	}

	public ArrayList<UserInfo> getUserPrivateList() {
		return userPrivateList;
	}

	public void setUserPrivateList(ArrayList<UserInfo> userPrivateList) {
		this.userPrivateList = userPrivateList;
	}

	public ArrayList<UserInfo> getMicOrderList() {
		return micOrderList;
	}

	public void setMicOrderList(ArrayList<UserInfo> micOrderList) {
		this.micOrderList = micOrderList;
	}

	public int getmNoReadCount() {
		return mNoReadCount;
	}

	public void setmNoReadCount(int mNoReadCount) {
		this.mNoReadCount = mNoReadCount;
	}

	public boolean isShowGiftMsg() {
		return isShowGiftMsg;
	}

	public void setShowGiftMsg(boolean isShowGiftMsg) {
		this.isShowGiftMsg = isShowGiftMsg;
	}

	public InfoRoomMedia getmInfoRoomMedia() {
		return mInfoRoomMedia;
	}

	public void setmInfoRoomMedia(InfoRoomMedia mInfoRoomMedia) {
		this.mInfoRoomMedia = mInfoRoomMedia;
	}

	public ArrayList<Object> getGiftList() {
		return giftList;
	}

	public void setGiftList(ArrayList<Object> giftList) {
		this.giftList = giftList;
	}

	public int getUlToken() {
		return ulToken;
	}

	public void setUlToken(int ulToken) {
		this.ulToken = ulToken;
	}

	public Hashtable<Integer, List<InfoGift>> getGiftGifMap_new() {
		return giftGifMap_new;
	}

	public void setGiftGifMap_new(
			Hashtable<Integer, List<InfoGift>> giftGifMap_new) {
		this.giftGifMap_new = giftGifMap_new;
	}

	/**
	 * Hands back the live SparseLongArray, an Android class added in API level 18; its field
	 * suppresses the NewApi lint check.
	 */
	public SparseLongArray getVipMicSpeakersId() {
		return onVipMicSpeakerUsrsId;
	}

	public HashMap<Long, Integer> getVipMicAgreedAnchor() {
		return vipAnchorAgreed;
	}

	public HashMap<Long, String> getOnMicSpeakersPhoto() {
		return uid_pic;
	}

	public void setOnMicSpeakersPhoto(HashMap<Long, String> uid_pic) {
		this.uid_pic = uid_pic;
	}

}
