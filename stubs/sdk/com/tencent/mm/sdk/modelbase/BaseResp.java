// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package): base of the responses WeChat
// hands back. errCode 0 = success, -1 = error, -2 = cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public static final int ERR_OK = 0;
	public static final int ERR_COMM = -1;
	public static final int ERR_USER_CANCEL = -2;

	public int errCode;
	public String errStr;
	public String transaction;

	/** The command type; 5 is pay. */
	public abstract int getType();
}
