/*
 * Describes one mic slot: its index, whether it supports video, audio and video config objects,
 * slot status, time length, a manager ID, used speaking time, and optionally the speaker on it.
 * Identity depends only on the speaker: equals and hashCode both read the speaker's user ID, and
 * the slot's own fields play no part. The constructor does not take a speaker, so an entry has no
 * identity until setmSpeaker is called.
 */
package norvitec.info;

public class MicInfo {
	private byte mbyMicIndex = 0; // mic偏移
	/**
	 * Sole input to equals and hashCode, and left out of toString. It stays null until setmSpeaker
	 * is called.
	 */
	private SpeakerInfo mSpeaker;
	private boolean mbSupportVideo = false; // 是否支持视频。true:支持视频, false表示不支持视频
	private AudioConfigInfo mstruAudioConfig; // 音频配置信息
	private VideoConfigInfo mstruVideoConfig; // 视频配置信息

	private short mwMicStatue = 0; // 麦内的用户状态
	private byte mwMicTimeLen = 0; // 麦时间长度
	private long mi64ManagerID = 0; // 管理id
	private int mlDeltaSpeakTime = 0; // 麦上已经使用的时间

	public MicInfo() {
		 
	}

	/**
	 * Leaves mSpeaker null, so a new entry compares unequal to everything and hashes to 0 until a
	 * speaker is set.
	 */
	public MicInfo(byte mbyMicIndex, boolean mbSupportVideo,
			AudioConfigInfo mstruAudioConfig, VideoConfigInfo mstruVideoConfig,
			short mwMicStatue, byte mwMicTimeLen, long mi64ManagerID,
			int mlDeltaSpeakTime) {
		super();
		this.mbyMicIndex = mbyMicIndex;
		this.mbSupportVideo = mbSupportVideo;
		this.mstruAudioConfig = mstruAudioConfig;
		this.mstruVideoConfig = mstruVideoConfig;
		this.mwMicStatue = mwMicStatue;
		this.mwMicTimeLen = mwMicTimeLen;
		this.mi64ManagerID = mi64ManagerID;
		this.mlDeltaSpeakTime = mlDeltaSpeakTime;
	}

	public byte getMbyMicIndex() {
		return mbyMicIndex;
	}

	public void setMbyMicIndex(byte mbyMicIndex) {
		this.mbyMicIndex = mbyMicIndex;
	}

	public boolean isMbSupportVideo() {
		return mbSupportVideo;
	}

	public void setMbSupportVideo(boolean mbSupportVideo) {
		this.mbSupportVideo = mbSupportVideo;
	}

	public AudioConfigInfo getMstruAudioConfig() {
		return mstruAudioConfig;
	}

	public void setMstruAudioConfig(AudioConfigInfo mstruAudioConfig) {
		this.mstruAudioConfig = mstruAudioConfig;
	}

	public VideoConfigInfo getMstruVideoConfig() {
		return mstruVideoConfig;
	}

	public void setMstruVideoConfig(VideoConfigInfo mstruVideoConfig) {
		this.mstruVideoConfig = mstruVideoConfig;
	}

	public short getMwMicStatue() {
		return mwMicStatue;
	}

	public void setMwMicStatue(short mwMicStatue) {
		this.mwMicStatue = mwMicStatue;
	}

	public byte getMwMicTimeLen() {
		return mwMicTimeLen;
	}

	public void setMwMicTimeLen(byte mwMicTimeLen) {
		this.mwMicTimeLen = mwMicTimeLen;
	}

	public long getMi64ManagerID() {
		return mi64ManagerID;
	}

	public void setMi64ManagerID(long mi64ManagerID) {
		this.mi64ManagerID = mi64ManagerID;
	}

	public int getMlDeltaSpeakTime() {
		return mlDeltaSpeakTime;
	}

	public void setMlDeltaSpeakTime(int mlDeltaSpeakTime) {
		this.mlDeltaSpeakTime = mlDeltaSpeakTime;
	}

	public SpeakerInfo getmSpeaker() {
		return mSpeaker;
	}

	/**
	 * Replacing the speaker changes the hash and equality results. An entry held in a hash-based
	 * collection should be removed before this call and added back after it.
	 */
	public void setmSpeaker(SpeakerInfo mSpeaker) {
		this.mSpeaker = mSpeaker;
	}

	/**
	 * Two entries count as equal when their speakers have the same user ID, whatever their slot
	 * index or config. Any non-null argument is cast to MicInfo; if either speaker is unset, the
	 * entries are not equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null){
			return false;
		}else{
			if(mSpeaker == null || ((MicInfo)o).getmSpeaker() == null){
				return false;
			}
			// Both IDs are primitive longs, so == compares their values.
			if(mSpeaker.getMi64SpeakerUserID() == 
				((MicInfo)o).getmSpeaker().getMi64SpeakerUserID()){
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// With no speaker there is no ID to hash, so 0 is returned.
		if(mSpeaker == null){
			return 0;
		}
		// Folds the 64-bit ID into 32 bits by XOR-ing the high half into the low half. For ID
		// 0x1_00000002: id >>> 32 is 1, the XOR gives 0x1_00000003, and the int cast keeps 3.
		long id = mSpeaker.getMi64SpeakerUserID();
		return (int)(id ^ (id >>> 32));
	}

	@Override
	public String toString() {
		// Shows every field except mSpeaker. The config objects appear through their own toString.
		return "MicInfo [mbSupportVideo=" + mbSupportVideo + ", mbyMicIndex="
				+ mbyMicIndex + ", mi64ManagerID=" + mi64ManagerID
				+ ", mlDeltaSpeakTime=" + mlDeltaSpeakTime
				+ ", mstruAudioConfig=" + mstruAudioConfig
				+ ", mstruVideoConfig=" + mstruVideoConfig + ", mwMicStatue="
				+ mwMicStatue + ", mwMicTimeLen=" + mwMicTimeLen + "]";
	}
}
