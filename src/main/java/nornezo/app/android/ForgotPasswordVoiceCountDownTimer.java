/*
 * CountDownTimer for the voice-code cooldown. Each tick keeps speechCodeText unclickable and shows
 * the seconds left, and onFinish hands back to resetSpeechCodeButton.
 */
package nornezo.app.android;

import android.os.CountDownTimer;

class ForgotPasswordVoiceCountDownTimer extends CountDownTimer {

    final ForgotPassword forgotPasswordActivity;

    public ForgotPasswordVoiceCountDownTimer(ForgotPassword forgotPassword,long millisInFuture, long countDownInterval) {

        super(millisInFuture,countDownInterval);
        forgotPasswordActivity= forgotPassword;
    }

    @Override
    public void onFinish() {

        forgotPasswordActivity.resetSpeechCodeButton();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //按钮不可点击，显示剩余秒数
        forgotPasswordActivity.speechCodeText.setClickable(false);
        // millisUntilFinished/1000 truncates, so 5999 ms displays as 5.
        forgotPasswordActivity.speechCodeText.setText("已请求语音验证码，"+millisUntilFinished/1000+" 秒后可重新请求");
    }
}
