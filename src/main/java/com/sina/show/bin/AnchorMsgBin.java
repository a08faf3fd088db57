/*
 * Fetches anchor categories, category pages, searches, hot words, live states and followed anchors
 * from HTTP endpoints, and reads or deletes recent anchors through the local DAO, each on a new
 * thread. Most public methods set a busy flag, create the list for that kind of result if needed,
 * and start a Runnable. The Runnable copies the parsed result into that list and posts it to the
 * caller's Handler under one of the MSG_ codes. Network workers check Constant.isNetConnect first,
 * then retry while a reply is null until their flag is cleared. Network results reuse one list per
 * kind, so a later call refills a list that an earlier message already delivered.
 */
package com.sina.show.bin;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sina.show.dao.DaoManager;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoAnchorClass;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 主播相关
 */
public class AnchorMsgBin {

	public static final int ANCHOR_CLASS_INFO = 0x01;// 获取主播分类信息
	public static final int ANCHOR_INFO = 0x02;// 获取推荐主播信息

	/**
	 * Handler what codes come in SUC/FAIL pairs, one pair per request kind. On SUC, obj is the
	 * shared list for that kind, except for store, where it is a Boolean or null, and
	 * latest-remove, where it is the removed InfoAnchor. A FAIL sent with sendEmptyMessage carries
	 * no obj.
	 */
	public static final int MSG_ANCHOR_CLASS_SUC = 10000; // 获取主播分类数据成功
	public static final int MSG_ANCHOR_CLASS_FAIL = 10001; // 获取主播分类数据失败

	public static final int MSG_ANCHOR_SUC = 10002; // 主播信息获取成功
	public static final int MSG_ANCHOR_FAIL = 10003; // 主播信息获取失败

	public static final int MSG_SEARCH_ANCHOR_SUC = 10004; // 搜索主播成功
	public static final int MSG_SEARCH_ANCHOR_FAIL = 10005; // 搜索主播失败

	public static final int MSG_ANCHOR_LATEST = 10006; // 加载最近主播数据成功
	public static final int MSG_ANCHOR_LATEST_REMOVE = 10007; // 移除最近主播成功

	public static final int MSG_ANCHOR_HOTWORD_SUC = 10008; // 获取热搜词成功
	public static final int MSG_ANCHOR_HOTWORD_FAIL = 10009; // 获取热搜词失败

	public static final int MSG_ANCHOR_STATUE_SUC = 10010; // 主播状态成功
	public static final int MSG_ANCHOR_STATUE_FAIL = 10011; // 主播状态失败

	public static final int MSG_ANCHOR_STORE_SUC = 10012; // 订阅主播成功 结果为true是添加关注, 为false是删除关注
	public static final int MSG_ANCHOR_STORE_FAIL = 10013; // 订阅主播失败
	public static final int MSG_ANCHOR_GETSTORE_SUC = 10014; // 获取订阅主播成功
	public static final int MSG_ANCHOR_GETSTORE_FAIL = 10015; // 获取订阅主播失败
	private String TAG = "AnchorMsgBin";// TAG
	/**
	 * Each result list is created on first use and then kept. Workers clear and refill it, and the
	 * same object goes out as msg.obj every time, so a receiver holding it sees the next fetch's
	 * contents.
	 */
	private List<InfoAnchorClass> mAnchorClassInfos;// 主播分类信息列表
	private List<InfoAnchor> mAnchorInfos;// 推荐主播数据信息列表
	private List<InfoAnchor> mSearchAnchorInfos;// 搜索主播数据信息列表
	private ArrayList<InfoAnchor> mArrLateAnchor;// 最近主播数据
	private ArrayList<String> mArrHotWords;// 热搜词
	private List<InfoAnchor> mAnchorStatues; // 主播状态
	private List<InfoAnchor> mAnchorStore; // 订阅的主播

	/**
	 * The flags down to isStore each keep one worker's retry loop running. The worker clears its
	 * flag on a non-null reply or after the fourth null reply, and the next call to the public
	 * method sets it again.
	 */
	private boolean isAnchorClassInfo = false;// 是否正在获取主播分类信息
	private boolean isAnchorInfo = false;// 是否正在获取推荐主播信息
	private boolean isAnchorSearch = false;// 是否正在搜索主播
	private boolean isHotWords = false;// 是否正在请求热搜词
	private boolean isStatue = false; // 是否正在查询主播状态
	private boolean isGetStore = false; // 是否 正在获取 订阅主播列表
	private boolean isStore = false; // 是否正在订阅/取消订阅主播
	private boolean isAnchor;// 是否是主播

