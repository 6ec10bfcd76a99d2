package nornezo.app.android;

import android.graphics.Color;
import android.os.CountDownTimer;

/**
 * Cooldown for the resend-SMS button of the code login: greys it out, shows the seconds left, and
 * resets it when done.
 */
class DynamicLoginSmsCountDownTimer extends CountDownTimer {

    final DynamicLogin loginActivity;

    DynamicLoginSmsCountDownTimer(DynamicLogin dynamicLogin, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        loginActivity = dynamicLogin;
    }

    @Override
    public void onFinish() {
        // Restores the button, undoing the grey colour and the disabled state set on every tick.
        loginActivity.resetGetCodeButton();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //按钮置灰且不可点击，显示剩余秒数
        loginActivity.reGetCodeButton.setBackgroundColor(Color.parseColor("#d1d1d1"));
        loginActivity.reGetCodeButton.setClickable(false);
        // Integer division floors the value, so 59,999 ms left shows "59 秒".
        loginActivity.reGetCodeButton.setText(millisUntilFinished / 1000 + " 秒");
    }
}
