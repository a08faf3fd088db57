package com.sina.show.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.show.activity.custom.LinkClickableSpan;
import com.sina.show.activity.custom.MyClickableSpan;
import com.sina.show.english.R;
import com.sina.show.info.InfoAgentRechargeMsg;
import com.sina.show.info.InfoAwardMe;
import com.sina.show.info.InfoAwardNotify;
import com.sina.show.info.InfoBeOperated;
import com.sina.show.info.InfoBoradCast;
import com.sina.show.info.InfoCheer;
import com.sina.show.info.InfoDanmuMessage;
import com.sina.show.info.InfoFireWorks;
import com.sina.show.info.InfoGift;
import com.sina.show.info.InfoGiftNotify;
import com.sina.show.info.InfoMsg;
import com.sina.show.info.InfoMsgBase;
import com.sina.show.info.InfoMsgI;
import com.sina.show.info.InfoMsgRecharge;
import com.sina.show.info.InfoPeerMsg;
import com.sina.show.info.InfoPrompt;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoRoomLocal;
import com.sina.show.manager.AppKernelManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import norvitec.info.BigGiftNotifyExInfo;
import norvitec.info.BigGiftNotifyInfo;
import norvitec.info.LoudSpeakerNotify_2011Info;
import norvitec.info.UserInfo;

/**
 * 应用的通用工具：公钥保存与 RSA 加密、聊天消息解析为带表情和可点击名字的文字、
 * VIP/贵族/权限标志、用户和房间状态位、私聊消息记录
 */
public class UtilSina {

	private static final String TAG = "UtilSina";

	/** 公钥（RSA 1024，X.509），启动时写入 AppKernelManager.publicKeyFile */
	private static final String PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----\n"
			+ "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC6ZkftcAg2S2N9Sw83gnArdilE\n"
			+ "7GNzF5k/DKmayUE5fdzALbqCq8ICiL5VN37mx5shrhl9aJ1QVOBqaPXE7PQ+fVEp\n"
			+ "aKSzQuJwunqWMjKkAVFBAcEEWz1GfNchAcoJ+NsuPl/PDHIOQAhAWUn9LcBy8k0q\n"
			+ "noDJXYSJgonHJPO9mwIDAQAB\n"
			+ "-----END PUBLIC KEY-----\n";

	/** 会员表情图片地址 */
	private static final String VIP_FACE_URL = "http://images.example/uc/EmotionsImage/";

	/** 普通表情，第 i 个的代码为 m(i+1)，聊天中写作 ~@m(i+1)=~ */
	public static int[] faceIds = {
			R.drawable.face_m1, R.drawable.face_m2, R.drawable.face_m3, R.drawable.face_m4, R.drawable.face_m5, R.drawable.face_m6,
			R.drawable.face_m7, R.drawable.face_m8, R.drawable.face_m9, R.drawable.face_m10, R.drawable.face_m11, R.drawable.face_m12,
			R.drawable.face_m13, R.drawable.face_m14, R.drawable.face_m15, R.drawable.face_m16, R.drawable.face_m17, R.drawable.face_m18,
			R.drawable.face_m19, R.drawable.face_m20, R.drawable.face_m21, R.drawable.face_m22, R.drawable.face_m23, R.drawable.face_m24 };

	/** 本地输入的表情代码：~@m12=~ 普通表情，~@a_b_12=~ 会员表情 */
	private static final Pattern FACE_CODE = Pattern.compile("~@(m[0-9]+|[a-z]_[a-z]_[0-9]+)=~");
	private static final Pattern FACE_NAME = Pattern.compile("m([0-9]+)(\\.gif)?", Pattern.CASE_INSENSITIVE);
	private static final Pattern LINK = Pattern.compile("(https?://|runapp)[^\\s\\u0002]+");

	/**
	 * 图片名（可带路径）对应的普通表情资源，没有时为 0
	 */
	public int getLocalFaceInfo(String source) {
		if (source == null) {
			return 0;
		}
		return faceRes(source.substring(source.lastIndexOf("/") + 1));
	}

