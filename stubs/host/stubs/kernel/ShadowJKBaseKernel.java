/*
 * Stand-in for the native side of norvitec.jkw.JKBaseKernel (library JKW) under Robolectric: the
 * banned-word check, against the "words" of stubs/data/seed.json.
 */
package stubs.kernel;

import norvitec.jkw.JKBaseKernel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JKBaseKernel.class)
public class ShadowJKBaseKernel {

	@Implementation
	protected int isLegalWithinMem(String strText) {
		return KernelServer.get().isLegal(strText);
	}

	@Implementation
	protected int isLegalWithinFile(String strText) {
		return KernelServer.get().isLegal(strText);
	}
}
