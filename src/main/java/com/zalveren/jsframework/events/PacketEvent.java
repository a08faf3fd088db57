/*
 * Carries one received packet; the constructor always fixes its type to GET_SOCKET_PACKET.
 */
package com.zalveren.jsframework.events;

import net.Packet;

/**
 * socket 收到一个完整数据包.
 */
public class PacketEvent extends Event {
	public static final String GET_SOCKET_PACKET = "GET_SOCKET_PACKET";

	public Packet packet;

	public PacketEvent(Object target, Packet packet) {
		super(target, GET_SOCKET_PACKET);
		this.packet = packet;
	}
}
