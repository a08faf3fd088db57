package com.sina.show.bin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseLongArray;

import com.sina.show.activity.RoomMainActivity;
import com.sina.show.callback.NetChangeCallback;
import com.sina.show.callback.RoomMsgCallback;
import com.sina.show.dao.DaoManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoAgentRechargeMsg;
import com.sina.show.info.InfoAwardMe;
import com.sina.show.info.InfoAwardNotify;
import com.sina.show.info.InfoBeOperated;
import com.sina.show.info.InfoBoradCast;
import com.sina.show.info.InfoCheer;
import com.sina.show.info.InfoDanmuMessage;
import com.sina.show.info.InfoFireWorks;
import com.sina.show.info.InfoGift;
import com.sina.show.info.InfoGiftNotify;
import com.sina.show.info.InfoMedia;
import com.sina.show.info.InfoMsg;
import com.sina.show.info.InfoMsgBase;
import com.sina.show.info.InfoMsgI;
import com.sina.show.info.InfoPeerMsg;
import com.sina.show.info.InfoPrompt;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoUserJson;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.sroom.Media;
import com.sina.show.sroom.MediaProcess;
import com.sina.show.sroom.OBaseProcess;
import com.sina.show.sroom.ValueAddedProcess;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilMD5;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilNet;
import com.sina.show.util.UtilSina;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import norvitec.info.AvsInfo;
import norvitec.info.BigGiftNotifyExInfo;
import norvitec.info.LoudSpeakerNotify_2011Info;
import norvitec.info.MicInfo;
import norvitec.info.SpeakerInfo;
import norvitec.info.UserData;
import norvitec.info.UserInfo;
import norvitec.info.UserInfoExt;
import norvitec.info.awardExtraData;
import norvitec.info.extraData;

public class RoomInBin implements RoomMsgCallback, NetChangeCallback {

  private static final String TAG = RoomInBin.class.getSimpleName();

	private static final short AVSMICCHANGENOTIFY = 10;
	private static final short CALCRTTEDONE = 6;
	private static final short CHANGECHANNELSTATERESULT = 7;
	private static final short CONNMEDIASERVERDONE = 3;
	private static final short CONNMEDIASERVERERROR = 9;
	private static final short DETECTCONNRESULT = 5;
	private static final short DETECTCONNSTATUS = 4;
	private static final int CLOSE_KILLTHREAD = 1;
	private static final int CLOSE_WAITTHREAD = 0;
	private static final short FLOW_ALL = 0;
	private static final short FLOW_AUDIO = 1;
	private static final short FLOW_VIDEO = 2;

	private static final short MMSG_P2PAVAILABLE = 0;
	private static final short MMSG_P2PUNAUVILABLE = 1;

	private static final short RECVTOTALNUMCHANNEL = 8;
	private static final short STREAMSTATENOTIRY = 2;
	private static final long TIMEOUT_OPENMEIDA = 10000L;
	private static final long TIME_SLEEP_OPENMEIDA = 3000L;

  /**
   * 用户扩展数据变化
   */
  public static final int MSG_ROOMIN_USERDATACHANGE = 251;
  /**
   * 用户等级
   */
  public static final int MSG_ROOMIN_PEER = 252;

  /**
   * 用户进入房间
   */
  public static final int MSG_ROOMIN_USERENTER = 253;

  /**
   * 用户离开房间
   */
  public static final int MSG_ROOMIN_USERLEAVE = 254;
  /**
   * 被踢出房间
   */
  public static final int MSG_ROOMIN_KICKME = 255;

  /**
   * 用户被操作的结果
   */
  public static final int MSG_ROOMIN_USERBEOPERATE = 256;

  /**
   * 聊天消息
   */
  public static final int MSG_ROOMIN_CHATMESSAGE = 257;

  /**
   * 广播
   */
  public static final int MSG_ROOMIN_BROADCAST = 258;

  /**
   * 房间状态改变，所有人收
   */
  public static final int MSG_ROOMIN_ROOMSTATECHANGED = 259;

  /**
   * 用户隐身状态改变
   */
  public static final int MSG_ROOMIN_USERHERMITSTATECHANGED = 260;

  public static final int MSG_ROOMIN_USERGENERALINFO = 261;

  /**
   * 礼物通知
   */
  public static final int MSG_ROOMIN_GIFTNOTIFY = 262;

  /**
   * 烟花
   */
  public static final int MSG_ROOMIN_FIREWORKSNOTIFY = 263;

  /**
   * 大礼物
   */
  public static final int MSG_ROOMIN_BIGGIFTNOTITY = 264;
  /**
   * 中奖了
   */
  public static final int MSG_ROOMIN_AWARDPROPINFO = 265;

  public static final int MSG_ROOMIN_SENDGIFTRESULT = 266;

  /**
   * 余额变化通知
   */
  public static final int MSG_ROOMIN_BALANCENOTIFY = 267;


  /**
   * 场控已赋予
   */
  public static final int MSG_ROOMIN_MANAGER = 268;

  /**
   * 有人敬了一朵花
   */
  public static final int MSG_ROOMIN_FLOWER = 269;
  /**
   * 有人中奖了
   */
  public static final int MSG_ROOMIN_AWARDPROPNOTIFY = 270;


  public static final int MSG_ROOMIN_CONNETABORTED = 250;

	/**
	 * 请求发送鲜花
	 */
	public static final int MSG_ROOMIN_SEND_FLOWER = 300;
	/**
	 * 请求发送消息
	 */
	public static final int MSG_ROOMIN_SEND_MSG = 301;

	public static final int MSG_ROOMIN_HIDE_CHANGE = 302;

	public static final int MSG_ROOMIN_STORE_CHANGE_FALE = 303;
	public static final int MSG_ROOMIN_STORE_CHANGE_SUC = 304;

	/**
	 * 发送礼物
	 */
	public static final int MSG_ROOMIN_SEND_GIFT = 305;
	/**
	 * 你已不在房间
	 */
	public static final int MSG_ROOMIN_SEND_USERLEAVED = 306;
	/**
	 * 礼物余额不足
	 */
	public static final int MSG_ROOMIN_SEND_GIFT_NOTENOUGH = 307;

	/**
	 * 送礼等待提示
	 */
	public static final int MSG_ROOMIN_SEND_GIFT_BEFORESEND = 308;
	/**
	 * 发送礼物时你处于隐身状态
	 */
	public static final int MSG_ROOMIN_SEND_GIFT_HIDE = 309;
	/**
	 * 发送礼物时对方处于隐身状态
	 */
	public static final int MSG_ROOMIN_SEND_GIFT_HIDE_OTHER = 310;

	/**
	 * 连接AVS成功
	 */
	public static final int MSG_ROOMIN_CONNET_AVS_SUC = 370;

	/**
	 * 连接AVS失败
	 */
	public static final int MSG_ROOMIN_CONNET_AVS_FAIL = 371;

	public static final int MSG_ROOMIN_CONNET_AVS_IP_SUC = 372;

	public static final int MSG_ROOMIN_AWARD_LABA = 373;
	public static final int MSG_MANAGER_KICK_SUC = 393;
	public static final int MSG_MANAGER_KICK_FAIL = 374;
	public static final int MAG_MANAGER_FORBIDTALK_SUC = 375;
	public static final int MAG_MANAGER_FORBIDTALK_FAIL = 376;

	public static final int MAG_USER_JUBAO_SUC = 377;
	public static final int MAG_USER_JUBAO_FAIL = 378;

	public static final int MSG_BALANCE_UMONEY = 379;
	public static final int MSG_CHECK_USER_NET_NULL = 380;
	public static final int MSG_CHECK_USER_JSON_NULL = 381;
	public static final int MSG_CHECK_USER_SUC = 382;
	public static final int MSG_ROOMIN_RED_BAG_DOWN_COUNT = 383;
	public static final int MSG_ROOMIN_RED_BAG_NOTIFY = 384;
	public static final int MSG_ROOMIN_RED_BAG_SEND = 385;

	public static final int MSG_ROOMIN_VIDEO_MODE_CHANGE = 386;
	public static final int MSG_ROOMIN_AGENT_RECHARGE = 387;

	/**
	 * vip同意连麦请求
	 */
	public static final int MSG_VIP_REQUEST_AGREE = 388;
	/**
	 * vip拒绝连麦请求
	 */
	public static final int MSG_VIP_REQUEST_REFUSE = 389;
	/**
	 * vip离开vip麦
	 */
	public static final int MSG_VIP_REQUEST_LEAVE = 390;
	/**
	 * vip取消跟麦
	 */
	public static final int MSG_VIP_CANCLE_WATCH = 391;
	/**
	 * vip麦主播下麦
	 */
	public static final int MSG_VIP_LEAVE = 392;

  /**
   * 观众弹幕消息通知
   */
  public static final int MSG_ROOMIN_DANMU_MESSAGE = 2046;

	/**
	 * 麦上用户发言
	 */
	public static final int MSG_ROOMIN_AUDIO_DATA = 380;

	public static final int MSG_ROOMIN_APPLYMIC = 361;

	public static final int MSG_ROOMIN_MIDEA_MESSAGE_CB = 360;
	public static final int MSG_ROOMIN_SPEAKERLIST = 359;
	public static final int MSG_ROOMIN_MICLIST = 358;
	public static final int MSG_ROOMIN_MICORDERLIST = 357;
	public static final int MSG_ROOMIN_MICTIMECHANGE = 356;
  public static final int MSG_ROOMIN_MIDEA_VIDEO = 355;
	public static final int MSG_ROOMIN_MIDEA_CREATEMEDIA_SUC = 353;
	public static final int MSG_ROOMIN_MIDEA_CREATEMEDIA_FAIL = 354;
	public static final int MSG_ROOMIN_MIDEA_OPEN_SUC = 350;
	public static final int MSG_ROOMIN_MIDEA_OPEN_FAIL = 351;

	public static final int MSG_ROOMIN_AWARD_MULTIPLE_10 = 10;
	public static final int MSG_ROOMIN_AWARD_MULTIPLE_50 = 50;
	public static final int MSG_ROOMIN_AWARD_MULTIPLE_500 = 500;
	public static final int MSG_ROOMIN_AWARD_MULTIPLE_1000 = 1000;


	public static final int MSG_ROOMIN_GIFT_COUNT_little = 1;
	public static final int MSG_ROOMIN_GIFT_COUNT_88 = 88;
	public static final int MSG_ROOMIN_GIFT_COUNT_99 = 99;
	public static final int MSG_ROOMIN_GIFT_COUNT_521 = 521;
	public static final int MSG_ROOMIN_GIFT_COUNT_666 = 666;
	public static final int MSG_ROOMIN_GIFT_COUNT_888 = 888;
	public static final int MSG_ROOMIN_GIFT_COUNT_999 = 999;
	public static final int MSG_ROOMIN_GIFT_COUNT_1314 = 1314;

	private HashMap<String, InfoMedia> mArrMedia = new HashMap<String, InfoMedia>();
	private int mMicCount = 0;




  public static volatile Boolean logoutLock = false;
  // 音视频
  private int collectAudioData = 0;
  private ArrayList<Integer> audioSourcesCollect = new ArrayList<Integer>();
  private final Object mediaLock = new Object();
  private final Object handlerLock = new Object();
  private final Object managerHandle = new Object();// 场控消息



  public AlertCallback _alertCallback;
  
  public static boolean openAvsMicResult = false;

  private Random mRandom = new Random();
  private boolean isCanCheer = true;
  private boolean isOpenSuc = false;// 是否打开麦成功

  private boolean isRunningOpenMeida=true;
  private boolean isMicClosing=false;// 麦是否正在关闭
  private boolean isMicListCallback=true;// 麦列表回调
  private boolean isManagerCallback=true;// 场控回调
  private boolean isDeleteMic=false;// 是否删除麦

  private boolean isConnAvs=false;
  private boolean isRunningqueryConnAvs=true;
  
  public static boolean PeerNotify = false;
  
  private boolean isJuBao = false;
  
  private Handler _handler;
  private Handler _handlerReconnected;
  private BinManager _manager;
  private Handler _handlerStore;
  public RoomInBin(BinManager manager) {
    BaseProcess.getInstance()._roomMsgCallback = this;
    ValueAddedProcess.getInstance()._roomMsgCallback = this;
    OBaseProcess.getInstance()._roomMsgCallback = this;
    MediaProcess.getInstance()._roomMsgCallback = this;
    Media.getInstance()._roomMsgCallback = this;// 音视频的回调
    _manager = manager;
  }

  public void juBaoUser(final Handler handler, final long useredId, final long roomId,
      final String type, final long time, File picture) {
    isJuBao = true;
    new Thread(new JuBaoUserThread(handler, useredId, roomId, type, time, picture)).start();
  }

	public void managerHandle(final Handler handler,final long userid,final int type,final int time,final String reason)
	{
		synchronized(managerHandle)
		{
			new Thread()
			{
				@Override
				public void run()
				{
					if(_handler==null)
					{
						_handler=handler;
					}
					AppKernelManager.jBaseKernel.manageUser(userid, (byte) type, time, reason);
				}
			}.start();
		}
	}

  public void applyMic() {
    if (haveLogoutRoom()) {
      return;
    }
    new Thread(new Runnable() {

      @Override
      public void run() {

        AppKernelManager.jMediaKernel.applyMic();
      }
    }).start();
  }

  public void initHandlerReconnected(Handler handler) {
		_handlerReconnected = handler;
  }

  public void netChange3G(Handler activity) {
    if (Constant.isVoiceAlert && _alertCallback != null) {
      _alertCallback.alertVibrator();
    }
    if (Constant.isMsgAlert && _alertCallback != null) {
      _alertCallback.alertMsg();
    }
    if (Constant.isVideoAlert && _alertCallback != null) {
      _alertCallback.alertVideo();
    }
  }

  public long getFlowAudio() {
    return -1;
  }

  public long getFlowVideo() {
    return -1;
  }

