/*
 * Gathers the fixed values the gold-miner game screen shares: four game server addresses, sample
 * JSON replies for testing, layer and element ids for drawing the scene, game-state codes, message
 * codes raised after network replies, two block-movement modes, a log tag and a broadcast action.
 * As an interface, every field is implicitly public static final, so code reads each one by name
 * with no instance. Layer ids only group elements, and many elements share one layer. Element ids
 * are a separate numbering, and no two elements share one.
 */
package com.sina.show.util;

public interface ConstantGameMiner {

	/**跟游戏交互的URL*/
	String URL_GAME_STATE = "http://vroom.show.example/goldminers/status.php";
	String URL_START_GAME = "http://vroom.show.example/goldminers/start.php";
	String URL_OPEN_CARD = "http://vroom.show.example/goldminers/gaming.php";
	String URL_GAME_RAIDER_MINER = "http://vroom.show.example/goldminers/index.html";
	String MD = "YOUR_MD_KEY";
	
	/** 测试用 JSON 数据 */
	public static final String JSON_TEST_MINER_STATE_NEW = "{'errcode':0,'levels':{'1':1000,'2':10000,'3':50000}}";
	public static final String JSON_TEST_MINER_START_SUC = "{'errcode':1,'total_money':'15000'}";
	public static final String JSON_TEST_MINER_START_NOT_ENOGH = "{'errcode':2,'errmessage':'余额不足'}";
	/**
	 * A game in progress returns the cards already opened plus the current level. Each card has a
	 * board location, card kind, prize, multiple and status.
	 */
	public static final String JSON_TEST_MINER_STATE_CONTINEW = "{'errcode':1,'results':[{'card_location':4,'card':1,'prize':150,'multiple':1,'card_status':1},{'card_location':6,'card':6,'prize':200,'multiple':1,'card_status':1}],'current_level':1}";
	public static final String JSON_TEST_MINER_START_ERROR = "{'errcode':0,'errmessage':'系统异常'} ";
	public static final String JSON_TEST_MINER_OPENCARD_ERROR = "{'errcode':0}";
	/**
	 * A successful open repeats every opened card, adds an account block with the income and the
	 * new total, and gives the location just opened.
	 */
	public static final String JSON_TEST_MINER_OPENCARD_SUC = "{'errcode':1,'results':[{'card_location':4,'card':1,'prize':150,'multiple':1,'card_status':1},{'card_location':6,'card':6,'prize':200,'multiple':2,'card_status':1},{'card_location':9,'card':6,'prize':200,'multiple':2,'card_status':1}],'account':{'income':1500,'total_money':21500},'current_location':4}";
	
	/** 每个布什么图层 */
	public final static int LAYER_ID_BACKGROUND = 0; // 背景 
	public final static int LAYER_ID_MINE_SHOWED = 3; // 积木区显示出消失的宝藏
	public final static int LAYER_ID_MINE1 = 2; // 后背灰色积木的图层ID
	public final static int LAYER_ID_MINE2 = 2; // 后背灰色积木的图层ID
	public final static int LAYER_ID_MINE3 = 2; // 后背灰色积木的图层ID
	public final static int LAYER_ID_MINE4 = 2; // 后背灰色积木的图层ID
	public final static int LAYER_ID_MINE5 = 2; // 后背灰色积木的图层ID
	public final static int LAYER_ID_MINE6 = 2; // 后背灰色积木的图层ID
	public final static int LAYER_ID_MINE7 = 2; // 后背灰色积木的图层ID
	public final static int LAYER_ID_MINE8 = 2; // 后背灰色积木的图层ID
	public final static int LAYER_ID_MINE9 = 2; // 后背灰色积木的图层ID
	public final static int LAYER_ID_BLOCK1 = 1; // Block
	public final static int LAYER_ID_BLOCK2 = 1; // 后背灰色积木的图层ID
	public final static int LAYER_ID_BLOCK3 = 1; // 后背灰色积木的图层ID
	public final static int LAYER_ID_BLOCK4 = 1; // 后背灰色积木的图层ID
	public final static int LAYER_ID_BLOCK5 = 1; // 后背灰色积木的图层ID
	public final static int LAYER_ID_BLOCK6 = 1; // 后背灰色积木的图层ID
	public final static int LAYER_ID_STONE_LIGHT = 1; // Block掉落后的灰色区
	public final static int LAYER_ID_UFO = 3; // 蓝色的跑动的宝石
	public final static int LAYER_ID_GET_MINE_BLUE_BOTTOM = 1; // 3个蓝色的格子
	public final static int LAYER_ID_GET_MINE_BLACK_BOTTOM1 = 2; // 蓝格子下层的Block
	public final static int LAYER_ID_GET_MINE_BLACK_BOTTOM2 = 2; // 蓝格子下层的Block
	public final static int LAYER_ID_GET_MINE_BLACK_BOTTOM3 = 2; // 蓝格子下层的Block
	public final static int LAYER_ID_LIGHT_SHOOT = 2; // 爆炸线
	public final static int LAYER_ID_POP1 = 0; // 爆炸线 1
	public final static int LAYER_ID_POP2 = 0; // 爆炸线 2
	public final static int LAYER_ID_POP3 = 0; // 爆炸线3
	public final static int LAYER_ID_TXT_MONEY = 5; // 金钱值
	public final static int LAYER_ID_BOTTOM_MONEY = 4; // 金钱的底部图片
	
	public final static int LAYER_ID_TXT_LEVEL = 5; // 关数
	public final static int LAYER_ID_BOTTOM_LEVEL = 4; // 关数的底部图片
	
