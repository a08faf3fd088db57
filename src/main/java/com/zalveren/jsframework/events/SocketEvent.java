/*
 * Connection status events; the constructor accepts any name, and the three constants are the
 * names SocketClient dispatches.
 */
package com.zalveren.jsframework.events;

/**
 * socket 连接状态事件.
 */
public class SocketEvent extends Event {
	/** 连接成功 */
	public static final String SOCKET_ONCONNECT = "SOCKET_ONCONNECT";
	/** 服务器关闭了连接 */
	public static final String SOCKET_ONCLOSEBYSERVER = "SOCKET_ONCLOSEBYSERVER";
	/** 连接或读写出错 */
	public static final String SOCKET_ONCLOSEBYERROR = "SOCKET_ONCLOSEBYERROR";

	public SocketEvent(Object target, String type) {
		super(target, type);
	}
}