	/**
	 * 订阅主播
	 */
	public void setStoreAnchor(Handler handler, String uid, String optype, String aid) {
		// No result list is kept for this request; the outcome reaches the caller only through the
		// Handler message.
		isStore = true;
		new Thread(new AnchorStore(handler, uid, optype, aid)) {}.start();
	}

	/**
	 * 获取订阅主播
	 */
	public void getStoreAnchor(Handler handler, String uid) {
		isGetStore = true;
		if (mAnchorStore == null) {
			mAnchorStore = new ArrayList<InfoAnchor>();
		}
		new Thread(new AnchorGetStore(handler, uid)) {}.start();
	}

	/**
	 * 查询 主播状态
	 */
	public void checkAnchorStatue(Handler handler, String ids) {
		isStatue = true;
		if (mAnchorStatues == null) {
			mAnchorStatues = new ArrayList<InfoAnchor>();
		}
		new Thread(new AnchorCheckStatue(handler, ids)).start();
	}

	/**
	 * 获取热搜词
	 * 
	 * @param handler
	 * @param type
	 *            类型
	 */
	public void getHotSearchWord(Handler handler, String type) {
		isHotWords = true;
		if (mArrHotWords == null) {
			mArrHotWords = new ArrayList<String>();
		}
		new Thread(new SearchHotWords(handler, type)).start();
	}

	/**
	 * 获取主播分类信息
	 */
	public void getAnchorClassInfo(Handler handler, String ver) {
		isAnchorClassInfo = true;
		if (mAnchorClassInfos == null) {
			mAnchorClassInfos = new ArrayList<InfoAnchorClass>();
		}
		new Thread(new AnchorClassInfoThread(handler, ver)).start();

	}

	/**
	 * 获取分类主播信息
	 * 
	 * @param handler
	 * @param classID
	 *            主播分类id
	 */
	public void getAnchorInfo(Handler handler, String classID, String ver, String index, String num) {
		isAnchorInfo = true;
		if (mAnchorInfos == null) {
			mAnchorInfos = new ArrayList<InfoAnchor>();
		}
		new Thread(new AnchorInfoThread(handler, classID, ver, index, num)).start();
	}

	/**
	 * 搜索主播
	 * 
	 * @param handler
	 * @param key
	 *            关键字
	 * @param index
	 * @param num
	 *            每次请求个数
	 */
	public void searchAnchor(Handler handler, String key, String index, String num) {
		isAnchorSearch = true;
		if (mSearchAnchorInfos == null) {
			mSearchAnchorInfos = new ArrayList<InfoAnchor>();
		}
		new Thread(new SearchAnchorThread(handler, key, index, num)).start();
	}

	/**
	 * 加载最近主播
	 * 
	 * @param handler
	 */
	public void loadLatestAnchor(Handler handler) {
		// A fresh list is made on every call, unlike the network kinds, so a list that an earlier
		// MSG_ANCHOR_LATEST delivered is not cleared by the next load.
		mArrLateAnchor = new ArrayList<InfoAnchor>();
		new Thread(new LoadLatestAnchorThread(handler)).start();
	}

	/**
	 * 移除最近主播
	 * 
	 * @param info
	 *            删除的主播
	 */
	public void removeLatestAnchor(Handler handler, InfoAnchor info) {
		// No flag or list is involved: the thread deletes through the DAO and echoes the removed
		// anchor back.
		new Thread(new RemoveLatestAnchorThread(handler, info)).start();
	}

	/**
	 * 获取主播分类数据
	 */
	private class AnchorClassInfoThread implements Runnable {
		private Handler handler;
		private String ver;

