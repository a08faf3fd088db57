/*
 * Keeps process-wide static chat data: the server address, the current user and the chat packet
 * model text, shared by the chat panel and packet decoding.
 */
package com.zalveren.jsframework.data;

/**
 * 网页游戏聊天用的全局数据, 由网页调用 home.startChatModel 时填入.
 */
public class Global {
	/** 聊天服务器 */
	public static String host;
	public static int port;
	/** 当前用户 */
	public static int uid;
	public static String uname;
	/**
	 * 聊天协议的包模型, 格式同 home.initSocket 的参数:
	 * 包头 [包长, 命令号], 包体 [发送者 uid, 发送者昵称, 内容].
	 */
	public static String chatInitList = "[{\"head\":[\"int\",\"int\"],\"packet\":[\"int\",\"string\",\"string\"]}]";
}
