/*
 * Runs background loaders that fetch room, theme, chart, wage, activity, game, app, coin, ad and
 * user-status data over HTTP, parse it with UtilXML or UtilJSON, and post the result to a caller's
 * Handler as a Message whose what is one of the constants at the end of the class. Each public
 * load method sets its task's running flag to true and starts a new Thread with a private
 * Runnable. That Runnable loops while the flag holds, retrying empty replies, and clears the flag
 * once it has a reply or gives up, so a stop method ends a loop only between passes. Several
 * loaders also refresh DAO tables through DaoManager (themes, activities, ads) or read them when
 * Constant.isNetConnect is false. The constructor registers this object as OBaseProcess's
 * stored-room callback, and onRoomlist resolves those rooms on another thread and posts them to
 * the handler that loadStoreRoom saved.
 */
package com.sina.show.bin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qihoo360.mobilesafe.sdk.apk.MobileSafeApk;
import com.qihoo360.mobilesafe.sdk.apk.MobileSafeApkManager;
import com.sina.show.callback.UserStoreRoomListCallback;
import com.sina.show.dao.DaoManager;
import com.sina.show.info.InfoActivity;
import com.sina.show.info.InfoAdvertisingImag;
import com.sina.show.info.InfoApp;
import com.sina.show.info.InfoChartsGift;
import com.sina.show.info.InfoChartsHongBao;
import com.sina.show.info.InfoChartsPerson;
import com.sina.show.info.InfoChartsRich;
import com.sina.show.info.InfoGameLoad;
import com.sina.show.info.InfoHotUser;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoRoomTheme;
import com.sina.show.info.InfoValue;
import com.sina.show.info.InfoWage;
import com.sina.show.info.IsHaveUser;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.OBaseProcess;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilXML;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import norvitec.info.CoRoomInfo;

public class RoomMsgBin implements UserStoreRoomListCallback {
	private static final String TAG = RoomMsgBin.class.getSimpleName();
	/**
	 * One flag per kind of request, all starting true. A starter method sets its flag before
	 * starting the thread, and the thread or a stop method clears it. A flag is shared by every
	 * thread started for that kind of request, so clearing it ends the loop of each such thread at
	 * its next check.
	 */
	private boolean isRunningTheme = true, isRunningRoom = true,
			isRunningRoomTTL = true, isRunningHotUser = true,
			isRunningActivityList = true, isRunningGameList = true,
			isRunningHotRoom = true, isRunningApp = true,
			isRunningValue = true, isRunningRoomFindById = true,
			isRunningRoomFindByName = true, isRunningChartsByRich = true,
			isRunningChartsByHongBao = true, isRunningChartsByGift = true,
			isRunningChartsByPerson = true, isRunningRecommendRoom = true,
			isRunningWageMsg = true, isRunningWageGet = true,
			isRunning360CleanUrl = true,isRunningLoadDatasheet=true,isRunningIsHaveUser=true;
	/**
	 * Handler from the latest loadStoreRoom call. LoadStoreRoomThreadXML posts the stored-room
	 * list here, and the result is dropped while this is still null.
	 */
	private Handler _handler;
	/**
	 * Result lists handed to Handlers as msg.obj. Load methods put a fresh list here before
	 * starting their thread, because the thread clears and refills whatever list the field holds
	 * and would fail on null.
	 */
	private ArrayList<InfoRoomTheme> mArrRoomTheme;
	private ArrayList<InfoRoom> mArrLate, mArrStore, mArrHotRoom;
	private ArrayList<InfoApp> mArrApp;
	private ArrayList<InfoHotUser> mArrHotUser;
	private ArrayList<InfoValue> mArrValue;

	/**
	 * Registers this instance so the kernel's stored-room list reaches onRoomlist.
	 */
	public RoomMsgBin() {
		OBaseProcess.getInstance()._userStoreRoomListCallback = this;
	}
	public void robHongBao(){
		
	}
	/**从服务器加载闪业和广告位*/
	public void loadDatasheet(Handler handler,Context context){
		// With no network, what=3 is posted straight away, the same code LoadAdvertisingThread
		// posts when it finds no network, so the receiver handles both paths alike.
		if(Constant.isNetConnect){			
			isRunningLoadDatasheet=true;
			new Thread(new LoadAdvertisingThread(handler,context)).start();
		} else {
			// 无网络：与广告线程一样回 3，启动页改用缓存的广告
			handler.sendEmptyMessage(3);
		}
	}
	/**通过用户id,获取该用户是否已经被禁言*/
	public void isHaveUser(Handler handler,Context context,long uid){
		// With no network, no thread is started and nothing is posted to the handler.
		if(Constant.isNetConnect){			
			isRunningIsHaveUser=true;
			new Thread(new isUserHaveThread(handler,context,uid)).start();
		}
	}
	
	/**获取360安全软件下载地址*/
	public void clean360Url(Handler handler, Context context) {
		// No network check here; Clean360UrlThread checks Constant.isNetConnect itself and then
		// posts nothing.
		isRunning360CleanUrl = true;
		new Thread(new Clean360UrlThread(handler, context)).start();
	}

	/**房间工资领取*/
	public void wageGet(Handler pHandler, long pRoomId, long pUserId) {
		isRunningWageGet = true;
		new Thread(new WageGetThread(pHandler, pRoomId, pUserId)).start();
	}

	/**房间工资信息*/
	public void wageMsg(Handler pHandler, long pRoomId, long pUserId) {
		isRunningWageMsg = true;
		new Thread(new WageMsgThread(pHandler, pRoomId, pUserId)).start();
	}

	/**加载推荐room*/
	public void loadRecommendRoom(Handler handler, String pid) {
		isRunningRecommendRoom = true;
		new Thread(new LoadRecommendRoomInfoThreadXML(handler, pid)).start();
	}

	/**礼物消费排行榜*/
	public void getChartsByGift(Handler handler, String type) {
		isRunningChartsByGift = true;
		new Thread(new GetChartsByGiftThread(handler, type)).start();
	}

	/**登录时长排行榜*/
	//LoginTimes
	public void getChartsByPerson(Handler handler, String type) {
		isRunningChartsByPerson = true;
		new Thread(new GetChartsByPersonThread(handler, type)).start();
	}

	/**富豪(充值)排行榜*/
	public void getChartsByRich(Handler handler, String type) {
		isRunningChartsByRich = true;
		new Thread(new GetChartsByRichThread(handler, type)).start();
	}

	/**红包排行榜*/
	public void getChartsByHongBao(Handler handler, String type) {
		isRunningChartsByHongBao = true;
		new Thread(new GetChartsByHongBaoThread(handler, type)).start();
	}

	/**通过名字查找房间*/
	public void findRoomByName(Handler handler, String name) {
		isRunningRoomFindByName = true;
		new Thread(new FindRoomByNameThread(handler, name)).start();
	}

	/**根据房间Id查找房间*/
	//根据房间ID拿到房间信息
	public void findRoomById(Handler handler, int id) {
		isRunningRoomFindById = true;
		new Thread(new FindRoomByIdhread(handler, id)).start();
	}

	/**加载虚拟币列表*/
	//wireRegList相关逻辑
	public void loadValueList(Handler handler, String month, String payTime) {
		isRunningValue = true;
		// Fresh list, because LoadValueListThread clears and fills mArrValue before posting it.
		mArrValue = new ArrayList<InfoValue>();
		new Thread(new LoadValueListThread(handler, month, payTime)).start();
	}

	/**停止加载虚拟币列表*/
	public void stopLoadValueList() {
		// The flag is read only at the top of each pass, so a request already in flight still
		// finishes and its result is still posted.
		isRunningValue = false;
	}

