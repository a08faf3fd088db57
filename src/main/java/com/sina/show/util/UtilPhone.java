/*
 * Reads device and app information through the context given at construction: SDK level, version
 * name, manifest meta-data, device id, screen metrics, and dip-to-pixel sizes for chat faces and
 * text. getGuestId builds on getIMEI, and the size helpers all build on the display metrics, so
 * every method except getSystemVersion needs a non-null context. It also converts between
 * Simplified and Traditional Chinese with ICU transliterators, hashes through UtilMD5, and formats
 * integer IPs.
 */
package com.sina.show.util;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.icu.text.Transliterator;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Locale;

/**
 * 手机信息：系统版本、应用版本、设备标识、屏幕尺寸，以及简繁转换
 */
public class UtilPhone {

	private static final String TAG = "UtilPhone";
	/** 聊天文字大小(sp) */
	private static final int CHAT_TEXT_SIZE = 15;
	/** 聊天表情大小(dip) */
	private static final int FACE_SIZE = 24;

	private Context mContext;

	/** context 可为 null，此时只有 getSystemVersion 可用 */
	public UtilPhone(Context context) {
		mContext = context;
	}

	public int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	public String getVersionName() {
		try {
			// Returns "" instead of throwing if the package lookup fails.
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 清单 application 下的 meta-data，没有时为 null */
	public String getMetaData(String key) {
		try {
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
			// Values of any type become text through String.valueOf; a missing key, an absent
			// meta-data bundle or a failed lookup all give null.
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 设备号，取不到时用 ANDROID_ID */
	public String getIMEI() {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure here, such as a missing permission or a null service, is logged and
			// falls through to ANDROID_ID.
			id = tm.getDeviceId();
		} catch (Exception e) {
			UtilLog.log(TAG, "取设备号失败：" + e);
		}
		if (UtilString.isEmpty(id)) {
			id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null; if both sources are empty or absent the result is "".
		return id == null ? "" : id;
	}

	public String getLocalMacAddress() {
		// A missing Wi-Fi service or missing connection info gives "".
		WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	/** 游客 id：由设备号算出，同一设备不变 */
	public long getGuestId() {
		// Masking the hash to 31 bits makes it non-negative and the modulo keeps the offset under
		// 100,000,000, so ids fall between 2,000,000,000 and 2,099,999,999; e.g. a hash of -1
		// masks to 2147483647, the modulo gives 47483647, and the id is 2047483647.
		return 2000000000L + (getIMEI().hashCode() & 0x7fffffffL) % 100000000L;
	}

	/** 系统语言是否繁体中文 */
	public boolean isZh() {
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		// Only Chinese with region TW, HK or MO counts; zh_CN, or zh with no country, returns
		// false.
		return "zh".equals(locale.getLanguage())
				&& ("TW".equals(country) || "HK".equals(country) || "MO".equals(country));
	}

	public int getPxFromDip(int dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel; e.g. 25 dip at density 1.5
		// gives 37.5 + 0.5 = 38.
		return (int) (dip * getScreenDensity() + 0.5f);
	}

	public int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getMetrics().heightPixels;
	}

	/** 含状态栏、导航栏的屏幕高度 */
	public int getAllHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// getRealMetrics measures the whole display including the system bars, unlike
		// getScreenHeight, which uses the resource metrics.
		wm.getDefaultDisplay().getRealMetrics(dm);
		return dm.heightPixels;
	}

	public int getStatusBarHeight() {
		int id = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Uses the platform's status_bar_height dimen when it exists, otherwise 25 dip converted
		// through getPxFromDip.
		return id > 0 ? mContext.getResources().getDimensionPixelSize(id) : getPxFromDip(25);
	}

	public float getScreenDensity() {
		return getMetrics().density;
	}

	/** 聊天表情的边长(px) */
	public int setImageSizeForFace() {
		return getPxFromDip(FACE_SIZE);
	}

	/** 聊天文字大小 */
	public void setTextSize(TextView textView) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CHAT_TEXT_SIZE);
	}

	/** 繁体系统下把简体转为繁体 */
	public String translate(String str) {
		// Converts only when Constant.isChineseT is set; otherwise, and for null, the input comes
		// back unchanged, while t2s converts regardless of that flag.
		if (str == null || !Constant.isChineseT) {
			return str;
		}
		return Transliterator.getInstance("Hans-Hant").transliterate(str);
	}

	/** 繁体转简体 */
	public String t2s(String str) {
		if (str == null) {
			return null;
		}
		return Transliterator.getInstance("Hant-Hans").transliterate(str);
	}

	/** 与 UtilMD5.EncoderByMD5 相同 */
	public String getMD5Str(String str) {
		return UtilMD5.EncoderByMD5(str);
	}

	/** 整数 IP（低字节在前）转为点分形式 */
	public String parseIp(long ip) {
		// The lowest byte becomes the first octet; e.g. 0x04030201 gives 1.2.3.4.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/** 结束 LocalActivityManager 中的一个子窗口 */
	public void destroy(String id, LocalActivityManager manager) {
		manager.destroyActivity(id, true);
	}

	private DisplayMetrics getMetrics() {
		return mContext.getResources().getDisplayMetrics();
	}
}
