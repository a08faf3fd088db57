/*
 * Stand-in for the native side of norvitec.jomg.JOBaseKernel (library OMGKernel) under Robolectric:
 * hall login/logout, stored rooms and Encrypt, answered by KernelServer.
 */
package stubs.kernel;

import com.sina.show.manager.AppKernelManager;

import norvitec.jomg.JOBaseKernel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JOBaseKernel.class)
public class ShadowJOBaseKernel {

	@Implementation
	protected void Login(String strAccount, String strPwd) {
		KernelServer.get().login(strAccount, strPwd);
	}

	@Implementation
	protected void LogOut() {
		KernelServer.get().logOutHall();
	}

	@Implementation
	protected void GetRoomList() {
		KernelServer.get().getRoomList();
	}

	@Implementation
	protected void StoreRoom(byte byType, int nRoomID, String strReserve) {
		KernelServer.get().storeRoom(byType, nRoomID);
	}

	/** 用应用保存的公钥加密 */
	@Implementation
	protected String Encrypt(String strSrc) {
		return KernelServer.rsaEncrypt(AppKernelManager.publicKeyFile.getAbsolutePath(), strSrc);
	}
}