	/**加载推荐app列表*/
	public void loadAppList(Handler handler) {
		isRunningApp = true;
		mArrApp = new ArrayList<InfoApp>();
		new Thread(new LoadAppListThread(handler)).start();
	}

	/**停止加载推荐app列表*/
	public void stopLoadAppList() {
		isRunningApp = false;
	}

	/**加载热门房间*/
	//hot json
	public void loadHotRoom(Handler handler) {
		isRunningHotRoom = true;
		mArrHotRoom = new ArrayList<InfoRoom>();
		new Thread(new LoadHotRoomThread(handler)).start();
	}

	/**停止加载热门房间*/
	public void stopLoadHotRoom() {
		isRunningHotRoom = false;
	}

	/**加载活动列表*/
	public void loadActivityList(Handler handler) {
		isRunningActivityList = true;
		new Thread(new LoadActivityListThread(handler)).start();
	}

	/**加载游戏列表*/
	public void loadGameList(Handler handler) {
		isRunningGameList = true;
		new Thread(new LoadGameListThread(handler)).start();
	}

	/**停止加载活动列表*/
	public void stopLoadActivityList() {
		isRunningActivityList = false;
	}

	/**停止加载游戏列表*/
	public void stopLoadGameList() {
		isRunningGameList = false;
	}

	/**加载房间主题*/
	public void loadRoomTheme(Handler handler) {
		isRunningTheme = true;
		mArrRoomTheme = new ArrayList<InfoRoomTheme>();
		new Thread(new LoadRoomThemeThreadXML(handler)).start();
	}

	/**加载房间*/
	public void loadRoom(Handler handler, int pId) {
		isRunningRoom = true;
		new Thread(new LoadRoomInfoThreadXML(handler, pId)).start();
	}

	/**Json加载房间*/
	@Deprecated
	public void loadRoomTTL() {
		isRunningRoomTTL = true;
		// Runs getRoomTTL on the caller's own thread, so this call returns only after a parsed
		// reply or after another thread calls stopLoadRoomMsg.
		getRoomTTL();
	}

	/**停止加载房间*/
	public void stopLoadRoomMsg() {
		// Stops the theme loader, the room loader and the TTL loop together; a theme thread
		// started later sets its own flag to true again.
		isRunningTheme = false;
		isRunningRoom = false;
		isRunningRoomTTL = false;
	}

	/**加载热门动态*/
	public void loadHotUser(Handler handler) {
		mArrHotUser = new ArrayList<InfoHotUser>();
		isRunningHotUser = true;
		new Thread(new GetHotUserThread(handler)).start();
	}

	/**停止加载热门动态*/
	public void stopLoadHotUser() {
		isRunningHotUser = false;
	}

	/**加载收藏房间*/
	public void loadStoreRoom(Handler handler) {
		UtilLog.log(TAG, "loadStoreRoom");
		// Saved first so that the list coming back through onRoomlist has a handler to post to.
		_handler = handler;
		AppKernelManager.jOBaseKernel.GetRoomList();
	}

	/**加载最近访问房间*/
	public void loadLatestRoom(Handler handler) {
		// Reset before the thread starts, since LoadLatestRoomThread appends to mArrLate rather
		// than replacing it.
		mArrLate = new ArrayList<InfoRoom>();
		new Thread(new LoadLatestRoomThread(handler)).start();
	}

	/**移除最近访问房间*/
	public void removeLatestRoom(Handler handler, InfoRoom info) {
		mArrLate = new ArrayList<InfoRoom>();
		// The removal thread only deletes info through the DAO and echoes it back; it does not
		// touch mArrLate.
		new Thread(new RemoveLatestRoomThread(handler, info)).start();
	}

	@Deprecated
	private void getRoomTTL() {
		// Retries every 2 s while the reply is null or UtilJSON.parseTTLRoomInfo returns null. On
		// the first parsed reply it sums user counts per theme and clears the flag, which ends the
		// loop.
		while (isRunningRoomTTL) {
			String TTLjson = UtilHttp
					.queryStringForGet(String
							.format("http://tls.api.sinashow.com:10082/fcgi-bin/get_public.fcgi?type=%d&entry=%d&chk=%s",
									3, 11, UtilManager.getInstance()._utilPhone
											.getMD5Str("311123456")));
			if (TTLjson == null) {
				sleep3S("获取房间列表动态信息失败，2秒后重试");
			} else {
				if (UtilJSON.parseTTLRoomInfo(TTLjson) != null) {
					// Reads mArrRoomTheme, so loadRoomTheme must have created that list before
					// this point is reached.
					getRoomInfoList();
					isRunningRoomTTL = false;
				} else {
					sleep3S("获取房间列表动态信息失败，2秒后重试");
					continue;
				}
			}
		}
	}

	@Deprecated
	private void getRoomInfoList() {
		// Sums current users per theme node across Constant.roomInfoMap. Example: a theme with
		// node 5 and rooms of node 5 holding 10 and 7 users gets allUser 17; a node with no rooms
		// gets 0.
		List<InfoRoom> list = new ArrayList<InfoRoom>(
				Constant.roomInfoMap.values());
		for (InfoRoomTheme info : mArrRoomTheme) {
			int count = 0;
			int nodeId = info.getNodeId();
			for (InfoRoom bean : list) {
				if (bean.getNode() == nodeId) {
					count += bean.getCur_user();
				}
			}
			info.setAllUser(count);
		}
	}

