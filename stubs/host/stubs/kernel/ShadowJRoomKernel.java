/*
 * Stand-in for the native side of norvitec.jroom.JRoomKernel (library SdkKernel) under Robolectric:
 * registers the room callbacks and the user with KernelServer and delivers its queued answers.
 */
package stubs.kernel;

import norvitec.iroom.IBaseProcess;
import norvitec.iroom.IMediaProcess;
import norvitec.iroom.IMpsProcess;
import norvitec.iroom.ISdkProcess;
import norvitec.iroom.IValueAddedProcess;
import norvitec.jroom.JRoomKernel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JRoomKernel.class)
public class ShadowJRoomKernel {

	@Implementation
	protected void initRoomProcess(ISdkProcess iSdkPro, IBaseProcess iBaseProcess, IMediaProcess iMediaProcess,
			IValueAddedProcess iValueProcess, IMpsProcess iMpsPorocess) {
		KernelServer.get().initRoomProcess(iSdkPro, iBaseProcess, iMediaProcess, iValueProcess, iMpsPorocess);
	}

	@Implementation
	protected void initUserInfo(long userID, String strNickName, String strDesc, short usUserType,
			String pic, boolean bHermit, short usVersionNo) {
		KernelServer.get().initUserInfo(userID, strNickName, strDesc, usUserType, bHermit, usVersionNo);
	}

	@Implementation
	protected void solveTask() {
		KernelServer.get().solveTask();
	}
}
