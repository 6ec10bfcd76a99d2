/*
 * One-shot countdown that calls Main.refreshData when it expires; onTick is empty, so the interval
 * has no visible effect.
 */
package nornezo.app.android;

import android.os.CountDownTimer;

/**
 * 抢token计时器，到时重新载入主页面数据
 */
class TokenCountdownTimer extends CountDownTimer {
	final Main main;

	TokenCountdownTimer(Main main, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.main = main;
	}

	@Override
	public void onFinish() {
		main.refreshData();
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
}
