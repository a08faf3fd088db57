/*
 * Immutable record of one room user from the user list, read through getters.
 */
package norvitec.info;

/**
 * 房间用户列表中的一个用户(onUserListEx)
 */
public class UserData {
	private long userId; // 用户id
	private String nick; // 昵称
	private short photoIndex; // 头像编号
	private int state; // 用户状态位: 0 禁言, 1 隐身, 4 有视频; 高8位为登录来源
	private byte voiceState; // 音效状态
	private byte grade; // 权限, 6 以上为场控

	public UserData(long userId, String nick, short photoIndex, int state,
			byte voiceState, byte grade) {
		this.userId = userId;
		this.nick = nick;
		this.photoIndex = photoIndex;
		this.state = state;
		this.voiceState = voiceState;
		this.grade = grade;
	}

	public long getUserId() {
		return userId;
	}

	public String getNick() {
		return nick;
	}

	public short getPhotoIndex() {
		return photoIndex;
	}

	/**
	 * Raw bit field that callers test themselves; e.g. state >>> 24 gives the login source from
	 * the top 8 bits.
	 */
	public int getState() {
		return state;
	}

	public byte getVoiceState() {
		return voiceState;
	}

	public byte getGrade() {
		return grade;
	}
}
