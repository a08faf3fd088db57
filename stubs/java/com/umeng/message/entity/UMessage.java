// Stand-in for Umeng push SDK's message (com.umeng.message.entity.UMessage): the fields the app reads.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

	/** "notification" or "custom": which UmengMessageHandler method gets the message. */
	public String display_type = "notification";
	/** What a tap on the notification does: "go_app", "go_activity" or "go_custom". */
	public String after_open = "go_app";
	public String ticker;
	public String title;
	public String text;
	/** Class name opened for after_open "go_activity". */
	public String activity;
	public String url;
	/** The custom payload (for the app: Base64 of a JSON object). */
	public String custom;
	/** Key/value extras sent with the message. */
	public Map<String, String> extra;
}
