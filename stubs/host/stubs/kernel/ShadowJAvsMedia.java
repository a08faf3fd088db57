/*
 * Stand-in for the native side of norvitec.javsmedia.JAvsMedia (libraries AVS_Android, AvsTransSL,
 * transSL, ...) under Robolectric: opening the media link and its mic streams succeeds. No media
 * server stands behind it, so no frames come through IMedia; the void calls stay no-ops.
 */
package stubs.kernel;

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
		return true;
	}

	@Implementation
	protected boolean openAvsMicSL(int nIndex) {
		return true;
	}

	@Implementation
	protected boolean closeAvsMic(int nIndex) {
		return true;
	}

	@Implementation
	protected boolean closeAvsMicSL(int nIndex) {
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
}
