// Stand-in for the WeChat open SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq, old package name).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** Handed back in the answer's transaction, to pair the two. */
	public String transaction;
}
