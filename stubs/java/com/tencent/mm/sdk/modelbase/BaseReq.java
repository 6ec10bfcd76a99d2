// Stand-in for the old WeChat SDK (libammsdk) class com.tencent.mm.sdk.modelbase.BaseReq;
// Maven Central only has the newer com.tencent.mm.opensdk aar. Only the members the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