	/**
	 * Logs the message, then waits 2000 ms despite the name. An interrupt is printed and
	 * swallowed, so the caller's retry loop carries on.
	 */
	private void sleep3S(String log) {
		UtilLog.log(TAG, log);
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**加载房间主题线程*/
	@Deprecated
	private class LoadRoomThemeThreadJSON implements Runnable {
		private Handler handler;

		public LoadRoomThemeThreadJSON(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Offline, the themes come only from the DAO and are posted as MSG_ROOMTHEME_SUC_DB,
			// with no network attempt.
			if (Constant.isNetConnect == false) {
				mArrRoomTheme.clear();
				mArrRoomTheme.addAll(DaoManager.getInstance()._daoInfoTheme
						.getAll());
				if (handler != null) {
					Message msg = new Message();
					msg.what = MSG_ROOMTHEME_SUC_DB;
					msg.obj = mArrRoomTheme;
					handler.sendMessage(msg);
				}
				return;
			}
			// No retry limit: loops every 2 s until a reply parses or stopLoadRoomMsg clears
			// isRunningTheme. Unlike the XML loader, it does not store the themes in the DAO.
			while (isRunningTheme) {
				UtilLog.log(TAG, "异步加载房间主题");
				String json = UtilHttp
						.queryStringForGet(String
								.format("http://tls.api.sinashow.com:10082/fcgi-bin/get_public.fcgi?type=%d&entry=%d&chk=%s",
										1, 11, UtilManager.getInstance()._utilPhone
												.getMD5Str("111123456")));
				if (json == null) {
					sleep3S("获取房间主题列表失败，2秒后重试");
				} else {
					ArrayList<InfoRoomTheme> temp = UtilJSON
							.parseSTLRoomTheme(json);
					if (temp == null) {
						sleep3S("获取房间主题列表失败，2秒后重试");
					} else {
						mArrRoomTheme.clear();
						mArrRoomTheme.addAll(temp);
						isRunningTheme = false;
						if (handler != null) {
							Message msg = new Message();
							msg.what = MSG_ROOMTHEME_SUC_NET;
							msg.obj = mArrRoomTheme;
							handler.sendMessage(msg);
						}
					}
				}
			}
		}
	}

	/**加载房间主题线程*/
	private class LoadRoomThemeThreadXML implements Runnable {
		private Handler handler;

		public LoadRoomThemeThreadXML(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Offline path: themes stored by an earlier online load are read back from the DAO and
			// posted as MSG_ROOMTHEME_SUC_DB.
			if (Constant.isNetConnect == false) {
				mArrRoomTheme.clear();
				mArrRoomTheme.addAll(DaoManager.getInstance()._daoInfoTheme
						.getAll());
				if (handler != null) {
					Message msg = new Message();
					msg.what = MSG_ROOMTHEME_SUC_DB;
					msg.obj = mArrRoomTheme;
					handler.sendMessage(msg);
				}
				return;
			}
			// Retries every 2 s with no attempt limit until the reply parses or stopLoadRoomMsg
			// clears isRunningTheme.
			while (isRunningTheme) {
				UtilLog.log(TAG, "异步加载房间主题");
				String json = UtilHttp
						.queryStringForGet(String
								.format("http://tls.show.sina.com.cn/fcgi-bin/get_listinfo.fcgi?p_id=%d&ver=0.0.0.0",
										11));
				if (json == null) {
					sleep3S("获取房间主题列表失败，2秒后重试");
				} else {
					ArrayList<InfoRoomTheme> temp = UtilXML
							.parseSTLRoomTheme(json);
					if (temp == null) {
						sleep3S("获取房间主题列表失败，2秒后重试");
					} else {
						mArrRoomTheme.clear();
						mArrRoomTheme.addAll(temp);
						// Deletes every stored theme, then saves each new one, so the DAO mirrors
						// the latest server list that the offline path reads back.
						if (mArrRoomTheme != null) {
							if (DaoManager.getInstance()._daoInfoTheme
									.isHaveData()) {
								DaoManager.getInstance()._daoInfoTheme
										.delete();
							}
							for (InfoRoomTheme info : mArrRoomTheme) {
								DaoManager.getInstance()._daoInfoTheme
										.save(info);
							}
						}
						// Cleared before posting, so the loop ends after this single success.
						isRunningTheme = false;
						if (handler != null) {
							Message msg = new Message();
							msg.what = MSG_ROOMTHEME_SUC_NET;
							msg.obj = mArrRoomTheme;
							handler.sendMessage(msg);
						}
					}
				}
			}
		}
	}

	/**
	 * 同步方法加载房间线程
	 * */
	@Deprecated
	private class LoadRoomInfoThreadJSON implements Runnable {
		private Handler handler;

		public LoadRoomInfoThreadJSON(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Offline, this loader returns without posting anything.
			if (Constant.isNetConnect == false) {
				return;
			}
			while (isRunningRoom) {
				UtilLog.log(TAG, "异步加载房间列表");
				String STLjson = UtilHttp
						.queryStringForGet(String
								.format("http://tls.api.sinashow.com:10082/fcgi-bin/get_public.fcgi?type=%d&entry=%d&chk=%s",
										2, 11, UtilManager.getInstance()._utilPhone
												.getMD5Str("211123456")));
				if (STLjson == null) {
					sleep3S("获取房间列表静态信息失败，2秒后重试");
				} else {
					// Success is judged by Constant.roomInfoMap holding entries after parsing, not
					// by a return value.
					UtilJSON.parseSTLRoomInfo(STLjson);
					if (Constant.roomInfoMap.size() > 0) {
						// getRoomTTL runs inline on this thread and loops until it succeeds, so
						// the stored themes and MSG_ROOM_SUC follow only after that.
						getRoomTTL();
						isRunningRoom = false;
						if (mArrRoomTheme != null) {
							if (DaoManager.getInstance()._daoInfoTheme
									.isHaveData()) {
								DaoManager.getInstance()._daoInfoTheme
										.delete();
							}
							for (InfoRoomTheme info : mArrRoomTheme) {
								DaoManager.getInstance()._daoInfoTheme
										.save(info);
							}
						}
						handler.sendEmptyMessage(MSG_ROOM_SUC);
					} else {
						sleep3S("获取房间列表静态信息失败，2秒后重试");
					}
				}
			}
		}
	}

	/**XML LoadRoomInfo*/
	private class LoadRoomInfoThreadXML implements Runnable {
		private Handler handler;
		private int pId;

		public LoadRoomInfoThreadXML(Handler handler, int pId) {
			this.handler = handler;
			this.pId = pId;
		}

		@Override
		public void run() {
			// Offline, nothing is posted, so a receiver waiting for MSG_ROOM_SUC gets no reply.
			if (Constant.isNetConnect == false) {
				return;
			}
			// Requests the rooms of node pId. A null reply or an empty parsed list both wait 2 s
			// and retry, with no limit until the flag is cleared.
			while (isRunningRoom) {
				UtilLog.log(TAG, "异步加载房间列表");

				String STLjson = UtilHttp
						.queryStringForGet(String
								.format("http://tls.show.sina.com.cn/fcgi-bin/get_listinfo.fcgi?p_id=%d&ver=0.0.0.0&node_id=%d",
										 11,pId));
				if (STLjson == null) {
					sleep3S("获取房间列表信息失败，2秒后重试");
				} else {
					ArrayList<InfoRoom> tList = UtilXML.parseRoomInfo(STLjson);
					if (tList.size() > 0) {
						isRunningRoom = false;

						Message msg = new Message();
						msg.what = MSG_ROOM_SUC;
						// Each success posts the list just parsed, not a shared field.
						msg.obj = tList;
						handler.sendMessage(msg);
					} else {
						sleep3S("获取房间列表信息失败，2秒后重试");
					}
				}
			}
		}
	}

	/**收藏房间列表回调*/@Override
	public void onRoomlist(Object[] apRoomList, int acount) {
		// acount is not used; the array is handed to a worker thread so that the HTTP work runs
		// off the calling thread.
		UtilLog.log(TAG, "onRoomlist房间收藏");
		new Thread(new LoadStoreRoomThreadXML(apRoomList)).start();
	}

	/**LoadStoreRoomThreadXML*/
	private class LoadStoreRoomThreadXML implements Runnable {
		private Object[] apRoomList;

		public LoadStoreRoomThreadXML(Object[] apRoomList) {
			this.apRoomList = apRoomList;
		}

		@Override
		public void run() {
			// The array itself must be a CoRoomInfo[] at runtime, or this cast throws.
			CoRoomInfo[] mArrStoreInfo = (CoRoomInfo[])apRoomList;
			// An empty stored list sends no request and posts nothing.
			if (mArrStoreInfo.length > 0) {
				// Joins room ids with commas. Example: ids 101 and 202 give "101,202," and the
				// substring drops the trailing comma to leave "101,202".
				String ids = "";
				for (CoRoomInfo bean : mArrStoreInfo) {
					ids += bean.getMlRoomID();
					ids += ",";
				}
				ids = ids.substring(0, ids.length() - 1);
				System.out.println(ids + ", " + Thread.currentThread().getName());
				boolean isRunning = true;
				// The network check comes after the ids are built, so offline runs still build the
				// string but post nothing.
				if (Constant.isNetConnect == false) {
					return;
				}
				// A local flag, so no stop method ends this loop; it retries every 2 s until the
				// reply parses into a non-empty list.
				while (isRunning) {
					String STLjson = UtilHttp
							.queryStringForGet(String
									.format("http://tls.show.sina.com.cn/fcgi-bin/get_listinfo.fcgi?p_id=%d&ver=0.0.0.0&get_hall_name=%s",
											11, ids));

					if (STLjson == null) {
						sleep3S("获取房间列表信息失败，2秒后重试");
					} else {
						ArrayList<InfoRoom> tList = UtilXML.parseRoomNameById(STLjson);
						if (tList.size() > 0) {
							isRunning = false;
							// Kept in mArrStore and posted to the handler saved by loadStoreRoom;
							// if that is null the result is only kept.
							mArrStore = tList;
							if (_handler != null) {
								Message msg = new Message();
								msg.what = MSG_ROOM_STORE;
								msg.obj = mArrStore;
								_handler.sendMessage(msg);
							}
						} else {
							sleep3S("获取房间列表信息失败，2秒后重试");
						}
					}
				}
			}
		}
	}

	/**加载最近访问房间线程*/
	private class LoadLatestRoomThread implements Runnable {
		private Handler handler;

		public LoadLatestRoomThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Without a local user nothing is read and nothing is posted.
			if (AppKernelManager.localUserInfo != null) {
				long uid;
				// Guests read the stored rooms under the fixed id 3 instead of a real user id.
				if (Constant.isGuest()) {
					uid = 3;
				} else {
					uid = AppKernelManager.localUserInfo.getAiUserId();
				}
				ArrayList<InfoRoom> list = DaoManager.getInstance()._daoLateRoom
						.getAll(uid);

				for (InfoRoom info : list) {
					UtilLog.log(TAG, "获取房间最近访问：" + info.toString());
					InfoRoom bean = info;
					if (bean != null) {
						mArrLate.add(bean);
					} else {
						mArrLate.add(info);
						Constant.roomInfoMap.put(String.valueOf(info.getId()),
								info);
					}
				}
				// Posted even when the DAO returned no rows, so the receiver gets an empty list
				// then.
				Message msg = new Message();
				msg.what = MSG_ROOM_LATEST;
				msg.obj = mArrLate;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 移除最近访问房间线程
	 * */
	private class RemoveLatestRoomThread implements Runnable {
		private Handler handler;
		private InfoRoom info;

		public RemoveLatestRoomThread(Handler handler, InfoRoom info) {
			this.handler = handler;
			this.info = info;
		}

		@Override
		public void run() {
			// Deletes the stored row first, then hands the same InfoRoom back so the receiver can
			// drop it from its list.
			DaoManager.getInstance()._daoLateRoom.delete(info);
			Message msg = new Message();
			msg.what = MSG_ROOM_LATEST_REMOVE;
			msg.obj = info;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 加载热门用户线程
	 * */
	private class GetHotUserThread implements Runnable {
		private Handler handler;

		public GetHotUserThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect == false) {
				return;
			}
			// Retry count: null replies raise count with no wait between attempts. Example: nulls
			// at count 0, 1 and 2 bring it to 3, and a fourth null posts MSG_HOTUSER_FAIL and
			// clears the flag, so at most four requests are made.
			int count = 0;
			while (isRunningHotUser) {
				String json = UtilHttp.queryStringForGet(String.format(
						"http://dbproxy.show.sina.com.cn:18020/fcgi_bin/get_hot_anchors.fcgi?product=%d&role=13",
						11));
				if (json == null) {
					if (count == 3) {
						isRunningHotUser = false;
						handler.sendEmptyMessage(MSG_HOTUSER_FAIL);
					}
					count++;
				} else {
					UtilLog.log(TAG, json);
					// Any non-null reply ends the loop; a null or empty parse result then posts
					// MSG_HOTUSER_FAIL instead of a list.
					isRunningHotUser = false;
					ArrayList<InfoHotUser> temp = UtilJSON.parseHotUser(json);
					if (temp == null || temp.size() <= 0) {
						handler.sendEmptyMessage(MSG_HOTUSER_FAIL);
					} else {
						mArrHotUser.clear();
						mArrHotUser.addAll(temp);
						Message msg = new Message();
						msg.what = MSG_HOTUSER_SUC;
						msg.obj = mArrHotUser;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * 加载活动列表线程
	 * */
	private class LoadActivityListThread implements Runnable {
		private Handler handler;

		public LoadActivityListThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// The network check comes first, so offline even the stored activities are not posted.
			if (Constant.isNetConnect == false) {
				return;
			}
			ArrayList<InfoActivity> tempDB = DaoManager.getInstance()._daoInfoActivity
					.getAll();
			ArrayList<InfoActivity> mArrList = new ArrayList<InfoActivity>();
			// Stored activities that have a picture URL are posted as MSG_ACTIVITYLIST_SUC_DB
			// before the network request, so the receiver can show them early; with none stored
			// nothing is posted here.
			if (tempDB == null || tempDB.size() == 0) {
			} else {
				for (InfoActivity info : tempDB) {
					if (null != info.getPicUrl()
							&& !"".equals(info.getPicUrl())) {
						mArrList.add(info);
					}
				}
				if (mArrList.size() > 0) {
					Message msg = new Message();
					msg.what = MSG_ACTIVITYLIST_SUC_DB;
					msg.obj = mArrList;
					handler.sendMessage(msg);
				}
			}
			int count = 0;
			// Same retry count as the hot-user loader: the fourth null reply in a row posts
			// MSG_ACTIVITYLIST_FAIL.
			while (isRunningActivityList) {
				String json = UtilHttp.queryStringForGet(String.format(
						"http://show.sina.com.cn/xml/client_event_%d.json", 11));
				UtilLog.log(TAG, "活动图：" + json);
				if (json == null) {
					if (count == 3) {
						isRunningActivityList = false;
						handler.sendEmptyMessage(MSG_ACTIVITYLIST_FAIL);
					}
					count++;
				} else {
					isRunningActivityList = false;
					ArrayList<InfoActivity> temp = UtilJSON
							.parseActivityCenter(json);
					// An empty or unparsable reply ends the loop without posting anything.
					if (temp != null && temp.size() > 0) {
						ArrayList<InfoActivity> mArrList2 = new ArrayList<InfoActivity>();
						// Deletes every stored activity, then saves each new one. Items without a
						// picture get picUrl "" and are still stored, and the DB path above skips
						// them later.
						DaoManager.getInstance()._daoInfoActivity.delete();
						for (InfoActivity info : temp) {
							if (info.getPicUrl() != null
									&& !"".equals(info.getPicUrl())) {
								mArrList2.add(info);
							} else {
								info.setPicUrl("");
							}
							// Items whose URL does not contain ".apk", case-insensitively, are
							// appended to Constant.activityList; this loader only appends to that
							// list and never clears it.
							if (!info.getUrl().toLowerCase().contains(".apk")) {
								Constant.activityList.add(info);
							}
							DaoManager.getInstance()._daoInfoActivity.save(info);
						}
						Message msg = new Message();
						msg.what = MSG_ACTIVITYLIST_SUC_NET;
						// Only items with a picture URL are posted, while the DAO keeps them all.
						msg.obj = mArrList2;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * 加载游戏列表线程
	 * */
	private class LoadGameListThread implements Runnable {
		private Handler tHandler;

		public LoadGameListThread(Handler pHandler) {
			tHandler = pHandler;
		}

		@Override
		public void run() {
			// Offline, what=3 is posted, the same code the advertising loader uses for no network.
			if (Constant.isNetConnect == false) {
				tHandler.sendEmptyMessage(3);
				return;
			}
			int count = 0;
			// The fourth null reply in a row posts MSG_GAMELIST_FAIL; there is no wait between
			// attempts.
			while (isRunningGameList) {
				String json = UtilHttp
						.queryStringForGet(String
								.format("http://show.sina.com.cn/html/android_gameinfo.json",
										11));
				UtilLog.log(TAG, "zc 获取游戏列表json:" + json);
				if (json == null) {
					if (count == 3) {
						isRunningGameList = false;
						tHandler.sendEmptyMessage(MSG_GAMELIST_FAIL);
					}
					count++;
				} else {
					isRunningGameList = false;
					UtilLog.log(TAG, "zc 获取到json，循环即将结束");
					ArrayList<InfoGameLoad> infos = UtilJSON
							.parseGameList(json);
					// Posted as MSG_GAMELIST_SUC whatever parseGameList returns, null included.
					Message msg = new Message();
					msg.what = MSG_GAMELIST_SUC;
					msg.obj = infos;
					tHandler.sendMessage(msg);
					UtilLog.log(TAG, "zc 已经获取InfoGameLoad，通过handler传回");
					break;
				}
			}
		}
	}

	/**加载热门房间线程*/
	private class LoadHotRoomThread implements Runnable {
		private Handler handler;

		public LoadHotRoomThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Offline, nothing is posted.
			if (Constant.isNetConnect == false) {
				return;
			}
			// Up to four requests with no wait; the fourth null in a row posts MSG_HOTROOM_FAIL.
			int count = 0;
			while (isRunningHotRoom) {
				UtilLog.log(TAG, "异步加载热门房间");
				String json = UtilHttp.queryStringForGet(String.format(
						"http://show.sina.com.cn/xml/recommend_hall_%d.json",
						11));
				if (json == null) {
					if (count == 3) {
						isRunningHotRoom = false;
						handler.sendEmptyMessage(MSG_HOTROOM_FAIL);
					}
					count++;
				} else {
					ArrayList<InfoRoom> temp = UtilJSON.parseHotRoom(json);
					// Only a non-null parse result clears isRunningHotRoom.
					if (temp == null) {
						handler.sendEmptyMessage(MSG_HOTROOM_FAIL);
					} else {
						mArrHotRoom.clear();
						mArrHotRoom.addAll(temp);
						isRunningHotRoom = false;
						if (handler != null) {
							Message msg = new Message();
							msg.what = MSG_HOTROOM_SUC;
							msg.obj = mArrHotRoom;
							handler.sendMessage(msg);
						}
					}
				}
			}
		}
	}

	/**
	 * 加载推荐app
	 * */
	private class LoadAppListThread implements Runnable {
		private Handler handler;

		public LoadAppListThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Offline, nothing is posted and mArrApp stays as loadAppList left it.
			if (Constant.isNetConnect == false) {
				return;
			}
			int count = 0;
			// Fetches an XML list; the fourth null reply in a row posts MSG_APPLIST_FAIL.
			while (isRunningApp) {
				String xml = UtilHttp
						.queryStringForGet("http://show.sina.com.cn/xml/android_recommend_app.xml");
				if (xml == null) {
					if (count == 3) {
						isRunningApp = false;
						handler.sendEmptyMessage(MSG_APPLIST_FAIL);
					}
					count++;
				} else {
					// Any reply ends the loop; a null or empty parse posts MSG_APPLIST_FAIL.
					isRunningApp = false;
					ArrayList<InfoApp> temp = UtilXML.parseAppRecommend(xml);
					if (temp == null || temp.size() <= 0) {
						handler.sendEmptyMessage(MSG_APPLIST_FAIL);
					} else {
						mArrApp.clear();
						mArrApp.addAll(temp);
						Message msg = new Message();
						msg.what = MSG_APPLIST_SUC;
						msg.obj = mArrApp;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * 加载虚拟币线程
	 * */
	private class LoadValueListThread implements Runnable {
		private Handler handler;
		private String month, payTime;

		public LoadValueListThread(Handler handler, String month, String payTime) {
			this.handler = handler;
			this.month = month;
			this.payTime = payTime;
		}

		@Override
		public void run() {
			// With no network or no logged-in user, the coin records come from the DAO and are
			// posted as MSG_VALUELIST_SUC_DB; this loader never writes that DAO.
			if (Constant.isNetConnect == false
					|| AppKernelManager.localUserInfo == null) {
				mArrValue.clear();
				mArrValue.addAll(DaoManager.getInstance()._daoInfoValue
						.getAll());
				Message msg = new Message();
				msg.what = MSG_VALUELIST_SUC_DB;
				msg.obj = mArrValue;
				handler.sendMessage(msg);
				return;
			}
			String url = "http://u.show.sina.com.cn/wireRegList.php";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("username",
					AppKernelManager.localUserInfo.getApszNickName());
			params.put("userid",
					String.valueOf(AppKernelManager.localUserInfo.getAiUserId()));
			// sign is the MD5 of the user id, a fixed key string and the nickname, concatenated in
			// that order.
			params.put(
					"sign",
					UtilManager.getInstance()._utilPhone.getMD5Str(String
							.valueOf(AppKernelManager.localUserInfo
									.getAiUserId())
							+ "YOUR_SIGN_KEY"
							+ AppKernelManager.localUserInfo.getApszNickName()));
			params.put("pid", "11");
			params.put("month", month);
			params.put("pay_time", payTime);
			int count = 0;
			// POSTs the same params on each pass; the fourth null reply in a row posts
			// MSG_VALUELIST_FAIL.
			while (isRunningValue) {
				String json = UtilHttp.queryStringForPost(url, params);
				if (json == null) {
					if (count == 3) {
						isRunningValue = false;
						handler.sendEmptyMessage(MSG_VALUELIST_FAIL);
					}
					count++;
				} else {
					isRunningValue = false;
					System.out.println(json);
					ArrayList<InfoValue> temp = UtilJSON.parseValue(json);
					if (temp == null) {
						handler.sendEmptyMessage(MSG_VALUELIST_FAIL);
					} else {
						// A parsed but empty list posts MSG_VALUELIST_FAIL_NODATA, kept apart from
						// MSG_VALUELIST_FAIL for an unparsable reply, and leaves mArrValue as it
						// was.
						if (temp.size() > 0) {
							mArrValue.clear();
							mArrValue.addAll(temp);
							Message msg = new Message();
							msg.what = MSG_VALUELIST_SUC_NET;
							msg.obj = mArrValue;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(MSG_VALUELIST_FAIL_NODATA);
						}
					}
				}
			}
		}
	}

	/**根据房间ID拿到房间信息*/
	private class FindRoomByIdhread implements Runnable {
		private Handler handler;
		private int id;

		public FindRoomByIdhread(Handler handler, int id) {
			this.handler = handler;
			this.id = id;
		}

		@Override
		public void run() {
			// Offline, nothing is posted.
			if (Constant.isNetConnect == false) {
				return;
			}
			UtilLog.log(TAG, "------通过ID获取的房间信息-----------");
			int count = 0;
			// Up to four requests with no wait between them; the fourth null in a row posts
			// MSG_ROOM_FINDBYID_FAIL.
			while (isRunningRoomFindById) {
				String xml = UtilHttp
						.queryStringForGet(String
								.format("http://tls.show.sina.com.cn/fcgi-bin/get_listinfo.fcgi?p_id=%d&ver=0.0.0.0&search_id=%d",
										11, id));

				UtilLog.log(TAG, "2015.9.6zc获取的房间信息" + id + ":" + xml);
				if (xml == null) {
					// 超过重试次数
					if (count == 3) {
						UtilLog.log(TAG, "2015.9.6zc获取的房间信息失败！count==3");
						isRunningRoomFindById = false;
						handler.sendEmptyMessage(MSG_ROOM_FINDBYID_FAIL);
					}
					count++;
				} else {
					// Any reply ends the loop; a null parse result posts MSG_ROOM_FINDBYID_FAIL.
					isRunningRoomFindById = false;// 循环终止
					InfoRoom tInfo = UtilXML.parseRoomById(xml);
					if (tInfo != null) {
						UtilLog.log(TAG, "2015.9.6zc获取的房间信息：" + tInfo.toString());
						if (handler != null) {
							Message msg = new Message();
							msg.what = MSG_ROOM_FINDBYID_SUC;
							msg.obj = tInfo;
							handler.sendMessage(msg);
						}
					} else {
						UtilLog.log(TAG, "2015.9.6zc获取的房间信息失败！");
						handler.sendEmptyMessage(MSG_ROOM_FINDBYID_FAIL);
					}
				}
			}
		}
	}

	/**通过名字查找房间线程*/
	private class FindRoomByNameThread implements Runnable {
		private Handler handler;
		private String name;

		public FindRoomByNameThread(Handler handler, String name) {
			this.handler = handler;
			this.name = name;
		}

		@Override
		public void run() {
			// Offline, nothing is posted.
			if (Constant.isNetConnect == false) {
				return;
			}
			int count = 0;
			while (isRunningRoomFindByName) {
				String xml = null;
				try {
					// The name is URL-encoded as GBK. Any exception from building or sending the
					// request leaves xml null, so it counts as one of the four tries.
					String url = String
							.format("http://tls.show.sina.com.cn/fcgi-bin/get_listinfo.fcgi?p_id=%d&ver=0.0.0.0&search_name=%s",
									11, URLEncoder.encode(name, "gbk"));
					xml = UtilHttp.queryStringForGet(url);

					UtilLog.log(TAG, "2015.8.27zc 获取xml:" + xml);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (xml == null) {
					// 超过重试次数
					if (count == 3) {
						isRunningRoomFindByName = false;
						handler.sendEmptyMessage(MSG_ROOM_FINDBYNAME_FAIL);
					}
					count++;
				} else {
					isRunningRoomFindByName = false;// 循环终止
					ArrayList<InfoRoom> tList = UtilXML.parseRoomByName(xml);
					// An empty list is a failure here, unlike the chart loaders, which accept any
					// non-null list.
					if (tList != null && tList.size() > 0) {
						if (handler != null) {
							Message msg = new Message();
							msg.what = MSG_ROOM_FINDBYNAME_SUC;
							msg.obj = tList;
							handler.sendMessage(msg);
						}
					} else {
						handler.sendEmptyMessage(MSG_ROOM_FINDBYNAME_FAIL);
					}
				}
			}
		}
	}

	/**获取富豪排行榜线程*/
	private class GetChartsByRichThread implements Runnable {
		private Handler handler;
		private String type;

		public GetChartsByRichThread(Handler handler, String type) {
			this.handler = handler;
			this.type = type;
		}

		@Override
		public void run() {
			// Offline, nothing is posted.
			if (Constant.isNetConnect == false) {
				return;
			}
			int count = 0;
			while (isRunningChartsByRich) {
				String json = null;
				try {
					// type goes into the query as given, with no encoding.
					String url = String
							.format("http://vroom.show.sina.com.cn/android/list/get_recharge_list.php?type=%s",
									type);
					json = UtilHttp.queryStringForGet(url);
					
					UtilLog.log(TAG, "富豪榜数据：" + json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The fourth null reply in a row posts MSG_CHARTS_FAIL; the rich, red-packet, gift
				// and login-time loaders all share this failure code.
				if (json == null) {
					// 超过重试次数
					if (count == 3) {
						isRunningChartsByRich = false;
						handler.sendEmptyMessage(MSG_CHARTS_FAIL);
					}
					count++;
				} else {
					isRunningChartsByRich = false;// 循环终止
					ArrayList<InfoChartsRich> tList = UtilJSON
							.parseChartsRich(json);
					// An empty list still counts as success and is posted as MSG_CHARTS_RICH.
					if (tList != null) {
						if (handler != null) {
							Message msg = new Message();
							msg.what = MSG_CHARTS_RICH;
							msg.obj = tList;
							handler.sendMessage(msg);
						}
					} else {
						handler.sendEmptyMessage(MSG_CHARTS_FAIL);
					}
				}
			}
		}
	}

	/**获取红包排行榜线程*/
	private class GetChartsByHongBaoThread implements Runnable {
		private Handler handler;
		private String type;

		public GetChartsByHongBaoThread(Handler handler, String type) {
			this.handler = handler;
			this.type = type;
		}

		@Override
		public void run() {
			// Offline, nothing is posted.
			if (Constant.isNetConnect == false) {
				return;
			}
			int count = 0;
			while (isRunningChartsByHongBao) {
				String json = null;
				try {
					String url = String
							.format("http://vroom.show.sina.com.cn/android/list/get_hongbao_list.php?type=%s",
									type);
					UtilLog.log(TAG, "红包排行榜url：" + url);
					json = UtilHttp.queryStringForGet(url);
					UtilLog.log(TAG, "红包排行榜数据：" + json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (json == null) {
					// 超过重试次数
					if (count == 3) {
						isRunningChartsByHongBao = false;
						handler.sendEmptyMessage(MSG_CHARTS_FAIL);
					}
					count++;
				} else {
					isRunningChartsByHongBao = false;// 循环终止
					// type is passed to the parser as well as the URL, so the parse depends on
					// which list was asked for.
					ArrayList<InfoChartsHongBao> tList = UtilJSON
							.parseChartsHongBao(json, type);
					if (tList != null) {
						if (handler != null) {
							Message msg = new Message();
							msg.what = MSG_CHARTS_HONGBAO;
							msg.obj = tList;
							handler.sendMessage(msg);
						}
					} else {
						handler.sendEmptyMessage(MSG_CHARTS_FAIL);
					}
				}
			}
		}
	}

	/**获取登录时长排行榜*/
	private class GetChartsByPersonThread implements Runnable {
		private Handler handler;
		private String type;

		public GetChartsByPersonThread(Handler handler, String type) {
			this.handler = handler;
			this.type = type;
		}

		@Override
		public void run() {
			// Same pattern as the rich chart: up to four tries, MSG_CHARTS_FAIL on giving up, and
			// any non-null list posted.
			if (Constant.isNetConnect == false) {
				return;
			}
			int count = 0;
			while (isRunningChartsByPerson) {
				String json = null;
				try {
					String url = String
							.format("http://vroom.show.sina.com.cn/android/list/get_LoginTimes_list.php?type=%s",
									type);
					json = UtilHttp.queryStringForGet(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (json == null) {
					// 超过重试次数
					if (count == 3) {
						isRunningChartsByPerson = false;
						handler.sendEmptyMessage(MSG_CHARTS_FAIL);
					}
					count++;
				} else {
					isRunningChartsByPerson = false;// 循环终止
					ArrayList<InfoChartsPerson> tList = UtilJSON
							.parseChartsPerson(json);
					if (tList != null) {
						if (handler != null) {
							Message msg = new Message();
							msg.what = MSG_CHARTS_PERSON;
							msg.obj = tList;
							handler.sendMessage(msg);
						}
					} else {
						handler.sendEmptyMessage(MSG_CHARTS_FAIL);
					}
				}
			}
		}
	}

	/**获取礼物消费排行榜线程*/
	private class GetChartsByGiftThread implements Runnable {
		private Handler handler;
		private String type;

		public GetChartsByGiftThread(Handler handler, String type) {
			this.handler = handler;
			this.type = type;
		}

		@Override
		public void run() {
			// Same pattern as the other charts; the list is posted as MSG_CHARTS_GIFT.
			if (Constant.isNetConnect == false) {
				return;
			}
			int count = 0;
			while (isRunningChartsByGift) {
				String json = null;
				try {
					String url = String
							.format("http://vroom.show.sina.com.cn/android/list/get_giftconsume_list.php?type=%s",
									type);
					json = UtilHttp.queryStringForGet(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (json == null) {
					// 超过重试次数
					if (count == 3) {
						isRunningChartsByGift = false;
						handler.sendEmptyMessage(MSG_CHARTS_FAIL);
					}
					count++;
				} else {
					isRunningChartsByGift = false;// 循环终止
					ArrayList<InfoChartsGift> tList = UtilJSON
							.parseChartsGift(json);
					if (tList != null) {
						if (handler != null) {
							Message msg = new Message();
							msg.what = MSG_CHARTS_GIFT;
							msg.obj = tList;
							handler.sendMessage(msg);
						}
					} else {
						handler.sendEmptyMessage(MSG_CHARTS_FAIL);
					}
				}
			}
		}
	}

	/**加载推荐房间列表线程*/
	private class LoadRecommendRoomInfoThreadXML implements Runnable {
		private Handler handler;
		private String pId;

		public LoadRecommendRoomInfoThreadXML(Handler handler, String pId) {
			this.handler = handler;
			this.pId = pId;
		}

		@Override
		public void run() {
			// Offline, nothing is posted.
			if (Constant.isNetConnect == false) {
				return;
			}
			int count = 0;
			while (isRunningRecommendRoom) {
				UtilLog.log(TAG, "异步加载推荐房间列表");

				String STLjson = UtilHttp
						.queryStringForGet(String
								.format("http://tls.show.sina.com.cn/fcgi-bin/get_listinfo.fcgi?p_id=%d&ver=0.0.0.0&peak=%s",
										11, pId));
				// Unlike the loaders above, this waits 2 s between failures. Example: nulls at
				// count 0, 1 and 2 each wait and raise count; a fourth null at count 3 posts
				// MSG_ROOM_RECOMMEND_FAIL, so four requests and three waits.
				if (STLjson == null) {
					// 超过重试次数
					if (count == 3) {
						isRunningRecommendRoom = false;
						handler.sendEmptyMessage(MSG_ROOM_RECOMMEND_FAIL);
					} else {
						sleep3S("获取推荐房间列表信息失败，2秒后重试");
						count++;
					}
				} else {
					isRunningRecommendRoom = false;
					ArrayList<InfoRoom> tList = UtilXML
							.parseRecommendRoom(STLjson);
					// An empty list posts MSG_ROOM_RECOMMEND_FAIL instead of an empty success.
					if (tList.size() > 0) {

						Message msg = new Message();
						msg.what = MSG_ROOM_RECOMMEND_SUC;
						msg.obj = tList;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(MSG_ROOM_RECOMMEND_FAIL);
					}
				}
			}
		}
	}

	/**房间工资信息线程*/
	private class WageMsgThread implements Runnable {
		private Handler tHandler;
		private long tRoomId;
		private long tUserId;

		public WageMsgThread(Handler pHandler, long pRoomId, long pUserId) {
			tHandler = pHandler;
			tRoomId = pRoomId;
			tUserId = pUserId;
		}

		@Override
		public void run() {
			// Offline, nothing is posted.
			if (Constant.isNetConnect == false) {
				return;
			}
			int count = 0;
			while (isRunningWageMsg) {
				UtilLog.log(TAG, "异步加载房间工资信息");
				String tXml = UtilHttp
						.queryStringForGet(String
								.format("http://client.show.sina.com.cn/chat/paychecks_v_3_xml.php?hall=%d&user=%d",
										tRoomId, tUserId));
				// Four requests at most, 2 s apart, then MSG_WAGE_MSG_FAIL.
				if (tXml == null) {
					// 超过重试次数
					if (count == 3) {
						isRunningWageMsg = false;
						tHandler.sendEmptyMessage(MSG_WAGE_MSG_FAIL);
					} else {
						sleep3S("获取推荐房间列表信息失败，2秒后重试");
						count++;
					}
				} else {
					isRunningWageMsg = false;
					InfoWage tInfo = UtilXML.parseWageMsg(tXml);
					if (tInfo != null) {
						Message msg = new Message();
						msg.what = MSG_WAGE_MSG_SUC;
						msg.obj = tInfo;
						tHandler.sendMessage(msg);
					} else {
						tHandler.sendEmptyMessage(MSG_WAGE_MSG_FAIL);
					}
				}
			}
		}
	}

	/**领取工资线程*/
	private class WageGetThread implements Runnable {
		private Handler tHandler;
		private long tRoomId;
		private long tUserId;

		public WageGetThread(Handler pHandler, long pRoomId, long pUserId) {
			tHandler = pHandler;
			tRoomId = pRoomId;
			tUserId = pUserId;
		}

		@Override
		public void run() {
			// Offline, nothing is posted.
			if (Constant.isNetConnect == false) {
				return;
			}
			int count = 0;
			while (isRunningWageGet) {
				UtilLog.log(TAG, "房间工资领取");
				String tXml = UtilHttp
						.queryStringForGet(String
								.format("http://client.show.sina.com.cn/chat/paychecks_v_3_xml.php?hid=%d&uid=%d&recive=1",
										tRoomId, tUserId));
				// Four requests at most, 2 s apart, then MSG_WAGE_GET_FAIL with no obj.
				if (tXml == null) {
					// 超过重试次数
					if (count == 3) {
						isRunningWageGet = false;
						tHandler.sendEmptyMessage(MSG_WAGE_GET_FAIL);
					} else {
						sleep3S("获取推荐房间列表信息失败，2秒后重试");
						count++;
					}
				} else {
					isRunningWageGet = false;
					// Element 0 is read as an Integer status and element 1 as the payload.
					// Example: {1, x} posts MSG_WAGE_GET_SUC with x; {0, x} posts
					// MSG_WAGE_GET_FAIL carrying x; a null array or a null payload posts
					// MSG_WAGE_GET_FAIL with no obj.
					Object[] tArr = UtilXML.parseWageGet(tXml);
					if (tArr != null && tArr[0] != null
							&& ((Integer) tArr[0]).intValue() == 1) {
						Message msg = new Message();
						msg.what = MSG_WAGE_GET_SUC;
						msg.obj = tArr[1];
						tHandler.sendMessage(msg);
					} else if (tArr != null && tArr[1] != null) {
						Message msg = new Message();
						msg.what = MSG_WAGE_GET_FAIL;
						msg.obj = tArr[1];
						tHandler.sendMessage(msg);
					} else {
						tHandler.sendEmptyMessage(MSG_WAGE_GET_FAIL);
					}
				}
			}
		}
	}

	/**获取360安全软件下载地址线程*/
	private class Clean360UrlThread implements Runnable {
		private Handler tHandler;
		private Context mContext;

		public Clean360UrlThread(Handler pHandler, Context pContext) {
			tHandler = pHandler;
			mContext = pContext;
		}

		@Override
		public void run() {
			// Offline, nothing is posted.
			if (Constant.isNetConnect == false) {
				return;
			} else {
				MobileSafeApk apk = null;
				// An exception from MobileSafeApkManager is printed and leaves apk null, so
				// nothing is posted.
				try {
					apk = MobileSafeApkManager.getInstance(mContext)
							.getMobileSafeApk("YOUR_360_APP_KEY");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (apk != null) {
					String md5 = apk.getMd5();
					long size = apk.getSize();
					String pkgName = apk.getPkgName();
					String softName = apk.getSoftName();
					String verName = apk.getVersionName();
					int verCode = apk.getVersionCode();
					String url = apk.getDownloadUrl();
					// Only the download URL is posted, as MSG_360_CLEAN_URL; without one the
					// handler hears nothing.
					if (url != null) {
						Message msg = new Message();
						msg.what = MSG_360_CLEAN_URL;
						msg.obj = url;
						tHandler.sendMessage(msg);
					}
				}
			}
		}

	}



/**loadDatasheetRunnable*/
	private class LoadAdvertisingThread implements Runnable {
		private Handler tHandler;
		private Context tContext;

		public LoadAdvertisingThread(Handler pHandler, Context context) {
			tHandler = pHandler;
			tContext = context;
		}

		@Override
		public void run() {
			// Same network test as loadDatasheet, so both paths post what=3 when offline.
			if (Constant.isNetConnect == true) {
				int count = 0;
				// Up to four requests with no wait; giving up posts MSG_ACTIVITYLIST_FAIL, the
				// activity loader's code, not an advertising code.
				while (isRunningLoadDatasheet) {
					String json = UtilHttp.queryStringForGet(String.format(
							"http://show.sina.com.cn/html/urlMessage.json", 11));
					UtilLog.log(TAG, json);
					if (json == null) {
						if (count == 3) {
							isRunningLoadDatasheet = false;
							tHandler.sendEmptyMessage(MSG_ACTIVITYLIST_FAIL);
						}
						count++;
					} else {
						isRunningLoadDatasheet = false;
						InfoAdvertisingImag info = UtilJSON
								.parseChartsAdvertising(json);
						// A null parse ends the loop without posting. Otherwise the stored ad is
						// deleted and replaced by this one before it is posted as
						// MSG_ADVERTISING_NET.
						if (info != null) {
							if (DaoManager.getInstance()._dAdvertising
									.isHaveData()) {
								DaoManager.getInstance()._dAdvertising.delete();
							}
							DaoManager.getInstance()._dAdvertising.save(info);
							Message msg = new Message();
							msg.what = MSG_ADVERTISING_NET;
							msg.obj = info;
							tHandler.sendMessage(msg);
						}
					}
				}
			} else {

				tHandler.sendEmptyMessage(3);
			}
		}
	}
/**用户是否已经禁言线程*/
	private class isUserHaveThread implements Runnable{
		private Handler tHandler;
		private Context tContext;
		private long uid;
		public isUserHaveThread(Handler pHandler, Context context,long uid) {
			tHandler = pHandler;
			tContext = context;
			this.uid=uid;
		}

		@Override
		public void run() {
			// Offline, what=3 is posted, as in the advertising loader.
			if (Constant.isNetConnect == true) {
				int count = 0;
				while (isRunningIsHaveUser) {
					// uid is joined onto the format string before String.format runs, and the
					// argument 11 has no placeholder to fill.
					String json = UtilHttp.queryStringForGet(String.format(
							"http://vroom.show.sina.com.cn/interface/getUserInfo.php?callback=userinfo&_=time()&user_id="+uid, 11));
					// 返回格式: userinfo({...}) ，截取其中的json部分
					UtilLog.log(TAG, json);
					if (json != null) {
						// Strips the JSONP wrapper by taking the text from the first '{' and
						// dropping the last character. Example: "userinfo({\"a\":1})" has '{' at
						// index 9, and the substring gives "{\"a\":1}". A reply with no '{'
						// becomes null and counts as a failed try.
						int start = json.indexOf('{');
						json = start < 0 ? null : json.substring(start, json.length()-1);
					}
					if (json == null) {
						if (count == 3) {
							isRunningIsHaveUser = false;
							tHandler.sendEmptyMessage(IS_HAVE_USER_FAIL);
						}
						count++;
					} else {
						isRunningIsHaveUser = false;
						IsHaveUser info = UtilJSON
								.parseIsHaveUser(json);
						// A null parse ends the loop without posting anything.
						if (info != null) {
							Message msg = new Message();
							msg.what = IS_HAVE_USER_SUC;
							msg.obj = info;
							tHandler.sendMessage(msg);
						}
					}
				}
			} else {

				tHandler.sendEmptyMessage(3);
			}
		}
	
	}

	/**
	 * Message.what codes posted by the loaders above. The values are not in order, and the what=3
	 * posted when offline is not among them.
	 */
	public static final int MSG_ROOMTHEME_SUC_NET = 151;
	public static final int MSG_ROOMTHEME_SUC_DB = 152;
	public static final int MSG_ROOM_SUC = 154;
	public static final int MSG_ROOM_LATEST = 158;

	public static final int MSG_ROOM_STORE = 157;// 房间收藏
	public static final int MSG_ROOM_LATEST_REMOVE = 171;// 清除最近访问
	public static final int MSG_HOTUSER_FAIL = 155;// 加载热门动态失败
	public static final int MSG_HOTUSER_SUC = 156;// 加载热门动态成功
	public static final int MSG_ACTIVITYLIST_SUC_DB = 160;// 活动列表数据库
	public static final int MSG_ACTIVITYLIST_SUC_NET = 161;// 活动列表网络
	public static final int MSG_ACTIVITYLIST_FAIL = 162;// 活动列表错误
	public static final int MSG_HOTROOM_SUC = 163;// 热门房间加载成功
	public static final int MSG_HOTROOM_FAIL = 164;// 热门房间加载失败
	public static final int MSG_APPLIST_SUC = 165;// 推荐APP列表加载成功
	public static final int MSG_APPLIST_FAIL = 166;// 推荐APP列表加载失败
	public static final int MSG_VALUELIST_SUC_DB = 167;// 虚拟币数据库加载成功
	public static final int MSG_VALUELIST_SUC_NET = 168;// 虚拟币网络加载成功
	public static final int MSG_VALUELIST_FAIL = 169;// 虚拟币加载失败
	public static final int MSG_VALUELIST_FAIL_NODATA = 170;// 虚拟币加载失败，没有数据
	public static final int MSG_ROOM_FINDBYID_SUC = 180;// 根据RoomID加载房间成功，多线程
	public static final int MSG_ROOM_FINDBYID_FAIL = 181;
	public static final int MSG_ROOM_FINDBYNAME_SUC = 182;// 根据Name加载房间成功，多线程
	public static final int MSG_ROOM_FINDBYNAME_FAIL = 183;// 根据Name加载房间信息失败，多线程
	public static final int MSG_CHARTS_RICH = 300;// 成功获取富豪榜
	public static final int MSG_CHARTS_HONGBAO = 303;// 成功获取红包榜
	public static final int MSG_CHARTS_GIFT = 301;// 成功获取礼物消费榜
	public static final int MSG_CHARTS_PERSON = 302;// 成功获取登录时长榜
	public static final int MSG_CHARTS_FAIL = 304;// 获取榜单失败
	public static final int MSG_GAMELIST_FAIL = 305;// 获取游戏列表失败
	public static final int MSG_GAMELIST_SUC = 306;// 获取游戏列表成功

	public static final int MSG_ROOM_RECOMMEND_SUC = 172;// 根据房间ID获得推荐房间列表成功
	public static final int MSG_ROOM_RECOMMEND_FAIL = 173;// 根据房间ID获得推荐房间列表失败
	public static final int MSG_WAGE_MSG_SUC = 174;// 房间工资信息成功
	public static final int MSG_WAGE_MSG_FAIL = 175;// 房间工资信息失败
	public static final int MSG_WAGE_GET_SUC = 176;// 领取工资成功
	public static final int MSG_WAGE_GET_FAIL = 177;// 领取工资失败

	public static final int MSG_360_CLEAN_URL = 178;// 获取360下载地址成功

	/**是否被禁言*/
	public static final int IS_HAVE_USER_SUC=192;
	/**
	 * Posted after the fourth failed or unwrappable reply in a row.
	 */
	public static final int IS_HAVE_USER_FAIL=193;
	
	
	
	/**加载闪业广告和闪业申请*/
	public static final int MSG_ADVERTISING_NET=190;
	public static final int MSG_ADVERTISING_DB=191;
	

}
