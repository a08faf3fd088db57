/*
 * Holds the app's shared set of bin objects in one instance made by the static field initializer,
 * so every getInstance call returns the same object. The constructor builds each bin; the user
 * hall bin is itself obtained from its own getInstance and is handed a back-reference to this
 * manager.
 */
package com.sina.show.bin;

public class BinManager {
	
	private static BinManager _manager=new BinManager();
	
	public UserHallBin _userHallBin;
	public RoomLoginBin _roomBin;
	public PromotionBin _promotionBin;
	public UpdateBin _updateBin;
	public RoomMsgBin _roomMsgBin;
	public RoomInBin _roomInBin;
	public GameBin _gameBin;
	public UserStatusChangeBin _userStatusChangeBin;
	public StageUserSpaceBin _StageUserSpaceBin;
	public AnchorMsgBin _anchorMsgBin;
	public AvsBestIpBin _AvsBestIpBin;
	public RechargeBin _RechargeBin;
	public UserTaskBin _userTaskBin;
	public RedBagBin _redBagBin;
	
	private BinManager() {
		initManager();
	}
	
	public static BinManager getInstance(){
		return _manager;		
	}
	
	private void initManager(){
	
		_userHallBin =UserHallBin.getInstance();
		_userHallBin.setBinManager(this);
		
		_promotionBin=new PromotionBin();
		_updateBin=new UpdateBin();
		_roomMsgBin=new RoomMsgBin();
		// Both receive this manager while it is still being filled, so the fields assigned after
		// them, from _gameBin onward, are still null while their constructors run.
		_roomBin=new RoomLoginBin(this);
		_roomInBin=new RoomInBin(this);
		_gameBin=new GameBin();
		_userStatusChangeBin=new UserStatusChangeBin();
		_StageUserSpaceBin=new StageUserSpaceBin();
		_anchorMsgBin=new AnchorMsgBin();
		_AvsBestIpBin=new AvsBestIpBin();
		_RechargeBin=new RechargeBin();
		_userTaskBin=new UserTaskBin();
		_redBagBin=new RedBagBin();
		
	}
	
}
