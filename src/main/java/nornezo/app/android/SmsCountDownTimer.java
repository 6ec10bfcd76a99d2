/*
 * Drives the countdown text shown while the SMS button is locked. CodeSendResultHandler creates it
 * for 120 seconds with one-second ticks.
 */
package nornezo.app.android;

import android.graphics.Color;
import android.os.CountDownTimer;

/**
 * 短信验证码计时器，120s
 */
class SmsCountDownTimer extends CountDownTimer {
    final Register owner;

    public SmsCountDownTimer(Register register, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = register;
    }

    @Override
    public void onFinish() {        //计时器结束时触发时间,重新设置短信验证码按钮
        // Register.resetSmsButton restores the button once the countdown ends.
        this.owner.resetSmsButton();
    }

    @Override
    public void onTick(long millisUntilFinished) {     //计数过程显示并每1s CountDownInterval触发该方法
        //millisUntilFinished表示剩余时间
        this.owner.smsCountdownText.setBackgroundColor(Color.parseColor("#d1d1d1"));
        this.owner.smsCountdownText.setClickable(false);
        // Remaining milliseconds are floored to whole seconds, so 119500 ms left shows 119 秒.
        this.owner.smsCountdownText.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000L)).append(" 秒").toString());
    }
}
