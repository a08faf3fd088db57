/*
 * Splits a page-supplied JSON array into head and body value arrays; it throws JSONException
 * unless items 0 and 1 are both arrays.
 */
package com.zalveren.jsframework.data;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 网页要发送的一个包的字段值: [[包头各值], [包体各值]].
 * 包头第一个值 (包长) 由 Packet 填写, 网页传 0 即可.
 */
public class PacketFieldModel {
	public final JSONArray head;
	public final JSONArray packet;

	public PacketFieldModel(JSONArray values) throws JSONException {
		head = values.getJSONArray(0);
		packet = values.getJSONArray(1);
	}
}
