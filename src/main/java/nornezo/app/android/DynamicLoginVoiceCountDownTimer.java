package nornezo.app.android;

import android.os.CountDownTimer;

/**
 * Cooldown for the voice code link of the code login: shows the seconds left and restores the link
 * when done.
 */
class DynamicLoginVoiceCountDownTimer extends CountDownTimer {

    final DynamicLogin loginActivity;

    DynamicLoginVoiceCountDownTimer(DynamicLogin dynamicLogin, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        loginActivity = dynamicLogin;
    }

    @Override
    public void onFinish() {
        // The link stays unclickable until this reset runs.
        loginActivity.resetSpeechCodeButton();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //按钮不可点击，显示剩余秒数
        loginActivity.speechCodeText.setClickable(false);
        // Seconds are floored, so 4,500 ms left shows 4.
        loginActivity.speechCodeText.setText("已请求语音验证码，" + millisUntilFinished / 1000 + " 秒后可重新请求");
    }
}