  public void saveFlow() {
    long tempAudio = 0;
    long tempVideo = 0;
    if (isOpenSuc) {
      if (Constant.audio_today_start != -1) {
        tempAudio = getFlowAudio() - Constant.audio_today_start;
        tempVideo = getFlowVideo() - Constant.video_today_start;
        Constant.audio_today += tempAudio;
        Constant.video_today += tempVideo;
        Constant.audio_month += tempAudio;
        Constant.video_month += tempVideo;
      }
    }
    Constant.audio_today_start = -1;
    Constant.video_today_start = -1;
    UtilManager.getInstance()._utilSharedP.set3G();
    UtilManager.getInstance()._utilSharedP.get3G();
  }

  public void closeMedia() {
		UtilLog.log(TAG, "退出房间======mediaLock===0");
    synchronized (mediaLock) {
			UtilLog.log(TAG, "退出房间======mediaLock===1");
      releaseHandler();
			UtilLog.log(TAG, "退出房间======mediaLock===2");
      clearVideo();
			UtilLog.log(TAG, "退出房间======mediaLock===3");
      close();
			UtilLog.log(TAG, "退出房间======mediaLock===4");
    }
  }

  public void closeMediaReconnected() {// 用于断线重连时，不能释放handler
		UtilLog.log(TAG, "closeMediaReconnected===start");
    synchronized (mediaLock) {
      clearVideo();
      close();
    }
		UtilLog.log(TAG, "closeMediaReconnected===end");
  }

  private void clearVideo() {
    isMicClosing = true;

    mArrMedia.clear();

    // 释放所有变量
    isOpenSuc = false;

    isRunningOpenMeida = false;
    mMicCount = 0;
    
    isConnAvs = false;
    isRunningqueryConnAvs = true;
  }

  private void closeAvs() {

    new Thread() {

      @Override
      public void run() {
        close();
      }
    }.start();
  }

  private void close() {
    if (Constant.androidVersion <= 8) {// 兼容低版本
      if (Constant.isNetConnect) {
				UtilLog.log(TAG, "退出房间======close===1");
        if (openAvsMicResult) {
					UtilLog.log(TAG, "退出房间======close===2");
					AppKernelManager.jAvsMedia.CloseAvs();// 结束引擎
					UtilLog.log(TAG, "退出房间======close===3");
        }
      }
    } else {
      if (Constant.isNetConnect) {
				UtilLog.log(TAG, "退出房间======close===1");
        if (openAvsMicResult) {
					UtilLog.log(TAG, "退出房间======close===2");
					AppKernelManager.jAvsMedia.CloseAvsSL();// 结束引擎
					UtilLog.log(TAG, "退出房间======close===3");
        }
      }
    }
  }

  public void DeleteMicIndex(int micIndex) {
		UtilLog.log(TAG, "DeleteMicIndex===start: micIndex" + micIndex);

    synchronized (mediaLock) {
      if (Constant.androidVersion <= 8) {
        isDeleteMic = AppKernelManager.jAvsMedia.DeleteAvsMic(micIndex);
      } else {
        isDeleteMic = AppKernelManager.jAvsMedia.DeleteAvsMicSL(micIndex);
      }
    }
		UtilLog.log(TAG, "DeleteMicIndex===end");
  }

  public void closeAvsMic(int index) {

		UtilLog.log(TAG, "closeAvsMic===start: " + " index: " + index);
    synchronized (mediaLock) {
      if (haveLogoutRoom()) {
        return;
      }
      if (!isOpenSuc) {
        return;
      }
			UtilLog.log(TAG, "openVideo2: " + " index: " + index);
      boolean result = false;
      if (Constant.androidVersion <= 8) {
        result = AppKernelManager.jAvsMedia.closeAvsMic(index);
      } else {
        result = AppKernelManager.jAvsMedia.closeAvsMicSL(index);
      }
      if (result) {
        DeleteMicIndex(index);
      }
    }
		UtilLog.log(TAG, "closeAvsMic===end: " + " index: " + index);

  }

  public void getOnMicUserPhoto(final Handler handler) {
    UtilLog.log(TAG, "zc getOnMicUserPhoto方法调用,准备启动线程");
    final Thread th = new Thread() {
      @Override
      public void run() {
        String hallid = new StringBuilder(String.valueOf(AppKernelManager.localUserInfo.getInfoRoom().getId())).toString();
        String url = "http://vroom.media.example/ios/list/get_MicPhoto.php";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("hall_id", hallid);
        UtilLog.log(TAG, "zc getOnMicUserPhoto线程获取到hall_id:" + hallid);
        String json = UtilHttp.queryStringForPost(url, params);
        if (json == null) {
          handler.sendEmptyMessage(2);
        } else {
          UtilLog.log(TAG, "zc getOnMicUserPhoto获取json:" + json);
          HashMap<Long, String> uid_picurl = UtilJSON.parseOnMicPhoto(json);
          if (uid_picurl != null && uid_picurl.size() > 0) {
            UtilLog.log(TAG, "zc 2015.8.14 getOnMicUserPhoto解析到主播头像地址不为空");
            Message m = new Message();
            m.obj = uid_picurl;
            m.what = 5;
            handler.sendMessage(m);
          } else {
            handler.sendEmptyMessage(2);
          }
        }
      }
    };
    th.start();
  }

	private boolean haveLogoutRoom() {
    synchronized (RoomInBin.logoutLock) {// 已退出房间时不再处理消息
      return RoomInBin.logoutLock ? true : false;
    }
  }

  public void changeAvsMic(int oldIndex, int newIndex) {
		UtilLog.log(TAG, "changeAvsMic===start" + "=========oldIndex: " + oldIndex + ", newIndex: " + newIndex);
    synchronized (mediaLock) {
      if (isMicClosing || AppKernelManager.localUserInfo.getInfoRoom() == null) {
        return;
      }
      if (!isOpenSuc) {
        return;
      }

			UtilLog.log(TAG, "oldIndex: " + oldIndex + ", newIndex: " + newIndex);

      pauseAvsVideo(oldIndex);
      openAvsVideo(newIndex);
    }
		UtilLog.log(TAG, "changeAvsMic===end" + "=========oldIndex: " + oldIndex + ", newIndex: " + newIndex);

  }

  public void openAvsAudio(int index) {
		UtilLog.log(TAG, "openAvsAudio===start: " + " index: " + index);
    synchronized (mediaLock) {
      if (haveLogoutRoom()) {
        return;
      }
      if (!isOpenSuc) {
        return;
      }
			UtilLog.log(TAG, "openAudio2: " + " index: " + index);
      if (Constant.androidVersion <= 8) {
        AppKernelManager.jAvsMedia.suspendAvsAudio(index, (short) 1, false);
      } else {
        AppKernelManager.jAvsMedia.suspendAvsAudioSL(index, (short) 1, false);
      }
    }
		UtilLog.log(TAG, "openAvsAudio===end: " + " index: " + index);
  }

  public void pauseAvsAudio(int index) {
		UtilLog.log(TAG, "pauseAvsAudio===start: " + " index: " + index);
    synchronized (mediaLock) {
      if (haveLogoutRoom()) {
        return;
      }
      if (!isOpenSuc) {
        return;
      }
			UtilLog.log(TAG, "closeAudio2: " + " index: " + index);
      if (Constant.androidVersion <= 8) {
        AppKernelManager.jAvsMedia.suspendAvsAudio(index, (short) 0, false);
      } else {
        AppKernelManager.jAvsMedia.suspendAvsAudioSL(index, (short) 0, false);
      }
    }
		UtilLog.log(TAG, "pauseAvsAudio===end");
  }

  public void openAvsVideo(int index) {
		UtilLog.log(TAG, "openAvsVideo开始调用: " + " index: " + index);
    synchronized (mediaLock) {
      if (haveLogoutRoom()) {
        return;
      }
      if (!isOpenSuc) {
				UtilLog.log(TAG, "zc openAvsVideo调用，isOpenSuc为false,return--");
        return;
      }
      if (Constant.androidVersion <= 8) {
        AppKernelManager.jAvsMedia.suspendAvsVideo(index, (short) 1, false);
      } else {
        AppKernelManager.jAvsMedia.suspendAvsVideoSL(index, (short) 1, false);
				UtilLog.log(TAG, "ZC openAvsVideo suspendAvsVideoSL已调用：index：" + index);
      }
    }
		UtilLog.log(TAG, "openAvsVideo执行完毕");
  }

  public void pauseAvsVideo(int index) {
		UtilLog.log(TAG, "pauseAvsVideo===start: " + " index: " + index);
    synchronized (mediaLock) {
      if (haveLogoutRoom()) {
        return;
      }
      if (!isOpenSuc) {
        return;
      }
			UtilLog.log(TAG, "pauseAvsVideo: " + " index: " + index);
      if (Constant.androidVersion <= 8) {
        AppKernelManager.jAvsMedia.suspendAvsVideo(index, (short) 0, false);
      } else {
        AppKernelManager.jAvsMedia.suspendAvsVideoSL(index, (short) 0, false);
				UtilLog.log(TAG, "ZC pauseAvsVideo suspendAvsVideoSL已调用：index：" + index);
      }
    }
		UtilLog.log(TAG, "pauseAvsVideo===end");
  }

