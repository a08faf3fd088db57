/*
 * Describes one unit of work: an integer type code chosen from the many constants below, an
 * untyped payload, a card location and an Android Handler. The four instance fields are public and
 * mutable, with no constructor and no checks, so whoever builds a task sets them directly.
 * InfoTaskRedBag and InfoTaskUseCard extend it with extra fields for their own tasks. Every code
 * constant in the class has a distinct value, so a switch on taskType can tell them all apart.
 */
package com.sina.show.info;

import android.os.Handler;

public class InfoTask {
	/**
	 * The codes are not contiguous: 4, 38, 39, 49, 63 to 99, 106 to 149, 151 to 159 and 219 to 221
	 * are unused, among other gaps, so a new code must be checked against the full list rather
	 * than placed by counting.
	 */
	public static final int TYPE_UPDATE = 1; // 更新
	public static final int TYPE_PARSEMARKET = 2; // 抓取市场渠道
	public static final int TYPE_FIRSTINSTALL = 3; // 第一次安装

	public static final int TYPE_USER_FEEDBACK = 5; // 用户反馈接口
	public static final int TYPE_USER_REGIST_VCODE = 6; // 短信验证码
	public static final int TYPE_USER_LOGIN_TWITTER = 7; // 用户twitter授权接口
	public static final int TYPE_USER_LOGIN_FACEBOOK = 8; // 用户facebook授权接口
	public static final int TYPE_USER_STATECHANGE = 9; // 网络状态变化接口
	public static final int TYPE_USER_LOGIN = 10; // 用户登录接口
	public static final int TYPE_USER_GUESTLOGIN = 11; // 游客登录接口
	public static final int TYPE_USER_LOGOUT = 12; // 注销接口
	public static final int TYPE_USER_LOGIN_QQ = 13; // QQ登录（第三方）接口
	public static final int TYPE_USER_LOGIN_WEIBO = 14; // 微博登陆（第三方）接口

	public static final int TYPE_USER_REGIST = 15; // 注册接口
	public static final int TYPE_USER_UPDATEUSERMSG = 16; // 修改用户资料接口
	public static final int TYPE_USER_LOGOUT_USER = 17; // 退出账号接口
	public static final int TYPE_USER_GETVALUE = 18; // 用户充值接口
	public static final int TYPE_USER_GETOTHERINFO = 19; // 获取用户其他信息
	public static final int TYPE_ROOM_GETROOMTHEME = 20; // 房间分类接口
	public static final int TYPE_ROOM_GETROOM = 21; // 获取房间列表
	public static final int TYPE_ROOM_HOTUSER = 22; // 获取热门用户列表
	public static final int TYPE_ROOM_STORE = 23; // 获取库存主播列表
	
