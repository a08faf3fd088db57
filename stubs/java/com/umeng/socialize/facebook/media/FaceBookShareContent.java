// Stand-in for Umeng social SDK's Facebook share content (com.umeng.socialize.facebook.media.FaceBookShareContent).
package com.umeng.socialize.facebook.media;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

public class FaceBookShareContent implements UMediaObject {

	private String mShareContent;
	private String mTitle;
	private UMImage mShareImage;
	private String mTargetUrl;

	public FaceBookShareContent(String title) {
		mTitle = title;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setShareImage(UMImage image) {
		mShareImage = image;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}
}