  public void updateAvsMicInfoWithIndex(int index) {
		UtilLog.log(TAG, "updateAvsMicInfoWithIndex===start: " + " index: " + index);
    synchronized (mediaLock) {
      if (haveLogoutRoom()) {
        return;
      }
      if (!isOpenSuc) {// 打开麦未成功时，忽略上下麦、麦序变化等麦操作
        return;
      }
      if (Constant.androidVersion <= 8) {
        AppKernelManager.jAvsMedia.setAvsMicUserAudioInfo(index,
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMbyCodecType(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMlSamplesPerSec(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMwKBitsPerSec(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMbyChannels(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMbyBitsPerSample(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMulChannelID());

				UtilLog.log(TAG, "ZC setAvsMicUserVideoInfo即将调用：index：" + index);
        AppKernelManager.jAvsMedia.setAvsMicUserVideoInfo(index,
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMbyCodecType(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMbyFramePerSecond(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMwFrameWidth(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMwFrameHeight(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMwBitCount(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMulChannelID());
      } else {
        System.out.println("setAvsMicUserAudioInfoSL=====================" + AppKernelManager.localUserInfo.getInfoRoom().getMicList()
            .get(index).getmSpeaker().getMstrAudioInfo().getMbyCodecType() + "**"
            + AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMlSamplesPerSec() + "**"
            + AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMwKBitsPerSec() + "**"
            + AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMbyChannels() + "**"
            + AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMbyBitsPerSample() + "**"
            + AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo()
                .getMulChannelID());

        AppKernelManager.jAvsMedia.setAvsMicUserAudioInfoSL(index,
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMbyCodecType(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMlSamplesPerSec(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMwKBitsPerSec(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMbyChannels(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMbyBitsPerSample(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMulChannelID());

				UtilLog.log(TAG, "ZC setAvsMicUserVideoInfoSL即将调用：index：" + index);

        AppKernelManager.jAvsMedia.setAvsMicUserVideoInfoSL(index,
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMbyCodecType(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMbyFramePerSecond(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMwFrameWidth(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMwFrameHeight(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMwBitCount(),
            AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMulChannelID());
      }
    }
		UtilLog.log(TAG, "updateAvsMicInfoWithIndex===end");
  }


  public void openAvsMic(int index) {
		UtilLog.log(TAG, "openAvsMic===start: " + " index: " + index);
    synchronized (mediaLock) {
      if (haveLogoutRoom()) {
        return;
      }
      if (!isOpenSuc) {
        return;
      }
      if (AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker() != null) {
        updateAvsMicInfoWithIndex(index);
        if (Constant.androidVersion <= 8) {// 兼容低版本
          openAvsMicResult = AppKernelManager.jAvsMedia.openAvsMic(index);
        } else {
          openAvsMicResult = AppKernelManager.jAvsMedia.openAvsMicSL(index);
        }
      }
    }
		UtilLog.log(TAG, "openAvsMic===end");
  }

  public void createAvsMicIndex(int micIndex) {
		UtilLog.log(TAG, "createAvsMicIndex===start: " + " micIndex: " + micIndex);
    synchronized (mediaLock) {
      if (haveLogoutRoom()) {
        return;
      }
      InfoMedia tInfoMedia = new InfoMedia();
      tInfoMedia.index = micIndex;
      mArrMedia.put(new StringBuilder(String.valueOf(micIndex)).toString(), tInfoMedia);
      boolean result = false;
      if (Constant.androidVersion <= 8) {// 兼容低版本
        result = AppKernelManager.jAvsMedia.createAvsMic(micIndex);
      } else {
        result = AppKernelManager.jAvsMedia.createAvsMicSL(micIndex);
      }
			UtilLog.log(TAG, "zc createAvsMicIndex是否成功" + micIndex + ":" + result);
      if (result) {// 创建成功的才能执行下面操作

        openAvsMic(micIndex);
      }


    }
		UtilLog.log(TAG, "createAvsMicIndex===end");

  }


  public void queryConnAvs(final Handler handler) {

    if (_handler == null) {
      _handler = handler;
    }
    isRunningqueryConnAvs = true;
    isConnAvs = false;
    new Thread() {
      @Override
      public void run() {
        if(isRunningqueryConnAvs)
        {
          if (!isConnAvs && AppKernelManager.localUserInfo.getAvsInfo() != null) {
            if (isConnAvs) {
              close();
              isConnAvs = false;
            }

            boolean result = false;
            if (Constant.androidVersion <= 8) {// 兼容低版本
              result = AppKernelManager.jAvsMedia.queryConnAvs(AppKernelManager.localUserInfo.getAiUserId(), UtilManager.getInstance()._utilPhone
                  .parseIp(AppKernelManager.localUserInfo.getAvsInfo().getMulAvsIp()), AppKernelManager.localUserInfo.getAvsInfo()
                  .getMusVoicePort(), (short) 1, AppKernelManager.localUserInfo.getInfoRoom().getId());

            } else {
              result = AppKernelManager.jAvsMedia.queryConnAvsSL(AppKernelManager.localUserInfo.getAiUserId(),
                  UtilManager.getInstance()._utilPhone.parseIp(AppKernelManager.localUserInfo.getAvsInfo().getMulAvsIp()),
                  AppKernelManager.localUserInfo.getAvsInfo().getMusVoicePort(), (short) 1,
                  AppKernelManager.localUserInfo.getInfoRoom().getId());
            }
            if (result) {
              isConnAvs = true;
              isRunningqueryConnAvs = false;
              synchronized (handlerLock) {
                if (_handler != null) {
                  _handler.sendEmptyMessage(MSG_ROOMIN_CONNET_AVS_SUC);
                }
              }
            } else {
              synchronized (handlerLock) {
                if (_handler != null) {
                  _handler.sendEmptyMessage(MSG_ROOMIN_CONNET_AVS_FAIL);
                }
              }
            }
          } else {
            isConnAvs = false;
            isRunningqueryConnAvs = false;
          }
        }else{
          synchronized (handlerLock) {
            if (_handler != null) {
              _handler.sendEmptyMessage(MSG_ROOMIN_CONNET_AVS_FAIL);
            }
          }
        }
      }
    }.start();
  }

  public void openAvsMeida(final Handler handler) {

    if (_handler == null) {
      _handler = handler;

    }
    isRunningOpenMeida = true;
    isMicClosing = false;
     new Thread() {

      @Override
      public void run() {
        if(isRunningOpenMeida)
        {
          if (!isMicClosing && AppKernelManager.localUserInfo.getInfoRoom() != null) {
             if (isOpenSuc) {// 已打开时先关闭，再重新打开
               close();
              mArrMedia.clear();
               isOpenSuc = false;
              mMicCount = 0;
             }

             boolean result = false;
            if (Constant.androidVersion <= 8) {// 兼容低版本
               result = AppKernelManager.jAvsMedia.openAvs();
             } else {
               result = AppKernelManager.jAvsMedia.openAvsSL();
             }
            if(!isMicClosing && AppKernelManager.localUserInfo.getInfoRoom() != null) {
              if (result) {

                isOpenSuc = true;
                isRunningOpenMeida=false;
                if (Constant.androidVersion <= 8) {// 兼容低版本
                  AppKernelManager.jAvsMedia.setAvsToken(AppKernelManager.localUserInfo.getInfoRoom().getUlToken());
                } else {
                  AppKernelManager.jAvsMedia.setAvsTokenSL(AppKernelManager.localUserInfo.getInfoRoom().getUlToken());
                }
                 synchronized (handlerLock) {
                   if (_handler != null) {
                    System.out.println("openAvsMeidaMian==========hanlder不为空空==========="+_handler);
                     _handler.sendEmptyMessage(MSG_ROOMIN_MIDEA_OPEN_SUC);
                   }
                 }
              }else{// 打开失败
                synchronized (handlerLock) {
                  if (_handler != null) {
                   _handler.sendEmptyMessage(MSG_ROOMIN_MIDEA_OPEN_FAIL);
                  }
                }

              }
            }else
            {
              isOpenSuc=false;
              isRunningOpenMeida=false;
              if(result)
              {
                closeMedia();
              }
            }

        } else {
          isOpenSuc = false;
          isRunningOpenMeida=false;
        }
        }else{
          synchronized (handlerLock) {
            if (_handler != null) {
              _handler.sendEmptyMessage(MSG_ROOMIN_MIDEA_OPEN_FAIL);
            }
          }
        }

      }
    }.start();
  }

  public void roomStoreChange_new(final Handler h, final boolean isStore, final int id) {
    new Thread() {
      public void run() {
        roomStoreChange(h, isStore, id);
      };
    }.start();

  }

  public void roomStoreChange(Handler handler, boolean isStore, int id) {
    if (haveLogoutRoom()) {
      return;
    }
    _handlerStore = handler;
    String tStrStore = "";
    if (isStore) {
      AppKernelManager.jOBaseKernel.StoreRoom((byte) 2, id, "");
    } else {
      UserInfo bean = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
          .get(new StringBuilder(String.valueOf(AppKernelManager.localUserInfo.getAiUserId())).toString());
      if (bean.getPeerLevel() == 0 && bean.getMiVipLevel() == 0) {// 不是贵族也不是土豪
        if (Constant.roomStoreMap.size() < 10) {
          AppKernelManager.jOBaseKernel.StoreRoom((byte) 1, id, "");
        } else {
          tStrStore = "收藏房间已达上限，升级秀星获得更大容量";
        }
      } else {
        if (Constant.roomStoreMap.size() < 20) {
          AppKernelManager.jOBaseKernel.StoreRoom((byte) 1, id, "");
        } else {
          tStrStore = "收藏房间已达上限";
        }
      }
    }
    if (!tStrStore.equals("")) {
      Message msg = new Message();
      msg.what = MSG_ROOMIN_STORE_CHANGE_FALE;
      msg.obj = UtilManager.getInstance()._utilPhone.translate(tStrStore);
      handler.sendMessage(msg);
    }
  }

  public void userHideChange(Handler handler) {
    if (haveLogoutRoom()) {
      return;
    }
    new Thread() {
      @Override
      public void run() {
        if (((UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
            .get(new StringBuilder(String.valueOf(AppKernelManager.localUserInfo.getAiUserId())).toString())).isHide()) {
          AppKernelManager.jBaseKernel.changeHermitState(false);
        } else {
          AppKernelManager.jBaseKernel.changeHermitState(true);
        }
      }
    }.start();
  }

  public void sendGift(final Handler handler, final long toId, final int giftId, final String giftName, final int giftCount, final int giftPrice,
      final boolean isSecret) {

    if (haveLogoutRoom()) {
      return;
    }
    new Thread(new SendGiftThread(handler, toId, giftId, giftName, giftCount, giftPrice, isSecret)).start();

  }

  public void sendMsgPrivate(final Handler handler, final String text, final boolean isPrivate, final long toUserId) {
    if (haveLogoutRoom()) {
      return;
    }
    new Thread(new SendMsgPrivateThread(handler, text, isPrivate, toUserId)).start();


  }

  public void sendMsg(final Handler handler, final String text) {

    if (haveLogoutRoom()) {
      return;
    }
    new Thread(new SendMsgThread(handler, text)).start();

  }

  public void sendFlower(final Handler handler, final long toUserId, final int cheerIndex) {

    if (haveLogoutRoom()) {
      return;
    }
    new Thread(new SendFlowerThread(handler, toUserId, cheerIndex)).start();

  }

  public void initHandler_new(final Handler handler) {
    new Thread() {
      public void run() {
        initHandler(handler);
      };
    }.start();
  }

  public synchronized void initHandler(Handler handler) {
    _handler = handler;
    _handlerReconnected = handler;
    if(!isManagerCallback)// 场控通知先于handler到达时补发
    {
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendEmptyMessage(268);
        }
      }
    }
    if(!isMicListCallback)
    {
      UtilLog.log(TAG, "initHandler");
      // 麦列表先于handler到达时补发
      if(AppKernelManager.localUserInfo.getInfoRoom().getMicList().size()!=0){
        mMicCount = 0;
        isMicListCallback = true;
        Message msg = new Message();
        msg.what = MSG_ROOMIN_MICLIST;
        msg.arg1 = AppKernelManager.localUserInfo.getInfoRoom().getMicList().size();
        synchronized (handlerLock) {
          if (_handler != null) {
            _handler.sendMessage(msg);

          }
        }
        synchronized (handlerLock) {
          if (_handler != null) {

            _handler.sendEmptyMessage(MSG_ROOMIN_SPEAKERLIST);
          }
        }
      }
    }
  }

  public void releaseHandler() {
    synchronized (handlerLock) {
      _handler = null;
    }
    clear();
  }

  private void clear() {
    isMicListCallback=true;
    isManagerCallback=true;

  }


  private void sendCheer(long uId, Handler handler) {
    if (haveLogoutRoom()) {
      return;
    }
    int temp = mRandom.nextInt(41);
    AppKernelManager.jBaseKernel.sendFlower(uId, (byte) temp);
    InfoCheer info = new InfoCheer();
    info.setAi64From(AppKernelManager.localUserInfo.getAiUserId());
    info.setAi64To(uId);
    info.setAlFlowerIndex(temp);
    info.setTime(System.currentTimeMillis());
    UUID uuid = UUID.randomUUID();
    info.setId(uuid);
    addMsgToPublicChat(info);
    handler.sendEmptyMessage(MSG_ROOMIN_SEND_FLOWER);
  }

  private void sendCheer(long uId, Handler handler, int cheerIndex) {
    if (haveLogoutRoom()) {
      return;
    }

    AppKernelManager.jBaseKernel.sendFlower(uId, (byte) cheerIndex);
    InfoCheer info = new InfoCheer();
    info.setAi64From(AppKernelManager.localUserInfo.getAiUserId());
    info.setAi64To(uId);
    info.setAlFlowerIndex(cheerIndex);
    info.setTime(System.currentTimeMillis());
    UUID uuid = UUID.randomUUID();
    info.setId(uuid);
    addMsgToPublicChat(info);
    if (uId != 0) {
      UtilSina.updateMsgMap(info, uId, false);// 当为0时，是公聊，不记录
    }
    handler.sendMessage(handler.obtainMessage(MSG_ROOMIN_SEND_FLOWER, true));
  }

  private synchronized void afterSendGift(byte result, int giftID, int count) {
    switch (result) {
      case 1:
          saveGiftInfo(giftID);
          UtilManager.getInstance()._utilSharedP.setLastGiftID(giftID);
          UtilManager.getInstance()._utilSharedP.setLastGiftNum(count);
          break;
      default:
          break;
    }
  }

  private void saveGiftInfo(final int giftID) {
    new Thread() {
      public void run() {
        InfoGift info = new InfoGift();
        info.setGift_id(giftID);
        DaoManager.getInstance()._daoGiftUsed.save(info);
      };
    }.start();


  }

  @Override
  public void onStoreRoom(long miUserId, int mlRoomID, byte mbyType, String macRoomName) {
    if (haveLogoutRoom()) {
      return;
    }
    boolean isStore=false;
    if (mbyType == 11) {// 收藏成功
      isStore = true;
      if (Constant.roomInfoMap.containsKey(new StringBuilder(String.valueOf(mlRoomID)).toString())) {
        Constant.roomStoreMap.put(new StringBuilder(String.valueOf(mlRoomID)).toString(),
            Constant.roomInfoMap.get(new StringBuilder(String.valueOf(mlRoomID)).toString()));
      } else {
        InfoRoom info = new InfoRoom();
        info.setId(mlRoomID);
        Constant.roomStoreMap.put(new StringBuilder(String.valueOf(mlRoomID)).toString(), info);
      }
    } else if (mbyType == 12) {// 取消收藏
      isStore = false;
      Constant.roomStoreMap.remove(new StringBuilder(String.valueOf(mlRoomID)).toString());

    }

    if (_handlerStore != null) {
      Message msg = new Message();
      msg.what = MSG_ROOMIN_STORE_CHANGE_SUC;
      msg.obj = isStore;
      synchronized (handlerLock) {
        if (_handlerStore != null) {
          _handlerStore.sendMessage(msg);
        }
      }
    }
  }

  @Override
  public void onBalanceNotify(long ai64Balance) {// 当发生扣款事件时，会 调用此函数，对余额进行更新，同步
    if (haveLogoutRoom()) {
      return;
    }
	  AppKernelManager.localUserInfo.setValuesum((int) ai64Balance);
	  UtilLog.log(TAG, "更新余额" + ai64Balance);
    if (_handler != null) {
      _handler.sendMessage(_handler.obtainMessage(MSG_BALANCE_UMONEY, ai64Balance));
    }
  }

  @Override
  public void onSendGiftResult(byte abyResult, long ai64UserID, int aiGiftID, String apszGiftName, int aiUseCount) {
    if (haveLogoutRoom()) {
      return;
    }
    if (AppKernelManager.localUserInfo.getInfoRoom() == null) {// 退出房间瞬间，容易出现null的情况
      return;
    }
    afterSendGift(abyResult, aiGiftID, aiUseCount);
    if (_handler != null) {
      Message msg = new Message();
      msg.what = MSG_ROOMIN_SENDGIFTRESULT;
      msg.arg1 = abyResult;
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendMessage(msg);
        }
      }
    }
  }

  // 倍数 -> 次数，相同倍数累加
  private TreeMap<Integer, Integer> parseAwardProp(Object[] apExtraDataArray) {
    TreeMap<Integer, Integer> map = new TreeMap<Integer, Integer>();
    for (int i = apExtraDataArray.length - 1; i >= 0; i--) {
      extraData bean = (extraData) apExtraDataArray[i];
      int multiple = bean.getMiMultiple();
      int times = bean.getMiTimes();
      if (map.containsKey(multiple)) {
        map.put(multiple, map.get(multiple) + times);
      } else {
        map.put(multiple, times);
      }
    }
    return map;
  }

  private ArrayList<Integer> parseAwardPropNotify(Object[] apExtraDataArray) {
    ArrayList<Integer> list = new ArrayList<Integer>();
    for (Object obj : apExtraDataArray) {
      awardExtraData bean = (awardExtraData) obj;
      list.add(bean.getM_nTimes());
    }
    return list;
  }

  @Override
  public void onAwardPropNotify(int aiPackMark, long ai64UserID, String apszUserName, int aiGiftID, int aiMaxTimes,
      int aiExtraDataCount, Object[] apExtraDataArray) {
    if (haveLogoutRoom()) {
      return;
    }
    if (AppKernelManager.localUserInfo.getInfoRoom().getGiftMap() == null
        || ai64UserID == AppKernelManager.localUserInfo.getAiUserId()) {
      return;
    }
    InfoGift giftBean = (InfoGift) AppKernelManager.localUserInfo.getInfoRoom().getGiftMap().get(String.valueOf(aiGiftID));
    if (giftBean == null) {
      return;
    }
    InfoAwardNotify info = new InfoAwardNotify(ai64UserID, aiGiftID, apExtraDataArray, apszUserName, aiMaxTimes);
    info.setTime(System.currentTimeMillis());
    UUID uuid = UUID.randomUUID();
    info.setId(uuid);
    addMsgToPublicChat(info);
    String str = "恭喜" + apszUserName + "送出 " + giftBean.getGift_name() + " 后中了";
    ArrayList<Integer> list = parseAwardPropNotify(apExtraDataArray);
    if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
      return;
    }
    int multiple = 0;
    int times500 = 0;
    int times1000 = 0;
    for (Integer tInt : list) {
      if (tInt >= 10) {
        new StringBuilder(String.valueOf(str)).append(tInt).append("倍").toString();
        multiple = tInt;
        break;
      }
    }
    if (multiple == 500) {
      for (Integer tInt : list) {
        if (tInt == 500) {
          times500++;
        }
      }
    }
    if (multiple == 1000) {
      for (Integer tInt : list) {
        if (tInt == 1000) {
          times1000++;
        }
      }
    }
    if (multiple == MSG_ROOMIN_AWARD_MULTIPLE_10 || multiple == MSG_ROOMIN_AWARD_MULTIPLE_50
        || multiple == MSG_ROOMIN_AWARD_MULTIPLE_500 || multiple == MSG_ROOMIN_AWARD_MULTIPLE_1000) {
      if (_handler != null) {
        Message msg = new Message();
        msg.what = multiple;
        msg.obj = info;
        synchronized (handlerLock) {
          if (_handler != null) {
            _handler.sendMessage(msg);
            if (multiple == MSG_ROOMIN_AWARD_MULTIPLE_1000) {
              Log.i(TAG, "zc 向房间发送1000倍别人中奖消息");
            }
          }
        }
      }
    }
  }

  @Override
  public void onAwardPropInfo(int aiPackMark, long ai64UserID, String apszUserName, int aiGiftID, int aiMaxTimes,
      int aiExtraDataCount, Object[] apExtraDataArray) {
    if (haveLogoutRoom()) {
      return;
    }
    String str = "恭喜您中了";
    if (ai64UserID != AppKernelManager.localUserInfo.getAiUserId()) {
      return;
    }
    TreeMap<Integer, Integer> map = parseAwardProp(apExtraDataArray);
    if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
      return;
    }
    InfoGift giftBean = (InfoGift) AppKernelManager.localUserInfo.getInfoRoom().getGiftMap().get(String.valueOf(aiGiftID));
    int price = giftBean.getGift_price();
    Iterator<Map.Entry<Integer, Integer>> iter = map.entrySet().iterator();
    int multiple = 0;
    while (iter.hasNext()) {
      Map.Entry<Integer, Integer> entry = iter.next();
      int multi = entry.getKey();
      int times = entry.getValue();
      if (times > 0) {
        multiple = multi;
      }
      str = str + multi + "倍" + times + "次";
      str = str + ",";
      AppKernelManager.localUserInfo.setValuesum(AppKernelManager.localUserInfo.getValuesum() + multi * times * price);
    }
    str = str.substring(0, str.lastIndexOf(","));
    InfoAwardMe info = new InfoAwardMe(ai64UserID, aiGiftID, apExtraDataArray, apszUserName, aiMaxTimes);
    info.setTime(System.currentTimeMillis());
    UUID uuid = UUID.randomUUID();
    info.setId(uuid);
    addMsgToPublicChat(info);
    if (_handler != null) {
      Message msg = new Message();
      msg.what = MSG_ROOMIN_AWARDPROPINFO;
      msg.obj = str;
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendMessage(msg);
        }
      }
    }
    if (multiple == MSG_ROOMIN_AWARD_MULTIPLE_10 || multiple == MSG_ROOMIN_AWARD_MULTIPLE_50) {
      if (_handler != null) {
        Message msg = new Message();
        msg.what = multiple;
        msg.obj = info;
        synchronized (handlerLock) {
          if (_handler != null) {
            _handler.sendMessage(msg);
          }
        }
      }
    } else if (multiple == MSG_ROOMIN_AWARD_MULTIPLE_500 || multiple == MSG_ROOMIN_AWARD_MULTIPLE_1000) {
      if (_handler != null) {
        Message msg = new Message();
        msg.what = multiple;
        msg.obj = info;
        synchronized (handlerLock) {
          if (_handler != null) {
            _handler.sendMessage(msg);
          }
        }
        // 大倍数中奖同时发送10倍的提示
        Message msg2 = new Message();
        msg2.what = MSG_ROOMIN_AWARD_MULTIPLE_10;
        msg2.obj = info;
        synchronized (handlerLock) {
          if (_handler != null) {
            _handler.sendMessage(msg2);
          }
        }
      }
    }
  }

  @Override
  public void onBigGiftNotifyEx(Object apBigGiftNotify) {
    if (haveLogoutRoom()) {
      return;
    }
    BigGiftNotifyExInfo info = (BigGiftNotifyExInfo) apBigGiftNotify;
    info.setTime(System.currentTimeMillis());
    UUID uuid = UUID.randomUUID();
    info.setId(uuid);
    if (AppKernelManager.localUserInfo.getInfoRoom() != null && AppKernelManager.localUserInfo.getInfoRoom().isShowGiftMsg()) {
      AppKernelManager.localUserInfo.getInfoRoom().getGiftList().add(info);
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendEmptyMessage(MSG_ROOMIN_BIGGIFTNOTITY);
        }
      }
    }
  }

  @Override
  public void onFireWorksNotifyEx(long ai64UserID, String apszUserName, int aiGiftID, int aiUseCount,
      long ai64GainPoint, String apszGreetings) {
    if (haveLogoutRoom()) {
      return;
    }
    InfoFireWorks info = new InfoFireWorks(ai64UserID, aiGiftID, aiUseCount, ai64GainPoint);
    info.setTime(System.currentTimeMillis());
    UUID uuid = UUID.randomUUID();
    info.setId(uuid);
    if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
      addMsgToPublicChat(info);
      if (AppKernelManager.localUserInfo.getInfoRoom().isShowGiftMsg()) {
        AppKernelManager.localUserInfo.getInfoRoom().getGiftList().add(info);
      }
      if (ai64GainPoint > 0) {
        AppKernelManager.localUserInfo.setValuesum(AppKernelManager.localUserInfo.getValuesum() + (int) ai64GainPoint);
        info.setRead(false);
        UtilSina.updateMsgMap(info, ai64UserID, false);
      }
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendEmptyMessage(MSG_ROOMIN_FIREWORKSNOTIFY);
        }
      }
    }
  }

  @Override
  public void onGiftNotifyJson(long ai64UserFrom, long ai64UserTo, int aiGiftID, String apszGiftName, int aiUseCount,
      int aiPackMark, int aiPackBeginNum, int aiPackUseNum, int aiRecvCount, String aszUserName,
      String aszDestName, byte abySecret, String aszGreetings, int aiPackType) {
    onGiftNotifyEx(ai64UserFrom, ai64UserTo, aiGiftID, apszGiftName, aiUseCount, aiPackMark, aiPackBeginNum,
        aiPackUseNum, aiRecvCount, aszUserName, aszDestName, abySecret, aszGreetings);
  }

  @Override
  public void onGiftNotifyEx(long ai64UserFrom, long ai64UserTo, int aiGiftID, String apszGiftName, int aiUseCount,
      int aiPackMark, int aiPackBeginNum, int aiPackUseNum, int aiRecvCount, String aszUserName,
      String aszDestName, byte abySecret, String aszGreetings) {
    if (haveLogoutRoom() || aiPackBeginNum != 1) {
      return;
    }
    boolean isSecret = abySecret == 1;
    InfoGiftNotify info = new InfoGiftNotify(ai64UserFrom, ai64UserTo, aiGiftID, apszGiftName, aiUseCount,
        aiRecvCount + aiUseCount - aiPackUseNum, isSecret);
    info.setAszDestName(aszDestName);
    info.setTime(System.currentTimeMillis());
    UUID uuid = UUID.randomUUID();
    info.setId(uuid);
    if (AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null
        && AppKernelManager.localUserInfo.getInfoRoom().getGiftMap() != null
        && AppKernelManager.localUserInfo.getInfoRoom().getGiftMap() != null
        && AppKernelManager.localUserInfo.getInfoRoom().getUserMap() != null) {
      InfoGift gift = (InfoGift) AppKernelManager.localUserInfo.getInfoRoom().getGiftMap().get(String.valueOf(aiGiftID));
      UserInfo userInfo = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(String.valueOf(ai64UserFrom));
      if (userInfo != null && (userInfo.getMbyLoginSource() == 11 || userInfo.getMbyLoginSource() == 12
          || userInfo.getMbyLoginSource() == 0)) {
        gift = (InfoGift) AppKernelManager.localUserInfo.getInfoRoom().getGiftMap().get(String.valueOf(aiGiftID));
        if (gift == null) {
          return;
        }
        if (gift != null && AppKernelManager.localUserInfo.getInfoRoom().isShowGiftMsg()
            && gift.getGift_price() * aiUseCount >= 100000) {
          AppKernelManager.localUserInfo.getInfoRoom().getGiftList().add(info);
        }
      }
      if (ai64UserTo == AppKernelManager.localUserInfo.getAiUserId()) {
        info.setRead(false);
        UtilSina.updateMsgMap(info, ai64UserFrom, false);
        addMsgToPublicChat(info);
      } else if (ai64UserFrom == AppKernelManager.localUserInfo.getAiUserId()) {
        info.setRead(true);
        UtilSina.updateMsgMap(info, ai64UserTo, false);
        addMsgToPublicChat(info);
      } else if (aiUseCount >= 21 || gift.getGift_price() * aiUseCount >= 5000) {
        addMsgToPublicChat(info);
      }
      if (_handler != null) {
        Message msg = new Message();
        msg.what = MSG_ROOMIN_GIFTNOTIFY;
        Object[] obj = {ai64UserFrom, ai64UserTo, gift};
        msg.obj = obj;
        synchronized (handlerLock) {
          if (_handler != null) {
            _handler.sendMessage(msg);
          }
        }
      }
    }
  }

  // 消息内容是否全部为表情
  private boolean checkMessageOnlyGif(String apszContent, String apszContrl) {
    if (apszContent == null || apszContrl == null) {
      return true;
    }
    int length = apszContent.length();
    Pattern p = Pattern.compile(".gif", Pattern.CASE_INSENSITIVE);
    Matcher m = p.matcher(apszContrl);
    int giftCount = 0;
    while (m.find()) {
      giftCount++;
    }
    return giftCount >= length;
  }

  private void addMsgToDanmu(InfoMsgBase msg) {
    if (!RoomMainActivity.isOpenDanmu()) {
      return;
    }
    AppKernelManager.localUserInfo.getInfoRoom().getDanmuMsgList().add(msg);
    if (_handler != null) {
      Message msgDanmu = new Message();
      msgDanmu.what = MSG_ROOMIN_DANMU_MESSAGE;
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendMessage(msgDanmu);
        }
      }
    }
  }

  private void addMsgToPublicChat(InfoMsgBase msg) {
    AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(msg);
    if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
      AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
    }
  }

  @Override
  public void onUserGeneralInfo(long ai64UserID, int ausType) {
    if (haveLogoutRoom()) {
      return;
    }
    InfoPrompt info = null;
    switch (ausType) {
      case 4102:
        info = new InfoPrompt("对方屏蔽私聊", 0, 33, true);
        break;
      case 4103:
        info = new InfoPrompt("对方拒绝任何聊天信息", 0, 33, true);
        break;
      case 4109:
        info = new InfoPrompt("对方屏蔽公聊", 0, 33, true);
        break;
      case 4112:
        info = new InfoPrompt("对方屏蔽对聊", 0, 33, true);
        break;
      default:
        break;
    }
    if (info != null) {
      info.setTime(System.currentTimeMillis());
      UUID uuid = UUID.randomUUID();
      info.setId(uuid);
      info.setRead(true);
      UtilSina.updateMsgMap(info, ai64UserID, false);
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendEmptyMessage(MSG_ROOMIN_USERGENERALINFO);
        }
      }
    }
  }

  @Override
  public void onUserHermitStateChanged(long ai64UserID, boolean abHermit) {
    if (haveLogoutRoom() || AppKernelManager.localUserInfo.getInfoRoom() == null) {
      return;
    }
    UserInfo bean = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(String.valueOf(ai64UserID));
    if (bean != null) {
      bean.setHide(abHermit);
    }
    int isSelf = ai64UserID == AppKernelManager.localUserInfo.getAiUserId() ? 0 : 1;
    Message msg = new Message();
    msg.what = MSG_ROOMIN_HIDE_CHANGE;
    msg.arg1 = isSelf;
    msg.obj = abHermit;
    synchronized (handlerLock) {
      if (_handler != null) {
        _handler.sendMessage(msg);
      }
    }
  }

  @Override
  public void onRoomStateChangedNotify(long ai64ManagerID, int ausPropType, boolean abValue) {
    if (haveLogoutRoom() || AppKernelManager.localUserInfo.getInfoRoom() == null) {
      return;
    }
    if (ausPropType == 0) {
      AppKernelManager.localUserInfo.getInfoRoom().setRoomCanFlower(abValue);
    } else if (ausPropType == 1) {
      AppKernelManager.localUserInfo.getInfoRoom().setRoomCanChat(abValue);
    }
    InfoPrompt info = new InfoPrompt("", ai64ManagerID, ausPropType, abValue);
    info.setTime(System.currentTimeMillis());
    UUID uuid = UUID.randomUUID();
    info.setId(uuid);
    if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
      addMsgToPublicChat(info);
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendEmptyMessage(MSG_ROOMIN_ROOMSTATECHANGED);
        }
      }
    }
  }

  @Override
  public void onFlower(long ai64From, long ai64To, int alFlowerIndex) {
    if (haveLogoutRoom()) {
      return;
    }
    InfoCheer info = new InfoCheer();
    info.setAi64From(ai64From);
    info.setAi64To(ai64To);
    info.setAlFlowerIndex(alFlowerIndex);
    info.setTime(System.currentTimeMillis());
    UUID uuid = UUID.randomUUID();
    info.setId(uuid);
    if (AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null) {
      addMsgToPublicChat(info);
      if (ai64To == AppKernelManager.localUserInfo.getAiUserId()) {
        UtilSina.updateMsgMap(info, ai64From, false);
      }
      synchronized (handlerLock) {
        if (_handler != null) {
          Message msg = new Message();
          msg.what = MSG_ROOMIN_FLOWER;
          long[] obj = {ai64From, ai64To};
          msg.obj = obj;
          _handler.sendMessage(msg);
        }
      }
    }
  }

  @Override
  public void onManageUserResult(long ai64UserID, byte aiOpType, byte aiResult, String pszDescription) {
    int type = aiOpType;
    if (type == 12) {
      if (_handler != null) {
        Message msg = new Message();
        msg.what = MAG_MANAGER_FORBIDTALK_FAIL;
        msg.obj = pszDescription;
        synchronized (handlerLock) {
          if (_handler != null) {
            _handler.sendMessage(msg);
          }
        }
      }
    } else if (type == 15 && _handler != null) {
      Message msg = new Message();
      msg.what = MSG_MANAGER_KICK_FAIL;
      msg.obj = pszDescription;
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendMessage(msg);
        }
      }
    }
  }

  @Override
  public void onUserBeOperatedNotify(long ai64ManagerID, long ai64UserID, byte byOpType, String apszDescribe) {
    if (haveLogoutRoom()) {
      return;
    }
    if (byOpType != 53 && byOpType != 54 && byOpType != 55) {
      try {
        UtilLog.log(TAG, "踢人原因：" + apszDescribe);
        UtilLog.log(TAG, "踢人原因：" + new String(apszDescribe.getBytes("GBK"), "UTF-8"));
        UtilLog.log(TAG, "踢人原因：" + new String(apszDescribe.getBytes("GB2312"), "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      if (ai64ManagerID == AppKernelManager.localUserInfo.getAiUserId()) {
        int type = byOpType;
        if ((type == 12 || type == 15) && _handler != null) {
          Message msg = new Message();
          msg.what = type == 12 ? MAG_MANAGER_FORBIDTALK_SUC : MSG_MANAGER_KICK_SUC;
          msg.obj = apszDescribe;
          synchronized (handlerLock) {
            if (_handler != null) {
              _handler.sendMessage(msg);
            }
          }
        }
      } else if (ai64UserID == AppKernelManager.localUserInfo.getAiUserId()) {
        int type = byOpType;
        String tStr;
        if (type == 14 || type == 15 || type == 16 || type == 29 || type == 30) {// 被请出房间
          if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
            UserInfo bean = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
                .get(String.valueOf(ai64ManagerID));
            if (bean == null) {
              tStr = "你已被管理员请出！原因：" + apszDescribe;
            } else {
              tStr = "你已被管理员：" + bean.getMpszNickName() + "请出！原因：" + apszDescribe;
            }
            if (_handler != null) {
              Message msg = new Message();
              msg.what = MSG_ROOMIN_KICKME;
              msg.obj = tStr;
              synchronized (handlerLock) {
                if (_handler != null) {
                  _handler.sendMessage(msg);
                }
              }
            }
          }
          return;
        }
        if (byOpType == 100) {// 被贵族挤出房间
          tStr = "抱歉，您被一位贵族挤出了房间。不想被挤？开通贵族吧！";
          if (_handler != null) {
            Message msg = new Message();
            msg.what = MSG_ROOMIN_KICKME;
            msg.obj = tStr;
            synchronized (handlerLock) {
              if (_handler != null) {
                _handler.sendMessage(msg);
              }
            }
          }
          return;
        }
        InfoBeOperated info = new InfoBeOperated(ai64ManagerID, ai64UserID, byOpType, apszDescribe);
        info.setTime(System.currentTimeMillis());
        UUID uuid = UUID.randomUUID();
        info.setId(uuid);
        if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
          return;
        }
        if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
          AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
        }
        if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
          return;
        }
        AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(info);
      } else {
        InfoBeOperated info = new InfoBeOperated(ai64ManagerID, ai64UserID, byOpType, apszDescribe);
        info.setTime(System.currentTimeMillis());
        UUID uuid = UUID.randomUUID();
        info.setId(uuid);
        if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
          return;
        }
        addMsgToPublicChat(info);
      }
      if (_handler != null) {
        Message msg = new Message();
        msg.what = MSG_ROOMIN_USERBEOPERATE;
        Object[] obj = {ai64UserID, byOpType};
        msg.obj = obj;
        synchronized (handlerLock) {
          if (_handler != null) {
            _handler.sendMessage(msg);
          }
        }
      }
    } else if (_handler != null) {// 视频模式切换
      Message msg = new Message();
      msg.what = MSG_ROOMIN_VIDEO_MODE_CHANGE;
      int mode;
      if (byOpType == 53) {
        mode = 6;
        RoomMainActivity.setmVideoMode(6);
      } else if (byOpType == 54) {
        mode = 5;
        RoomMainActivity.setmVideoMode(5);
      } else {
        mode = 0;
        RoomMainActivity.setmVideoMode(0);
      }
      msg.obj = mode;
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendMessage(msg);
        }
      }
    }
  }

  private void doWithBroadcastRedBagZhengDianSend(String apsCastContent) {
    Elements inputs = Jsoup.parse(apsCastContent).select("input");
    if (inputs != null && inputs.size() == 1) {
      String boonId = inputs.get(0).attr("value");
      synchronized (handlerLock) {
        if (_handler != null) {
          Message m = new Message();
          m.what = MSG_ROOMIN_RED_BAG_SEND;
          m.obj = boonId;
          _handler.sendMessage(m);
        }
      }
    }
  }

  private void doWithBroadcastRedBagZhengDianNotify(String count, String content) {
    synchronized (handlerLock) {
      if (_handler != null) {
        Message m = new Message();
        m.what = count.equals("3") ? MSG_ROOMIN_RED_BAG_DOWN_COUNT : MSG_ROOMIN_RED_BAG_NOTIFY;
        m.obj = content;
        _handler.sendMessage(m);
      }
    }
  }

  // 整点红包广播：0 普通广播，1 通知，2 发放
  private int checkZhengDian(String apsCastContent) {
    int type = 0;
    Document content = Jsoup.parse(apsCastContent);
    Elements con = content.select("input");
    if (con != null && con.size() == 1) {
      Element e = con.get(0);
      String id = e.attr("id");
      String ht = e.attr("ht");
      if (id != null && id.equals("zd")) {
        type = 2;
        if (ht != null && ht.equals("1")) {
          type = 1;
        }
      }
      if (type == 1) {
        String count = e.attr("count");
        Elements spans = content.select("span");
        Element span = spans.get(0);
        String c = span.text();
        doWithBroadcastRedBagZhengDianNotify(count, c);
      }
      if (type == 2) {
        doWithBroadcastRedBagZhengDianSend(apsCastContent);
      }
    }
    return type;
  }

  @Override
  public void onBroadCast(long ai64UserID, String apsCastContent) {
    if (haveLogoutRoom() || checkZhengDian(apsCastContent) != 0) {
      return;
    }
    InfoBoradCast info = new InfoBoradCast(ai64UserID, apsCastContent);
    info.setTime(System.currentTimeMillis());
    UUID uuid = UUID.randomUUID();
    info.setId(uuid);
    if (AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null) {
      addMsgToPublicChat(info);
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendEmptyMessage(MSG_ROOMIN_BROADCAST);
        }
      }
    }
  }

  @Override
  public void onChatMessage(byte byChatType, long ai64From, long ai64To, String apszMood, String apszContrl,
      String apszContent) {
    if (haveLogoutRoom() || AppKernelManager.localUserInfo == null
        || AppKernelManager.localUserInfo.getInfoRoom() == null) {
      return;
    }
    InfoMsg info = new InfoMsg(byChatType, ai64From, ai64To, apszMood, apszContrl, apszContent);
    info.setTime(System.currentTimeMillis());
    UUID uuid = UUID.randomUUID();
    info.setId(uuid);
    if (info.getAi64To() == AppKernelManager.localUserInfo.getAiUserId()) {
      info.setRead(false);
      UtilSina.updateMsgMap(info, ai64From, false);
      if (byChatType == 0) {
        addMsgToPublicChat(info);
      }
    } else {
      addMsgToPublicChat(info);
    }
    if (AppKernelManager.localUserInfo.getInfoRoom().getUserMap() != null) {
      if (byChatType == 0) {
        UserInfo from = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(String.valueOf(ai64From));
        if (from == null) {
          return;
        }
        if (from.getPeerLevel() >= 1 && !checkMessageOnlyGif(apszContent, apszContrl)) {// 贵族公聊同时显示为弹幕
          InfoDanmuMessage danmu = new InfoDanmuMessage(byChatType, ai64From, ai64To, apszMood, apszContrl, apszContent);
          danmu.setTime(System.currentTimeMillis());
          danmu.setUid(ai64From);
          UUID uuidDanmu = UUID.randomUUID();
          danmu.setId(uuidDanmu);
          addMsgToDanmu(danmu);
        }
      }
      if (_handler != null) {
        Message msg = new Message();
        msg.what = MSG_ROOMIN_CHATMESSAGE;
        long[] obj = new long[2];
        obj[0] = ai64From;
        obj[1] = ai64To;
        msg.obj = obj;
        synchronized (handlerLock) {
          if (_handler != null) {
            _handler.sendMessage(msg);
          }
        }
      }
    }
  }

  @Override
  public void onSellerNotify(long ai64UserID, boolean bNewUser) {
    if (haveLogoutRoom() || AppKernelManager.localUserInfo.getInfoRoom() == null) {
      return;
    }
    UserInfo bean = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(String.valueOf(ai64UserID));
    if (bean != null) {
      bean.setSeller(true);
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendEmptyMessage(MSG_ROOMIN_USERDATACHANGE);
        }
      }
    }
  }

  @Override
  public void onUserLeave(long ai64UserID, byte byLeaveType, String pszReason) {
    if (haveLogoutRoom() || AppKernelManager.localUserInfo == null
        || AppKernelManager.localUserInfo.getInfoRoom() == null) {
      return;
    }
    UserInfo info = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(String.valueOf(ai64UserID));
    if (info == null) {
      return;
    }
    info.setLeave(true);
    if (info.getPeerLevel() > 0) {// 贵族离开提示
      info.setPeer(true);
      InfoPeerMsg infoMsg = new InfoPeerMsg();
      infoMsg.setTime(System.currentTimeMillis());
      UUID uuid = UUID.randomUUID();
      infoMsg.setId(uuid);
      infoMsg.setAi64From(info.getM_i64UserID());
      infoMsg.setPeerLevel(info.getPeerLevel());
      infoMsg.setName(info.getMpszNickName());
      infoMsg.setOut(true);
      if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
        return;
      }
      if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
        AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
      }
      AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(infoMsg);
    }
    if (_handler != null) {
      Message msg = new Message();
      msg.what = MSG_ROOMIN_USERLEAVE;
      msg.obj = ai64UserID;
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendMessage(msg);
        }
      }
    }
    if (byLeaveType == 1) {// 被踢出
      if (ai64UserID == AppKernelManager.localUserInfo.getAiUserId()) {
        String tStr = "你已被管理员请出！原因：" + pszReason;
        if (_handler != null) {
          Message msg = new Message();
          msg.what = MSG_ROOMIN_KICKME;
          msg.obj = tStr;
          synchronized (handlerLock) {
            if (_handler != null) {
              _handler.sendMessage(msg);
            }
          }
        }
      } else {
        InfoBeOperated bean = new InfoBeOperated(-1L, ai64UserID, (byte) 14, pszReason);
        bean.setTime(System.currentTimeMillis());
        UUID uuid = UUID.randomUUID();
        bean.setId(uuid);
        if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
          if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
            AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
          }
          AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(bean);
          if (_handler != null) {
            Message msg = new Message();
            msg.what = MSG_ROOMIN_USERBEOPERATE;
            Object[] obj = {ai64UserID, (byte) 14};
            msg.obj = obj;
            synchronized (handlerLock) {
              if (_handler != null) {
                _handler.sendMessage(msg);
              }
            }
          }
        }
      }
    }
  }

  @Override
  public void onUserListEx(Object[] ppUser, short usCount, byte bflag) {
    UtilLog.log(TAG, "onUserListEx回调");
    if (haveLogoutRoom()) {
      return;
    }
    UserData[] temp = (UserData[]) ppUser;
    UserInfo bean;
    switch (bflag) {
      case 0:// 初始用户列表
        for (int i = 0; i < usCount; i++) {
          bean = addUserData(temp[i]);
          if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
            break;
          }
          AppKernelManager.localUserInfo.getInfoRoom().getUserMap().put(String.valueOf(bean.getM_i64UserID()), bean);
        }
        break;
      case 1:// 用户进入
        for (int i = 0; i < usCount; i++) {
          bean = addUserData(temp[i]);
          AppKernelManager.localUserInfo.getInfoRoom().getUserMap().put(String.valueOf(bean.getM_i64UserID()), bean);
          if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
            break;
          }
          if (AppKernelManager.localUserInfo.getInfoRoom().getUserPrivateList().contains(bean)) {
            AppKernelManager.localUserInfo.getInfoRoom().getUserPrivateList().remove(bean);
            AppKernelManager.localUserInfo.getInfoRoom().getUserPrivateList().add(bean);
          }
          if (_handler != null) {
            Message msg = new Message();
            msg.what = MSG_ROOMIN_USERENTER;
            msg.obj = bean.getM_i64UserID();
            synchronized (handlerLock) {
              if (_handler != null) {
                _handler.sendMessage(msg);
              }
            }
          }
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onUserDataExList(Object[] ppUser, short usCount, byte bflag) {
    if (haveLogoutRoom()) {
      return;
    }
    UserInfoExt[] temp = (UserInfoExt[]) ppUser;
    for (int i = 0; i < usCount; i++) {
      if (temp[i] != null) {
        addUserInfoExt(temp[i], bflag);
      }
    }
    if (bflag > 1 && _handler != null) {
      Message msg = new Message();
      msg.what = MSG_ROOMIN_USERDATACHANGE;
      msg.obj = temp[0].getUserID();
      msg.arg1 = bflag;
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendMessage(msg);
        }
      }
    }
  }

  @Override
  public void onConnetAborted() {
    if (AppKernelManager.localUserInfo.getInfoRoom() != null && _handlerReconnected != null) {
      _manager._roomBin.loginRoomReconnected(_handlerReconnected, AppKernelManager.localUserInfo.getInfoRoom());
    }
  }

  private UserInfo addUserData(UserData info) {
    UserInfo bean = new UserInfo();
    bean.setM_i64UserID(info.getUserId());
    bean.setMpszNickName(UtilManager.getInstance()._utilPhone.translate(info.getNick().replaceAll("\u0002", " ")));
    bean.setMwPhotoNum(info.getPhotoIndex());
    bean.setMlUserState(info.getState());
    bean.setMbyVoiceState(info.getVoiceState());
    bean.setMbyPower(info.getGrade());
    if (AppKernelManager.localUserInfo != null && info.getUserId() == AppKernelManager.localUserInfo.getAiUserId()) {
      if (info.getGrade() >= 6) {// 本人是场控
        isManagerCallback = false;
        synchronized (handlerLock) {
          if (_handler != null) {
            isManagerCallback = true;
            _handler.sendEmptyMessage(MSG_ROOMIN_MANAGER);
          }
        }
      } else {
        isManagerCallback = true;
      }
    }
    bean.setHaveVideo(UtilSina.getUserStatus(4, bean.getMlUserState()));
    if (!bean.isHideChange()) {
      bean.setHide(UtilSina.getUserStatus(1, bean.getMlUserState()));
    }
    bean.setGad(UtilSina.getUserStatus(0, bean.getMlUserState()));
    bean.setMbyLoginSource((byte) (int) (bean.getMlUserState() >> 24));// 高8位为登录来源
    return bean;
  }

  private void addUserInfoExt(UserInfoExt info, byte flag) {
    if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
      return;
    }
    UserInfo bean = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(String.valueOf(info.getUserID()));
    if (bean == null) {
      return;
    }
    switch (flag) {
      case 0:
      case 1:
        bean.setPeerLevel(info.getTycoon());
        UtilLog.log(TAG, "贵族通知通知");
        if (bean.getPeerLevel() > 0 && PeerNotify) {
          InfoPeerMsg infoMsg = new InfoPeerMsg();
          if (bean != null) {
            infoMsg.setAi64From(bean.getM_i64UserID());
            infoMsg.setPeerLevel(info.getTycoon());
            infoMsg.setName(bean.getMpszNickName());
            infoMsg.setTime(System.currentTimeMillis());
            UUID uuid = UUID.randomUUID();
            infoMsg.setId(uuid);
            if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
              break;
            }
            addMsgToPublicChat(infoMsg);
            synchronized (handlerLock) {
              if (_handler != null) {
                _handler.sendEmptyMessage(MSG_ROOMIN_PEER);
              }
            }
          }
        } else {
          bean.setPeer(false);
        }
        if (bean.getPeerLevel() > 0) {
          bean.setPeer(true);
        }
        bean.setMiVipLevel(info.getRedTime());
        bean.setSeller(info.getSeller() == 1);
        bean.setApplaudCount(info.getApplaudCount());
        bean.setBabyCount(info.getBabyCount());
        bean.setMasterCount(info.getMasterCount());
        bean.setWealthGodCount(info.getWealthGodCount());
        if (info.getProfessions() != null && info.getProfessions().length > 0) {
          bean.setUserProfession(info.getProfessions()[0]);
        }
        break;
      case 2:
        bean.setM_i64UserID(info.getUserID());
        break;
      case 3:
        bean.setPeer(info.getTycoon() > 0);
        bean.setPeerLevel(info.getTycoon());
        break;
      case 4:
        bean.setMiVipLevel(info.getRedTime());
        break;
      case 5:
        bean.setSeller(info.getSeller() != 0);
        break;
      case 8:
        bean.setApplaudCount(info.getApplaudCount());
        break;
      case 9:
        bean.setBabyCount(info.getBabyCount());
        break;
      case 10:
        bean.setMasterCount(info.getMasterCount());
        break;
      case 11:
        bean.setWealthGodCount(info.getWealthGodCount());
        break;
      case 12:
        if (info.getProfessions() != null && info.getProfessions().length > 0) {
          bean.setUserProfession(info.getProfessions()[0]);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onMicTimeChanged(long ai64ManagerID, byte abyIndex, byte abyMinute) {
    if (haveLogoutRoom()) {
      return;
    }
    InfoPrompt bean = new InfoPrompt(abyIndex + "," + abyMinute, ai64ManagerID, 22, true);
    bean.setTime(System.currentTimeMillis());
    UUID uuid = UUID.randomUUID();
    bean.setId(uuid);
    addMsgToPublicChat(bean);
    synchronized (handlerLock) {
      if (_handler != null) {
        _handler.sendEmptyMessage(MSG_ROOMIN_MICTIMECHANGE);
      }
    }
  }

  @Override
  @SuppressLint("NewApi")
  public void onSpeakerList(Object[] apSpeakerList, int usCount) {
    if (haveLogoutRoom() || AppKernelManager.localUserInfo.getInfoRoom() == null
        || AppKernelManager.localUserInfo.getInfoRoom().getMicList().size() <= 0) {
      return;
    }
    SparseLongArray speakersId = AppKernelManager.localUserInfo.getInfoRoom().getVipMicSpeakersId();
    ArrayList<Integer> vipMicLeaved = new ArrayList<Integer>();
    UtilLog.log(TAG, "2015.8.3 onSpeakerList发言人列表：" + apSpeakerList.length + "micList.length:"
        + AppKernelManager.localUserInfo.getInfoRoom().getMicList().size() + ",apSpeakerList.length:" + apSpeakerList.length);
    SparseArray<MicInfo> micList = AppKernelManager.localUserInfo.getInfoRoom().getMicList();
    for (int i = 0; i < apSpeakerList.length; i++) {
      SpeakerInfo bean = (SpeakerInfo) apSpeakerList[i];
      setUserInfo(bean);
      if (bean == null) {
        continue;
      }
      int micIndex = bean.getMbyMicIndex();
      UtilLog.log(TAG, "zc onSpeakerList,micIndex:" + micIndex + ",getMi64SpeakerUserID:" + bean.getMi64SpeakerUserID());
      UtilLog.log(TAG, "zc onSpeakerList允许处理的麦序：" + micIndex);
      MicInfo mi;
      if (micList.indexOfKey(micIndex - 1) < 0) {
        mi = new MicInfo();
        mi.setMbyMicIndex((byte) micIndex);
        micList.put(micIndex - 1, mi);
      } else {
        mi = micList.get(micIndex - 1);
      }
      mi.setmSpeaker(bean);
      if (micIndex > 3 && micIndex < 13) {// vip麦
        if (speakersId.indexOfKey(micIndex - 1) < 0) {
          speakersId.put(micIndex - 1, bean.getMi64SpeakerUserID());
          UtilLog.log(TAG, "zc 2015.8.14onSpeakerList添加vip麦usrId:" + bean.getMi64SpeakerUserID() + ",micIndex:" + micIndex);
        } else {
          speakersId.delete(micIndex - 1);
          UtilLog.log(TAG, "zc 2015.9.14onSpeakerList删除下麦主播：" + (micIndex - 1));
          vipMicLeaved.add(micIndex - 1);
          HashMap<Long, Integer> vipAgreed = AppKernelManager.localUserInfo.getInfoRoom().getVipMicAgreedAnchor();
          if (vipAgreed.containsValue(micIndex - 1)) {
            if (bean.getMi64SpeakerUserID() <= 0) {
              Long vipSpeakerId = 0L;
              Iterator<Map.Entry<Long, Integer>> iter = vipAgreed.entrySet().iterator();
              while (iter.hasNext()) {
                Map.Entry<Long, Integer> e = iter.next();
                if (e.getValue() == micIndex - 1) {
                  vipSpeakerId = e.getKey();
                  break;
                }
              }
              if (vipSpeakerId != 0L) {
                vipAgreed.remove(vipSpeakerId);
              }
            } else {
              vipAgreed.remove(Long.valueOf(bean.getMi64SpeakerUserID()));
            }
          }
          UtilLog.log(TAG, "zc 2015.8.14onSpeakerList删除vip麦usrId:" + bean.getMi64SpeakerUserID() + ",micIndex:" + micIndex
              + "==vip下麦");
        }
      }
    }
    synchronized (handlerLock) {
      if (_handler != null) {
        _handler.sendEmptyMessage(MSG_ROOMIN_SPEAKERLIST);
      }
    }
    if (vipMicLeaved.size() > 0) {
      synchronized (handlerLock) {
        if (_handler != null) {
          Message msg = new Message();
          msg.what = MSG_VIP_LEAVE;
          msg.obj = vipMicLeaved;
          _handler.sendMessage(msg);
          UtilLog.log(TAG, "zc onSpeakerList vip下麦的msg已发");
        }
      }
    }
  }

  private void setUserInfo(SpeakerInfo bean) {
    long id = bean.getMi64SpeakerUserID();
    UtilLog.log(TAG, "setUserInfo " + id);
    if (id != 8001 && id != 8002 && id != 8003 && id != 0
        && AppKernelManager.localUserInfo.getInfoRoom().getUserMap().size() > 0) {
      UserInfo ui = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(String.valueOf(id));
      if (ui != null) {
        bean.setmUser(ui);
      }
    }
  }

  @Override
  public void onAVSChanged(int aiType, int ausCount, Object[] pAvsList) {
    AvsInfo avsInfo = getBestIp(pAvsList);
    if (avsInfo != null) {
      AppKernelManager.localUserInfo.setAvsInfo(avsInfo);
    }
  }

  public AvsInfo getBestIp(Object[] pAvsList) {
    AvsInfo avsInfo = null;
    for (int i = 0; i < pAvsList.length; i++) {
      avsInfo = (AvsInfo) pAvsList[i];
      String name = avsInfo.getMpszAvsName().substring(0, 2);
      if (name.equals(UtilNet.getWebType(Integer.parseInt(Constant.BestIp)))) {
        break;
      }
      avsInfo = (AvsInfo) pAvsList[0];// 找不到匹配的线路时用第一个
    }
    return avsInfo;
  }

  @Override
  public void onMicListJson(Object[] apMicList, int usCount, int mbSupportSplit, int mwMicSplitType, int miVipExp) {
    UtilLog.log(TAG, "zc 2015.8.3 OnMicListJson调用,mwMicSplitType:" + mwMicSplitType);
    isMicListCallback = false;
    if (5 == mwMicSplitType) {
      RoomMainActivity.setmVideoMode(6);
    } else if (6 == mwMicSplitType) {
      RoomMainActivity.setmVideoMode(5);
    } else {
      RoomMainActivity.setmVideoMode(0);
    }
    int tCount = apMicList.length;
    for (int i = 1; i < tCount; i++) {
      MicInfo mi = (MicInfo) apMicList[i];
      int micIndex = mi.getMbyMicIndex();
      UtilLog.log(TAG, "麦列表MicIndex  " + micIndex + " -- " + (mi.getMwMicStatue() & 4));
      UtilLog.log(TAG, "zc onMicListJson允许处理麦序：" + micIndex);
      if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
        return;
      }
      SpeakerInfo bean = new SpeakerInfo();
      bean.setMi64SpeakerUserID(0L);
      mi.setmSpeaker(bean);
      AppKernelManager.localUserInfo.getInfoRoom().getMicList().put(micIndex - 1, mi);
    }
    if (_handler != null && !isMicListCallback) {
      isMicListCallback = true;
      Message msg = new Message();
      msg.what = MSG_ROOMIN_MICLIST;
      msg.arg1 = AppKernelManager.localUserInfo.getInfoRoom().getMicList().size();
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendMessage(msg);
        }
      }
    } else {
      isMicListCallback = false;
      mMicCount = AppKernelManager.localUserInfo.getInfoRoom().getMicList().size();
    }
  }

  @Override
  public void onMicList(Object[] apMicList, int usCount) {
    UtilLog.log(TAG, "zc 2015.8.3 onMicList调用MSG_ROOMIN_MICLIST,mwMicSplitType:");
    isMicListCallback = false;
    int tCount = apMicList.length;
    if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
      return;
    }
    for (int i = 1; i < tCount; i++) {
      MicInfo mi = (MicInfo) apMicList[i];
      int micIndex = mi.getMbyMicIndex();
      UtilLog.log(TAG, "onMicList麦列表MicIndex  " + micIndex + " -- " + (mi.getMwMicStatue() & 4));
      UtilLog.log(TAG, "zc onMicList允许处理麦序：" + micIndex);
      SpeakerInfo bean = new SpeakerInfo();
      bean.setMi64SpeakerUserID(0L);
      mi.setmSpeaker(bean);
      AppKernelManager.localUserInfo.getInfoRoom().getMicList().put(micIndex - 1, mi);
    }
    if (_handler != null && !isMicListCallback) {
      isMicListCallback = true;
      Message msg = new Message();
      msg.what = MSG_ROOMIN_MICLIST;
      msg.arg1 = AppKernelManager.localUserInfo.getInfoRoom().getMicList().size();
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendMessage(msg);
        }
      }
      return;
    }
    isMicListCallback = false;
    mMicCount = AppKernelManager.localUserInfo.getInfoRoom().getMicList().size();
  }

  @Override
  public void onMicOrderList(long[] apList, int usCount) {
    if (haveLogoutRoom() || AppKernelManager.localUserInfo == null
        || AppKernelManager.localUserInfo.getInfoRoom() == null) {
      return;
    }
    if (AppKernelManager.localUserInfo.getInfoRoom().getMicOrderList() != null) {
      AppKernelManager.localUserInfo.getInfoRoom().getMicOrderList().clear();
    }
    for (long id : apList) {
      UserInfo info = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(String.valueOf(id));
      if (info != null) {
        AppKernelManager.localUserInfo.getInfoRoom().getMicOrderList().add(info);
      }
    }
    synchronized (handlerLock) {
      if (_handler != null) {
        _handler.sendEmptyMessage(MSG_ROOMIN_MICORDERLIST);
      }
    }
  }

  @Override
  public int message_cb(short index, short type, byte[] data, int size) {
    return haveLogoutRoom() ? -1 : 0;
  }

  @Override
  public int video_data_cb(short index, int[] data, int size, int width, int height) {
    if (haveLogoutRoom()) {
      return -1;
    }
    if (data != null && data.length > 0 && _handler != null) {
      Message msg = new Message();
      msg.what = MSG_ROOMIN_MIDEA_VIDEO;
      Bundle bundle = new Bundle();
      bundle.putIntArray("videoBuffer", data);
      bundle.putInt("index", index);
      bundle.putInt("width", width);
      bundle.putInt("height", height);
      msg.setData(bundle);
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendMessage(msg);
        }
      }
    }
    return 0;
  }

  @Override
  public void onApplyMicRs(byte abyMicIndex) {
    if (haveLogoutRoom()) {
      return;
    }
    synchronized (handlerLock) {
      if (_handler != null) {
        Message msg = new Message();
        msg.what = MSG_ROOMIN_APPLYMIC;
        msg.arg1 = abyMicIndex;
        _handler.sendMessage(msg);
      }
    }
  }

  @Override
  public void onNetCancle() {
  }

  @Override
  public void onNetConnected3G() {
    if (haveLogoutRoom() || !isOpenSuc) {
      return;
    }
    Constant.video_today_start = getFlowVideo();
    Constant.audio_today_start = getFlowAudio();
    if (Constant.isVoiceAlert && _alertCallback != null) {
      _alertCallback.alertVibrator();
    }
    if (Constant.isMsgAlert && _alertCallback != null) {
      _alertCallback.alertMsg();
    }
    if (Constant.isVideoAlert && _alertCallback != null) {
      _alertCallback.alertVideo();
    }
  }

  @Override
  public void onNetConnectedWifi() {
    if (haveLogoutRoom() || !isOpenSuc) {
      return;
    }
    saveFlow();
  }

  public synchronized void setAudioSourcesCollect(ArrayList<Integer> data) {
    if (data != null) {
      audioSourcesCollect = data;
    }
  }

  @Override
  public void onLoudSpeakerNotify_2011(Object speakerNotifyInfo) {
    LoudSpeakerNotify_2011Info info = (LoudSpeakerNotify_2011Info) speakerNotifyInfo;
    if (UtilSina.isLaBaAward(info)) {
      AppKernelManager.localUserInfo.getInfoRoom().addLaba(info);
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendEmptyMessage(MSG_ROOMIN_AWARD_LABA);
        }
      }
    }
  }

  public void checkId(final int userId, final Handler handler) {
    UtilLog.log(TAG, "=========检测用户信息==========");
    new Thread() {
      @Override
      public void run() {
        UtilLog.log(TAG, "zc 检测用户信息线程启动");
        if (Constant.isNetConnect) {
          String url = "http://stats.media.example:12001/cgi-bin/get_userinfo.fcgi?dest_id=%d";
          String urlGet = String.format(url, userId);
          String result = UtilHttp.queryStringForGet(urlGet);
          UtilLog.log(TAG, "zc 检测用户信息线程已经访问接口，result:" + result);
          if (result == null) {
            handler.sendEmptyMessage(MSG_CHECK_USER_NET_NULL);
          } else {
            InfoUserJson info = UtilJSON.parseCheckId(result);
            if (info == null) {
              handler.sendEmptyMessage(MSG_CHECK_USER_JSON_NULL);
            } else {
              Message m = new Message();
              m.what = MSG_CHECK_USER_SUC;
              m.obj = info;
              handler.sendMessage(m);
            }
          }
        } else {
          handler.sendEmptyMessage(MSG_CHECK_USER_NET_NULL);
          UtilLog.log(TAG, "zc 检测用户信息线程发现当前无网络");
        }
      }
    }.start();
  }

  @Override
  public void onBroadCastNewID(int muLocationID, String muContent, int muTemplateID) {
    UtilLog.log(TAG, "zc onBroadCastNewID回调，muLocationID：" + muLocationID + ",muContent:" + muContent
        + ",muTemplateID:" + muTemplateID);
    if (muContent.contains("agentid=") && muLocationID == 1) {// 代理充值消息
      InfoAgentRechargeMsg msg = new InfoAgentRechargeMsg(muTemplateID, muContent);
      addMsgToPublicChat(msg);
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendEmptyMessage(MSG_ROOMIN_AGENT_RECHARGE);
        }
      }
    }
  }

  @Override
  public void onVipActorOperateID(long ai64UserID, byte abyIndex, byte abyType) {
  }

  @Override
  public void onApplyWatchVipRS(long ai64UserID, long ai64DestUserID, byte abyIndex, byte abyRes) {
    UtilLog.log(TAG, "zc vip麦onApplyWatchVipRS回调，ai64UserID:" + ai64UserID + ",ai64DestUserID:" + ai64DestUserID
        + ",abyIndex:" + (int) abyIndex + ",abyRes:" + (int) abyRes);
    int what = 0;
    if (abyRes == 0) {
      UtilLog.log(TAG, "zc vip麦 onApplyWatchVipRS成功");
      what = MSG_VIP_REQUEST_AGREE;
      AppKernelManager.localUserInfo.getInfoRoom().getVipMicAgreedAnchor().put(ai64DestUserID, abyIndex - 1);
    }
    if (abyRes == 1) {
      UtilLog.log(TAG, "zc vip麦 onApplyWatchVipRS拒绝");
      what = MSG_VIP_REQUEST_REFUSE;
    }
    if (abyRes == 2) {
      UtilLog.log(TAG, "zc vip麦 onApplyWatchVipRS已经离开VIP麦");
      what = MSG_VIP_REQUEST_LEAVE;
    }
    if (_handler != null) {
      Message msg = new Message();
      msg.what = what;
      msg.obj = abyIndex;
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendMessage(msg);
          UtilLog.log(TAG, "ZC vip麦onApplyWatchVipRS已发出message");
        }
      }
    }
  }

  @Override
  public void onViewerApplyWatchRQ(long ai64UserID, long ai64DestUserID) {
    UtilLog.log(TAG, "zc vip麦onViewerApplyWatchRQ回调，ai64UserID:" + ai64UserID + ",ai64DestUserID:" + ai64DestUserID);
  }

  @Override
  @SuppressLint("NewApi")
  public void onVipCancleWatching(long ai64UserID, long ai64DestUserID) {
    UtilLog.log(TAG, "zc vip麦onVipCancleWatching回调，ai64UserID:" + ai64UserID + ",ai64DestUserID:" + ai64DestUserID);
    if (_handler != null) {
      Message msg = new Message();
      msg.what = MSG_VIP_CANCLE_WATCH;
      SparseLongArray speakersId = AppKernelManager.localUserInfo.getInfoRoom().getVipMicSpeakersId();
      AppKernelManager.localUserInfo.getInfoRoom().getVipMicAgreedAnchor().remove(Long.valueOf(ai64UserID));
      int micIndex = speakersId.keyAt(speakersId.indexOfValue(ai64UserID));
      msg.obj = micIndex;
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendMessage(msg);
          UtilLog.log(TAG, "ZC vip麦onVipCancleWatching已发出message");
        }
      }
    }
  }