    public static final int TYPE_ROOM_LATEST = 24; // 获取最近观看列表
    public static final int TYPE_ROOM_TTL = 25; // 获取时间随机列表
    public static final int TYPE_ACTIVITYLIST = 26; // 活动列表
    public static final int TYPE_ROOM_FINDBYID = 27;
    public static final int TYPE_ROOM_FINDBYNAME = 28;
    public static final int TYPE_ROOM_LATEST_REMOVE = 29;
    public static final int TYPE_ROOM_LOGIN = 30;
    public static final int TYPE_ROOM_LOGOUT = 31; // 退出房间接口
    public static final int TYPE_ROOM_AFTERLOGINED = 32;
    public static final int TYPE_ROOM_INITHANDLER = 33;
    public static final int TYPE_ROOM_RELEASEHANDLER = 34;
    public static final int TYPE_ROOM_GUESTLIKE = 35;
    public static final int TYPE_ROOM_INITHANDLERRECONNECTED = 36;
    public static final int TYPE_ROOM_LOAD_GIFT = 37;
    /**
     * Numbering jumps from 37 to 40, so 38 and 39 are free values.
     */
    public static final int TYPE_ROOM_SEND_FLOWER = 40; //送鲜花
    public static final int TYPE_ROOM_SEND_MSG = 41; //发送消息
    public static final int TYPE_ROOM_HIDE_CHANGE = 42; //房间隐藏状态接口
    public static final int TYPE_ROOM_STORE_CHANGE = 43; //房间库存主播状态接口
    public static final int TYPE_ROOM_SEND_MSG_PRIVATE = 44; //发送私信
    public static final int TYPE_ROOM_SEND_GIFT = 45; //赠送礼物
    public static final int TYPE_ROOM_WAGE_MSG = 46; //高级周薪每日领取弹框
    public static final int TYPE_ROOM_WAGE_GET = 47; //高级周薪领取
    public static final int TYPE_ROOM_360CLEAN_APK = 48; //360清理下载
    

	
	/**
	 * The MEIDA spelling is part of these constant names; search for it as written.
	 */
	public static final int TYPE_ROOM_MEIDA_OPEN = 50; //进入直播
	public static final int TYPE_ROOM_MEIDA_CREATEMIC = 51; //进入上麦
	public static final int TYPE_ROOM_MEIDA_CLOSE = 52; //关闭直播
	public static final int TYPE_ROOM_MEIDA_OPENVIDEO = 53; //开摄像头
	public static final int TYPE_ROOM_MEIDA_CLOSEVIDEO  = 54; //关闭摄像头
	public static final int TYPE_ROOM_MEIDA_CHANGEMIC= 55;// 切换麦克风画面
	public static final int TYPE_ROOM_MEIDA_OPENAUDIO = 56; //开麦克风
	public static final int TYPE_ROOM_MEIDA_CLOSEAUDIO  = 57; //关闭麦克风
	public static final int TYPE_ROOM_NETCHANGE = 58;// 网络发生变化
	public static final int TYPE_ROOM_APPLYMIC = 59; // 夫妻房申请上麦
	public static final int TYPE_ROOM_GETRECOMMENDROOM = 60; // 获取推荐房间
	public static final int TYPE_ROOM_MEIDA_CONN_AVS = 61; // 连接媒体服务器
	/**
	 * This value, 62, differs from TYPE_ROOM_MEIDA_CLOSEAUDIO (57) even though both are described
	 * as closing the microphone, so any handler has to treat them as two separate codes.
	 */
	public static final int TYPE_ROOM_MEIDA_CLOSEMIC = 62; // 关闭麦克风
	
	/**
	 * The chart and market codes start a new range at 100 and stop at 105, leaving 106 to 149
	 * unused before 150.
	 */
	public static final int TYPE_PIAZZA_HOTROOM = 100; //集市热点房间
    public static final int TYPE_PIAZZA_APPLIST = 101; //集市应用列表
    public static final int TYPE_CHARTS_RICH = 102; //排行榜 巨贾榜
    public static final int TYPE_CHARTS_GIFT = 103; //送礼榜
    public static final int TYPE_CHARTS_PERSON = 104; //人气榜

    public static final int TYPE_CHARTS_HONGBAO = 105; //红包榜
    public static final int TYPE_MORE_VALUELIST = 150; //充值更多
    
	/**
	 * The egg and data sheet codes have no description here; their values run 160 to 163, directly
	 * before the personal space range that starts at 164.
	 */
	public static final int TYPE_EGG_GET = 160; 
	public static final int TYPE_EGG_CHECK = 161;
	public static final int TYPE_EGG_PAY = 162;
	public static final int TYPE_DATASHEET_LOAD = 163;
	
	public static final int TYPE_GETSTAGEUSER_PHOTOS = 164; // 我的相册数据获取
    public static final int TYPE_GETSTAGEUSER_PERSIONAL_DYNAMIC  = 165; // 我的动态数据获取
    public static final int TYPE_GETSTAGEUSER_VISITORS  = 166; // 我的访客数据获取
    public static final int TYPE_GETSTAGEUSER_PERSIONAL_DATA  = 167; // 个人资料数据获取
    public static final int TYPE_GETSTAGEUSER_PRAISE  = 168; // 赞
    public static final int TYPE_GETSTAGEUSER_COMMENT  = 169; // 评论
    public static final int TYPE_GETSTAGEUSER_PRAISE_COMMENT_AMOUNT  = 170; //  获取 赞 评论 数量

