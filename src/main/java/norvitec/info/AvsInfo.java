/*
 * Immutable entry for one audio/video server, holding its address as a long, its voice port and
 * its display name, all fixed by the constructor.
 */
package norvitec.info;

/**
 * 音视频服务器(onAVSChanged)
 */
public class AvsInfo {
	private long mulAvsIp; // 服务器ip
	private short musVoicePort; // 语音端口
	private String mpszAvsName; // 服务器名称, 前两个字为线路(运营商)名

	public AvsInfo(long mulAvsIp, short musVoicePort, String mpszAvsName) {
		this.mulAvsIp = mulAvsIp;
		this.musVoicePort = musVoicePort;
		this.mpszAvsName = mpszAvsName;
	}

	public long getMulAvsIp() {
		return mulAvsIp;
	}

	public short getMusVoicePort() {
		return musVoicePort;
	}

	public String getMpszAvsName() {
		return mpszAvsName;
	}
}
