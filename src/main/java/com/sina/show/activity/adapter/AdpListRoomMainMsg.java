/*
 * Feeds a chat list that mixes two kinds of rows. Ordinary messages are parsed into styled,
 * clickable text by UtilSina.parseMsg and shown in a TextView. Agent-recharge messages have their
 * HTML rewritten and loaded into a WebView. For recharge rows, dealWithHtml fits the markup to the
 * screen and plants the agent id inside the link URLs. The WebViewClient then pulls that id back
 * out of a tapped URL and hands it to jumpToRecharge, which checks login state before opening the
 * recharge screen.
 */
package com.sina.show.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.activity.PiazzaValueCenterActivity;
import com.sina.show.activity.RoomMainActivity;
import com.sina.show.english.R;
import com.sina.show.info.InfoAgentRechargeMsg;
import com.sina.show.info.InfoMsgBase;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.manager.GameInfo;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilPhone;
import com.sina.show.util.UtilSina;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdpListRoomMainMsg extends BaseAdapter {

	private static final String TAG = "AdpListRoomMainMsg";

	private Context context;

	private LayoutInflater mInflater;

	public AdpListRoomMainMsg(Context context, Activity activity,
			ArrayList<Object> data, Handler handler) {
		super();
		this.data = data;
		dataParsedID = new ArrayList<UUID>();
		dataParsedMsg = new ArrayList<SpannableStringBuilder>();
		this.context = context;
		this.activity = activity;
		this.handler = handler;
		mInflater = LayoutInflater.from(context);
	}

	private Activity activity;
	private ArrayList<Object> data;

	private ArrayList<UUID> dataParsedID;
	private ArrayList<SpannableStringBuilder> dataParsedMsg;

	private Handler handler;

	/**
	 * Returns 1 only for InfoAgentRechargeMsg items and 0 for everything else. These values must
	 * stay below getViewTypeCount so ListView recycles each row kind separately.
	 */
	@Override
	public int getItemViewType(int position) {
		if (data.get(position) instanceof InfoAgentRechargeMsg) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UtilLog.log(TAG, "********************公聊消息——getView: position" + position);
		ViewHolder holder = null;
		ViewHolderWebView holderWeb = null;
		boolean parsed = false;
		SpannableStringBuilder ss = null;

		int type = getItemViewType(position);

		if (type == 0) {

			// The tag check also rejects a recycled view that carries the WebView holder. Such a
			// view is replaced by a freshly inflated chat row instead of being cast wrongly.
			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) convertView.getTag();
			} else {

				convertView = mInflater.inflate(
						R.layout.layout_list_room_chat, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.text_list_item_room_chat);
				convertView.setTag(holder);
			}
		}

		if (type == 1) {
			if (convertView != null && convertView.getTag() instanceof ViewHolderWebView) {
				holderWeb = (ViewHolderWebView) convertView.getTag();
			} else {
				convertView = mInflater.inflate(
						R.layout.layout_list_room_chat_webview, null);
				holderWeb = new ViewHolderWebView();
				holderWeb.webView = (WebView) convertView
						.findViewById(R.id.web_view_list_item_room_chat);
				convertView.setTag(holderWeb);
			}
		}

		if (type == 0) {

			// Colours, text size and padding are reapplied on every bind because a recycled row
			// may carry another message's state. The bottom padding of 5 is raw pixels, while the
			// left padding of 8 is converted from dip.
			holder.textView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
			holder.textView.setBackgroundColor(Color.WHITE);
			UtilLog.log(TAG, "dev 2015.9.9先把背景色置为白色");
			UtilManager.getInstance()._utilPhone.setTextSize(holder.textView);
			// 距离控制
			holder.textView.setPadding(UtilManager.getInstance()._utilPhone
					.getPxFromDip(8), 0, 0, 5);

			Object obj = getItem(position);

			// Both branches call parseMsg with the same arguments: the row's TextView,
			// RoomMainActivity and the handler. A FileNotFoundException is logged and leaves ss
			// null.
			try {

				if (obj instanceof InfoMsgBase) {
					InfoMsgBase base = (InfoMsgBase) obj;
					parsed = false;
					if (!parsed)
						ss = UtilSina.parseMsg(context, activity, obj, false,
								false, holder.textView,
								RoomMainActivity.class, handler);
				} else {
					ss = UtilSina.parseMsg(context, activity, obj, false,
							false, holder.textView, RoomMainActivity.class,
							handler);
				}
			} catch (FileNotFoundException e) {
				UtilLog.log(TAG, "********************公聊消息——getView:catch");
				e.printStackTrace();
			}
			// A null result still clears the text, so a recycled row never shows the previous
			// message. LinkMovementMethod is set in both cases so that clickable spans respond to
			// taps.
			if (ss == null) {
				UtilLog.log(TAG, "********************公聊消息——ss == null");
				holder.textView.setText("");
				holder.textView.setMovementMethod(LinkMovementMethod
						.getInstance());
			} else {
				UtilLog.log(TAG, "********************公聊消息——ss != null");
				holder.textView.setText(ss);
				holder.textView.setMovementMethod(LinkMovementMethod
						.getInstance());
			}

		}

		if (type == 1) {
			// 给WebView设置参数

			InfoAgentRechargeMsg inforeMsg = (InfoAgentRechargeMsg) data
					.get(position);
			String htmlCont = inforeMsg.getHtmlContent();

			// 改写href及尺寸
			htmlCont = dealWithHtml(htmlCont);

			holderWeb.webView.getSettings().setCacheMode(
					WebSettings.LOAD_NO_CACHE);
			holderWeb.webView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
			holderWeb.webView.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
			holderWeb.webView.setBackgroundColor(0); // 背景颜色
			holderWeb.webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

			// A new client is attached on every bind, and every tapped link is consumed. Only a
			// URL containing "agentid" followed by 1 to 15 digits, the form dealWithHtml plants,
			// leads on to jumpToRecharge.
			holderWeb.webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// “代理商”充值
					// 1.截获agentId
					// 2.判断是否登录
					// 2.1未登录
					// 2.1.1为游客，提示“请登录”
					// 3.已登录
					// 3.1进入充值页面

					UtilLog.log(TAG, "shouldOverrideUrlLoading代理商调用，url:" + url);

					// 1.截获agentId
					Pattern p = Pattern.compile("agentid" + "\\d{1,15}");
					Matcher m = p.matcher(url);
					String agentidString = "";
					if (m.find()) {
						agentidString = m.group(0);
						UtilLog.log(TAG, "agentIdString:" + agentidString);
					}

					// Any match is at least eight characters long, so this check only filters out
					// the no-match case. substring(7) drops the "agentid" prefix, turning
					// "agentid123" into "123".
					if (agentidString.length() > 1) {
						String agentId = agentidString.substring(7);
						UtilLog.log(TAG,
								"shouldOverrideUrlLoading截获代理商id:" + agentId);

						// 2.判断是否登录
						// 已经登录，进入充值页面
						jumpToRecharge(agentId);
					}

					return true; // 这里一定要让WebView不加载url代表的网页
				}
			});

			holderWeb.webView.setWebChromeClient(new WebChromeClient() {
			});

			holderWeb.webView.loadData(htmlCont, "text/html", "UTF-8");

		}
		return convertView;
	}

	/**
	 * Only a logged-in non-guest reaches the recharge screen; guests and users not logged into the
	 * hall each get their own toast. The id is passed through AppKernelManager, not the Intent,
	 * whose extra only names the caller.
	 */
	private void jumpToRecharge(String agentId) {
		// 1)若为游客，提示“请登录”
		// 2)已经登录，跳转充值页面
		// 3)未登录，提示“请登录大厅”

		if (!Constant.isGuest()) {
			if (GameInfo.isLogin()) {
				AppKernelManager.setAgentId(agentId);
				// 跳转到充值页面
				Intent intent = new Intent();
				intent.putExtra("keyOfIntentExtraWhoCallMe",
						"callRechargeFromAgent");
				intent.setClass(context, PiazzaValueCenterActivity.class);
				context.startActivity(intent);
			} else {
				Toast.makeText(context, R.string.dialog_loginroom_loginhall,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, R.string.piazzascancode_msg_nologin,
					Toast.LENGTH_SHORT).show();
		}
	}

	private String dealWithHtml(String htmlStr) {

		// 1.找到href属性并做修改，使点击可被截获

		// 截取agentid
		Pattern p = Pattern.compile("agentid=" + "\\d{1,15}");
		Matcher m = p.matcher(htmlStr);
		String agentidString = "";
		if (m.find()) {
			agentidString = m.group(0);
			UtilLog.log(TAG, "agentIdString:" + agentidString);
		}

		// The pattern above requires "agentid=", but the rewritten links below carry "agentid"
		// with no equals sign. That second form is what the click interceptor searches for.
		String agentIdPrefix = "agentid";
		// substring(8) removes "agentid=", so "agentid=123" gives "123". Without an agentid
		// match the id is empty.
		String agentId = agentidString.length() > 8 ? agentidString.substring(8) : "";
		UtilLog.log(TAG, "agentId:" + agentId);

		String realWidth;

		String regular_width = "width:" + "\\d{1,5}px";
		String regular_height = "height:" + "\\d{1,5}px";

		UtilLog.log(TAG, "dev 修改前原始html:" + htmlStr);

		// 屏高的六分之一
		UtilPhone utilPhone = new UtilPhone(context);
		int screenHeight = utilPhone.getScreenHeight();
		// Rows are sized to one sixth of the screen height. For example, a screen 1920px tall
		// gives 320px, which is used for both the height rewrite and the background size.
		int REAL_HEIGHT = screenHeight / 6;
		UtilLog.log(TAG, "dev 屏高：" + REAL_HEIGHT);

		realWidth = "width:100%";
		String realHeight = "height:" + REAL_HEIGHT + "px";

		// Regex
		Pattern pWidth = Pattern.compile(regular_width);
		Matcher mWidth = pWidth.matcher(htmlStr);
		// Every fixed px width of 1 to 5 digits becomes width:100%, and then every such height
		// becomes the computed value. On that screen, width:640px;height:250px turns into
		// width:100%;height:320px.
		htmlStr = mWidth.replaceAll(realWidth);

		Pattern pHeight = Pattern.compile(regular_height);
		Matcher mHeight = pHeight.matcher(htmlStr);
		htmlStr = mHeight.replaceAll(realHeight);

		// 判断href的形式
		if (htmlStr.contains("href=\"#\"")) {
			String targetHref = "href=\"http://www.sina." + agentIdPrefix
					+ agentId + ".com\"";
			htmlStr = htmlStr.replace("href=\"#\"", targetHref);
		} else if (htmlStr.contains("href=\"http://")) {
			String targetHref = "href=\"http://" + agentIdPrefix + agentId
					+ ".";
			htmlStr = htmlStr.replace("href=\"http://", targetHref);
		}

		// 2.给background加上background-size: 100% [需要获取手机屏高]
		// 匹配“backgroud:url(.*);”

		String regular_bg = "background:url\\((.*)\\)(([\\w]|[ ]|[-])+);";

		String backgroudString = "";

		// The pattern needs at least one word, space or hyphen character between the closing
		// parenthesis and the semicolon. So background:url(a.png) no-repeat; matches, but
		// background:url(a.png); does not. Only the first match is captured.
		Pattern pBg = Pattern.compile(regular_bg);
		Matcher mBg = pBg.matcher(htmlStr);

		if (mBg.find()) {
			backgroudString = mBg.group(0);
			UtilLog.log(TAG, "backgroundString:" + backgroudString);
		}

		String backgroudSizeString = backgroudString + "background-size: 100%"
				+ " " + REAL_HEIGHT + "px;";
		// 未找到background时不替换，空串替换会插入到每个字符之间
		if (backgroudString.length() > 0) {
			htmlStr = htmlStr.replace(backgroudString, backgroudSizeString);
		}

		UtilLog.log(TAG, "dev 修改后：" + htmlStr);

		// html标签的处理
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		sb.append("<head>");
		sb.append(" <title>SinaShow</title>");
		// The viewport tag sets the page to device width and density and turns off zooming, so the
		// px values computed above map to screen pixels.
		sb.append(" <meta name=\"viewport\" content=\"width=100%, target-densitydpi=device-dpi,user-scalable=no\" />");
		sb.append("</head>");
		sb.append("<body> ");
		sb.append(htmlStr);
		sb.append(" </body>");
		sb.append("</html>");

		UtilLog.log(TAG, "dev 最终html为："+sb.toString());
		return sb.toString();
	}

	static class ViewHolder {
		TextView textView;
	}
	
	static class ViewHolderWebView {
		WebView webView;
	}
}