private class SendGiftThread implements Runnable {
  private Handler handler;
  private long toId;
  private int giftId;
  private String giftName;
  private int giftCount;
  private int giftPrice;
  private boolean isSecret;

  public SendGiftThread(Handler handler, long toId, int giftId, String giftName, int giftCount, int giftPrice, boolean isSecret) {
    this.handler = handler;
    this.toId = toId;
    this.giftId = giftId;
    this.giftName = giftName;
    this.giftCount = giftCount;
    this.giftPrice = giftPrice;
    this.isSecret = isSecret;
  }

  @Override
  public void run() {
    UserInfo info = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
        .get(new StringBuilder(String.valueOf(AppKernelManager.localUserInfo.getAiUserId())).toString());
    if (info == null) {
      Message msg = new Message();
      msg.what = MSG_ROOMIN_SEND_USERLEAVED;
      msg.arg1 = R.string.roomprivatechat_msg_sendleave;
      handler.sendMessage(msg);
    } else {
      if (((UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
          .get(new StringBuilder(String.valueOf(AppKernelManager.localUserInfo.getAiUserId())).toString())).isHide()) {// 当前处于隐身状态，不允许送礼
        handler.sendEmptyMessage(MSG_ROOMIN_SEND_GIFT_HIDE);
        return;
      }

      if (giftCount * giftPrice > AppKernelManager.localUserInfo.getValuesum()) {
        handler.sendEmptyMessage(MSG_ROOMIN_SEND_GIFT_NOTENOUGH);
        return;
      }
      handler.sendEmptyMessage(MSG_ROOMIN_SEND_GIFT_BEFORESEND);
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (isSecret) {
            AppKernelManager.jValueAddedKernel.sendGiftEx(toId, giftId, giftName, giftCount, (byte) 1, "");
          } else {
            AppKernelManager.jValueAddedKernel.sendGiftEx(toId, giftId, giftName, giftCount, (byte) 0, "");
          }
        }
      }, 2400);
    }
  }
}
private class SendMsgPrivateThread implements Runnable {
  private Handler handler;
  private String text;
  private boolean isPrivate;
  private long toUserId;
  private long fromUserId;


