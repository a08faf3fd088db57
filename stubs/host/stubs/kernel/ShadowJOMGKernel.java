/*
 * Stand-in for the native side of norvitec.jomg.JOMGKernel (library OMGKernel) under Robolectric:
 * registers the hall callbacks with KernelServer and delivers its queued answers.
 */
package stubs.kernel;

import norvitec.iroom.IOBaseProcess;
import norvitec.iroom.IOMGProcess;
import norvitec.jomg.JOMGKernel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JOMGKernel.class)
public class ShadowJOMGKernel {

	@Implementation
	protected void initOMGProcess(IOMGProcess iOMGProcess, IOBaseProcess iOBaseProcess) {
		KernelServer.get().initOMGProcess(iOMGProcess, iOBaseProcess);
	}

	@Implementation
	protected void solveTask() {
		KernelServer.get().solveHallTask();
	}
}
