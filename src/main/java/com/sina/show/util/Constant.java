/*
 * Holds state that the app's screens share through static fields: guest and login flags, network
 * and alert switches, screen metrics, traffic counters, update details, and cached lists and maps
 * of activities, anchors, rooms, gifts and tasks. Only the guest flag sits behind accessors; every
 * other field is read and written directly, with no synchronization. All values return to the
 * initializers below whenever the process starts again.
 */
package com.sina.show.util;

import com.sina.show.info.InfoActivity;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoAnchorClass;
import com.sina.show.info.InfoGift;
import com.sina.show.info.InfoLatest;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoUserTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局共享的状态、开关、列表和缓存
 */
public class Constant {

	/** 是否游客（未登录前为游客） */
	private static boolean isGuest = true;

	/**
	 * Starts true and stays true until setGuest(false) is called.
	 */
	public static boolean isGuest() {
		return isGuest;
	}

	public static void setGuest(boolean guest) {
		isGuest = guest;
	}

	/** 网络是否可用 */
	public static boolean isNetConnect = false;
	/** 是否从房间返回（房间未退出） */
	public static boolean isBackFromRoom = false;
	/** 3G下消息、语音、视频提醒 */
	public static boolean isMsgAlert = true;
	public static boolean isVoiceAlert = true;
	public static boolean isVideoAlert = true;
	/** 未读私聊消息提醒 */
	public static boolean isRemindMsgNoRead = true;
	/** 主播上麦推送 */
	public static boolean isPhshAnchor = true;
	/** 礼物动画 */
	public static boolean isGifAnim = true;
	public static boolean isGameShow = true;
	/** 繁体中文 */
	public static boolean isChineseT = false;
	/** 房间用户信息已初始化 */
	public static boolean isInitUser = false;
	/** 正在下载升级包 */
	public static boolean isUpdating = false;
	public static boolean logingRoom = false;
	/** 切换用户（此时关闭窗口不结束进程） */
	public static boolean isChangeUser = false;
	/** 背景图按 mImageSize 缩放解码，否则用 UtilImage.readDrawable */
	public static boolean mIsBitmap = false;

	/**
	 * These start at 0 and hold it until some code assigns them, so arithmetic that uses them has
	 * to run after that assignment.
	 */
	public static int androidVersion;
	public static int screenWidth;
	public static int screenHeight;
	/** loadBitmapImage 的缩放倍数（inSampleSize） */
	public static int mImageSize = 1;
	/** 升级类型，见 UpdateBin.UPDATTYPE_* */
	public static int updateType = 0;

	/** 语音、视频流量（字节），start 为 -1 表示未开始统计 */
	public static long audio_today = 0;
	public static long audio_month = 0;
	public static long audio_today_start = -1;
	public static long video_today = 0;
	public static long video_month = 0;
	public static long video_today_start = -1;

	/** 最优线路的运营商编号 */
	public static String BestIp = "1";
	/**
	 * These start as empty strings, not null, so they can be concatenated or compared before
	 * anything sets them.
	 */
	public static String updateStr = "";
	public static String updateURL = "";
	public static String packagePath = "";
	/** 舞台排行第一名的玫瑰数 */
	public static String mRoseFirstContent = "";

	/** 商城网银、支付宝支付页的 POST 数据（intent extra 的键） */
	public static final String MallWangYinAndZhiFuBaoStr = "MallWangYinAndZhiFuBaoStr";
	/** 支付方式：支付宝、易联、充值卡、微信、快捷 */
	public static final String[] PAYTYPE_ARRS = { "zfbapp", "payeco", "card", "wechat", "ppPay" };

	/** MPS 消息类型，序号即 msg_type */
	public enum MPSEnum {
		/**
		 * Per the comment above, the declaration order is the mapping: ordinal() gives 0, 1 and 2
		 * here, so reordering or inserting a constant changes which msg_type each constant stands
		 * for.
		 */
		SS_MPS_MSG_NONE_TYPE, SS_MPS_MSG_PAY_NOTIFY_TYPE, SS_MPS_MSG_TEXT_TYPE
	}

	/** 活动列表 */
	public static ArrayList<InfoActivity> activityList = new ArrayList<InfoActivity>();
	/** 收藏的主播、最近看过的主播 key=主播id */
	public static HashMap<String, InfoAnchor> anchorStoreMap = new HashMap<String, InfoAnchor>();
	public static HashMap<String, InfoAnchor> mAnchorLateMap = new HashMap<String, InfoAnchor>();
	/** 游戏中心授权信息 client_id, openid */
	public static HashMap<String, String> fgameMap = new HashMap<String, String>();
	/** 常用礼物 */
	public static List<InfoGift> infoUsedGifts = new ArrayList<InfoGift>();
	/** 首页主播分类 */
	public static List<InfoAnchorClass> mHomepageClassrs = new ArrayList<InfoAnchorClass>();
	public static Map<Integer, InfoAnchorClass> mHomepageClassrsMap = new HashMap<Integer, InfoAnchorClass>();
	public static InfoAnchorClass mCurrAnchorClassInfo = null;
	/** 最近访问 */
	public static List<InfoAnchor> mLatestInfoAnchorList = new ArrayList<InfoAnchor>();
	public static List<InfoLatest> mLatestInfoList = new ArrayList<InfoLatest>();
	public static List<InfoRoom> mLatestInfoRoomList = new ArrayList<InfoRoom>();
	/** 房间信息、收藏的房间 key=房间id */
	public static HashMap<String, InfoRoom> roomInfoMap = new HashMap<String, InfoRoom>();
	public static HashMap<String, InfoRoom> roomStoreMap = new HashMap<String, InfoRoom>();
	/** 用户任务 key=任务id */
	public static HashMap<String, InfoUserTask> userTaskMap = new HashMap<String, InfoUserTask>();
}
