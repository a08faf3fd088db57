/*
 * Stand-in for the native side of norvitec.javsmedia.JAvsMedia (libraries AVS_Android, AvsTransSL,
 * transSL, ...) under Robolectric: opening the media link and its mic streams succeeds; a stream
 * opened or resumed shows its speaker's picture through the IMedia given to initAvsMedia until it
 * is paused or the link closed (KernelServer.avsVideo); a stream's sound plays until it is suspended
 * (KernelServer.avsAudio). Token and other audio calls stay no-ops.
 */
package stubs.kernel;

import norvitec.iroom.IMedia;
import norvitec.javsmedia.JAvsMedia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JAvsMedia.class)
public class ShadowJAvsMedia {

	@Implementation
	protected boolean openAvs() {
		return true;
	}

	@Implementation
	protected boolean openAvsSL() {
		return true;
	}

	@Implementation
	protected boolean createAvsMic(int nIndex) {
		return true;
	}

	@Implementation
	protected boolean createAvsMicSL(int nIndex) {
		return true;
	}

	@Implementation
	protected boolean openAvsMic(int nIndex) {
		KernelServer.get().avsVideo(nIndex, true);
		return true;
	}

	@Implementation
	protected boolean openAvsMicSL(int nIndex) {
		KernelServer.get().avsVideo(nIndex, true);
		return true;
	}

	@Implementation
	protected boolean closeAvsMic(int nIndex) {
		KernelServer.get().avsVideo(nIndex, false);
		return true;
	}

	@Implementation
	protected boolean closeAvsMicSL(int nIndex) {
		KernelServer.get().avsVideo(nIndex, false);
		return true;
	}

	@Implementation
	protected boolean DeleteAvsMic(int nMicIndex) {
		return true;
	}

	@Implementation
	protected boolean DeleteAvsMicSL(int nMicIndex) {
		return true;
	}

	@Implementation
	protected boolean queryConnAvs(long lAudioSSRC, String szAudioIp, short nAudioPort, short nAudioPortBack, long lVideoSSRC) {
		return true;
	}

	@Implementation
	protected boolean queryConnAvsSL(long lAudioSSRC, String szAudioIp, short nAudioPort, short nAudioPortBack, long lVideoSSRC) {
		return true;
	}

	@Implementation
	protected boolean setAvsMicUserAudioInfo(int nStreamIndex, byte byCodeIndex, int nBaseID, short wVolume,
			short wActiveSpan, byte byMuteState, long metric) {
		return true;
	}

	@Implementation
	protected boolean setAvsMicUserAudioInfoSL(int nStreamIndex, byte byCodeIndex, int nBaseID, short wVolume,
			short wActiveSpan, byte byMuteState, long metric) {
		return true;
	}

	@Implementation
	protected boolean setAvsMicUserVideoInfo(int nStreamIndex, byte byCodeIndex, byte byFillMode, short wUserWidth,
			short wUserHeight, short wUserFrameRate, long metric) {
		return true;
	}

	@Implementation
	protected boolean setAvsMicUserVideoInfoSL(int nStreamIndex, byte byCodeIndex, byte byFillMode, short wUserWidth,
			short wUserHeight, short wUserFrameRate, long metric) {
		return true;
	}

	@Implementation
	protected void CloseAvs() {
		KernelServer.get().avsClose();
	}

	@Implementation
	protected void CloseAvsSL() {
		KernelServer.get().avsClose();
	}

	@Implementation
	protected void initAvsMedia(IMedia media) {
		KernelServer.get().initAvsMedia(media);
	}

	@Implementation
	protected void initAvsMediaSL(IMedia media) {
		KernelServer.get().initAvsMedia(media);
	}

	/** RoomInBin passes (stream, 1 show/0 pause, false) */
	@Implementation
	protected int suspendAvsVideo(int no, short streamNo, boolean isSuspend) {
		KernelServer.get().avsVideo(no, streamNo == 1);
		return 0;
	}

	@Implementation
	protected int suspendAvsVideoSL(int no, short streamNo, boolean isSuspend) {
		KernelServer.get().avsVideo(no, streamNo == 1);
		return 0;
	}

	/** RoomInBin passes (stream, 1 play/0 pause, false) */
	@Implementation
	protected int suspendAvsAudio(int no, short streamNo, boolean isSuspend) {
		KernelServer.get().avsAudio(no, streamNo == 1);
		return 0;
	}

	@Implementation
	protected int suspendAvsAudioSL(int no, short streamNo, boolean isSuspend) {
		KernelServer.get().avsAudio(no, streamNo == 1);
		return 0;
	}
}
