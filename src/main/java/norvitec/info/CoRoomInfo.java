/*
 * Immutable holder of one favourite room's id.
 */
package norvitec.info;

/**
 * 收藏的房间(onRoomlist)
 */
public class CoRoomInfo {
	private int mlRoomID; // 房间id

	public CoRoomInfo(int mlRoomID) {
		this.mlRoomID = mlRoomID;
	}

	public int getMlRoomID() {
		return mlRoomID;
	}
}
