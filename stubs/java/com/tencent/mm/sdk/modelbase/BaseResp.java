// Stand-in for the old WeChat SDK (libammsdk) class com.tencent.mm.sdk.modelbase.BaseResp:
// errCode 0 = success, -1 = error, -2 = cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;
}