  public SendMsgPrivateThread(Handler handler, String text, boolean isPrivate, long toUserId) {
    this.handler = handler;
    this.text = text;
    this.isPrivate = isPrivate;
    this.toUserId = toUserId;
    this.fromUserId = AppKernelManager.localUserInfo.getAiUserId();
  }

  @Override
  public void run() {
    if (!AppKernelManager.localUserInfo.getInfoRoom().isRoomCanChat() && !isPrivate) {
        InfoPrompt pro = new InfoPrompt("公聊功能已被管理员关闭！", 0, 33, true);
        pro.setTime(System.currentTimeMillis());
        UUID uuid = UUID.randomUUID();
        pro.setId(uuid);
        pro.setRead(true);
        if (toUserId != 0) {
          UtilSina.updateMsgMap(pro, toUserId, isPrivate);
        }
        if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
          AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
        }
        AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(pro);
        handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
    } else {
      UserInfo info = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
          .get(new StringBuilder(String.valueOf(AppKernelManager.localUserInfo.getAiUserId())).toString());
      UserInfo toInfo = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
          .get(new StringBuilder(String.valueOf(toUserId)).toString());
      if (toUserId != 0 && (toInfo == null || toInfo.isLeave())) {
        Message msg = new Message();
        msg.what = MSG_ROOMIN_SEND_USERLEAVED;
        msg.arg1 = R.string.roomprivatechat_msg_sendleave;
        handler.sendMessage(msg);
      } else {
        if (info.isGad()) {
          InfoPrompt pro = new InfoPrompt("您被管理员禁言了", 0, 33, true);
          pro.setTime(System.currentTimeMillis());
          UUID uuid = UUID.randomUUID();
          pro.setId(uuid);
          pro.setRead(true);
          if (toUserId != 0) {
            UtilSina.updateMsgMap(pro, toUserId, isPrivate);
          }
          if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
            AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
          }
          AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(pro);
          handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
        } else {
          if (info.isHide() && !isPrivate) {
            InfoPrompt pro = new InfoPrompt("隐身状态下只能进行私聊", 0, 33, true);
            pro.setTime(System.currentTimeMillis());
            UUID uuid = UUID.randomUUID();
            pro.setId(uuid);
            pro.setRead(true);
            if (toUserId != 0) {
              UtilSina.updateMsgMap(pro, toUserId, isPrivate);
            }
            RoomInBin.this.addMsgToPublicChat(pro);
            handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
          } else {
            if (toInfo != null && toInfo.isHide() && !isPrivate) {
              InfoPrompt pro = new InfoPrompt("对方是隐身状态，请使用私聊！", 0, 33, true);
              pro.setTime(System.currentTimeMillis());
              UUID uuid = UUID.randomUUID();
              pro.setId(uuid);
              pro.setRead(true);
              if (toUserId != 0) {
                UtilSina.updateMsgMap(pro, toUserId, isPrivate);
              }
              RoomInBin.this.addMsgToPublicChat(pro);
              handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
            } else {
              if (AppKernelManager.jkBaseKernel.isLegalWithinMem(text) == 0 || AppKernelManager.jkBaseKernel.isLegalWithinFile(text) == 0) {// 文件和内存，当在任何一个列表中发现非法字符，则过滤
                InfoPrompt pro = new InfoPrompt("系统过滤，你的信息含有非法字符，请重新输入！", 0, 33, true);
                pro.setTime(System.currentTimeMillis());
                UUID uuid = UUID.randomUUID();
                pro.setId(uuid);
                pro.setRead(true);
                if (toUserId != 0) {
                  UtilSina.updateMsgMap(pro, toUserId, isPrivate);
                }
                RoomInBin.this.addMsgToPublicChat(pro);
                handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);


              } else {
                try {
                  String content = text;
                  int length = 0;
                  int startIndex = 0;
                  StringBuffer faces = new StringBuffer("#:,B,0,0|");
                  Pattern pattern = Pattern.compile("~@m[0-9]+=~");
									UtilLog.log(RoomInBin.TAG, "获取的表情，给服务器发送表情：" + text);
                  Matcher matcher = pattern.matcher(text);
                  while (matcher.find()) {
                    String group = matcher.group();
                    String name = group.substring(2, group.indexOf("="));
                    int start = matcher.start();
                    length += start - startIndex;
                    startIndex = matcher.end();
                    faces.append(Integer.toHexString(length));
                    faces.append(":");
                    faces.append(new StringBuilder(String.valueOf(name.toUpperCase())).append(".gif").toString());
                    faces.append(";");
                    length++;
                    content = content.replace(group, "\u0002");
                  }
                  Pattern pattern1 = Pattern.compile("~@[a-z][_][a-z][_][0-9]+=~");
									UtilLog.log(RoomInBin.TAG, "会员表情获取的表情，给服务器发送表情：" + text);
                  Matcher matcher1 = pattern1.matcher(text);
                  while (matcher1.find()) {
									  UtilLog.log(RoomInBin.TAG, "会员matcher1.find()");
                    String group = matcher1.group();
										// 长度截取，表情规则
                    String name = group.substring(2, group.indexOf("="));
                    int start = matcher1.start();
                    length += start - startIndex;
                    startIndex = matcher1.end();
                    faces.append(Integer.toHexString(length));
                    faces.append(":");
                    faces.append(new StringBuilder(String.valueOf(name.toUpperCase())).append(".gif").toString());
                    faces.append(";");
                    length++;
                    content = content.replace(group, "\u0002");
                  }
                  faces.delete(faces.length() - 1, faces.length());
                  faces.replace(0, 1, Integer.toHexString(content.length()));
									UtilLog.log(RoomInBin.TAG, "给服务器发送表情：" + faces.toString());
                  if (isPrivate) {

                    InfoMsg bean = new InfoMsg();
                    bean.setAi64From(AppKernelManager.localUserInfo.getAiUserId());
                    bean.setAi64To(toUserId);
                    bean.setApszContent(content);
                    bean.setApszContrl(faces.toString());
                    bean.setTime(System.currentTimeMillis());
                    bean.setByChatType((byte) 2);
                    UUID uuid = UUID.randomUUID();
                    bean.setId(uuid);
                    bean.setRead(true);
                    if (toUserId != 0) {
                      UtilSina.updateMsgMap(bean, toUserId, isPrivate);
                    }
                  } else {
                    InfoMsg bean = new InfoMsg();
                    bean.setAi64From(AppKernelManager.localUserInfo.getAiUserId());
                    bean.setAi64To(toUserId);
                    bean.setApszContent(content);
                    bean.setApszContrl(faces.toString());
                    bean.setTime(System.currentTimeMillis());
                    UUID uuid = UUID.randomUUID();
                    bean.setId(uuid);
                    bean.setRead(true);
                    if (toUserId != 0) {
                      UtilSina.updateMsgMap(bean, toUserId, isPrivate);
                    }
                    if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
                      AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
                    }
                    AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(bean);
                    UserInfo userLocal = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
                        .get(new StringBuilder(String.valueOf(AppKernelManager.localUserInfo.getAiUserId())).toString());
                    if (userLocal.getPeerLevel() >= 1 && !checkMessageOnlyGif(content, faces.toString())) {
                      InfoDanmuMessage danmu = new InfoDanmuMessage();
                      danmu.setAi64From(AppKernelManager.localUserInfo.getAiUserId());
                      danmu.setAi64To(toUserId);
                      danmu.setApszContent(content);
                      danmu.setApszContrl(faces.toString());
                      danmu.setUid(AppKernelManager.localUserInfo.getAiUserId());
                      danmu.setTime(System.currentTimeMillis());
	                    UUID uuidDanmu = UUID.randomUUID();
	                    danmu.setId(uuidDanmu);
                      addMsgToDanmu(danmu);
                    }
                    if (_handler != null) {
                      Message msg = new Message();
                      msg.what = MSG_ROOMIN_CHATMESSAGE;
                      long[] obj = new long[2];
                      obj[0] = AppKernelManager.localUserInfo.getAiUserId();// 发信者
                      obj[1] = toUserId;// 回调接收消息的人
                      msg.obj = obj;
                      synchronized (handlerLock) {
                        if (_handler != null) {
                          _handler.sendMessage(msg);
                        }
                      }
                    }
                  }
                  handler.sendMessage(handler.obtainMessage(MSG_ROOMIN_SEND_MSG, true));

                  if (isPrivate) {
                    AppKernelManager.jBaseKernel.sendChat((byte) 2, toUserId, "%1对%2说: ", faces.toString(), content);
                  } else {
                    AppKernelManager.jBaseKernel.sendChat((byte) 0, toUserId, "%1对%2说: ", faces.toString(), content);
                  }

                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          }
        }
      }
    }
  }
}

