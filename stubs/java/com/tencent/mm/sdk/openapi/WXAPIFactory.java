// Stand-in for the old WeChat SDK (libammsdk) class com.tencent.mm.sdk.openapi.WXAPIFactory. There is
// no WeChat app here: a share is accepted and sent nowhere; a PayReq opens the app's own
// nornezo.app.android.wxapi.WXPayEntryActivity at once, as WeChat does after a payment, with a pay
// response whose errCode is -2 (cancelled, unpaid) unless a test set another with setNextPayErrCode.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String ERR_CODE = "_wxapi_payresp_errcode";
	private static final String PREPAY_ID = "_wxapi_payresp_prepayid";
	private static int nextPayErrCode = -2;

	/** Tests only: the errCode of the next pay response (0 paid, -1 failed); used once, then -2 again. */
	public static synchronized void setNextPayErrCode(int errCode) {
		nextPayErrCode = errCode;
	}

	private static synchronized int takePayErrCode() {
		int errCode = nextPayErrCode;
		nextPayErrCode = -2;
		return errCode;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			// Always true here, with no argument check; the real SDK gives false when WeChat is
			// absent or checkArgs fails.
			public boolean sendReq(BaseReq req) {
				if (req instanceof PayReq) {
					Intent intent = new Intent();
					intent.setClassName(context, "nornezo.app.android.wxapi.WXPayEntryActivity");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(ERR_CODE, takePayErrCode());
					intent.putExtra(PREPAY_ID, ((PayReq) req).prepayId);
					context.startActivity(intent);
				}
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE))
					return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, -2);
				resp.prepayId = intent.getStringExtra(PREPAY_ID);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
