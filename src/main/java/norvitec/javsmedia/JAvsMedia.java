package norvitec.javsmedia;

import norvitec.iroom.IMedia;

/**
 * Native bridge to the media library. Each operation has a plain form and an SL form with the same
 * signature. As the method comments state, openAvs or openAvsSL must succeed before mics are
 * created or closed, and streams should be closed before CloseAvs or CloseAvsSL to avoid blocking.
 * Keep method names and signatures unchanged, since the native side binds to them.
 */
public class JAvsMedia {

	/**
	 * 关闭所有媒体流，关闭还没有关闭的媒体流，一般离开通话前调用
	 * 如果在close前不在关闭所有已经打开的媒体流
	 * 则会在关闭过沉中出现阻塞
	 */
	public native void CloseAvs();
	
	/**
	 * 关闭所有媒体流，关闭还没有关闭的媒体流，一般离开通话前调用
	 * 如果在close前不在关闭所有已经打开的媒体流
	 * 则会在关闭过沉中出现阻塞
	 */
	public native void CloseAvsSL();
	
	/**
	 * 创建一路编码器,调用该方法必须先调用openAvs成功
	 * @param nIndex 第一个的为0
	 * @return 成功返回true，失败fasle
	 */
	public native boolean createAvsMic(int nIndex);
	
	/**
	 * 创建一路编码器,调用该方法必须先调用openAvs成功
	 * @param nIndex 第一个的为0
	 * @return 成功返回true，失败fasle
	 */
	public native boolean createAvsMicSL(int nIndex);
	
	/**
	 * 初始化，主要用于传入IMedia类
	 * flv相关的结构体将来化，传入java层
	 */
	public native void initAvsMedia(IMedia media);
	
	/**
	 * 初始化，主要用于传入IMedia类
	 * flv相关的结构体将来化，传入java层
	 */
	public native void initAvsMediaSL(IMedia media);

	/**
	 * 打开媒体流
	 * @return true 成功 false 失败
	 */
	public native boolean openAvs();
	
	/**
	 * 打开媒体流
	 * @return true 成功 false 失败
	 */
	public native boolean openAvsSL();
	
	/**
	 * 打开一路解码
	 * @param nIndex 为要求打开的解码器index
	 * @return 成功返回true，失败fasle
	 */
	public native boolean openAvsMic(int nIndex);
	
	/**
	 * 打开一路解码 
	 * @param nIndex 为要求打开的解码器index
	 * @return 成功返回true，失败fasle
	 */
	public native boolean openAvsMicSL(int nIndex);
	
	/**
	 * 关闭一路编码器,调用该方法必须先调用openAvs成功
	 * @param nIndex 第一个的为0
	 * @return 成功返回true，失败fasle
	 */
	public native boolean closeAvsMic(int nIndex);
	
	/**
	 * 关闭一路编码器,调用该方法必须先调用openAvs成功
	 * @param nIndex 第一个的为0
	 * @return 成功返回true，失败fasle
	 */
	public native boolean closeAvsMicSL(int nIndex);
	
	/**
	 * 关闭一路编码器
	 * @param nMicIndex：第一个的为0
	 */
	public native boolean DeleteAvsMic(int nMicIndex);
	
	/**
	 * 关闭一路编码器
	 * @param nMicIndex：第一个的为0
	 */
	public native boolean DeleteAvsMicSL(int nMicIndex);
	
	/**
	 *  登录AVS服务器时候的token
	 */
	public native void setAvsToken(int nToken);
	
	/**
	 *  登录AVS服务器时候的token
	 */
	public native void setAvsTokenSL(int nToken);

	/**
	 * 设置最后传入的媒体流参数
	 * @param lAudioSSRC
	 * @param szAudioIp
	 * @param nAudioPort
	 * @param nAudioPortBack
	 * @param lVideoSSRC
	 */
	public native boolean queryConnAvs(long lAudioSSRC,String szAudioIp,
			short nAudioPort,short nAudioPortBack,long lVideoSSRC);
	
	/**
	 * 设置最后传入的媒体流参数
	 * @param lAudioSSRC
	 * @param szAudioIp
	 * @param nAudioPort
	 * @param nAudioPortBack
	 * @param lVideoSSRC
	 */
	public native boolean queryConnAvsSL(long lAudioSSRC,String szAudioIp,
			short nAudioPort,short nAudioPortBack,long lVideoSSRC);

	/**
	 * 根据基类获得用户信息后的相关接口
	 * @return true        创建成功
	 * @return false       创建失败
	 */
	public native boolean setAvsMicUserAudioInfo(int nStreamIndex,byte byCodeIndex,
			int nBaseID,short wVolume,short wActiveSpan,byte byMuteState,long metric);
	
	
	/**
	 * 根据基类获得用户信息后的相关接口
	 * @return true        创建成功
	 * @return false       创建失败
	 */
	public native boolean setAvsMicUserAudioInfoSL(int nStreamIndex,byte byCodeIndex,
			int nBaseID,short wVolume,short wActiveSpan,byte byMuteState,long metric);

	/**
	 * 根据基类获得用户信息后的相关接口
	 * @return true        创建成功
	 * @return false       创建失败
	 */
	public native boolean setAvsMicUserVideoInfo(int nStreamIndex,byte byCodeIndex,
			byte byFillMode,short wUserWidth,short wUserHeight,short wUserFrameRate,long metric);
	
	/**
	 * 根据基类获得用户信息后的相关接口
	 * @return true        创建成功
	 * @return false       创建失败
	 */
	public native boolean setAvsMicUserVideoInfoSL(int nStreamIndex,byte byCodeIndex,
			byte byFillMode,short wUserWidth,short wUserHeight,short wUserFrameRate,long metric);

	/**
	 * 打开或关闭视频发送
	 */
	public native int suspendAvsVideo(int no ,short streamNo, boolean isSuspend);
	
	/**
	 * 打开或关闭视频发送
	 */
	public native int suspendAvsVideoSL(int no ,short streamNo, boolean isSuspend);

	/**
	 * 打开或关闭音频发送
	 * true     打开
	 * false     关闭
	 */
	public native int suspendAvsAudio(int no ,short streamNo, boolean isSuspend);
	/**
	 * 打开或关闭音频发送
	 * true     打开
	 * false     关闭
	 */
	public native int suspendAvsAudioSL(int no ,short streamNo, boolean isSuspend);
	
	/**
	 * 设置初始化AVConfigParam的参数（getRoomUserIdFromDNM,getRoomUserAudioInfo，getRoomUserVideoInfo,
	 * getRoomName,getAppVersion）
	 */
	public native void InitAvsAVConfigParam(String mediaUrl);
	
	/**
	 * 设置初始化AVConfigParam的参数（getRoomUserIdFromDNM,getRoomUserAudioInfo，getRoomUserVideoInfo,
	 * getRoomName,getAppVersion）
	 */
	public native void InitAvsAVConfigParamSL(String mediaUrl);
}