    public static final int TYPE_GETSTAGEUSER_ATTENTION = 171; // 关注
    public static final int TYPE_GETSTAGEUSER_MY_ATTENTION = 172; // 我的关注

    public static final int TYPE_GETSTAGE_RANKING = 173; // 排行榜
    public static final int TYPE_GETSTAGEUSER_LEAVE_MESSAGE = 174; // 留言
    public static final int TYPE_GETSTAGEUSER_TA_PHOTO_DETAIL = 175; // TA的照片 随用户获取图片详情列表
    public static final int TYPE_GETSTAGEUSER_TA_LOG_DETAIL = 176; // TA的日志 随用户获取日志详情列表

    public static final int TYPE_GETSTAGEUSER_TA_PHOTO_DETAIL_LIST = 177; // TA的照片 详情列表
    public static final int TYPE_GETSTAGEUSER_TAKE_POSITION_QUERY_LIST = 178; // 上麦拍档 查询列表
    /**
     * 179 is the only code in the 164 to 193 personal space range without a description. Its name
     * matches InfoStageSpaceTakeOrAdd.
     */
    public static final int TYPE_GETSTAGEUSER_TAKE_POSITION_OR_ADD = 179;    
    public static final int TYPE_GETSTAGEUSER_SEND_ROSE = 180; // 个人空间 送玫瑰
    public static final int TYPE_GETSTAGEUSER_SEND_LEAVE_MSG = 181; // 个人动态  增加留言
    public static final int TYPE_GETSTAGEUSER_DEL_LEAVE_MSG = 182; // 个人动态  删除留言
    public static final int TYPE_GETSTAGEUSER_SEND_LEAVE_MSG_REPLY = 183; // 个人动态  回复留言
    public static final int TYPE_GETSTAGEUSER_SEND_PHOTO_MSG = 184; // 照片留言-- 增加留言
    public static final int TYPE_GETSTAGEUSER_DEL_PHOTO_MSG = 185; // 照片留言-- 删除留言
    public static final int TYPE_GETSTAGEUSER_SEND_PHOTO_MSG_REPLY = 186; // 照片留言-- 回复留言
    public static final int TYPE_GETSTAGEUSER_SEND_LOG_MSG = 187; // 日志留言-- 增加留言
   
    public static final int TYPE_GETSTAGEUSER_DEL_LOG_MSG = 188; // 日志留言-- 删除留言
    public static final int TYPE_GETSTAGEUSER_SEND_LOG_MSG_REPLY = 189; // 日志留言-- 回复留言
    public static final int TYPE_GETSTAGEUSER_GET_LOG_CONTENT = 190; // 个人动态    图片一句话  
    public static final int TYPE_GETSTAGEUSER_PRAISE_LOG = 191; // 日志点赞
    public static final int TYPE_GETSTAGEUSER_PRAISE_PHOTO = 192; // 照片点赞
    public static final int TYPE_GETSTAGEUSER_CANNEL_ATTENTION  = 193; // 取消关注

    public static final int TYPE_USER_REGIST_PHONE_VCODE = 194; //注册联网 短信接口
    public static final int TYPE_USER_REGIST_PHONE = 195; //注册联网接口

