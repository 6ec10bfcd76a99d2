/*
 * Counts down the voice-code button lockout and hands back to Register.resetVoiceButton when it
 * ends.
 */
package nornezo.app.android;

import android.os.CountDownTimer;

/**
 * 语音验证码计时器，120s
 */
class VoiceCountDownTimer extends CountDownTimer {
    final Register owner;

    public VoiceCountDownTimer(Register register, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = register;
    }

    @Override
    public void onFinish() {        //计时器结束时触发时间,重新设置语音验证码按钮
        this.owner.resetVoiceButton();
    }

    @Override
    public void onTick(long millisUntilFinished) {     //计数过程显示并每1s CountDownInterval触发该方法
        this.owner.voiceCodeButton.setClickable(false);
        // The button label shows the remaining whole seconds; for example, 45000 ms left gives 45.
        // setClickable(false) is repeated on each tick.
        this.owner.voiceCodeButton.setText("已请求语音验证码，" + millisUntilFinished / 1000L + " 秒后可重新请求");
    }
}