		public AnchorClassInfoThread(Handler handler, String ver) {
			this.handler = handler;
			this.ver = ver;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				HashMap<String, String> params = new HashMap<String, String>();
				// The "ver" that is sent is the app version name read here from UtilManager.
				String ver = UtilManager.getInstance()._utilPhone.getVersionName();
				params.put("ver", ver);
				params.put("pid", String.valueOf(11));
				UtilLog.log(TAG, "zc AnchorClassInfoThread系统版本：" + ver);
				int count = 0;
				// Retry loop: count starts at 0 and rises on each null reply. The null replies at
				// counts 0, 1 and 2 each retry, and the fourth, at count 3, clears the flag and
				// reports failure, so at most four POSTs are made. Any non-null reply ends the
				// loop by clearing the flag, whether or not parsing succeeds.
				while (isAnchorClassInfo) {
					String json = UtilHttp.queryStringForPost("http://api.anchor.example:19000/fcgi_bin/get_index.fcgi", params);
					UtilLog.log(TAG, "zc获取主播分类信息json: " + json);
					if (json != null) {
						isAnchorClassInfo = false;
						List<InfoAnchorClass> tem = UtilJSON.parseAnchorClassInfo(json);
						// An empty parse result counts as failure here, just as a null one does.
						if (tem != null && tem.size() > 0) {
							mAnchorClassInfos.clear();
							mAnchorClassInfos.addAll(tem);
							// Sorting uses InfoAnchorClass's natural order, and the sorted entries
							// are also copied into the global Constant.mHomepageClassrs, so both
							// lists hold the same order.
							Collections.sort(mAnchorClassInfos);
							Constant.mHomepageClassrs.clear();
							Constant.mHomepageClassrs.addAll(mAnchorClassInfos);
							if (handler != null) {
								Message msg = new Message();
								msg.what = MSG_ANCHOR_CLASS_SUC;
								msg.obj = mAnchorClassInfos;
								handler.sendMessage(msg);
							}
						} else {
							handler.sendEmptyMessage(MSG_ANCHOR_CLASS_FAIL);
						}
					} else {
						if (count == 3) {
							isAnchorClassInfo = false;
							handler.sendEmptyMessage(MSG_ANCHOR_CLASS_FAIL);
						}
						count++;
					}
				}
			} else {
				handler.sendEmptyMessage(MSG_ANCHOR_CLASS_FAIL);
			}
		}
	}
	
	/**
	 * Fetches hot search words for a type; the reply is cut apart here by string operations rather
	 * than by UtilJSON.
	 */
	private class SearchHotWords implements Runnable {
		Handler handler;
		String type;

		/**
		 * @param handler
		 * @param type
		 *            类型
		 */
		public SearchHotWords(Handler handler, String type) {
			this.handler = handler;
			this.type = type;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				int count = 0;

				// This is the same four-try loop as the category fetch, but the params map is
				// rebuilt on each try.
				while (isHotWords) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("type", type);
					String json = UtilHttp.queryStringForPost("http://api.anchor.example:19000/fcgi_bin/get_hot_words.fcgi", params);
					if (json != null) {
						isHotWords = false;
						String body = json.trim();
						Log.i(TAG, "获取的搜索热词数据：" + body.substring(1, body.length() - 1));
						// 去掉首尾括号后按逗号拆分
						String[] arrs = body.substring(1, body.length() - 1).split(",");
						UtilLog.log(TAG, "获取的搜索热词数组：" + Arrays.toString(arrs));
						if (arrs != null && arrs.length > 0) {
							mArrHotWords.clear();
							for (int i1 = 0; i1 < arrs.length; i1++) {
								// Each element loses its first and last character (the quotes),
								// then any remaining quotes are removed before decoding. Elements
								// shorter than two characters after trim (as from an empty list)
								// are skipped.
								String item = arrs[i1].trim();
								if (item.length() < 2) continue;
								// Worked example: the body ["ab","cd"] becomes "ab","cd", which
								// splits into "ab" and "cd"; dropping the outer characters gives
								// ab and cd, and each is passed through UtilString.decode before
								// being added.
								mArrHotWords.add(UtilString.decode(item.substring(1, item.length() - 1).replaceAll("\"", "")));
							}
							if (handler != null) {
								Message msg = new Message();
								msg.what = MSG_ANCHOR_HOTWORD_SUC;
								msg.obj = mArrHotWords;
								handler.sendMessage(msg);
							}
						} else {
							handler.sendEmptyMessage(MSG_ANCHOR_HOTWORD_FAIL);
						}
					} else {
						if (count == 3) {
							isHotWords = false;
							handler.sendEmptyMessage(MSG_ANCHOR_HOTWORD_FAIL);
						}
						count++;
					}
				}

			} else {
				handler.sendEmptyMessage(MSG_ANCHOR_HOTWORD_FAIL);
			}
		}

	}

	/**
	 * Asks the server for the states of the anchors named in ids, which is sent unchanged as
	 * id_list.
	 */
	private class AnchorCheckStatue implements Runnable {
		Handler handler;
		String ids;

		/**
		 * @param handler
		 * @param ids
		 */
		public AnchorCheckStatue(Handler handler, String ids) {
			this.handler = handler;
			this.ids = ids;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				int count = 0;

				// This is the same four-try loop as the category fetch.
				while (isStatue) {
					HashMap<String, String> params = new HashMap<String, String>();
					UtilLog.log(TAG, "查询主播状态参数：" + ids);
					params.put("id_list", ids);
					String json = UtilHttp.queryStringForPost("http://api.anchor.example:19000/fcgi_bin/check_anchor_state.fcgi", params);
					UtilLog.log(TAG, "获取的主播状态json：" + json);
					if (json != null) {
						isStatue = false;
						List<InfoAnchor> tem = UtilJSON.parseStateAnchorInfo(json);
						// Unlike the category fetch, an empty but non-null list counts as success:
						// it replaces the shared list and is delivered.
						if (tem != null) {
							UtilLog.log(TAG, "主播状态查询返回：" + tem.size());
							mAnchorStatues.clear();
							mAnchorStatues.addAll(tem);
							if (handler != null) {
								Message msg = new Message();
								msg.what = MSG_ANCHOR_STATUE_SUC;
								msg.obj = mAnchorStatues;
								handler.sendMessage(msg);
							}
						} else {
							handler.sendEmptyMessage(MSG_ANCHOR_STATUE_FAIL);
						}
					} else {
						if (count == 3) {
							isStatue = false;
							handler.sendEmptyMessage(MSG_ANCHOR_STATUE_FAIL);
						}
						count++;
					}
				}

			} else {
				handler.sendEmptyMessage(MSG_ANCHOR_STATUE_FAIL);
			}
		}

	}

	/**
	 * 获取分类主播信息线程
	 */
	private class AnchorInfoThread implements Runnable {
		Handler handler;// 消息处理器
		String classID;// 分类id
		String ver;// 版本号
		String index;// 页数
		String num;// 每页数量

		/**
		 * @param handler
		 * @param classID
		 * @param ver
		 * @param index
		 * @param num
		 */
		public AnchorInfoThread(Handler handler, String classID, String ver, String index, String num) {
			this.handler = handler;
			this.classID = classID;
			this.ver = ver;
			this.index = index;
			this.num = num;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("class_id", classID);
				params.put("ver", UtilManager.getInstance()._utilPhone.getVersionName());
				params.put("index", index);
				params.put("max", num);
				params.put("pid", String.valueOf(11));
				UtilLog.log(TAG, "请求主播数据分类ID：" + classID);
				UtilLog.log(TAG, "请求数据页数：" + index);
				int count = 0;
				// All retries share one params map built once above. The thread stops at its own
				// answer or its fourth failure: the running flag is a plain instance field that the
				// next page's fetch sets again, so it would otherwise fetch its page a second time.
				while (isAnchorInfo) {
					String json = UtilHttp.queryStringForPost("http://api.anchor.example:19000/fcgi_bin/get_anchors_info.fcgi", params);
					UtilLog.log(TAG, "获取的主播类表json：" + json);
					if (json != null) {
						isAnchorInfo = false;
						List<InfoAnchor> tem = UtilJSON.parseAnchorInfo(json);
						// A non-null list, even an empty one, replaces the shared page list, so a
						// page with no anchors reaches the Handler as an empty list under
						// MSG_ANCHOR_SUC.
						if (tem != null) {
							mAnchorInfos.clear();
							mAnchorInfos.addAll(tem);
							if (handler != null) {
								Message msg = new Message();
								msg.what = MSG_ANCHOR_SUC;
								msg.obj = mAnchorInfos;
								handler.sendMessage(msg);
							}
						} else {
							handler.sendEmptyMessage(MSG_ANCHOR_FAIL);
						}
						break;
					} else {
						if (count == 3) {
							isAnchorInfo = false;
							handler.sendEmptyMessage(MSG_ANCHOR_FAIL);
							break;
						}
						count++;
					}
				}

			} else {
				handler.sendEmptyMessage(MSG_ANCHOR_FAIL);
			}
		}

	}

	/**
	 * 获取订阅主播 的线程
	 */
	private class AnchorGetStore implements Runnable {
		Handler handler;// 消息处理器
		String uid;// uid

		/**
		 * @param handler
		 * @param uid
		 */
		public AnchorGetStore(Handler handler, String uid) {
			this.handler = handler;
			this.uid = uid;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				int count = 0;
				// stops at its own answer or fourth failure, as the anchor page's thread: a fetch that
				// the next request (after an unfollow) sets the flag for would refill the shared list with it
				while (isGetStore) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("ac", "1");
					params.put("uid", uid);
					UtilLog.log(TAG, "获取的订阅主播参数：" + uid);

					String json = UtilHttp.queryStringForPost("http://api.anchor.example:19000/fcgi_bin/get_anchor_bookmarker.fcgi", params);
					UtilLog.log(TAG, "获取的订阅主播json：" + json);
					if (json != null) {
						isGetStore = false;
						List<InfoAnchor> tem = UtilJSON.parseGetAnchor(json);
						// As with the page fetch, an empty non-null list is a success and empties
						// the shared followed-anchor list.
						if (tem != null) {
							UtilLog.log(TAG, "获取的订阅主播返回：" + tem.size());
							mAnchorStore.clear();
							mAnchorStore.addAll(tem);
							if (handler != null) {
								Message msg = new Message();
								msg.what = MSG_ANCHOR_GETSTORE_SUC;
								msg.obj = mAnchorStore;
								handler.sendMessage(msg);
							}
						} else {
							handler.sendEmptyMessage(MSG_ANCHOR_GETSTORE_FAIL);
						}
						break;
					} else {
						if (count == 3) {
							isGetStore = false;
							handler.sendEmptyMessage(MSG_ANCHOR_GETSTORE_FAIL);
							break;
						}
						count++;
					}
				}

			} else {
				handler.sendEmptyMessage(MSG_ANCHOR_GETSTORE_FAIL);
			}
		}

	}

	/**
	 * 订阅主播 的线程
	 */
	private class AnchorStore implements Runnable {
		Handler handler;// 消息处理器
		String uid;// uid
		String optype;// 操作类型
		String aid;// 主播id

		/**
		 * @param handler
		 * @param uid
		 * @param optype
		 * @param aid
		 */
		public AnchorStore(Handler handler, String uid, String optype, String aid) {
			this.handler = handler;
			this.uid = uid;
			this.optype = optype;
			this.aid = aid;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				int count = 0;
				// This is the same four-try loop, but only a null reply retries. A non-null reply
				// whose status is not success is sent once as a failure and is not tried again.
				while (isStore) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("ac", "1");
					params.put("uid", uid);
					params.put("optype", optype);
					params.put("aid", aid);
					UtilLog.log(TAG, "订阅主播參數：======uid==" + uid + "======optype==" + optype + "======aid==" + aid);

					String json = UtilHttp.queryStringForPost("http://api.anchor.example:19000/fcgi_bin/op_anchor_bookmarker.fcgi", params);
					UtilLog.log(TAG, "订阅主播json：" + json);

					if (json != null) {
						isStore = false;
						// The code reads arrs[0] as the status and arrs[1] as the detail, so a
						// non-null result needs at least two elements.
						String[] arrs = UtilJSON.parseAddAnchor(json);
						UtilLog.log(TAG, Arrays.toString(arrs));
						if (arrs == null) {
							handler.sendEmptyMessage(MSG_ANCHOR_STORE_FAIL);
							// The return also ends the loop, because isStore has already been
							// cleared.
							return;
						}
						if (arrs[0].contains("success")) {
							if (handler != null) {
								Message msg = new Message();
								msg.what = MSG_ANCHOR_STORE_SUC;
								// Success carries true when the detail contains "add" and false
								// when it contains "del"; any other detail leaves obj null.
								if (arrs[1].contains("add")) {
									msg.obj = true;
								} else if (arrs[1].contains("del")) {
									msg.obj = false;
								}
								handler.sendMessage(msg);
							}
						} else {
							if (handler != null) {
								Message msg = new Message();
								msg.what = MSG_ANCHOR_STORE_FAIL;
								// On failure, obj carries the server's detail string from arrs[1]
								// for the receiver.
								msg.obj = arrs[1];
								handler.sendMessage(msg);
							}
						}
					} else {
						if (count == 3) {
							isStore = false;
							handler.sendEmptyMessage(MSG_ANCHOR_STORE_FAIL);
						}
						count++;
					}
				}

			} else {
				handler.sendEmptyMessage(MSG_ANCHOR_STORE_FAIL);
			}
		}

	}

	/**
	 * 搜索主播
	 */
	private class SearchAnchorThread implements Runnable {
		private Handler handler;
		private String key;// 关键字
		private String index;// 页数
		private String num;// 每页数量

		public SearchAnchorThread(Handler handler, String key, String index, String num) {
			this.handler = handler;
			this.key = key;
			this.index = index;
			this.num = num;
		}

		@Override
		public void run() {
			if (Constant.isNetConnect) {
				// The params are built once and reused across retries, with the key and page
				// passed through as given and num sent as max.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("key", key);
				params.put("index", index);
				params.put("max", num);
				int count = 0;
				// This is the same four-try loop as the category fetch.
				while (isAnchorSearch) {
					String json = UtilHttp.queryStringForPost("http://api.anchor.example:19000/fcgi_bin/search_anchors.fcgi", params);
					Log.i(TAG, "搜索主播返回数据:" + json);
					if (json != null) {
						isAnchorSearch = false;
						List<InfoAnchor> tem = UtilJSON.parseSearchAnchorInfo(json);
						// An empty but non-null result is a success: it empties the shared search
						// list and is delivered.
						if (tem != null) {
							Log.i(TAG, "搜索主播返回数据个数：" + tem.size());
							mSearchAnchorInfos.clear();
							mSearchAnchorInfos.addAll(tem);
							if (handler != null) {
								Message msg = new Message();
								msg.what = MSG_SEARCH_ANCHOR_SUC;
								msg.obj = mSearchAnchorInfos;
								handler.sendMessage(msg);
							}
						} else {
							handler.sendEmptyMessage(MSG_SEARCH_ANCHOR_FAIL);
						}
					} else {
						if (count == 3) {
							isAnchorSearch = false;
							handler.sendEmptyMessage(MSG_SEARCH_ANCHOR_FAIL);
						}
						count++;
					}
				}

			} else {
				handler.sendEmptyMessage(MSG_SEARCH_ANCHOR_FAIL);
			}
		}

	}

	/**
	 * 加载最近主播数据线程
	 */
	private class LoadLatestAnchorThread implements Runnable {
		private Handler handler;

		public LoadLatestAnchorThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Without a local user nothing is read and no message is posted, so the Handler never
			// hears back.
			if (AppKernelManager.localUserInfo != null) {
				long uid;
				// Guests read recent anchors stored under the fixed uid 3; signed-in users read
				// those stored under their own user id.
				if (Constant.isGuest()) {
					uid = 3L;
				} else {
					uid = AppKernelManager.localUserInfo.getAiUserId();
				}
				mArrLateAnchor.clear();
				// The DAO's rows for that uid replace the list contents; the list is the one
				// loadLatestAnchor created before starting this thread.
				mArrLateAnchor.addAll(DaoManager.getInstance()._daoLateAnchor.getAll(uid));
				UtilLog.log(TAG, "获取数据库内最近主播数据个数：" + mArrLateAnchor.size());
				Message msg = new Message();
				msg.what = MSG_ANCHOR_LATEST;
				msg.obj = mArrLateAnchor;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * 删除最近主播数据线程
	 */
	private class RemoveLatestAnchorThread implements Runnable {
		private Handler handler;
		private InfoAnchor info;

		public RemoveLatestAnchorThread(Handler handler, InfoAnchor info) {
			this.handler = handler;
			this.info = info;
		}

		@Override
		public void run() {
			// The DAO delete runs first, then the same InfoAnchor is returned as obj so the
			// receiver knows which entry was removed.
			DaoManager.getInstance()._daoLateAnchor.delete(info);
			Message msg = new Message();
			msg.what = MSG_ANCHOR_LATEST_REMOVE;
			msg.obj = info;
			handler.sendMessage(msg);

		}

	}

}