    public static final int TYPE_ANCHOR_CLASS_INFO = 196; //主播排行榜分类列表接口
    public static final int TYPE_ANCHOR_INFO = 197; //主播排行榜详情接口
    public static final int TYPE_ANCHOR_SEARCH_INFO = 198; //主播排行榜搜索接口
    public static final int TYPE_ANCHOR_LATEST = 199; //主播排行榜搜索-最近搜索接口
    public static final int TYPE_ANCHOR_LATEST_REMOVE = 200; //主播排行榜搜索-删除最近搜索接口
    public static final int TYPE_ANCHOR_HOTWORD = 201; //主播排行榜采访关键字接口
    public static final int TYPE_ANCHOR_STATUE_CHECK = 202; //主播状态检测接口
    public static final int TYPE_ANCHOR_CHECK = 203; //主播排行榜采访接口
    public static final int TYPE_BEST_IP = 204; //获取最佳IP

    public static final int TYPE_ANCHOR_GETSTORE = 205; //主播管理-获取保存的属性
    public static final int TYPE_ANCHOR_STORE = 206; //主播管理-保存修改属性
    /**
     * 207 and MALL_TYPE_YILIAN_RECHARGE (228) are separate codes, so one does not stand in for the
     * other.
     */
    public static final int TYPE_YILIAN_RECHARGE = 207; //易联商城支付HTML界面
    public static final int TYPE_MANAGER_HANDLE = 208; // 房间管理接口
    public static final int TYPE_ROOM_JUBAO = 209; // 房间举报接口

	
	public static final int TYPE_WEIXIN_RECHARGE = 210; // 卡密充值微信  
	public static final int TYPE_TASK_QUERY = 211; // 每日任务列表 
	public static final int TYPE_TASK_QUERY_DAYS = 212; // 累计完成任务 
	public static final int TYPE_TASK_REPORD = 213; // 检测任务接口 
	public static final int TYPE_TASK_AWARD = 214; // 领取奖励接口 
	public static final int TYPE_BANDMOBILE_GETCODE = 215; // 获取修改号码时验证码
	public static final int TYPE_BANDMOBILE_BAND = 216; // 绑定或修改手机号码
	
	public static final int TYPE_FGAME_AUTHOR = 217; // 飞游授权接口 
	public static final int TYPE_GAMELIST = 218; // 飞游游戏列表 

	public static final int TYPE_REPORT_UER_OPEN_APP = 222; // 上报用户打开应用
	public static final int TYPE_CHECK_UER_ID = 223; // 检查用户id
	public static final int TYPE_CHECK_REDBAG = 224; // 检查红包
	public static final int TYPE_DO_GET_RED_BAG = 225; // 领取红包
	public static final int TYPE_DO_USE_LUCK_CARD = 226; // 使用幸运卡
	public static final int TYPE_GET_ON_MIC_USER_PHOTO = 227; // 获取麦上用户头像
	
	public static final int MALL_TYPE_YILIAN_RECHARGE = 228; // 易联充值 

	/**
	 * The WeChat codes 303 and 304 sit far past the other login codes (7 to 14); their numbering
	 * does not follow grouping by feature.
	 */
	public static final int TYPE_USER_GET_TOKEN_WECHAT = 303; // 获取微信token
	public static final int TYPE_USER_LOGIN_WECHAT = 304; // 微信登录（第三方）接口

	/**
	 * The miner codes 768 to 770 are the highest values in the class.
	 */
	public static final int TYPE_MINER_STATE = 768;
	public static final int TYPE_MINER_START = 769;
	public static final int TYPE_MINER_OPEN_CARD = 770;

	/**
	 * taskObj is a plain Object, and nothing here ties its runtime type to taskType, so code that
	 * reads it must know which payload type goes with each code before it casts.
	 */
	public Object taskObj;
	public int taskType;
	/**
	 * Defaults to 0 when not set.
	 */
	public int cardLocation; //给waiting dialog使用
	/**
	 * Starts as null; if one is expected, it must be assigned before the task is passed on.
	 */
	public Handler handler;

	/**
	 * 229 fits the gap between 228 and 303, so it does not collide with any type code, even though
	 * its name lacks the TYPE_ prefix.
	 */
	public static final int IS_HAVE_USER = 229;
}
