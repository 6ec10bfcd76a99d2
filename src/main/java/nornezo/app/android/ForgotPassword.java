/*
 * Resets a password using a phone number, a code sent by SMS or voice, and a new password typed
 * twice. onCreate binds the views, wires the listeners, clears the code and password fields, and
 * records backTarget. goBackToLogin forwards backTarget unchanged to Login under the same extra
 * key. validateInputs checks all four fields in one pass and shows every problem together in a
 * single toast. The handlers, timers and listeners are same-package classes, each built with this
 * activity when it is constructed.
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
 * 忘记密码界面.
 * 
 */
public class ForgotPassword extends Activity {

	ProgressDialog progressDialog;

	/**
	 * Stays null when the intent has no extras; unlike DynamicLogin, no default target is applied.
	 */
	String backTarget;
	boolean hasNetworkError;
	boolean hasServerError;
	String pendingMessage;

	Handler codeHandler = new ForgotPasswordResultHandler(this);
	Handler getCodeHandler = new ForgotPasswordSendCodeResultHandler(this);
	Handler registerHandler = new ForgotPasswordSubmitResultHandler(this);

	ForgotPasswordVoiceCountDownTimer countdownTimer;

	ForgotPasswordSmsCountDownTimer smsSender;

	Button registerButton;
	private ImageView backgroundImage;
	private TextView titleText;

	int countdownSeconds;

	private Button backButton;

	EditText phoneEdit;
	EditText codeEdit;
	EditText passwordEdit;
	EditText confirmPasswordEdit;
	Button reGetCodeButton, getCodeButton;
	TextView speechCodeText;

	private View.OnClickListener backClickListener = new ForgotPasswordClickListener(
			this);

	TextView.OnEditorActionListener phoneEditorListener = new ForgotPasswordCodeFieldActionListener(
			this);
	TextView.OnEditorActionListener confirmEditorListener = new ForgotPasswordSubmitFieldActionListener(
			this);

	private View.OnClickListener registerClickListener = new ForgotPasswordSubmitClickListener(
			this);
	private View.OnClickListener getCodeClickListener = new ForgotPasswordSendCodeClickListener(
			this);

	private View.OnClickListener speechCodeClickListener = new ForgotPasswordVoiceCodeClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.forgotpassword);

		this.bindViews();
		this.bindListeners();

		// Clears the code and both password fields but leaves the phone number as it is.
		this.clearInputs();

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			backTarget = bundle.getString("backacitvicy");
		}

		backgroundImage.setImageBitmap(Utils.getRandomBackGround(this
				.getApplicationContext()));
	}

	private void bindViews() {
		this.titleText = (TextView) this.findViewById(R.id.tvtitle);
		this.phoneEdit = (EditText) this.findViewById(R.id.registerPhone);
		this.confirmPasswordEdit = (EditText) this
				.findViewById(R.id.registerConfirmPassword);
		this.codeEdit = (EditText) this.findViewById(R.id.registerCode);
		this.registerButton = (Button) this.findViewById(R.id.btnregister);
		this.backgroundImage = (ImageView) this.findViewById(R.id.imgbackground);
		this.backButton = (Button) this.findViewById(R.id.btnback);
		this.passwordEdit = (EditText) this.findViewById(R.id.registerPassword);
		this.reGetCodeButton = (Button) this.findViewById(R.id.btnregetcode);
		this.getCodeButton = (Button) this.findViewById(R.id.btngetcode);
		this.speechCodeText = (TextView) this.findViewById(R.id.tvgetspeechcode);
	}

	/**
	 * Phone must be non-blank and pass isMobilePhone; the code must be non-blank. The password
	 * must be non-blank and at least 6 characters counted untrimmed, so "12345 " passes. The
	 * confirmation must be non-blank and equal to the password exactly.
	 */
	final boolean validateInputs(String phone, String code, String password,
			String confirmPassword) {
		boolean valid = false;

		StringBuilder sb = new StringBuilder();

		if (phone.trim().length() < 1) {
			sb.append(this.getText(R.string.suggust_phone) + "\n");
		} else {
			if (!Utils.isMobilePhone(phone)) {
				sb.append(this.getText(R.string.suggust_errorphone) + "\n");
			}
		}

		if (code.trim().length() < 1) {
			sb.append(this.getText(R.string.suggust_code) + "\n");
		}

		if (password.trim().length() < 1) {
			sb.append(this.getText(R.string.suggust_newpasswordNotEmpty) + "\n");
		} else if (password.length() < 6) {
			sb.append(this.getText(R.string.suggust_passwordlength) + "\n");
		}

		if (confirmPassword.trim().length() < 1) {
			sb.append(this.getText(R.string.suggust_ConfirmnewpasswordNotEmpty)
					+ "\n");
		} else if (!password.equals(confirmPassword)) {
			sb.append(this.getText(R.string.suggust_passwordNotSame) + "\n");
		}

		if (sb.length() > 0) {
			// Dropping the last character removes the trailing newline so the toast does not end
			// in an empty line.
			Utils.GetToastView(this, sb.subSequence(0, sb.length() - 1)
					.toString());
		} else {
			valid = true;
		}

		return valid;
	};

	private void bindListeners() {
		this.registerButton.setOnClickListener(registerClickListener);
		this.getCodeButton.setOnClickListener(getCodeClickListener);
		// Both code buttons share one listener, so a first request and a repeat request follow the
		// same path.
		this.reGetCodeButton.setOnClickListener(getCodeClickListener);
		this.phoneEdit.setOnEditorActionListener(phoneEditorListener);
		this.confirmPasswordEdit
				.setOnEditorActionListener(confirmEditorListener);
		this.backButton.setOnClickListener(backClickListener);
		this.titleText.setOnClickListener(backClickListener);

		this.speechCodeText.setOnClickListener(speechCodeClickListener);
	}

	/**
	 * Puts the re-get button back to red and hidden, and makes both code buttons clickable again.
	 */
	final void resetReGetCodeButton() {
		reGetCodeButton.setBackgroundColor(Color.parseColor("#FF5C61"));
		reGetCodeButton.setVisibility(View.GONE);
		reGetCodeButton.setClickable(true);
		getCodeButton.setClickable(true);
	};

	final void resetSpeechCodeButton() {
		speechCodeText.setText(this.getResources().getText(
				R.string.getspeechcode1));
		speechCodeText.setClickable(true);
	};

	private void clearInputs() {
		codeEdit.setText("");
		passwordEdit.setText("");
		confirmPasswordEdit.setText("");

		reGetCodeButton.setVisibility(View.GONE);
	};

	/**
	 * Passes backTarget back under the same "backacitvicy" key it arrived with, even when it is
	 * null, then finishes with a fade.
	 */
	final void goBackToLogin() {
		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		bundle.putString("backacitvicy", backTarget);
		intent.putExtras(bundle);
		intent.setClass(this, Login.class);

		this.startActivity(intent);
		this.finish();
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismisses any dialog still showing so it is not left attached to the destroyed activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, when not auto-repeated, always returns to Login rather than to the previous
		// screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			this.goBackToLogin();
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
