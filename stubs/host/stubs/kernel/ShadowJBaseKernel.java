/*
 * Stand-in for the native side of norvitec.jroom.JBaseKernel (library SdkKernel) under Robolectric:
 * room login (at the room's address) and logout, chat, cheers, hermit state, management and broadcasts,
 * answered by KernelServer.
 */
package stubs.kernel;

import norvitec.jroom.JBaseKernel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JBaseKernel.class)
public class ShadowJBaseKernel {

	/** RoomLoginBin passes (roomId, ip, port, password, IMEI) */
	@Implementation
	protected void loginRoom(int roomNum, String strPwd, int type, String nickName, String realService) {
		KernelServer.get().loginRoom(roomNum, strPwd, type, nickName);
	}

	@Implementation
	protected void logOut(int type) {
		KernelServer.get().logOut(type);
	}

	/** RoomInBin passes (type 0 public/2 private, toId, mood, control, content) */
	@Implementation
	protected void sendChat(byte actID, long dwUserID, String content, String strForbidBegin, String em_before) {
		KernelServer.get().sendChat(actID, dwUserID, content, strForbidBegin, em_before);
	}

	@Implementation
	protected void sendFlower(long dwUserID, byte dwNum) {
		KernelServer.get().sendFlower(dwUserID, dwNum);
	}

	@Implementation
	protected void changeHermitState(boolean state) {
		KernelServer.get().changeHermitState(state);
	}

	/** RoomInBin passes (userId, type 12 gag/15 put out, time, reason) */
	@Implementation
	protected void manageUser(long lKickType, byte dwNewMasterUserID, int dwRoomID, String operateType) {
		KernelServer.get().manageUser(lKickType, dwNewMasterUserID, dwRoomID, operateType);
	}

	@Implementation
	protected void sendBroadCast(String type) {
		KernelServer.get().sendBroadCast(type);
	}
}
