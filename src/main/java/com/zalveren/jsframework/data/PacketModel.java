/*
 * Turns two JSON arrays of type names into lists that Packet walks in order to decode received
 * bytes.
 */
package com.zalveren.jsframework.data;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据包模型: 网页给出的包头、包体各字段的类型, 依次为 "int" (4 字节大端整数) 或
 * "string" (2 字节长度 + UTF-8). 包头第一个字段总是整个包的字节数 (int).
 */
public class PacketModel {
	public static final String TYPE_INT = "int";
	public static final String TYPE_STRING = "string";

	public final List<String> headTypes;
	public final List<String> packetTypes;

	public PacketModel(JSONArray head, JSONArray packet) throws JSONException {
		headTypes = readTypes(head);
		packetTypes = readTypes(packet);
	}

	/**
	 * Names are not checked here; Packet reads any name other than "string" as an int, so a typo
	 * silently becomes int.
	 */
	private static List<String> readTypes(JSONArray array) throws JSONException {
		List<String> types = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			types.add(array.getString(i));
		}
		return types;
	}
}
