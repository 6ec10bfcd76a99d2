/*
 * Redraws the QR image on a tick only when qrString has changed since the last drawing.
 */
package nornezo.app.android;

import android.os.CountDownTimer;

/** 二维码计时: 内容变了就重画二维码; 到时重新生成 (refreshQRCode 会启动新的计时) */
class QRCodeCountDownTimer extends CountDownTimer {
	final MyQRCode myQRCode;

	QRCodeCountDownTimer(MyQRCode myQRCode, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.myQRCode = myQRCode;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (!myQRCode.qrString.equals(myQRCode.qrContent)) {
			myQRCode.qrImage.setImageBitmap(myQRCode.qrCreator.createQRCode(myQRCode.qrString, myQRCode.qrSize));
			// Remembering what was drawn stops the same content from being rendered again on every
			// tick.
			myQRCode.qrContent = myQRCode.qrString;
		}
	}

	@Override
	public void onFinish() {
		myQRCode.refreshQRCode();
	}
}
