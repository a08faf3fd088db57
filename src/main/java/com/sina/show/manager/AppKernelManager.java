/*
 * Static holder of the native kernel objects, the signed-in user and the agent id. Each kernel is
 * built once when the class loads and is shared by every caller. initSDkJNISetting wires the room
 * kernel to its process callbacks and user data, then starts the audio-video media once.
 * initOMGJNISetting does the same wiring for the OMG kernel. localUserInfo must be set before
 * initSDkJNISetting, or the room part is skipped.
 */
package com.sina.show.manager;

import com.sina.show.info.InfoLocalUser;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.sroom.Media;
import com.sina.show.sroom.MediaProcess;
import com.sina.show.sroom.MpsProcess;
import com.sina.show.sroom.OBaseProcess;
import com.sina.show.sroom.OMGProcess;
import com.sina.show.sroom.SdkProcess;
import com.sina.show.sroom.ValueAddedProcess;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilFile;
import com.sina.show.util.UtilLog;

import java.io.File;

import norvitec.javsmedia.JAvsMedia;
import norvitec.jkw.JKBaseKernel;
import norvitec.jmedia.JMedia;
import norvitec.jomg.JOBaseKernel;
import norvitec.jomg.JOMGKernel;
import norvitec.jroom.JBaseKernel;
import norvitec.jroom.JMediaKernel;
import norvitec.jroom.JMpsKernel;
import norvitec.jroom.JRoomKernel;
import norvitec.jroom.JValueAddedKernel;
import norvitec.jrsaw.JRSAWrapper;

/**
 * 包含App涉及的所有的内核对象，只需要从这里获取对象进行操作
 * 
 * **/

public class AppKernelManager {
	private static final String TAG = "AppKernelManager";

	/**
	 * Starts empty and changes only through setAgentId.
	 */
	private static String agentId = "";


	/** 账号信息 **/
	public static InfoLocalUser localUserInfo = null;

	public static boolean isInitAvs = false;
	/** OMG厅房间 **/
	public static JOMGKernel jOmgKernel = new JOMGKernel();
	/** 秀场厅房间 **/
	public static JRoomKernel jRoomKernel = new JRoomKernel();

	/** 视讯数据连接 **/
	public static JAvsMedia jAvsMedia = new JAvsMedia();

	/** 语音传输 内核类 **/
	public static JMedia jMedia = new JMedia();

	/** 基础数据 **/
	public static JBaseKernel jBaseKernel = new JBaseKernel();
	/** 视讯传输 内核类 **/
	public static JMediaKernel jMediaKernel = new JMediaKernel();
	/** 增值业务 **/
	public static JValueAddedKernel jValueAddedKernel = new JValueAddedKernel();

	public static JMpsKernel jMpsKernel = new JMpsKernel();

	public static JOBaseKernel jOBaseKernel = new JOBaseKernel();

	public static JRSAWrapper jrsaWrapper = new JRSAWrapper();

	public static JKBaseKernel jkBaseKernel = new JKBaseKernel();

	// 公钥文件
	public static File publicKeyFile = new File(UtilFile.getFolderPath("/pubkey"),"pubkeynew.cer");

	
	/**
	 * Marks Constant.isInitUser true before anything else, even when no user is set and the room
	 * setup is skipped.
	 */
	public static void initSDkJNISetting() {
		Constant.isInitUser = true;

		if (localUserInfo != null) {
			// 初始化房间信息
			jRoomKernel.initRoomProcess(new SdkProcess(), BaseProcess.getInstance(),
					MediaProcess.getInstance(), ValueAddedProcess.getInstance(),
					MpsProcess.getInstance());
			UtilLog.log(TAG, "初始化房间：initSDkJNISetting");
			// 初始化用户信息
			if (Constant.isGuest() == false) {
				// Guests are registered with the fixed nickname 游客, an empty password and photo
				// number 0. Other users pass their stored nickname, password and photo number cast
				// to short.
				UtilLog.log(TAG, "zc进房------非游客，id:" + localUserInfo.getAiUserId() 
						+ "name:" + localUserInfo.getApszNickName()
						+ ",getAusPhotoNumber:" + (short) localUserInfo.getAusPhotoNumber());
				
				jRoomKernel.initUserInfo(localUserInfo.getAiUserId(),
						localUserInfo.getApszNickName(),
						localUserInfo.getPassword(),
						(short) localUserInfo.getAusPhotoNumber(),
						"2.45.390", false,
						(short) 11);

			} else {
				UtilLog.log(TAG, "zc进房------游客，id:" + localUserInfo.getAiUserId());
				
				jRoomKernel.initUserInfo(localUserInfo.getAiUserId(), "游客", "",
						(short) 0,
						"2.45.390", false,
						(short) 11);
			}
		}
		// Runs whether or not localUserInfo was present.
		initMedia();

	}

	// 初始化OMG厅房间信息
	public static void initOMGJNISetting() {
		jOmgKernel.initOMGProcess(new OMGProcess(), OBaseProcess.getInstance());
	}

	private static void initMedia() {
		// The flag is set before the native call, so media init is attempted at most once per
		// class load, even if that call fails.
		if (!isInitAvs) {
			isInitAvs = true;
			
			// An androidVersion of 8 or lower uses initAvsMedia, and higher values use
			// initAvsMediaSL; both get the shared Media instance.
			if (Constant.androidVersion <= 8) {
				jAvsMedia.initAvsMedia(Media.getInstance());
			}else {
				jAvsMedia.initAvsMediaSL(Media.getInstance());
			}
		}
	}
	
	/**
	 * 获取代理商id
	 */
	public static String getAgentId() {
		UtilLog.log(TAG, "zc 获取代理商id:" + agentId);
		return agentId;
	}
	
	/**
	 * 设置代理商id
	 * 
	 * @param agentId
	 */
	public static void setAgentId(String agentId) {
		UtilLog.log(TAG, "zc 设置代理商id:" + agentId);
		AppKernelManager.agentId = agentId;
	}
}
