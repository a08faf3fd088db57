/*
 * Builds a half-screen chat panel in code, with a title bar and close button, a scrolling message
 * log and an input row. Sending wraps the trimmed input as [[0, CMD_CHAT], [uid, name, text]] and
 * passes its JSON text to gameJavaScriptInterface.sendChatData. Socket events reach exEvent,
 * possibly on a worker thread, and showMessage posts each line through webView to the UI thread.
 * webView must be set before any event arrives, and gameJavaScriptInterface must be set before a
 * send can happen.
 */
package com.zalveren.jsframework.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.zalveren.jsframework.data.Global;
import com.zalveren.jsframework.data.PacketModelManager;
import com.zalveren.jsframework.events.Event;
import com.zalveren.jsframework.events.EventDispatcher;
import com.zalveren.jsframework.events.ExEvent;
import com.zalveren.jsframework.events.PacketEvent;
import com.zalveren.jsframework.events.SocketEvent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 网页游戏里的聊天面板 (屏幕下半部分): 显示聊天 socket 收到的消息, 输入后经
 * gameJavaScriptInterface.sendChatData 发出, 点"关闭"从父布局移除自己.
 * 包格式见 Global.chatInitList.
 */
public class ChatView extends LinearLayout implements ExEvent {
	/** 聊天消息的命令号 (包头第二个字段) */
	private static final int CMD_CHAT = 1;

	/** 用于把 socket 线程的事件转到 UI 线程; 面板未显示时网页仍在窗口上 */
	public WebView webView;
	public Html5WebView.GameJavaScriptInterface gameJavaScriptInterface;

	private EventDispatcher eventD = new EventDispatcher();
	private TextView txtMessages;
	private ScrollView scrollMessages;
	private EditText editInput;

	public ChatView(Context context) {
		super(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Full width (-1 is MATCH_PARENT) and half the screen height, pinned to the bottom of a
		// RelativeLayout parent.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, dm.heightPixels / 2);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		setLayoutParams(lp);
		setOrientation(VERTICAL);
		setBackgroundColor(0xCC000000);
		// Consumes touches so that they do not fall through to the page beneath.
		setClickable(true);

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView title = new TextView(context);
		title.setText("聊天");
		title.setTextColor(Color.WHITE);
		// Weight 1 lets the title take all the width the close button leaves.
		bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
		Button close = new Button(context);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Does nothing if the panel is already detached.
				ViewGroup parent = (ViewGroup) getParent();
				if (parent != null) {
					parent.removeView(ChatView.this);
				}
			}
		});
		bar.addView(close);
		addView(bar, new LinearLayout.LayoutParams(-1, -2));

		scrollMessages = new ScrollView(context);
		txtMessages = new TextView(context);
		txtMessages.setTextColor(Color.WHITE);
		scrollMessages.addView(txtMessages);
		// Height 0 with weight 1 gives the log all the space between the title bar and the input
		// row.
		addView(scrollMessages, new LinearLayout.LayoutParams(-1, 0, 1));

		LinearLayout inputBar = new LinearLayout(context);
		editInput = new EditText(context);
		editInput.setSingleLine(true);
		editInput.setTextColor(Color.WHITE);
		inputBar.addView(editInput, new LinearLayout.LayoutParams(0, -2, 1));
		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendMessage();
			}
		});
		inputBar.addView(send);
		addView(inputBar, new LinearLayout.LayoutParams(-1, -2));
	}

	private void sendMessage() {
		String text = editInput.getText().toString().trim();
		// Whitespace-only input is dropped, as is any send before the interface is set; the typed
		// text then stays in the box.
		if (text.length() == 0 || gameJavaScriptInterface == null) {
			return;
		}
		JSONArray head = new JSONArray();
		// Length placeholder; the packet builder fills in the real byte count.
		head.put(0);
		head.put(CMD_CHAT);
		JSONArray body = new JSONArray();
		body.put(Global.uid);
		body.put(Global.uname);
		body.put(text);
		JSONArray values = new JSONArray();
		values.put(head);
		values.put(body);
		// For example, uid 7, name "a" and text "hi" send [[0,1],[7,"a","hi"]].
		gameJavaScriptInterface.sendChatData(values.toString());
		editInput.setText("");
	}

	private void showMessage(final String line) {
		// Views may only be touched on the UI thread, while events can arrive on socket threads.
		webView.post(new Runnable() {
			public void run() {
				txtMessages.append(line + "\n");
				// Posted a second time so that it runs after the appended text is laid out;
				// scrolling earlier could stop short of the new last line.
				scrollMessages.post(new Runnable() {
					public void run() {
						scrollMessages.fullScroll(View.FOCUS_DOWN);
					}
				});
			}
		});
	}

	@Override
	public void exEvent(Event e) {
		if (e.type == SocketEvent.SOCKET_ONCONNECT) {
			showMessage("聊天已连接");
		} else if (e.type == SocketEvent.SOCKET_ONCLOSEBYSERVER) {
			showMessage("聊天已断开");
		} else if (e.type == SocketEvent.SOCKET_ONCLOSEBYERROR) {
			showMessage("聊天连接错误");
		} else if (e.type == PacketEvent.GET_SOCKET_PACKET) {
			try {
				// Always decoded with chatModel as [uid, name, text]; a body shorter than three
				// items, from a packet cut short, is ignored.
				JSONArray body = new JSONArray(((PacketEvent) e).packet.readContent(PacketModelManager.chatModel));
				if (body.length() >= 3) {
					// For example, [7,"a","hi"] shows "a: hi".
					showMessage(body.optString(1) + ": " + body.optString(2));
				}
			} catch (JSONException ex) {
				// Malformed content is only logged, and the panel keeps running.
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void addEventListener(String eventName, ExEvent listener) {
		eventD.addEventListener(eventName, listener);
	}

	@Override
	public void removeEventListener(String eventName, ExEvent listener) {
		eventD.removeEventListener(eventName, listener);
	}

	@Override
	public void dispatchEvent(Event e) {
		eventD.dispatchEvent(e);
	}
}
