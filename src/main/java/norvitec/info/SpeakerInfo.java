/*
 * Per-mic speaker record. The id, mic index and media parameters come from the constructor, while
 * the speaker id can be reset and the matching user attached later through setters. The
 * no-argument constructor leaves every field zero or null, and by the id field's rule that means
 * an empty mic.
 */
package norvitec.info;

/**
 * 麦上发言人信息: 用户id, 麦序(从1开始), 音视频参数, 以及用户列表中的该用户
 */
public class SpeakerInfo {
	private long mi64SpeakerUserID; // 发言人id, 0 表示麦上没有人
	private byte mbyMicIndex; // 麦序
	private SpeakerAudioInfo mstrAudioInfo; // 音频参数
	private SpeakerVideoInfo mstrVideoInfo; // 视频参数
	private UserInfo mUser; // 用户列表中的该用户

	public SpeakerInfo() {
	}

	public SpeakerInfo(long mi64SpeakerUserID, byte mbyMicIndex,
			SpeakerAudioInfo mstrAudioInfo, SpeakerVideoInfo mstrVideoInfo) {
		this.mi64SpeakerUserID = mi64SpeakerUserID;
		this.mbyMicIndex = mbyMicIndex;
		this.mstrAudioInfo = mstrAudioInfo;
		this.mstrVideoInfo = mstrVideoInfo;
	}

	public long getMi64SpeakerUserID() {
		return mi64SpeakerUserID;
	}

	/**
	 * Setting 0 marks the mic as empty.
	 */
	public void setMi64SpeakerUserID(long mi64SpeakerUserID) {
		this.mi64SpeakerUserID = mi64SpeakerUserID;
	}

	public byte getMbyMicIndex() {
		return mbyMicIndex;
	}

	public SpeakerAudioInfo getMstrAudioInfo() {
		return mstrAudioInfo;
	}

	public SpeakerVideoInfo getMstrVideoInfo() {
		return mstrVideoInfo;
	}

	public void setmUser(UserInfo mUser) {
		this.mUser = mUser;
	}
}
