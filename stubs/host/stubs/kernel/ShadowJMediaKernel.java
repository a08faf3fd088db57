/*
 * Stand-in for the native side of norvitec.jroom.JMediaKernel (library SdkKernel) under Robolectric:
 * applying for a mic and for watching a VIP's mic, answered by KernelServer.
 */
package stubs.kernel;

import norvitec.jroom.JMediaKernel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JMediaKernel.class)
public class ShadowJMediaKernel {

	@Implementation
	protected void applyMic() {
		KernelServer.get().applyMic();
	}

	@Implementation
	protected void applyWatchVipRQ(long i64DestUserID) {
		KernelServer.get().applyWatchVipRQ(i64DestUserID);
	}
}
