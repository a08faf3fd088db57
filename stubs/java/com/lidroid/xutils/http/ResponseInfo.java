// Stand-in for xUtils' HTTP answer (com.lidroid.xutils.http.ResponseInfo).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