	public final static int LAYER_ID_TXT_MUL1 = 4; // 倍数 1
	public final static int LAYER_ID_TXT_MUL2 = 4; // 倍数 2
	public final static int LAYER_ID_TXT_MUL3 = 4; // 倍数 3
	
	
	/** 场景绘图元素的 ID */
	public final static int NAME_GAME_VIEW_BACKGROUND = 11;
	public final static int NAME_GAME_VIEW_BLOCK1 = 12;
	public final static int NAME_GAME_VIEW_BLOCK2 = 13;
	public final static int NAME_GAME_VIEW_BLOCK3 = 14;
	public final static int NAME_GAME_VIEW_BLOCK4 = 15;
	public final static int NAME_GAME_VIEW_BLOCK5 = 16;
	public final static int NAME_GAME_VIEW_BLOCK6 = 17;
	public final static int NAME_GAME_VIEW_MINE1 = 18;
	public final static int NAME_GAME_VIEW_MINE2 = 19;
	public final static int NAME_GAME_VIEW_MINE3 = 20;
	public final static int NAME_GAME_VIEW_MINE4 = 21;
	public final static int NAME_GAME_VIEW_MINE5 = 22;
	public final static int NAME_GAME_VIEW_MINE6 = 23;
	public final static int NAME_GAME_VIEW_MINE7 = 24;
	public final static int NAME_GAME_VIEW_MINE8 = 25;
	public final static int NAME_GAME_VIEW_MINE9 = 26;
	public final static int NAME_GAME_VIEW_UFO = 27;
	public final static int NAME_GAME_VIEW_GET_MINE_BLUE_BOTTOM = 28;
	public final static int NAME_GAME_VIEW_LIGHT_SHOOT = 29; // 箭头
	public final static int NAME_GAME_VIEW_POP_1 = 34;
	public final static int NAME_GAME_VIEW_POP_2 = 35;
	public final static int NAME_GAME_VIEW_POP_3 = 36;
	public final static int NAME_GAME_VIEW_STONE_LIGHT = 30;
	public final static int NAME_GAME_VIEW_GET_MINE_BLACK_BOTTOM1 = 31;
	public final static int NAME_GAME_VIEW_GET_MINE_BLACK_BOTTOM2 = 32;
	public final static int NAME_GAME_VIEW_GET_MINE_BLACK_BOTTOM3 = 33;
	public final static int NAME_GAME_VIEW_SHOWED_MINE1 = 38;
	public final static int NAME_GAME_VIEW_SHOWED_MINE2 = 39;
	public final static int NAME_GAME_VIEW_SHOWED_MINE3 = 40;
	public final static int NAME_GAME_VIEW_LIGHT_SHOOT_MOVEABLE = 37;
	public final static int NAME_GAME_VIEW_BUTTOM_MONEY = 42; // 金钱底部
	public final static int NAME_GAME_VIEW_BUTTOM_LEVEL = 41; // 关数底部
	public final static int NAME_GAME_VIEW_TXT_MONEY = 43; // 金钱字体
	public final static int NAME_GAME_VIEW_TXT_LEVEL = 44; // 关数字体
	
	public final static int NAME_GAME_VIEW_TXT_MUL1 = 45; // 倍数1 字体
	public final static int NAME_GAME_VIEW_TXT_MUL2 = 46; // 倍数2 字体
	public final static int NAME_GAME_VIEW_TXT_MUL3 = 47; // 倍数3 字体
	
	
	/** 状态常量 */
	public final static int STATE_GAME_INIT = 0; // 序列初始化读取图片
	public final static int STATE_GAME_PAUSE = 3; // onPause 上一次的状态
	public final static int STATE_GAME_STOP = 4; // onStop 上一次的状态
	public final static int STATE_GAME_UNINIT = 6; // 未初始化
	public final static int STATE_GAME_NOT_IN = 7; // 未进入游戏
	public final static int STATE_GAME_NEW = 8; // 第1次加游戏或者有进行中的游戏数据
	public final static int STATE_GAME_START_SUC = 9; // 开启游戏，进入连时间接获取格子数据的状态
	public final static int STATI_GAME_START_NOT_ENOTGH = 10; // 开始扫雷消息返错误
	public final static int STATE_GAME_GUIDE = 1; // 进行游戏引导
	public final static int STATE_GAME_START = 2; // 开始游戏
	public final static int STATE_GAME_GUIDE_END = 11; // 引导结束
	public final static int STATE_GAME_CONTINUE = 5; // 继续游戏
	

	/** 消息，接收网络数据之后 */
	public final static int MSG_FAIL = 0;
	public final static int MSG_GET_STATE_SUC = 1;
	public final static int MSG_GET_START_SUC = 2;
	public final static int MSG_GET_OPEN_CARD_SUC = 3;
	public final static int MSG_IS_FIRST_GAME_TRUE = 4;
	public final static int MSG_IS_FIRST_GAME_FALSE = 5;
	public final static int MSG_ANIM_END = 6;
	
	/** 色块可移动的 2 种模式：水平，垂直移动 */
	public final static int MODE_MOVE_HORIZONTAL = 0; // 水平
	public final static int MODE_MOVE_VERTICAL = 1; // 垂直
	
	/** 日志TAG */
	public final static String TAG_MINER_RUN_MESSAGE = "黄金矿工";
	

	/** 广播 Action */
	public static final String ACTION_GAME_MINER_RUN_MESSAGE = "com.sina.show.broadcast.gameminer.runmessge";

}
