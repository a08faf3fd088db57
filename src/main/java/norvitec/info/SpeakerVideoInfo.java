/*
 * Plain holder for a speaker's video stream settings: codec, frame rate, frame width and height,
 * bits per pixel, plus a channel ID. It does no validation. The constructor and setters store
 * values as given, and fields not set stay zero.
 */
package norvitec.info;

/**
 * 说话人信息
 * 
 * 
 */

public class SpeakerVideoInfo {

	private byte mbyCodecType; // 编码
	/**
	 * A byte holds -128 to 127, so a frame rate above 127 that is cast to byte is stored as a
	 * negative number.
	 */
	private byte mbyFramePerSecond; // 每秒帧率
	private short mwFrameWidth; // 每帧宽度
	private short mwFrameHeight; // 每帧高度
	private short mwBitCount; // 每像素比特数目
	private long mulChannelID; // 频道ID

	/**
	 * All fields stay zero until the setters fill them in.
	 */
	public SpeakerVideoInfo() {
		super();
	}

	/**
	 * Width, height and bit count are three consecutive short parameters, so passing them in the
	 * wrong order compiles and stores them in the wrong fields.
	 */
	public SpeakerVideoInfo(byte mbyCodecType, byte mbyFramePerSecond,
			short mwFrameWidth, short mwFrameHeight, short mwBitCount,
			long mulChannelID) {
		super();
		this.mbyCodecType = mbyCodecType;
		this.mbyFramePerSecond = mbyFramePerSecond;
		this.mwFrameWidth = mwFrameWidth;
		this.mwFrameHeight = mwFrameHeight;
		this.mwBitCount = mwBitCount;
		this.mulChannelID = mulChannelID;
	}

	public byte getMbyCodecType() {
		return mbyCodecType;
	}

	public void setMbyCodecType(byte mbyCodecType) {
		this.mbyCodecType = mbyCodecType;
	}

	public byte getMbyFramePerSecond() {
		return mbyFramePerSecond;
	}

	public void setMbyFramePerSecond(byte mbyFramePerSecond) {
		this.mbyFramePerSecond = mbyFramePerSecond;
	}

	public short getMwFrameWidth() {
		return mwFrameWidth;
	}

	public void setMwFrameWidth(short mwFrameWidth) {
		this.mwFrameWidth = mwFrameWidth;
	}

	public short getMwFrameHeight() {
		return mwFrameHeight;
	}

	public void setMwFrameHeight(short mwFrameHeight) {
		this.mwFrameHeight = mwFrameHeight;
	}

	public short getMwBitCount() {
		return mwBitCount;
	}

	public void setMwBitCount(short mwBitCount) {
		this.mwBitCount = mwBitCount;
	}

	public long getMulChannelID() {
		return mulChannelID;
	}

	public void setMulChannelID(long mulChannelID) {
		this.mulChannelID = mulChannelID;
	}

	@Override
	public String toString() {
		// Fields appear in alphabetical order, not in the order they are declared.
		return "SpeakerVideoInfo [mbyCodecType=" + mbyCodecType
				+ ", mbyFramePerSecond=" + mbyFramePerSecond + ", mulChannelID="
				+ mulChannelID + ", mwBitCount=" + mwBitCount
				+ ", mwFrameHeight=" + mwFrameHeight + ", mwFrameWidth="
				+ mwFrameWidth + "]";
	}
}
