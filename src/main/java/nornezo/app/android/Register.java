/*
 * Reads its return targets from the intent, wires the code, register and editor-action listeners,
 * and shows a random background. validateInput checks all four fields and reports every problem at
 * once; resetSmsButton and resetVoiceButton put the code buttons back into their clickable idle
 * state. goBack returns either to Main or to Login, passing the return target on. The progress
 * dialog and analytics follow the lifecycle in onDestroy, onPause and onResume.
 */
package nornezo.app.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import nornezo.android.utils.Utils;

/**
 * 注册界面: 手机号码, 密码, 短信或语音验证码.
 * 
 */
public class Register extends Activity {
	/**
	 * Dismissed in onDestroy whenever one was created.
	 */
	ProgressDialog progressDialog;

	/** 注册后打开的页面 (backacitvicy), 没有时为 "main" */
	String returnTarget;
	/** "main": 由 Main 打开, 返回时重新打开 Main */
	private String upBackTarget;
	/** 与 DynamicLogin, Login 共用的手机号码键 */
	String phoneKey = "LOGIN_USERNAME";

	boolean isNetError;
	boolean isServerError;
	boolean isExist;
	String errorMessage;
	/** 1 短信验证码, 2 语音验证码 */
	int codeType;

	SmsCountDownTimer smsTimer;
	VoiceCountDownTimer voiceTimer;

	Handler codeSendHandler = new CodeSendResultHandler(this);
	Handler registerHandler = new RegisterResultHandler(this);

	EditText phoneEdit;
	EditText passwordEdit;
	EditText confirmPasswordEdit;
	EditText smsCodeEdit;
	Button registerButton;
	Button sendSmsButton;
	Button smsCountdownText;
	TextView voiceCodeButton;

	/**
	 * Shared with onRegisterClick, so the editor action runs the same submit code as a tap on the
	 * register button.
	 */
	private RegisterSubmitClick submitClick = new RegisterSubmitClick(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);

		returnTarget = getIntent().getStringExtra("backacitvicy");
		// Default when the extra is absent, so returnTarget is never null.
		if (returnTarget == null)
			returnTarget = "main";
		// May stay null; goBack then takes the Login branch.
		upBackTarget = getIntent().getStringExtra("upbackacitvicy");

		phoneEdit = (EditText) findViewById(R.id.registerPhone);
		passwordEdit = (EditText) findViewById(R.id.registerPassword);
		confirmPasswordEdit = (EditText) findViewById(R.id.registerConfirmPassword);
		smsCodeEdit = (EditText) findViewById(R.id.registerCode);
		registerButton = (Button) findViewById(R.id.btnregister);
		sendSmsButton = (Button) findViewById(R.id.btngetcode);
		smsCountdownText = (Button) findViewById(R.id.btnregetcode);
		voiceCodeButton = (TextView) findViewById(R.id.tvgetspeechcode);

		sendSmsButton.setOnClickListener(new SmsCodeClick(this));
		voiceCodeButton.setOnClickListener(new VoiceCodeClick(this));
		registerButton.setOnClickListener(new RegisterButtonClick(this));
		smsCodeEdit.setOnEditorActionListener(new RegisterEditorAction(this));
		confirmPasswordEdit.setOnEditorActionListener(new PasswordEditorAction(this));
		// One listener serves both the back button and the title.
		View.OnClickListener backClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		};
		findViewById(R.id.btnback).setOnClickListener(backClickListener);
		findViewById(R.id.tvtitle).setOnClickListener(backClickListener);

		((ImageView) findViewById(R.id.imgbackground)).setImageBitmap(Utils.getRandomBackGround(this
				.getApplicationContext()));
	}

	/**
	 * Checks every field and shows all problems in one toast, one per line (as ForgotPassword).
	 */
	final boolean validateInput(String phone, String smsCode, String password,
			String passwordConfirm) {
		StringBuilder sb = new StringBuilder();
		// Empty and malformed phone numbers get separate messages, at most one of them.
		if (phone.length() < 1)
			sb.append(this.getText(R.string.suggust_phone) + "\n");
		else if (!Utils.isMobilePhone(phone))
			sb.append(this.getText(R.string.suggust_errorphone) + "\n");
		if (smsCode.length() < 1)
			sb.append(this.getText(R.string.suggust_code) + "\n");
		// An empty password is reported before length; a password of 1 to 5 characters gets the
		// length message.
		if (password.length() < 1)
			sb.append(this.getText(R.string.suggust_newpasswordNotEmpty) + "\n");
		else if (password.length() < 6)
			sb.append(this.getText(R.string.suggust_passwordlength) + "\n");
		// The mismatch check runs only when the confirmation is non-empty. Example: phone "", code
		// "", password "123", confirm "123" gives three lines: phone, code and length.
		if (passwordConfirm.length() < 1)
			sb.append(this.getText(R.string.suggust_ConfirmnewpasswordNotEmpty) + "\n");
		else if (!password.equals(passwordConfirm))
			sb.append(this.getText(R.string.suggust_passwordNotSame) + "\n");

		if (sb.length() > 0)
			Utils.GetToastView(this, sb.subSequence(0, sb.length() - 1).toString());
		// True only when no message was added.
		return sb.length() == 0;
	}

	final void onRegisterClick() {
		// Passes registerButton as the clicked view, so the submit code sees the same input as a
		// real tap.
		submitClick.onClick(registerButton);
	}

	final void resetSmsButton() {
		// Restores the countdown button's colour, hides it and makes both SMS buttons clickable
		// again.
		smsCountdownText.setBackgroundColor(Color.parseColor("#FF5C61"));
		smsCountdownText.setVisibility(View.GONE);
		smsCountdownText.setClickable(true);
		sendSmsButton.setClickable(true);
	}

	final void resetVoiceButton() {
		// Puts back the original voice-code label and makes it clickable.
		voiceCodeButton.setText(this.getResources().getText(R.string.getspeechcode1));
		voiceCodeButton.setClickable(true);
	}

	/** Opened from Main ("upbackacitvicy" main) back goes to Main, otherwise to Login with the target. */
	final void goBack() {
		Intent intent = new Intent();
		// Written this way round so a null upBackTarget compares false instead of throwing.
		if ("main".equals(upBackTarget)) {
			intent.setClass(this, Main.class);
		} else {
			intent.putExtra("backacitvicy", returnTarget);
			intent.setClass(this, Login.class);
		}
		this.startActivity(intent);
		this.finish();
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog left open by a pending request so it does not outlive the window.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press navigates; every key returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
			this.goBack();
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume so analytics sees when this screen is in the foreground.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
