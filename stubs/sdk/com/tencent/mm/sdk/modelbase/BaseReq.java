// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package): base of the requests sent to
// WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	/** The command type; 5 is pay. */
	public abstract int getType();
}
