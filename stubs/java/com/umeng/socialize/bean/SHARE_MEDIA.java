// Stand-in for Umeng social SDK's share platforms (com.umeng.socialize.bean.SHARE_MEDIA): those the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QZONE, QQ, SINA, RENREN, FACEBOOK, TENCENT, TWITTER, EMAIL, DOUBAN, SMS
}