	/**
	 * 把公钥写到 AppKernelManager.publicKeyFile
	 */
	public static void savePubKey(Context context) {
		File file = AppKernelManager.publicKeyFile;
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(PUBLIC_KEY.getBytes("UTF-8"));
		} catch (IOException e) {
			UtilLog.log(TAG, "公钥保存失败：" + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 用保存的公钥经 RSA 库加密，返回 Base64 密文，失败时为 null
	 */
	public static String rsaEncryption(String src) {
		if (!AppKernelManager.publicKeyFile.isFile()) {
			savePubKey(null);
		}
		return AppKernelManager.jrsaWrapper.RSAEncrypt(AppKernelManager.publicKeyFile.getPath(), src);
	}

	/**
	 * 记录与某个用户的私聊、对聊消息：消息加入私聊列表，对方移到私聊用户列表末尾，未读时未读数加一
	 */
	public static void updateMsgMap(InfoMsgBase info, long userId, boolean isPrivate) {
		if (AppKernelManager.localUserInfo == null || AppKernelManager.localUserInfo.getInfoRoom() == null) {
			return;
		}
		InfoRoomLocal room = AppKernelManager.localUserInfo.getInfoRoom();
		synchronized (room) {
			room.getPrivateMsgList().add(info);
			UserInfo user = room.getUserMap().get(String.valueOf(userId));
			if (user != null) {
				room.getUserPrivateList().remove(user);
				room.getUserPrivateList().add(user);
			}
			if (!info.isRead()) {
				room.setmNoReadCount(room.getmNoReadCount() + 1);
			}
		}
	}

	/**
	 * 第一次打开左菜单时显示操作提示
	 */
	public static void showPop(Context context, View parent) {
		UtilSharedP sharedP = UtilManager.getInstance()._utilSharedP;
		if (parent == null || sharedP == null || !sharedP.getFristLeftMenu()) {
			return;
		}
		sharedP.setFristLeftMenu();
		TextView tv = new TextView(context);
		tv.setText("向左滑动可以收起菜单");
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(Color.argb(0xaa, 0, 0, 0));
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		final PopupWindow pop = new PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setOutsideTouchable(true);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * 时间（秒或毫秒，或 yyyy-MM-dd HH:mm:ss）显示为“刚刚”“N分钟前”“N小时前”“N天前”或日期
	 */
	public static String getStandardDate(String time) {
		if (UtilString.isBlank(time)) {
			return "";
		}
		long t;
		try {
			t = Long.parseLong(time.trim());
			if (t < 100000000000L) {
				t *= 1000;
			}
		} catch (NumberFormatException e) {
			try {
				t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.trim()).getTime();
			} catch (java.text.ParseException e1) {
				return time;
			}
		}
		long diff = System.currentTimeMillis() - t;
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		} else if (diff < 30 * 24 * 60 * 60 * 1000L) {
			return diff / (24 * 60 * 60 * 1000L) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	/** 房间属性的第 bit 位（1 为加锁） */
	public static boolean getRoomStatus(int bit, int property) {
		return ((property >> bit) & 1) == 1;
	}

	/** 用户状态的第 bit 位（0 禁言，1 隐身，4 有视频） */
	public static boolean getUserStatus(int bit, long state) {
		return ((state >> bit) & 1) == 1;
	}

	/** 个人空间是否开通 */
	public static boolean isOpenSpace(String state) {
		return "1".equals(state == null ? null : state.trim());
	}

	/** VIP 等级标志，等级为 0 时为 null */
	public static Drawable getVipPho(int level, Resources res) {
		return level <= 0 ? null : badge(res, "VIP" + level, Color.rgb(0xe5, 0x3c, 0x2e));
	}

	/** 贵族（土豪）等级标志，等级为 0 时为 null */
	public static Drawable getPeerPho(int level, Resources res) {
		return level <= 0 ? null : badge(res, "贵族" + level, Color.rgb(0xc8, 0x96, 0x14));
	}

	/** 房间权限标志：6 级以上为场控 */
	public static Drawable getPowerPho(int power, Resources res) {
		if (power <= 0) {
			return null;
		}
		return badge(res, power >= 6 ? "场控" : "Lv" + power, Color.rgb(0x2e, 0x7d, 0xd1));
	}

	/** 名字可点击：房间中的其他用户 */
	public static boolean isUserCanClick(UserInfo bean) {
		if (bean == null || bean.isLeave()) {
			return false;
		}
		return AppKernelManager.localUserInfo == null
				|| bean.getM_i64UserID() != AppKernelManager.localUserInfo.getAiUserId();
	}

	/** 中奖喇叭（类型不为 0 的系统喇叭） */
	public static boolean isLaBaAward(LoudSpeakerNotify_2011Info info) {
		return info != null && info.getMbyType() != 0;
	}

	/** 某节点下的房间 */
	public static void getRoomInfoList(int node, ArrayList<InfoRoom> list) {
		for (InfoRoom room : new ArrayList<InfoRoom>(Constant.roomInfoMap.values())) {
			if (room.getNode() == node) {
				list.add(room);
			}
		}
	}

	/**
	 * 把房间消息转为显示的文字：名字可点击（点击发给 handler，见 MyClickableSpan），表情为图片，链接可点击。
	 * isPrivate 为私聊窗口（只显示内容），noClick 时名字不可点击。
	 */
	public static SpannableStringBuilder parseMsg(Context context, Activity activity, Object msg, boolean isPrivate,
			boolean noClick, TextView textView, Class<?> cls, Handler handler) throws FileNotFoundException {
		SpannableStringBuilder ss = new SpannableStringBuilder();
		Names names = new Names(context, activity, cls, handler, !noClick);
		if (msg instanceof InfoMsg) {
			InfoMsg info = (InfoMsg) msg;
			chat(ss, names, info.getAi64From(), info.getAi64To(), info.getApszMood(), info.getApszContrl(),
					info.getApszContent(), isPrivate, textView);
		} else if (msg instanceof InfoDanmuMessage) {
			InfoDanmuMessage info = (InfoDanmuMessage) msg;
			chat(ss, names, info.getAi64From(), info.getAi64To(), info.getApszMood(), info.getApszContrl(),
					info.getApszContent(), isPrivate, textView);
		} else if (msg instanceof InfoMsgI) {
			String text = ((InfoMsgI) msg).getMsg();
			ss.append(text == null ? "" : text);
			faceCodes(ss, context, textView);
			links(ss, context, 0);
		} else if (msg instanceof InfoPrompt) {
			prompt(ss, names, (InfoPrompt) msg);
		} else if (msg instanceof InfoCheer) {
			InfoCheer info = (InfoCheer) msg;
			names.append(ss, info.getAi64From());
			ss.append("对");
			names.append(ss, info.getAi64To());
			ss.append("喝彩：");
			String[] cheers = context.getResources().getStringArray(R.array.cheer);
			if (info.getAlFlowerIndex() >= 0 && info.getAlFlowerIndex() < cheers.length) {
				ss.append(cheers[info.getAlFlowerIndex()]);
			}
		} else if (msg instanceof InfoGiftNotify) {
			InfoGiftNotify info = (InfoGiftNotify) msg;
			names.append(ss, info.getAi64UserFrom());
			ss.append(info.isSecret() ? "悄悄送给" : "送给");
			names.append(ss, info.getAi64UserTo());
			ss.append(" " + info.getAiUseCount() + "个" + info.getApszGiftName());
		} else if (msg instanceof InfoFireWorks) {
			InfoFireWorks info = (InfoFireWorks) msg;
			names.append(ss, info.getAi64UserFrom());
			ss.append("燃放了" + info.getAiUseCount() + "个" + giftName(info.getAiGiftID()));
			if (info.getAi64GainPoint() > 0) {
				ss.append("，你抢到了" + info.getAi64GainPoint() + "U点");
			}
		} else if (msg instanceof InfoAwardMe) {
			InfoAwardMe info = (InfoAwardMe) msg;
			ss.append("恭喜你送出的" + giftName(info.getAiGiftID()) + "中了" + info.getAiMaxTimes() + "倍大奖！");
		} else if (msg instanceof InfoAwardNotify) {
			InfoAwardNotify info = (InfoAwardNotify) msg;
			ss.append("恭喜[" + info.getApszUserName() + "]送出的" + giftName(info.getAiGiftID()) + "中了"
					+ info.getAiMaxTimes() + "倍大奖！");
		} else if (msg instanceof InfoPeerMsg) {
			InfoPeerMsg info = (InfoPeerMsg) msg;
			image(ss, getPeerPho(info.getPeerLevel(), context.getResources()));
			ss.append("贵族");
			names.append(ss, info.getAi64From(), info.getName());
			ss.append(info.isOut() ? "离开了房间" : "进入了房间");
		} else if (msg instanceof InfoMsgRecharge) {
			InfoMsgRecharge info = (InfoMsgRecharge) msg;
			ss.append(info.getHead()).append(info.getBodyMsg());
			int start = ss.length();
			ss.append(info.getClickMsg());
			ss.setSpan(new MyClickableSpan(context, activity, null, handler), start, ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (msg instanceof InfoBoradCast) {
			InfoBoradCast info = (InfoBoradCast) msg;
			ss.append("[广播]");
			html(ss, context, info.getApszContent());
		} else if (msg instanceof InfoBeOperated) {
			operated(ss, names, (InfoBeOperated) msg);
		} else if (msg instanceof InfoAgentRechargeMsg) {
			html(ss, context, ((InfoAgentRechargeMsg) msg).getHtmlContent());
		} else if (msg instanceof BigGiftNotifyInfo) {
			BigGiftNotifyInfo info = (BigGiftNotifyInfo) msg;
			names.append(ss, info.getMi64FromID(), info.getMpszFromNick());
			ss.append("送给");
			names.append(ss, info.getMi64ToID(), info.getMpszToNick());
			ss.append(" " + info.getMiCount() + "个" + info.getMpszGiftName());
		} else if (msg instanceof BigGiftNotifyExInfo) {
			BigGiftNotifyExInfo info = (BigGiftNotifyExInfo) msg;
			names.append(ss, info.getMi64FromID(), info.getMpszFromNick());
			ss.append("送给");
			names.append(ss, info.getMi64ToID(), info.getMpszToNick());
			ss.append(" " + info.getMiCount() + "个" + info.getMpszGiftName());
		} else if (msg != null) {
			ss.append(msg.toString());
		}
		return ss;
	}

	/** 聊天：“[A]对[B]说：”换行后是内容（私聊窗口只有内容） */
	private static void chat(SpannableStringBuilder ss, Names names, long from, long to, String mood, String control,
			String content, boolean isPrivate, TextView textView) {
		if (!isPrivate) {
			String m = UtilString.isEmpty(mood) ? InfoMsg.VAR_MOOD : mood.trim();
			int i = 0;
			while (i < m.length()) {
				if (m.startsWith("%1", i)) {
					names.append(ss, from);
					i += 2;
				} else if (m.startsWith("%2", i)) {
					if (to == 0) {
						ss.append("[大家]");
					} else {
						names.append(ss, to);
					}
					i += 2;
				} else {
					ss.append(m.charAt(i));
					i++;
				}
			}
			ss.append("\n");
		}
		int base = ss.length();
		ss.append(content == null ? "" : content);
		faces(ss, names.context, base, control, textView);
		links(ss, names.context, base);
	}

	/**
	 * 把内容中的 占位符(0x02) 换成表情：控制串为 "长度:,B,0,0|位置:M12.gif;位置:A_B_3.gif"（位置为十六进制），
	 * 按位置顺序对应内容中依次出现的 占位符
	 */
	private static void faces(SpannableStringBuilder ss, Context context, int base, String control, TextView textView) {
		TreeMap<Integer, String> faces = new TreeMap<Integer, String>();
		if (control != null && control.indexOf('|') >= 0) {
			for (String item : control.substring(control.indexOf('|') + 1).split(";")) {
				int colon = item.indexOf(':');
				if (colon > 0) {
					try {
						faces.put(Integer.parseInt(item.substring(0, colon).trim(), 16), item.substring(colon + 1).trim());
					} catch (NumberFormatException e) {
						UtilLog.log(TAG, "表情位置错误：" + item);
					}
				}
			}
		}
		java.util.Iterator<String> names = faces.values().iterator();
		for (int i = base; i < ss.length(); i++) {
			if (ss.charAt(i) != '\u0002') {
				continue;
			}
			String name = names.hasNext() ? names.next() : null;
			if (name == null || !face(ss, context, i, i + 1, name, textView)) {
				ss.replace(i, i + 1, " ");
			}
		}
	}

	/** 本地消息中的 ~@m12=~、~@a_b_3=~ 换成表情 */
	private static void faceCodes(SpannableStringBuilder ss, Context context, TextView textView) {
		Matcher m = FACE_CODE.matcher(ss.toString());
		while (m.find()) {
			face(ss, context, m.start(), m.end(), m.group(1), textView);
		}
	}

	/** 在 [start,end) 上放表情：普通表情用资源，会员表情用下载的 GIF 第一帧 */
	private static boolean face(SpannableStringBuilder ss, Context context, int start, int end, String name,
			TextView textView) {
		int res = faceRes(name);
		if (res != 0) {
			Drawable d = context.getResources().getDrawable(res);
			int size = faceSize(context);
			d.setBounds(0, 0, size, size);
			ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return true;
		}
		String vip = name.toLowerCase();
		if (vip.endsWith(".gif")) {
			vip = vip.substring(0, vip.length() - 4);
		}
		if (!vip.matches("[a-z]_[a-z]_[0-9]+")) {
			return false;
		}
		new UtilGif1(context).setMemberFirstGif(context, VIP_FACE_URL + vip + ".gif", vip, textView, ss, start,
				ss.subSequence(start, end).toString());
		return true;
	}

	private static int faceRes(String name) {
		Matcher m = FACE_NAME.matcher(name);
		if (m.matches()) {
			int n = Integer.parseInt(m.group(1));
			if (n >= 1 && n <= faceIds.length) {
				return faceIds[n - 1];
			}
		}
		return 0;
	}

	private static int faceSize(Context context) {
		UtilPhone phone = UtilManager.getInstance()._utilPhone;
		return phone != null ? phone.setImageSizeForFace() : new UtilPhone(context).setImageSizeForFace();
	}

	/** http 链接和 runapp 链接可点击 */
	private static void links(SpannableStringBuilder ss, Context context, int base) {
		Matcher m = LINK.matcher(ss);
		m.region(base, ss.length());
		while (m.find()) {
			ss.setSpan(new LinkClickableSpan(context, m.group()), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/** HTML 内容，其中的链接换为 LinkClickableSpan */
	private static void html(SpannableStringBuilder ss, Context context, String html) {
		int base = ss.length();
		Spanned spanned = Html.fromHtml(html == null ? "" : html);
		ss.append(spanned);
		for (URLSpan span : ss.getSpans(base, ss.length(), URLSpan.class)) {
			int start = ss.getSpanStart(span);
			int end = ss.getSpanEnd(span);
			ss.removeSpan(span);
			ss.setSpan(new LinkClickableSpan(context, span.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private static void prompt(SpannableStringBuilder ss, Names names, InfoPrompt info) {
		String msg = info.getMsg() == null ? "" : info.getMsg();
		switch (info.getAusPropType()) {
		case 0:
		case 1:
			names.append(ss, info.getAi64ManagerID());
			ss.append((info.isAbValue() ? "开启了" : "关闭了") + (info.getAusPropType() == 0 ? "喝彩" : "公聊"));
			break;
		case 22:
			String[] arr = msg.split(",");
			names.append(ss, info.getAi64ManagerID());
			if (arr.length == 2) {
				ss.append("把" + arr[0] + "号麦的时间设为" + arr[1] + "分钟");
			} else {
				ss.append("修改了麦时");
			}
			break;
		default:
			ss.append(msg);
			break;
		}
	}

	private static void operated(SpannableStringBuilder ss, Names names, InfoBeOperated info) {
		names.append(ss, info.getAi64UserID());
		ss.append("被");
		if (info.getAi64ManagerID() > 0) {
			names.append(ss, info.getAi64ManagerID());
		} else {
			ss.append("管理员");
		}
		switch (info.getByOpType()) {
		case 12:
			ss.append("禁言");
			break;
		case 14:
		case 15:
		case 16:
		case 29:
		case 30:
			ss.append("请出了房间");
			break;
		default:
			ss.append("管理");
			break;
		}
		if (!UtilString.isBlank(info.getApszDescribe())) {
			ss.append("，原因：" + info.getApszDescribe());
		}
	}

	private static String giftName(int giftId) {
		if (AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null
				&& AppKernelManager.localUserInfo.getInfoRoom().getGiftMap() != null) {
			InfoGift gift = AppKernelManager.localUserInfo.getInfoRoom().getGiftMap().get(String.valueOf(giftId));
			if (gift != null) {
				return gift.getGift_name();
			}
		}
		return "礼物";
	}

	private static void image(SpannableStringBuilder ss, Drawable d) {
		if (d != null) {
			int start = ss.length();
			ss.append(" ");
			ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/** 圆角底色上的白字标志 */
	private static Drawable badge(Resources res, String text, int color) {
		float density = res.getDisplayMetrics().density;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(11 * density);
		paint.setColor(Color.WHITE);
		paint.setFakeBoldText(true);
		int w = (int) (paint.measureText(text) + 8 * density);
		int h = (int) (16 * density);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
		bg.setColor(color);
		canvas.drawRoundRect(new RectF(0, 0, w, h), 4 * density, 4 * density, bg);
		Paint.FontMetrics fm = paint.getFontMetrics();
		canvas.drawText(text, 4 * density, (h - fm.ascent - fm.descent) / 2, paint);
		BitmapDrawable d = new BitmapDrawable(res, bitmap);
		d.setBounds(0, 0, w, h);
		return d;
	}

	/** 名字：“[昵称]”，房间中的其他用户可点击 */
	private static class Names {
		final Context context;
		final Activity activity;
		final Class<?> cls;
		final Handler handler;
		final boolean clickable;

		Names(Context context, Activity activity, Class<?> cls, Handler handler, boolean clickable) {
			this.context = context;
			this.activity = activity;
			this.cls = cls;
			this.handler = handler;
			this.clickable = clickable;
		}

		void append(SpannableStringBuilder ss, long uid) {
			append(ss, uid, null);
		}

		void append(SpannableStringBuilder ss, long uid, String nick) {
			UserInfo user = null;
			boolean self = AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getAiUserId() == uid;
			if (AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null) {
				user = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(String.valueOf(uid));
			}
			String name;
			if (self) {
				name = "你";
			} else if (user != null && user.getMpszNickName() != null) {
				name = user.getMpszNickName();
			} else if (nick != null) {
				name = nick;
			} else {
				name = String.valueOf(uid);
			}
			int start = ss.length();
			ss.append("[" + name + "]");
			if (clickable && !self && user != null && cls != null) {
				Intent intent = new Intent(context, cls);
				intent.putExtra("bean", user);
				ss.setSpan(new MyClickableSpan(context, activity, intent, handler), start, ss.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
