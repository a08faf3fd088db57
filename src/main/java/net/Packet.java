/*
 * Holds one packet's bytes, either built from page-supplied values or taken whole from the socket
 * reader. Encoding writes a length placeholder, then the remaining head values and the body
 * values, and then patches the first 4 bytes with the total size. Decoding walks the same byte
 * order using a PacketModel's types and returns the head or the body as JSON array text.
 */
package net;

import com.zalveren.jsframework.data.PacketFieldModel;
import com.zalveren.jsframework.data.PacketModel;
import com.zalveren.jsframework.data.PacketModelManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 一个 socket 数据包. 线上格式: 首 4 字节为整个包的字节数 (大端 int), 其后依次为
 * 包头其余字段和包体字段; 数字写成 4 字节大端 int, 其它值写成 2 字节长度 + UTF-8.
 * 收到的包按 PacketModel 给出的字段类型读出, 以 JSON 数组文本交给网页.
 */
public class Packet {
	private final byte[] bytes;

	/** 由网页给出的字段值组包 */
	public Packet(PacketFieldModel fields) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		try {
			// 包长, 组完后回填
			out.writeInt(0);
			// Starts at 1 because head value 0 is the length slot written above, so whatever the
			// page put there is ignored.
			for (int i = 1; i < fields.head.length(); i++) {
				writeValue(out, fields.head.opt(i));
			}
			for (int i = 0; i < fields.packet.length(); i++) {
				writeValue(out, fields.packet.opt(i));
			}
		} catch (IOException e) {
			// 写入内存流不会出错
			throw new IllegalStateException(e);
		}
		bytes = bos.toByteArray();
		int len = bytes.length;
		// Big-endian total size; e.g. head [0,1] with body [5,"ab"] gives 4 length + 4 + 4 + (2 +
		// 2) = 16.
		bytes[0] = (byte) (len >>> 24);
		bytes[1] = (byte) (len >>> 16);
		bytes[2] = (byte) (len >>> 8);
		bytes[3] = (byte) len;
	}

	/** 收到的完整数据包 (含包长) */
	public Packet(byte[] bytes) {
		// Stored as given without copying; getBytes returns this same array.
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

	/** 按游戏包模型读出包头, 如 [12,1001] */
	public String readHead() {
		return readHead(PacketModelManager.currentModel);
	}

	/** 按游戏包模型读出包体, 如 [5,"abc"] */
	public String readContent() {
		return readContent(PacketModelManager.currentModel);
	}

	public String readHead(PacketModel model) {
		// Each call decodes the whole packet again from its first byte.
		return read(model)[0].toString();
	}

	public String readContent(PacketModel model) {
		return read(model)[1].toString();
	}

	private JSONArray[] read(PacketModel model) {
		JSONArray head = new JSONArray();
		JSONArray content = new JSONArray();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		try {
			// The length is always read, even when there is no model.
			head.put(in.readInt());
			if (model != null) {
				// Skips head type 0 because the length has already been read as an int.
				for (int i = 1; i < model.headTypes.size(); i++) {
					head.put(readValue(in, model.headTypes.get(i)));
				}
				for (String type : model.packetTypes) {
					content.put(readValue(in, type));
				}
			}
		} catch (IOException e) {
			// 包比模型短: 只给出已读到的字段
		}
		return new JSONArray[] { head, content };
	}

	private static void writeValue(DataOutputStream out, Object value) throws IOException {
		if (value instanceof Number) {
			// Any number is truncated to int, e.g. 2.7 is written as 2.
			out.writeInt(((Number) value).intValue());
		} else if (value == null || value == JSONObject.NULL) {
			// null and JSON null become an empty string: a 2-byte zero length and no text.
			out.writeUTF("");
		} else {
			// Booleans and all other values are written as their text.
			out.writeUTF(String.valueOf(value));
		}
	}

	private static Object readValue(DataInputStream in, String type) throws IOException {
		if (PacketModel.TYPE_STRING.equals(type)) {
			return in.readUTF();
		}
		// Every type name except "string" reads 4 bytes as an int.
		return in.readInt();
	}
}
