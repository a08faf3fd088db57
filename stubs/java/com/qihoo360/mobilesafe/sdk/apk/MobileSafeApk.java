// Stand-in for the Qihoo 360 mobile-safe SDK's package offer (com.qihoo360.mobilesafe.sdk.apk.MobileSafeApk).
package com.qihoo360.mobilesafe.sdk.apk;

/**
 * Holds one offered package's details, fixed at construction, with a getter for each constructor
 * argument.
 */
public class MobileSafeApk {

	private final String mMd5;
	private final long mSize;
	private final String mPkgName;
	private final String mSoftName;
	private final String mVersionName;
	private final int mVersionCode;
	private final String mDownloadUrl;

	public MobileSafeApk(String md5, long size, String pkgName, String softName, String versionName,
			int versionCode, String downloadUrl) {
		mMd5 = md5;
		mSize = size;
		mPkgName = pkgName;
		mSoftName = softName;
		mVersionName = versionName;
		mVersionCode = versionCode;
		mDownloadUrl = downloadUrl;
	}

	public String getMd5() {
		return mMd5;
	}

	public long getSize() {
		return mSize;
	}

	public String getPkgName() {
		return mPkgName;
	}

	public String getSoftName() {
		return mSoftName;
	}

	public String getVersionName() {
		return mVersionName;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}
}