private class SendMsgThread implements Runnable {
  private Handler handler;
  private String text;

  public SendMsgThread(Handler handler, String text) {
    this.handler = handler;
    this.text = text;
  }

  @Override
  public void run() {

    if (AppKernelManager.localUserInfo.getInfoRoom().isRoomCanChat()) {
      UserInfo info = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
          .get(new StringBuilder(String.valueOf(AppKernelManager.localUserInfo.getAiUserId())).toString());
      if (info.isGad()) {
        InfoPrompt pro = new InfoPrompt("您被管理员禁言了", 0, 33, true);
        pro.setTime(System.currentTimeMillis());
        UUID uuid = UUID.randomUUID();
        pro.setId(uuid);
        if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
          AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
        }
        AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(pro);
        handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
      } else {
        if (info.isHide()) {// 当处于隐身状态时，只能进行私聊
          InfoPrompt pro = new InfoPrompt("隐身状态下只能进行私聊", 0, 33, true);
          pro.setTime(System.currentTimeMillis());
          UUID uuid = UUID.randomUUID();
          pro.setId(uuid);
          RoomInBin.this.addMsgToPublicChat(pro);
          handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
        } else {
          if (AppKernelManager.jkBaseKernel.isLegalWithinMem(text) == 0 || AppKernelManager.jkBaseKernel.isLegalWithinFile(text) == 0) {// 文件和内存，当在任何一个列表中发现非法字符，则过滤
            InfoPrompt pro = new InfoPrompt("系统过滤，你的信息含有非法字符，请重新输入！", 0, 33, true);
            pro.setTime(System.currentTimeMillis());
            UUID uuid = UUID.randomUUID();
            pro.setId(uuid);
            RoomInBin.this.addMsgToPublicChat(pro);
            handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
          } else {

            InfoMsgI bean = new InfoMsgI();
            bean.setMsg("[你]对[大家]说：" + "\n" + text);
            bean.setTime(System.currentTimeMillis());
            UUID uuid = UUID.randomUUID();
            bean.setId(uuid);
            RoomInBin.this.addMsgToPublicChat(bean);
            handler.sendMessage(handler.obtainMessage(MSG_ROOMIN_SEND_MSG, true));


            try {
              String content = text;
              int length = 0;
              int startIndex = 0;
              StringBuffer faces = new StringBuffer("#:,B,0,0|");
              Pattern pattern = Pattern.compile("~@m[0-9]+=~");
              Matcher matcher = pattern.matcher(text);
              while (matcher.find()) {
                String group = matcher.group();
                String name = group.substring(2, group.indexOf("="));
                int start = matcher.start();
                length += start - startIndex;
                startIndex = matcher.end();
                faces.append(Integer.toHexString(length));
                faces.append(":");
                faces.append(new StringBuilder(String.valueOf(name.toUpperCase())).append(".gif").toString());
                faces.append(";");
                length++;
                content = content.replace(group, "\u0002");
              }
              Pattern pattern1 = Pattern.compile("~@[a-z][_][a-z][_][0-9]+=~");
							UtilLog.log(RoomInBin.TAG, "会员表情获取的表情，给服务器发送表情：" + text);
              Matcher matcher1 = pattern1.matcher(text);
              while (matcher1.find()) {
							  UtilLog.log(RoomInBin.TAG, "会员matcher1.find()");
                String group = matcher1.group();
								// 长度截取，表情规则
                String name = group.substring(2, group.indexOf("="));
                int start = matcher1.start();
                length += start - startIndex;
                startIndex = matcher1.end();
                faces.append(Integer.toHexString(length));
                faces.append(":");
                faces.append(new StringBuilder(String.valueOf(name.toUpperCase())).append(".gif").toString());
                faces.append(";");
                length++;
                content = content.replace(group, "\u0002");
              }
              faces.delete(faces.length() - 1, faces.length());
              faces.replace(0, 1, Integer.toHexString(content.length()));
							UtilLog.log(RoomInBin.TAG, "给服务器发送表情：" + faces.toString());
              AppKernelManager.jBaseKernel.sendChat((byte) 0, 0, "%1对%2说: ", faces.toString(), content);

            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
    } else {
      InfoPrompt pro = new InfoPrompt("公聊功能已被管理员关闭！", 0, 33, true);
      pro.setTime(System.currentTimeMillis());
      UUID uuid = UUID.randomUUID();
      pro.setId(uuid);
      if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
        AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
      }
      AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(pro);
      handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
    }
  }
}

private class SendFlowerThread implements Runnable {
  private Handler handler;
  private long uId;
  private int cheerIndex;

  public SendFlowerThread(Handler handler, long uId, int cheerIndex) {
    this.handler = handler;
    this.uId = uId;
    this.cheerIndex = cheerIndex;
  }

  @Override
  public void run() {
    if (AppKernelManager.localUserInfo.getInfoRoom().isRoomCanFlower()) {// 当房间允许敬花
      UserInfo info = (UserInfo) AppKernelManager.localUserInfo.getInfoRoom().getUserMap()
          .get(new StringBuilder(String.valueOf(AppKernelManager.localUserInfo.getAiUserId())).toString());
      if (info.isGad()) {
        InfoPrompt pro = new InfoPrompt("您被管理员禁言了", 0, 33, true);
        pro.setTime(System.currentTimeMillis());
        UUID uuid = UUID.randomUUID();
        pro.setId(uuid);
        if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
          AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
        }
        AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(pro);
        if (uId != 0) {
          UtilSina.updateMsgMap(pro, uId, false);
        }
        handler.sendEmptyMessage(MSG_ROOMIN_SEND_FLOWER);
      } else {
        if (info.isHide()) {
          InfoPrompt pro = new InfoPrompt("隐身状态下不能喝彩", 0, 33, true);
          pro.setTime(System.currentTimeMillis());
          UUID uuid = UUID.randomUUID();
          pro.setId(uuid);
          RoomInBin.this.addMsgToPublicChat(pro);
          if (uId != 0) {
            UtilSina.updateMsgMap(pro, uId, false);
          }
          handler.sendEmptyMessage(MSG_ROOMIN_SEND_FLOWER);
        } else {
          if (!RoomInBin.this.isCanCheer) {// 本地控制过快的喝彩数量
            InfoPrompt pro = new InfoPrompt("您刷的太快了！请稍等再刷。", 0, 33, true);
            pro.setTime(System.currentTimeMillis());
            UUID uuid = UUID.randomUUID();
            pro.setId(uuid);
            RoomInBin.this.addMsgToPublicChat(pro);
            if (uId != 0) {
              UtilSina.updateMsgMap(pro, uId, false);
            }
            handler.sendEmptyMessage(MSG_ROOMIN_SEND_FLOWER);
          } else {// 可以正常喝彩
            RoomInBin.this.isCanCheer = false;
            RoomInBin.this.sendCheer(uId, handler, cheerIndex);
            handler.postDelayed(new Runnable() {

              @Override
              public void run() {

                RoomInBin.this.isCanCheer = true;
              }
            }, 5000);
          }
        }

      }

    } else {
      InfoPrompt pro = new InfoPrompt("喝彩功能已被管理员关闭！", 0, 33, true);
      pro.setTime(System.currentTimeMillis());
      UUID uuid = UUID.randomUUID();
      pro.setId(uuid);
      if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
        AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
      }
      AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(pro);
      if (uId != 0) {
        UtilSina.updateMsgMap(pro, uId, false);
      }
      handler.sendEmptyMessage(MSG_ROOMIN_SEND_FLOWER);
    }
  }
}

