/*
 * Plain holder for a speaker's audio stream settings: codec, sample rate, bit rate, channel count,
 * sample width, plus a channel ID. It does no validation or conversion. Each setter and
 * constructor argument is stored as given, and fields not set keep Java's default of zero.
 */
package norvitec.info;

/**
 * 说话人信息
 * 
 * 
 */

public class SpeakerAudioInfo {

	private byte mbyCodecType; // 编码
	private int mlSamplesPerSec; // 每秒采样率
	private short mwKBitsPerSec; // 比特率
	/**
	 * Declared short despite its prefix, and its getter and setter use short too.
	 */
	private short mbyChannels; // 通道数
	private byte mbyBitsPerSample; // 采样宽度

	private long mulChannelID; // 频道号

	/**
	 * All fields stay zero until the setters fill them in.
	 */
	public SpeakerAudioInfo() {
		super();
	}

	/**
	 * Values are stored with no range checks. mwKBitsPerSec and mbyChannels are consecutive short
	 * parameters, so swapping them still compiles and silently exchanges the two values.
	 */
	public SpeakerAudioInfo(byte mbyCodecType, int mlSamplesPerSec,
			short mwKBitsPerSec, short mbyChannels, byte mbyBitsPerSample,
			long mulChannelID) {
		super();
		this.mbyCodecType = mbyCodecType;
		this.mlSamplesPerSec = mlSamplesPerSec;
		this.mwKBitsPerSec = mwKBitsPerSec;
		this.mbyChannels = mbyChannels;
		this.mbyBitsPerSample = mbyBitsPerSample;
		this.mulChannelID = mulChannelID;
	}

	public byte getMbyCodecType() {
		return mbyCodecType;
	}

	public void setMbyCodecType(byte mbyCodecType) {
		this.mbyCodecType = mbyCodecType;
	}

	public int getMlSamplesPerSec() {
		return mlSamplesPerSec;
	}

	public void setMlSamplesPerSec(int mlSamplesPerSec) {
		this.mlSamplesPerSec = mlSamplesPerSec;
	}

	public short getMwKBitsPerSec() {
		return mwKBitsPerSec;
	}

	public void setMwKBitsPerSec(short mwKBitsPerSec) {
		this.mwKBitsPerSec = mwKBitsPerSec;
	}

	public short getMbyChannels() {
		return mbyChannels;
	}

	public void setMbyChannels(short mbyChannels) {
		this.mbyChannels = mbyChannels;
	}

	public byte getMbyBitsPerSample() {
		return mbyBitsPerSample;
	}

	public void setMbyBitsPerSample(byte mbyBitsPerSample) {
		this.mbyBitsPerSample = mbyBitsPerSample;
	}

	public long getMulChannelID() {
		return mulChannelID;
	}

	public void setMulChannelID(long mulChannelID) {
		this.mulChannelID = mulChannelID;
	}

	@Override
	public String toString() {
		// Lists the fields in alphabetical order, not in the order they are declared.
		return "SpeakerAudioInfo [mbyBitsPerSample=" + mbyBitsPerSample
				+ ", mbyChannels=" + mbyChannels + ", mbyCodecType="
				+ mbyCodecType + ", mlSamplesPerSec=" + mlSamplesPerSec
				+ ", mulChannelID=" + mulChannelID + ", mwKBitsPerSec="
				+ mwKBitsPerSec + "]";
	}
}
