// Stand-in for Umeng social SDK's request type (com.umeng.socialize.bean.RequestType).
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
