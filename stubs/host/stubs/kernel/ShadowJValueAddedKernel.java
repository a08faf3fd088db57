/*
 * Stand-in for the native side of norvitec.jroom.JValueAddedKernel (library SdkKernel) under
 * Robolectric: gifts, answered by KernelServer.
 */
package stubs.kernel;

import norvitec.jroom.JValueAddedKernel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JValueAddedKernel.class)
public class ShadowJValueAddedKernel {

	/** RoomInBin passes (toId, giftId, giftName, count, secret, greetings) */
	@Implementation
	protected void sendGiftEx(long lToUserID, int actID, String strGiftID, int lGiftNumber, byte to_userCode,
			String strGiftName) {
		KernelServer.get().sendGiftEx(lToUserID, actID, strGiftID, lGiftNumber, to_userCode, strGiftName);
	}
}
