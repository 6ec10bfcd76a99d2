/*
 * CountDownTimer that keeps reGetCodeButton grey and unclickable while showing the seconds left,
 * then calls resetReGetCodeButton on the activity when time runs out.
 */
package nornezo.app.android;

import android.graphics.Color;
import android.os.CountDownTimer;

class ForgotPasswordSmsCountDownTimer extends CountDownTimer {

    final ForgotPassword forgotPasswordActivity;

    public ForgotPasswordSmsCountDownTimer(ForgotPassword forgotPassword,long millisInFuture, long countDownInterval) {

        super(millisInFuture, countDownInterval);
        forgotPasswordActivity= forgotPassword;
    }

    @Override
    public void onFinish() {

        forgotPasswordActivity.resetReGetCodeButton();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //按钮置灰且不可点击，显示剩余秒数
        forgotPasswordActivity.reGetCodeButton.setBackgroundColor(Color.parseColor("#d1d1d1"));
        forgotPasswordActivity.reGetCodeButton.setClickable(false);
        // Integer division truncates: 119500 ms left shows 119.
        forgotPasswordActivity.reGetCodeButton.setText(millisUntilFinished/1000+" 秒");
    }
}
