// Stand-in for the WeChat open SDK's sign-in messages (com.tencent.mm.sdk.modelmsg.SendAuth, old package name).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	/** The sign-in answer: code is exchanged for a token by the app's server; state comes back from the Req. */
	public static class Resp extends BaseResp {
		public String code;
		public String state;
	}
}
