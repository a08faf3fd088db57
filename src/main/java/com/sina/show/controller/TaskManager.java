/*
 * Turns requests from the rest of the app into queued work items. Every method here builds a fresh
 * InfoTask, or an InfoTask subclass with named fields, and fills in an integer taskType, an
 * optional Handler and an optional payload. As its last step it passes the task to
 * ControllerService.addTask. No method returns a value or keeps state, so the Handler, where one
 * is set, is the only link the task carries back to the caller. The payload may be a single boxed
 * value, a positional Object[] or String[], an int[], or a subclass field, and its shape and
 * element order are a contract with whatever reads tasks of that taskType.
 */
package com.sina.show.controller;

import android.os.Handler;

import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoCheckUserId;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoTask;
import com.sina.show.info.InfoTaskRedBag;
import com.sina.show.info.InfoTaskUseCard;
import com.sina.show.info.InfoUserOpenReport;

/**
 * Stateless: no fields, only static methods, and no two methods assign the same taskType, so that
 * integer is what tells otherwise identical InfoTask objects apart.
 */
public class TaskManager {
	/** 查看上麦人头像**/
	public static void getOnMicUserPhoto(Handler pHandler){
		// No payload is set; the Handler and the taskType are the only fields filled in, the same
		// shape as checkRedBag.
		InfoTask con = new InfoTask(); 
		con.handler = pHandler;
		con.taskType = 227;
		ControllerService.addTask(con);
	}
	/**
	 * 使用礼物卡
	 */
	public static void doUseCard(String boonId, String hallId, String segId, Handler pHandler){
		// The InfoTaskUseCard subclass carries the three identifiers as named String fields rather
		// than positions in taskObj; they are stored as given, with no null or empty check.
		InfoTaskUseCard con = new InfoTaskUseCard();
		con.handler = pHandler;
		con.boonId = boonId;
		con.hallId = hallId;
		con.segId = segId;
		con.taskType = 226;
		ControllerService.addTask(con);
	}
	/**
	 * 打开红包页面，检查红包状态
	 */
	public static void checkRedBag(Handler pHandler){
		InfoTask con = new InfoTask();
		con.handler = pHandler;
		con.taskType = 224;
		ControllerService.addTask(con);
	}
	/**
	 * 领取红包
	 * @param boonId 红包的ID
	 */
	public static void doGetRedBag(Handler pHandler, int boonId){
		// Here boonId is an int on InfoTaskRedBag, while doUseCard stores its boonId as a String
		// on InfoTaskUseCard, so the two fields are not interchangeable for code reading the task.
		InfoTaskRedBag con = new InfoTaskRedBag();
		con.handler = pHandler;
		con.boonId = boonId;
		con.taskType = 225;
		ControllerService.addTask(con);
	}
	/**
	 * 打开赠送面板，检查赠送用户ID
	 * @param userId 用户ID
	 */
	public static void checkGiftUserId(int userId, Handler pHandler){
		// The user ID is an int field on InfoCheckUserId, unlike the long user IDs that the task
		// methods below box into taskObj.
		InfoCheckUserId con = new InfoCheckUserId();
		con.handler = pHandler;
		con.userId = userId;
		con.taskType = 223;
		ControllerService.addTask(con);
	}
	/**
	 * 向服务器报告用户打开APP
	 */
	public static void reportUserOpenAPP(Handler pHandler){
		// Only handler and taskType are assigned, so this call adds no data of its own to the
		// InfoUserOpenReport.
		InfoUserOpenReport con = new InfoUserOpenReport();
		con.handler = pHandler;
		con.taskType = 222;
		ControllerService.addTask(con);
	}
	//游戏授权
	public static void fgameAuthor(Handler pHandler, long userId, String clientKey, String mac){
		InfoTask con = new InfoTask(); 
		con.handler = pHandler;  
		// Positional payload: index 0 is userId autoboxed to Long, 1 is clientKey, 2 is mac. For
		// userId 42 the array is {Long 42, clientKey, mac}, so a reader casting index 0 to Integer
		// would throw ClassCastException.
		Object[] obj = {userId, clientKey, mac};
		con.taskObj = obj;
		con.taskType = 217;
		ControllerService.addTask(con);
	}
	//用户绑定手机-获取验证码
	public static void taskBandMobile_getCode(Handler pHandler, long userId, String phoneNum){
		InfoTask con = new InfoTask(); 
		con.handler = pHandler;  
		// A two-element array {Long userId, phoneNum}; taskBandMobile_band sends the same two
		// values plus vcode at index 2, so readers of both tasks can use the same indices 0 and 1.
		Object[] obj = {userId, phoneNum};
		con.taskObj = obj;
		con.taskType = 215;
		ControllerService.addTask(con);
	}
	//用户绑定手机-绑定
	public static void taskBandMobile_band(Handler pHandler, long userId, String phoneNum, String vcode){
		InfoTask con = new InfoTask(); 
		con.handler = pHandler;  
		Object[] obj = {userId, phoneNum, vcode};
		con.taskObj = obj;
		con.taskType = 216;
		ControllerService.addTask(con);
	}
	//查询任务
	public static void taskQuery(Handler pHandler, long userId){
		InfoTask con = new InfoTask(); 
		con.handler = pHandler;  
		// A bare long assigned to taskObj is boxed to Long, so the reader gets a single Long, not
		// an Object[] as in the methods above.
		con.taskObj = userId;
		con.taskType = 211;
		ControllerService.addTask(con);
	}
	//查询任务参与天数
	public static void taskQueryDays(Handler pHandler, long userId){
		InfoTask con = new InfoTask(); 
		con.handler = pHandler;  
		// Same Long payload as taskQuery; only the taskType differs.
		con.taskObj = userId;
		con.taskType = 212;
		ControllerService.addTask(con);
	}
	//向服务器上报某项任务已经完成
	public static void taskReport(Handler pHandler, long userId, int taskId, int flag){
		InfoTask con = new InfoTask(); 
		con.handler = pHandler;  
		// It makes no difference that taskType is set before the array is built; what matters is
		// that every field is assigned before addTask hands the task over.
		con.taskType = 213;	
		// For userId 7, taskId 3 and flag 1, the reader sees {Long 7, Integer 3, Integer 1}, the
		// long and the two ints boxed to different wrapper types.
		Object[] obj = {userId, taskId, flag};
		con.taskObj = obj;
		ControllerService.addTask(con);
	}
	//领取奖励
	public static void taskGetAward(Handler pHandler, long userId, int taskId, int number, String pwd){
		InfoTask con = new InfoTask(); 
		con.handler = pHandler;  
		con.taskType = 214;	
		// Four elements with pwd last; the array holds the String exactly as passed in.
		Object[] obj = {userId, taskId, number, pwd};
		con.taskObj = obj;
		ControllerService.addTask(con);
	}
	/**
	 * pObj is passed through untyped, so this method sets no shape for the payload; the caller and
	 * the task's reader must agree on what it holds.
	 */
	public static void managerHandleUser(Handler pHandler, Object pObj){
		InfoTask con = new InfoTask(); 
		con.taskObj = pObj;
		con.handler = pHandler;
		con.taskType = 208;
		ControllerService.addTask(con);
	}
	/**微信充值**/
	public static void weiXinCharge(Handler pHandler, String[] pObj){
		InfoTask con = new InfoTask();
		// The String[] is assigned by reference, not copied, so changing its elements after this
		// call also changes what the queued task holds.
		con.taskObj = pObj;
		con.handler = pHandler;
		con.taskType = 210; 
		ControllerService.addTask(con);
	}
	/**易联充值**/
	public static void yiLianCharge(Handler pHandler, String[] pObj){
		InfoTask con = new InfoTask();
		con.taskObj = pObj;
		con.handler = pHandler;
		// yiLianCharge and MallyiLianCharge build identical tasks from a String[]; only their
		// taskTypes differ.
		con.taskType = 207; 
		ControllerService.addTask(con);
	}
	/**商城易联充值**/
	public static void MallyiLianCharge(Handler pHandler, String[] pObj){
		InfoTask con = new InfoTask();
		con.taskObj = pObj;
		con.handler = pHandler;
		con.taskType = 228; 
		ControllerService.addTask(con);
	}
	/**调整主播库存**/
	public static void setStoreAnchor(Handler pHandler, String[] pObj){
		InfoTask con = new InfoTask();
		// Takes a String[] like the charge methods, while getStoreAnchor below takes a single
		// String anchorId, so readers of the two tasks expect different payload types.
		con.taskObj = pObj;
		con.handler = pHandler;
		con.taskType = 206; 
		ControllerService.addTask(con);
	}
	/**查询库存**/
	public static void getStoreAnchor(Handler pHandler, String anchorId){
		InfoTask con = new InfoTask();
		con.taskObj = anchorId;
		con.handler = pHandler;
		con.taskType = 205; 
		ControllerService.addTask(con);
	}
	/**检查主播是否可播**/
	public static void checkAnchor(Handler pHandler) {
		// No anchor ID is passed, unlike checkAnchorStatue, which carries one as a String.
		InfoTask con = new InfoTask();
		con.handler = pHandler;
		con.taskType = 203;
		ControllerService.addTask(con);
	}
	/**
	 * 查询主播当前是否在线
	 */
	public static void checkAnchorStatue(Handler pHandler, String anchorId){
		InfoTask con = new InfoTask();
		con.handler = pHandler;
		con.taskType = 202;
		con.taskObj = anchorId;
		ControllerService.addTask(con);
	}
	/**热点查询**/
	public static void searchHotWord (Handler pHandler, String type){
		InfoTask con = new InfoTask();
		con.handler = pHandler;
		con.taskType = 201;
		con.taskObj = type;
		ControllerService.addTask(con);
	}
	/**
	 * keys is stored whole as taskObj; the caller decides how many entries it has and in what
	 * order.
	 */
	public static void searchAnchor (Handler pHandler, String[] keys){
		InfoTask con = new InfoTask();
		con.taskObj = keys;
		con.handler = pHandler;
		con.taskType = 198;
		ControllerService.addTask(con);
	}
	/**
	 * Same String[] pass-through as searchAnchor, under a different taskType.
	 */
	public static void getAnchorInfo(Handler pHandler, String[] params){
		InfoTask con = new InfoTask();
		con.taskObj = params;
		con.handler = pHandler;
		con.taskType = 197;
		ControllerService.addTask(con);
	}
	/**
	 * ver travels as a single String payload.
	 */
	public static void getAnchorClassInfo(Handler pHandler,String ver){
		InfoTask con = new InfoTask();
		con.taskObj = ver;
		con.handler = pHandler;
		con.taskType = 196;
		ControllerService.addTask(con);
	}
	/**
	 * No payload; removeAnchorLatest below passes the InfoAnchor to drop from the same list.
	 */
	public static void getAnchorLatest(Handler pHandler){
		InfoTask con = new InfoTask();
		con.handler = pHandler;
		con.taskType = 199;
		ControllerService.addTask(con);
	}
	/**
	 * The InfoAnchor reference itself is the payload, not a copy, so any later change to that
	 * object is visible through the task.
	 */
	public static void removeAnchorLatest(Handler pHandler,InfoAnchor infoAnchor){
		InfoTask con = new InfoTask();
		con.taskType = 200;
		con.handler = pHandler;
		con.taskObj = infoAnchor;
		ControllerService.addTask(con);
	}
	public static void parseMarketTask(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 2;
		ControllerService.addTask(con);
	}
	/**首次安装**/
	public static void firstInstallTask(Handler pHandler){
		InfoTask con = new InfoTask(); 
		con.taskType = 3;
		ControllerService.addTask(con);
	}
	/**检查升级**/
	public static void checkUpdateTask(Handler pHandler){
		InfoTask con = new InfoTask(); 
		con.taskType = 1;
		ControllerService.addTask(con);
	}
	/**改变用户状态**/
	public static void initUserStateChange(Handler pHandler){
		// Handler only; the new state is not passed with this task.
		InfoTask con = new InfoTask();
		con.taskType = 9;
		con.handler = pHandler;  
		ControllerService.addTask(con);
	}
	/** 加载验证码URL**/
	public static void loadVcode(Handler pHandler){
		InfoTask con = new InfoTask(); 
		con.taskType = 6;
		con.handler = pHandler;  
		ControllerService.addTask(con);
	}
	/** 提交用户反馈**/
	public static void commitFeedback(Handler pHandler,Object pObj){
		// pObj is untyped, like the other account methods that take Object, so its contents are
		// set by the caller.
		InfoTask con = new InfoTask(); 
		con.taskType = 5;
		con.handler = pHandler;  
		con.taskObj = pObj;
		ControllerService.addTask(con);
	}
	/** 更新用户信息**/
	public static void updateUserMsg(Handler pHandler,Object pObj){
		// Built the same way as commitFeedback; only the taskType differs.
		InfoTask con = new InfoTask(); 
		con.taskType = 16;
		con.handler = pHandler;  
		con.taskObj = pObj;
		ControllerService.addTask(con);
	}
	/** 退出**/
	public static void logoutUser(Handler pHandler){
		InfoTask con = new InfoTask(); 
		con.taskType = 17;
		con.handler = pHandler;  
		ControllerService.addTask(con);
	}
	/** 注册**/
	public static void userRegistTask(Handler pHandler,Object pObj){
		InfoTask con = new InfoTask(); 
		con.taskType = 15;
		con.handler = pHandler;  
		con.taskObj = pObj;
		ControllerService.addTask(con);
	}
    /** 发微信获取buy_token**/
    public static void userGetTokenWechatTask(Handler pHandler, Object pObj) {
        // Built like userRegistTask, with pObj passed untyped; only the taskType differs.
        InfoTask con = new InfoTask();
        con.taskType = 303;
        con.handler = pHandler;
        con.taskObj = pObj;
        ControllerService.addTask(con);
    }
	/** 注销**/
	public static void userLogoutTask(boolean isExit) {
		// No Handler is set; isExit is boxed to Boolean and is the only data the task carries.
		InfoTask con = new InfoTask(); 
		con.taskType = 12;
		con.taskObj = isExit;
		ControllerService.addTask(con);
	}
	/** 获取用户信息**/
	public static void userGetValue(Handler pHandler){
		InfoTask con = new InfoTask(); 
		con.taskType = 18;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/** 获取其它用户信息**/
	public static void userGetOtherInfo(Handler pHandler, long userId){
		// userId is boxed to Long; compare findRoomByIdTask, whose int pId arrives as an Integer.
		InfoTask con = new InfoTask(); 
		con.taskType = 19;
		con.handler = pHandler;
		con.taskObj = userId;
		ControllerService.addTask(con);
	}
	/** 获取推荐房间列表**/
	public static void roomGetRecommendRoomTask(Handler pHandler, String pid){
		// pid is a single String payload.
		InfoTask con = new InfoTask(); 
		con.taskType = 60;
		con.handler = pHandler;
		con.taskObj = pid;
		ControllerService.addTask(con);
	}
	/** 根据房间名查找房间**/
	public static void findRoomByNameTask(Handler pHandler,String pName){
		InfoTask con = new InfoTask(); 
		con.taskType = 28;
		con.handler = pHandler;
		con.taskObj = pName;
		ControllerService.addTask(con);
	}
	/** 根据房间ID查找房间**/
	public static void findRoomByIdTask(Handler pHandler,int pId){
		// The int pId is boxed to Integer, so a reader must unbox it as Integer, even though
		// roomGuestLike and roomAfterLogined pass room IDs as Long.
		InfoTask con = new InfoTask(); 
		con.taskType = 27;
		con.handler = pHandler;
		con.taskObj = pId;
		ControllerService.addTask(con);
	}
	/** 活动列表查找房间**/
	public static void activityListTask(Handler pHandler){
		InfoTask con = new InfoTask(); 
		con.taskType = 26;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/** 获取游戏列表**/
	public static void gameListTask( Handler pHandler){
		// No payload; the Handler and taskType are the whole request.
		InfoTask con = new InfoTask(); 
		con.taskType = 218;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/** 获取房间主题**/
	public static void roomGetRoomThemeTask(Handler pHandler){
		InfoTask con = new InfoTask(); 
		con.taskType = 20;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/** 获取房间**/
	public static void roomGetRoomTask(Handler pHandler,int pId){
		// The room ID is an int boxed to Integer, as in findRoomByIdTask.
		InfoTask con = new InfoTask(); 
		con.taskType = 21;
		con.handler = pHandler;
		con.taskObj = pId;
		ControllerService.addTask(con);
	}
	/** 获取房间TTL**/
	public static void roomGetRoomTTLTask(){
		// Takes no arguments and sets no Handler; taskType is the only field assigned.
		InfoTask con = new InfoTask(); 
		con.taskType = 25;
		ControllerService.addTask(con);
	}
	/** 获取房间主持人，游客，用户**/
	public static void roomGetHostUser(Handler pHandler){
		InfoTask con = new InfoTask(); 
		con.taskType = 22;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/**生成仓库**/
	public static void roomGetStore(Handler pHandler){
		InfoTask con = new InfoTask(); 
		con.taskType = 23;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/**获取最新访问（缓存）**/
	public static void roomGetLatest(Handler pHandler){
		InfoTask con = new InfoTask(); 
		con.taskType = 24;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/**删除最新访问房间**/
	public static void roomRemoveLatest(Handler pHandler,InfoRoom infoRoom){
		// The InfoRoom reference itself is the payload, the room counterpart of
		// removeAnchorLatest.
		InfoTask con = new InfoTask(); 
		con.taskType = 29;
		con.handler = pHandler;
		con.taskObj = infoRoom;
		ControllerService.addTask(con);
	}
	/**游客喜爱房间**/
	public static void roomGuestLike(Handler pHandler,long roomId){
		// roomId is a long, so taskObj becomes a Long.
		InfoTask con = new InfoTask(); 
		con.taskType = 35;
		con.handler = pHandler;
		con.taskObj = roomId;
		ControllerService.addTask(con);
	}
	/**加载礼物表**/
	public static void roomLoadGift(Handler pHandler){
		InfoTask con = new InfoTask(); 
		con.taskType = 37;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/**获取登陆后房间数据**/
	public static void roomAfterLogined(Handler pHandler,long roomId){
		// roomId is boxed to Long, the same payload type as roomGuestLike.
		InfoTask con = new InfoTask(); 
		con.taskType = 32;
		con.handler = pHandler;
		con.taskObj = roomId;
		ControllerService.addTask(con);
	}
	/**登陆**/
	public static void roomLogin(Handler pHandler, Object pObj){
		// pObj is untyped; the caller supplies whatever the login reader expects.
		InfoTask con = new InfoTask(); 
		con.taskType = 30;
		con.handler = pHandler;
		con.taskObj = pObj;
		ControllerService.addTask(con);
	}
	/**登出**/
	public static void roomLogout(Handler pHandler){
		InfoTask con = new InfoTask(); 
		con.taskType = 31;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/** 举报用户**/
	public static void juBaoUser(Handler pHandler,Object pObj){
		InfoTask con = new InfoTask(); 
		con.taskType = 209;
		con.handler = pHandler;
		con.taskObj = pObj;
		ControllerService.addTask(con);
	}
	/** 提现查询**/
	public static void roomWageGet( Handler pHandler,Object pObj){
		// roomWageGet and roomWageMsg take the same untyped payload and differ only by taskType.
		InfoTask con = new InfoTask();
		con.taskType = 47;
		con.handler = pHandler;
		con.taskObj = pObj;
		ControllerService.addTask(con);
	}
	/** 提现数据**/
	public static void roomWageMsg(Handler pHandler,Object pObj){
		InfoTask con = new InfoTask();
		con.taskType = 46;
		con.handler = pHandler;
		con.taskObj = pObj;
		ControllerService.addTask(con);
	}
	/**全清下载**/
	public static void room360CleanDownUrl(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 48;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/**重连后初始化HANDLER**/
	public static void roomInitHandlerReconnected(Handler pHandler){
		// Sets the Handler and nothing else; roomInitHandler below builds the same shape under its
		// own taskType.
		InfoTask con = new InfoTask();
		con.taskType = 36;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/**发礼物**/
	public static void roomSendGift(Handler handler,long toId,int giftId,String giftName,int giftCount, int giftPrice, boolean isSecret){
		InfoTask con = new InfoTask();
		con.taskType = 45;
		con.handler = handler;
		// Six positional values of mixed boxed types: {Long toId, Integer giftId, String giftName,
		// Integer giftCount, Integer giftPrice, Boolean isSecret}. Sending 3 of gift 12 priced 100
		// in secret to user 900 gives {900L, 12, giftName, 3, 100, true}. Reordering this array
		// would shift every index the reader relies on.
		Object[] tObj = {toId, giftId, giftName, giftCount, giftPrice, isSecret};
		con.taskObj = tObj;
		ControllerService.addTask(con);
	}
	/**主播改主持人缓存**/
	public static void roomStoreChange(Handler pHandler,Object pObj){
		InfoTask con = new InfoTask(); 
		con.taskType = 43;
		con.handler = pHandler;
		con.taskObj = pObj;
		ControllerService.addTask(con);
	}
	/**发送隐私权改变请求**/
	public static void userHideChange(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 42;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	public static void roomSendMsg(Handler pHandler,String msg){
		InfoTask con = new InfoTask();
		con.taskType = 41;
		con.handler = pHandler;
		// msg is a String here, while roomSendMsgPrivate takes Object, so the two payloads need
		// not share a type.
		con.taskObj = msg;
		ControllerService.addTask(con);
	}
	public static void roomSendMsgPrivate(Handler pHandler,Object msg){
		InfoTask con = new InfoTask();
		con.taskType = 44;
		con.handler = pHandler;
		con.taskObj = msg;
		ControllerService.addTask(con);
	}
	/**发送鲜花**/
	public static void roomSendFlower(Handler pHandler,Object pObj){
		// pObj is untyped, as in roomSendMsgPrivate.
		InfoTask con = new InfoTask();
		con.taskType = 40;
		con.handler = pHandler;
		con.taskObj = pObj;
		ControllerService.addTask(con);
	}
	/**
	 * Takes no Handler, unlike roomInitHandler, which passes one.
	 */
	public static void roomReleaseHandler(){
		InfoTask con = new InfoTask();
		con.taskType = 34;
		ControllerService.addTask(con);
	}
	public static void roomInitHandler(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 33;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/**
	 * No arguments, no Handler and no payload.
	 */
	public static void applyMic(){
		InfoTask con = new InfoTask();
		con.taskType = 59;
		ControllerService.addTask(con);
	}
	/**
	 * Handler only, no payload.
	 */
	public static void netChange3G(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 58;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/**
	 * Each media method that takes a mic index boxes it to Integer and sets no Handler.
	 */
	public static void meidaCloseAudio(int index){
		InfoTask con = new InfoTask();
		con.taskType = 57;
		con.taskObj = index;
		ControllerService.addTask(con);
	}
	public static void meidaOpenAudio(int index){
		InfoTask con = new InfoTask();
		con.taskType = 56;
		con.taskObj = index;
		ControllerService.addTask(con);
	}
	public static void meidaChangeMic(int oldIndex,int newIndex){
		InfoTask con = new InfoTask();
		con.taskType = 55;
		// A primitive int[] rather than Object[], so the reader gets unboxed values in the order
		// {oldIndex, newIndex}; moving from index 0 to 2 gives {0, 2}.
		int[] tObj = {oldIndex, newIndex};
		con.taskObj = tObj;
		ControllerService.addTask(con);
	}
	public static void meidaCloseVideo(int index){
		InfoTask con = new InfoTask();
		con.taskType = 54;
		con.taskObj = index;
		ControllerService.addTask(con);
	}
	public static void meidaOpenVideo(int index){
		InfoTask con = new InfoTask();
		con.taskType = 53;
		con.taskObj = index;
		ControllerService.addTask(con);
	}
	/**
	 * micIndex is boxed to Integer, the same payload type as the open and close methods.
	 */
	public static void meidaCreateMic(int micIndex){
		InfoTask con = new InfoTask();
		con.taskType = 51;
		con.taskObj = micIndex;
		ControllerService.addTask(con);
	}
	public static void mediaCloseMic(int index){
		InfoTask con = new InfoTask();
		con.taskType = 62;
		con.taskObj = index;
		ControllerService.addTask(con);
	}
	/**
	 * Unlike the index-based media methods, this one and meidaOpen attach a Handler and carry no
	 * payload.
	 */
	public static void connAvs(Handler pHandler){
		InfoTask con = new InfoTask();
		con.handler = pHandler;
		con.taskType = 61;
		ControllerService.addTask(con);
	}
	public static void meidaOpen(Handler pHandler){
		InfoTask con = new InfoTask();
		con.handler = pHandler;
		con.taskType = 50;
		ControllerService.addTask(con);
	}
	public static void meidaClose(){
		// No Handler is set here, while meidaOpen sets one.
		InfoTask con = new InfoTask();
		con.taskType = 52;
		ControllerService.addTask(con);
	}
	/**获取排行榜By Gift**/
	public static void getChartsByGift(Handler pHandler,String pObj){
		// The four chart methods each pass one String and differ only in taskType.
		InfoTask con = new InfoTask();
		con.taskType = 103;
		con.handler = pHandler;
		con.taskObj = pObj;
		ControllerService.addTask(con);
	}
	/**获取排行榜By Person**/
	public static void getChartsByPerson(Handler pHandler,String pObj){
		InfoTask con = new InfoTask();
		con.taskType = 104;
		con.handler = pHandler;
		con.taskObj = pObj;
		ControllerService.addTask(con);
	}
	public static void getChartsByRich(Handler pHandler,String pObj){
		InfoTask con = new InfoTask();
		con.taskType = 102;
		con.handler = pHandler;
		con.taskObj = pObj;
		ControllerService.addTask(con);
	}
	/**红包获奖排行榜**/
	public static void getChartsByHongBao(Handler pHandler,String pObj){
		InfoTask con = new InfoTask();
		con.taskType = 105;
		con.handler = pHandler;
		con.taskObj = pObj;
		ControllerService.addTask(con);
	}
	/**
	 * No payload; loadHotRoom below has the same shape.
	 */
	public static void loadAppList(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 101;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	public static void loadHotRoom(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 100;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/**下载虚拟物品列表**/
	public static void loadValueList(Handler pHandler,Object pObj){
		// pObj is untyped; its contents are left to the caller.
		InfoTask con = new InfoTask();
		con.taskType = 150;
		con.handler = pHandler;
		con.taskObj = pObj;
		ControllerService.addTask(con);
	}
	/**矿工状态查询**/
	public static void minerGetState(Handler pHandler){
		// The three miner methods use taskTypes 768 to 770; the first two carry only the Handler.
		InfoTask con = new InfoTask();
		con.taskType = 768;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/**开始挖礼物**/
	public static void minerGetStart(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 769;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/**翻牌**/
	public static void minerOpenCard(Handler pHandler,int cardLocation){
		InfoTask con = new InfoTask();
		con.taskType = 770;
		con.handler = pHandler;
		// cardLocation goes into a dedicated InfoTask field rather than taskObj, so a reader
		// looking in taskObj finds nothing set by this call.
		con.cardLocation = cardLocation;
		ControllerService.addTask(con);
	}
	/**狂奔的蛋，获取信息**/
	public static void eggGet(Handler pHandler){
		// The three egg methods set only the Handler and differ by taskType.
		InfoTask con = new InfoTask();
		con.taskType = 160;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/**狂奔的蛋，判断是否可以购买**/
	public static void eggCheck(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 161;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/**狂奔的蛋，购买过程**/
	public static void eggPay(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 162;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/**
	 * Handler only, no payload.
	 */
	public static void loadDatasheet(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 163;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/**
	 * userId is boxed to Long, like taskQuery.
	 */
	public static void isHaveUser(Handler pHandler, long userId){
		InfoTask con = new InfoTask();
		con.taskType = 229;
		con.handler = pHandler;
		con.taskObj = userId;
		ControllerService.addTask(con);
	}
	//舞台主播排名
	public static void getStageRankingData(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 173;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	//个人空间基本信息
	public static void getStageUserSpacePersionalData(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 167;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	//个人空间主题--她的照片
	public static void getStageUserSpaceTaPhotos(Handler pHandler,int pageSize){
		// pageSize is boxed to Integer; the other paged personal-space methods pass it the same
		// way.
		InfoTask con = new InfoTask();
		con.taskType = 164;
		con.handler = pHandler;
		con.taskObj = pageSize;
		ControllerService.addTask(con);
	}
	//个人空间主题-礼物互动
	public static void getStageUserSpacePersonalDynamic(Handler pHandler,int pageSize){
		InfoTask con = new InfoTask();
		con.taskType = 165;
		con.handler = pHandler;
		con.taskObj = pageSize;
		ControllerService.addTask(con);
	}
	//个人空间主题-最近访问
	public static void getStageUserSpaceVisitors(Handler pHandler,int pageSize){
		InfoTask con = new InfoTask();
		con.taskType = 166;
		con.handler = pHandler;
		con.taskObj = pageSize;
		ControllerService.addTask(con);
	}
	//首次进入个人空间界面 -- 点赞
	public static void getStageUserSpacePraise(Handler pHandler){
		// No payload; the praise, comment and attention queries that follow share this shape.
		InfoTask con = new InfoTask();
		con.taskType = 168;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	//首次进入个人空间界面 -- 评论
	public static void getStageUserSpaceComment(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 169;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	//首次进入个人空间界面 -- 关注数
	public static void getStageUserSpaceAttention(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 171;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	//个人空间界面 -- 获取关注列表
	public static void getStageUserSpaceMyAttention(Handler pHandler,int pageSize){
		InfoTask con = new InfoTask();
		con.taskType = 172;
		con.handler = pHandler;
		con.taskObj = pageSize;
		ControllerService.addTask(con);
	}
	//个人空间主题-留言板
	public static void getStageUserSpaceLeaveMessage(Handler pHandler,int pageSize){
		InfoTask con = new InfoTask();
		con.taskType = 174;
		con.handler = pHandler;
		con.taskObj = pageSize;
		ControllerService.addTask(con);
	}
	//获取照片详情
	public static void getStageUserSpacePhotoDetails(Handler pHandler,int pageSize,String albumId){
		InfoTask con = new InfoTask();
		con.taskType = 175;
		con.handler = pHandler;
		// {Integer pageSize, String albumId}; getStageUserSpaceLogDetails uses the same order with
		// blogID at index 1.
		Object[] tObj = {pageSize, albumId};
		con.taskObj = tObj;
		ControllerService.addTask(con);
	}
	//获取日记
	public static void getStageUserSpaceLogDetails(Handler pHandler,int pageSize,String blogID){
		InfoTask con = new InfoTask();
		con.taskType = 176;
		con.handler = pHandler;
		Object[] tObj = {pageSize, blogID};
		con.taskObj = tObj;
		ControllerService.addTask(con);
	}
	//获取图片列表信息
	public static void getStageUserSpacePhotoDetailsList(Handler pHandler,String albumId){
		InfoTask con = new InfoTask();
		con.taskType = 177;
		con.handler = pHandler;
		// albumId is passed alone, without the page size used by getStageUserSpacePhotoDetails.
		con.taskObj = albumId;
		ControllerService.addTask(con);
	}
	//个人空间占位查询
	public static void getStageUserSpaceTakePostionQueryList(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 178;
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	//个人空间 占位或取消占位
	public static void getStageUserSpaceTakePostionOrAdd(Handler pHandler,String userIds){
		InfoTask con = new InfoTask();
		con.taskType = 179;
		con.handler = pHandler;
		// userIds is a single String; nothing here splits it, so the caller decides how several
		// IDs are combined.
		con.taskObj = userIds;
		ControllerService.addTask(con);
	}
	//个人空间  送玫瑰
	public static void getStageUserSpaceSendRose(Handler pHandler,String userid){
		InfoTask con = new InfoTask();
		con.taskType = 180;
		con.handler = pHandler;
		// userid is a single String payload.
		con.taskObj = userid;
		ControllerService.addTask(con);
	}
	//个人空间  留言板发送留言
	public static void getStageUserSpaceSendLeaveMessage(Handler pHandler,String msg){
		InfoTask con = new InfoTask();
		con.taskType = 181;
		con.handler = pHandler;
		con.taskObj = msg;
		ControllerService.addTask(con);
	}
	//个人空间  留言板删除留言
	public static void getStageUserSpaceDelLeaveMessage(Handler pHandler,String msgID){
		InfoTask con = new InfoTask();
		con.taskType = 182;
		con.handler = pHandler;
		con.taskObj = msgID;
		ControllerService.addTask(con);
	}
	//个人空间 留言板回复留言
	public static void getStageUserSpaceSendLeaveMessageReply(Handler pHandler,String msgID,String msg){
		InfoTask con = new InfoTask();
		con.taskType = 183;
		con.handler = pHandler;
		// {msgID, msg}, both Strings, in that order.
		Object[] tObj = {msgID, msg};
		con.taskObj = tObj;
		ControllerService.addTask(con);
	}
	//个人空间  发表照片评论
	public static void getStageUserSpaceSendPhotoMessage(Handler pHandler,String photoId,String msg){
		InfoTask con = new InfoTask();
		con.taskType = 184;
		con.handler = pHandler;
		// {photoId, msg}; the reply method below inserts photoCommentsID between them.
		Object[] tObj = {photoId, msg};
		con.taskObj = tObj;
		ControllerService.addTask(con);
	}
	//个人空间  发表照片回复评论
	public static void getStageUserSpaceSendPhotoMessageReply(Handler pHandler,String photoId,String photoCommentsID,String msg){
		InfoTask con = new InfoTask();
		con.taskType = 186;
		con.handler = pHandler;
		// Adding photoCommentsID at index 1 moves msg from index 1 to index 2, compared with
		// getStageUserSpaceSendPhotoMessage.
		Object[] tObj = {photoId, photoCommentsID, msg};
		con.taskObj = tObj;
		ControllerService.addTask(con);
	}
	//个人空间  删除照片评论
	public static void getStageUserSpaceDelPhotoMessage(Handler pHandler,String commentId){
		InfoTask con = new InfoTask();
		// This delete uses taskType 185 and the reply above uses 186, so the codes do not follow
		// the order of the methods.
		con.taskType = 185;
		con.handler = pHandler;
		con.taskObj = commentId;
		ControllerService.addTask(con);
	}
	//个人空间  撰写日记评论
	public static void getStageUserSpaceSendLogMessage(Handler pHandler,String blogId,String msg){
		InfoTask con = new InfoTask();
		con.taskType = 187;
		con.handler = pHandler;
		// {blogId, msg}, the diary counterpart of getStageUserSpaceSendPhotoMessage.
		Object[] tObj = {blogId, msg};
		con.taskObj = tObj;
		ControllerService.addTask(con);
	}
	//日记文章内容
	public static void getStageUserSpaceLogContent(Handler pHandler,String blogId){
		InfoTask con = new InfoTask();
		con.taskType = 190;
		con.handler = pHandler;
		con.taskObj = blogId;
		ControllerService.addTask(con);
	}
	//个人空间 日记回复评论
	public static void getStageUserSpaceSendLogMessageReply(Handler pHandler,String blogId,String blogCommentsId,String msg){
		InfoTask con = new InfoTask();
		con.taskType = 189;
		con.handler = pHandler;
		// As with photo replies, blogCommentsId at index 1 pushes msg to index 2.
		Object[] tObj = {blogId, blogCommentsId, msg};
		con.taskObj = tObj;
		ControllerService.addTask(con);
	}
	//个人空间 日记删除评论
	public static void getStageUserSpaceDelLogMessage(Handler pHandler,String commentId){
		InfoTask con = new InfoTask();
		con.taskType = 188;
		con.handler = pHandler;
		con.taskObj = commentId;
		ControllerService.addTask(con);
	}
	//个人空间 日记点赞
	public static void getStageUserSpacePraiseLog(Handler pHandler,String blogId){
		InfoTask con = new InfoTask();
		con.taskType = 191;
		con.handler = pHandler;
		// blogId alone is the payload.
		con.taskObj = blogId;
		ControllerService.addTask(con);
	}
	//个人空间 照片点赞
	public static void getStageUserSpacePraiseOhPhtoto(Handler pHandler,String photoID){
		InfoTask con = new InfoTask();
		con.taskType = 192;
		con.handler = pHandler;
		con.taskObj = photoID;
		ControllerService.addTask(con);
	}
	//个人空间 取消关注
	public static void getStageUserSpaceCannelAttention(Handler pHandler){
		InfoTask con = new InfoTask();
		con.taskType = 193;
		// No user ID is passed; only the Handler and taskType are set.
		con.handler = pHandler;
		ControllerService.addTask(con);
	}
	/** 获取动态验证码**/
	public static void loadPhoneVcode(Handler pHandler,String PhoneNum){
		InfoTask con = new InfoTask();
		con.taskType = 194;
		con.handler = pHandler;
		// The phone number is passed as a single String payload.
		con.taskObj=PhoneNum;
		ControllerService.addTask(con);
	}
	/**手机号注册**/
	public static void userPhoneRegistTask(Handler pHandler,Object pObj){
		InfoTask con = new InfoTask();
		con.taskType = 195;
		con.handler = pHandler;
		// pObj is untyped, as in userRegistTask, which uses a different taskType.
		con.taskObj = pObj;
		ControllerService.addTask(con);
	}
	public static void bestIp(){
		// No arguments, no Handler and no payload; taskType is the only field assigned.
		InfoTask con = new InfoTask();
		con.taskType = 204;
		ControllerService.addTask(con);
	}
}
