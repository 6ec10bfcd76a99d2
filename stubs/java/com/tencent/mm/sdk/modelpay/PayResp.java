// Stand-in for the old WeChat SDK (libammsdk) class com.tencent.mm.sdk.modelpay.PayResp: the answer
// to a PayReq, handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	public String prepayId;
}