private class JuBaoUserThread implements Runnable {
  String key = "YOUR_SIGN_KEY";
  Handler handler;
  long useredId;
  long roomId;
  String type;
  long time;
  File picture;

  public JuBaoUserThread(Handler handler, long useredId, long roomId, String type, long time, File picture) {
    this.handler = handler;
    this.useredId = useredId;
    this.roomId = roomId;
    this.type = type;
    this.time = time;
    this.picture = picture;
  }

  @Override
  public void run() {
    if (!Constant.isNetConnect) {
      return;
    }
    String url = "";
    String code = "";
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("uid", String.valueOf(AppKernelManager.localUserInfo.getAiUserId()));
    params.put("suid", String.valueOf(useredId));
    params.put("hid", String.valueOf(roomId));
    params.put("type", type);
    params.put("dt", String.valueOf(time));
    params.put("key", key);
    if (picture != null) {

      code = UtilMD5.EncoderByMD5(
          "" + AppKernelManager.localUserInfo.getAiUserId() + picture.length() + roomId + useredId + type + time + key);
      url = "http://vroom.media.example/FlashImageCropper/upload.php" + "?" + "uid=" + AppKernelManager.localUserInfo.getAiUserId() + "&" + "suid=" + useredId + "&" + "size="
          + picture.length() + "&" + "code=" + code + "&" + "hid=" + roomId + "&" + "type=" + type + "&" + "dt=" + time;

    } else {
      code = UtilMD5.EncoderByMD5(
          "" + AppKernelManager.localUserInfo.getAiUserId() + 0 + roomId + useredId + type + time + key);
      url = "http://vroom.media.example/FlashImageCropper/upload.php" + "?" + "uid=" + AppKernelManager.localUserInfo.getAiUserId() + "&" + "suid=" + useredId + "&" + "code="
          + code + "&" + "size=0" + "&" + "hid=" + roomId + "&" + "type=" + type + "&" + "dt=" + time;
      params.put("code", code);
    }
    int count = 0;
    while (isJuBao) {
      // 失败时最多重试3次
      String json = UtilHttp.queryStringForPostWithFile(url, picture);
      if (json != null) {
        isJuBao = false;
        String juBao[] = UtilJSON.parseJuBao(json);
        if (juBao[0] != null) {
          if (handler != null) {
            Message msg = new Message();
            if (juBao[0].equals("1")) {
              msg.what = MAG_USER_JUBAO_SUC;
              msg.obj = juBao[1];
            } else {
              msg.what = MAG_USER_JUBAO_FAIL;
              msg.obj = juBao[1];
            }
            handler.sendMessage(msg);
          }
        } else {
          handler.sendEmptyMessage(MAG_USER_JUBAO_FAIL);
        }
      } else {
        if (count == 3) {
          isJuBao = false;
          handler.sendEmptyMessage(MAG_USER_JUBAO_FAIL);
        } else {
          count++;
        }
      }
    }
  }

}

@Override
public int audio_data_cb(short index, byte[] data, int size) {
  int collectCount = 30;
  if (index >= 0 && index < 3 && data.length > 0) {
    if (collectAudioData < collectCount) {
      if (audioSourcesCollect.contains((int) index)) {
        if (!(data.length > 0 && size > 0)) {
          audioSourcesCollect.remove(audioSourcesCollect.indexOf((int) index));
        }
      } else {
        if (data.length >= 0 && size >= 0) {
          audioSourcesCollect.add((int) index);
        }
      }
      collectAudioData++;
    } else {
      Message msg = new Message();
      msg.what = MSG_ROOMIN_AUDIO_DATA;
      ArrayList<Integer> msgData = new ArrayList<Integer>();
      msgData.addAll(audioSourcesCollect);
      msg.obj = msgData;
      synchronized (handlerLock) {
        if (_handler != null) {
          _handler.sendMessage(msg);
          audioSourcesCollect.clear();
          collectAudioData = 0;
        }
      }
    }
  }
  return 0;
}


}
