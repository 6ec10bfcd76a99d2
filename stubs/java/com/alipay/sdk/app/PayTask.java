// Stand-in for the Alipay SDK class com.alipay.sdk.app.PayTask (alipaySdk jar, not served by any
// registry). There is no Alipay app or server here: pay() answers a cancelled, unpaid result unless a
// test set another answer with setNextResult; checkAccountIfExist() answers false.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";
	private static String nextResult;

	/** Tests only: the answer of the next pay() call; used once, then pay() answers cancelled again. */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		synchronized (PayTask.class) {
			String result = nextResult != null ? nextResult : CANCELLED;
			nextResult = null;
			return result;
		}
	}

	public boolean checkAccountIfExist() {
		return false;
	}
}
