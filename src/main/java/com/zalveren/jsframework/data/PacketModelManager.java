/*
 * Two static slots for decoding models; when one is null, Packet reads only the length for it.
 */
package com.zalveren.jsframework.data;

/**
 * 当前使用的包模型: 游戏 socket 用 currentModel (home.initSocket 设置),
 * 聊天 socket 用 chatModel (由 Global.chatInitList 生成).
 */
public class PacketModelManager {
	public static PacketModel currentModel;
	public static PacketModel chatModel;
}
