/*
 * Password login screen. onCreate reads the target screen, fills in the last phone number and
 * starts LoginCheckRunnable. Worker-thread methods fill the shared result fields, and
 * showLoginResult posts them to handler on the UI thread. A success opens the screen matching
 * backTarget, and an error dismisses the dialog and shows a toast. Every move to another screen
 * goes through open, which finishes this activity.
 */
package nornezo.app.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import nornezo.android.data.WebServiceClient;
import nornezo.android.utils.Utils;

/**
 * 密码登录界面.
 * 
 */
public class Login extends Activity implements View.OnClickListener {
	/** 登录后打开的页面 (同 DynamicLogin.navigateAfterLogin, 另有 tipsdetail); "einsurance" 见 navigateAfterLogin */
	private static final String[] TARGETS = { "productdetail", "personalinfo", "coupon", "insurecard", "friendlist",
			"link", "more", "message", "tipsdetail" };
	/**
	 * SCREENS must keep the same length and order as TARGETS, because navigateAfterLogin indexes
	 * SCREENS with the position found in TARGETS.
	 */
	private static final Class<?>[] SCREENS = { ProductDetail.class, PersonalInfo.class, Coupon.class,
			InsureCard.class, FriendList.class, Link.class, More.class, InstonyMessage.class, TipsDetail.class };

	/**
	 * The result fields are written by doLogin and read by showLoginResult on the worker thread,
	 * and only reach the UI thread through the message.
	 */
	ProgressDialog progressDialog;
	String backTarget;
	boolean netError;
	boolean serverError;
	String otherError;
	private boolean loginSuccess;

	private EditText userNameEdit;
	private EditText passwordEdit;

	/** LoginCheckRunnable and showLoginResult post here: loginSuccess, Othererror, isNetError, isServerError */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On success the dialog is dismissed in navigateAfterLogin instead.
			if (msg.getData().getBoolean("loginSuccess")) {
				navigateAfterLogin();
				return;
			}
			if (progressDialog != null)
				progressDialog.dismiss();
			// Only the first matching error is shown. If no flag is set and Othererror is null,
			// the dialog just closes.
			if (msg.getData().getBoolean("isNetError"))
				Utils.GetToastView(Login.this, "连接失败:请检查您的网络连接!");
			else if (msg.getData().getBoolean("isServerError"))
				Utils.GetToastView(Login.this, "连接服务器超时!");
			else if (msg.getData().getString("Othererror") != null)
				Utils.GetToastView(Login.this, msg.getData().getString("Othererror"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		// The same extra key is passed on to Register, ForgotPassword and DynamicLogin in onClick,
		// so callers and receivers must use this exact spelling.
		backTarget = getIntent().getStringExtra("backacitvicy");
		// Without the extra, "main" is used. It matches no TARGETS entry, so a login leads to
		// Main.
		if (backTarget == null)
			backTarget = "main";

		userNameEdit = (EditText) findViewById(R.id.loginUserNameEdit);
		passwordEdit = (EditText) findViewById(R.id.loginPasswordEdit);
		// Fills in the phone number that doLogin saved after the last successful login; it is
		// empty on first use.
		userNameEdit.setText(getSharedPreferences("SHARE_LOGIN_TAG", MODE_PRIVATE).getString("LOGIN_USERNAME", ""));
		// All six views share this activity as their click listener, and onClick switches on the
		// view id.
		for (int id : new int[] { R.id.loginbtn, R.id.tvregister, R.id.tvforgotpassword, R.id.tvdynamiclogin,
				R.id.btnback, R.id.tvtitle })
			findViewById(id).setOnClickListener(this);
		// 解锁时不能返回
		if (backTarget.equals("unlock")) {
			findViewById(R.id.btnback).setVisibility(View.GONE);
			findViewById(R.id.tvtitle).setVisibility(View.GONE);
		}
		((ImageView) findViewById(R.id.imgbackground)).setImageBitmap(Utils.getRandomBackGround(this
				.getApplicationContext()));

		// Starts right away, so a member who needs no password goes straight to autoLogin.
		new Thread(new LoginCheckRunnable(this)).start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.loginbtn) {
			if (validateInputs()) {
				// The dialog is made not cancelable just after, so back cannot close it during the
				// login.
				progressDialog = ProgressDialog.show(this, "登录", "登录中..请稍后....", true, true);
				progressDialog.setContentView(R.layout.progress);
				progressDialog.setCancelable(false);
				new Thread(new LoginStartRunnable(this)).start();
			}
		} else if (id == R.id.btnback || id == R.id.tvtitle) {
			goBack();
		} else {
			// The other ids are register, forgot password and code login. backTarget goes with
			// them so that screen can return to the same place.
			Intent intent = new Intent(this, id == R.id.tvregister ? Register.class
					: id == R.id.tvforgotpassword ? ForgotPassword.class : DynamicLogin.class);
			intent.putExtra("backacitvicy", backTarget);
			open(intent);
		}
	}

	private boolean validateInputs() {
		String phone = userNameEdit.getText().toString().trim();
		StringBuilder sb = new StringBuilder();
		// Collects every problem, one per line. The empty-phone and malformed-phone messages
		// exclude each other.
		if (phone.length() < 1)
			sb.append(this.getText(R.string.suggust_phone) + "\n");
		else if (!Utils.isMobilePhone(phone))
			sb.append(this.getText(R.string.suggust_errorphone) + "\n");
		if (passwordEdit.getText().toString().trim().length() < 1)
			sb.append(this.getText(R.string.suggust_passwordNotEmpty) + "\n");
		if (sb.length() > 0)
			Utils.GetToastView(this, sb.subSequence(0, sb.length() - 1).toString());
		return sb.length() == 0;
	}

	/** 本地保存有会员时为 true (工作线程调用); 解锁时须重新登录 */
	boolean isSavedLogin() {
		// The result is true only when backTarget is not "unlock" and isSign returns false.
		return !backTarget.equals("unlock") && !new Utils().isSign(this);
	}

	/** 已登录: 如同登录后打开目标页面 (工作线程调用) */
	void autoLogin() {
		// Uses the normal result path, so the handler opens the target exactly as after a typed
		// login.
		loginSuccess = true;
		showLoginResult();
	}

	/** 用手机号码和密码登录, 成功时客户端已保存会员; 再保存手机号码并同步好友 (工作线程调用) */
	void doLogin() {
		// Clears the fields from any earlier attempt, so each call reports only its own outcome.
		netError = serverError = loginSuccess = false;
		otherError = null;
		String phone = userNameEdit.getText().toString().trim();
		String result = new WebServiceClient(getApplicationContext()).UserLogin(phone,
				passwordEdit.getText().toString().trim(), this);
		// UserLogin answers "true", a sentinel error, or any other text, which is shown as the
		// error toast.
		if (result.equals("true")) {
			loginSuccess = true;
			getSharedPreferences("SHARE_LOGIN_TAG", MODE_PRIVATE).edit().putString("LOGIN_USERNAME", phone).commit();
			// The friend list is synced on this worker thread before the result is posted.
			DynamicLogin.syncFriendList(this);
		} else if (result.equals("neterror"))
			netError = true;
		else if (result.equals("servererror"))
			serverError = true;
		else
			otherError = result;
	}

	/** 工作线程调用: 结果交给 handler */
	void showLoginResult() {
		Message message = new Message();
		// All four keys are always written. The handler tests loginSuccess first, then the error
		// flags in order.
		message.getData().putBoolean("loginSuccess", loginSuccess);
		message.getData().putString("Othererror", otherError);
		message.getData().putBoolean("isNetError", netError);
		message.getData().putBoolean("isServerError", serverError);
		handler.sendMessage(message);
	}

	/** 登录后打开 backTarget 指定的页面, 其余为 Main */
	final void navigateAfterLogin() {
		if (progressDialog != null)
			progressDialog.dismiss();
		// Example: "coupon" is index 2 and opens Coupon. "main", "unlock" and "einsurance" give -1
		// and open Main.
		int index = Arrays.asList(TARGETS).indexOf(backTarget);
		Intent intent = new Intent(this, index < 0 ? Main.class : SCREENS[index]);
		// "einsurance" is not in TARGETS, so it starts as Main and is redirected here to Tips with
		// showtype "7".
		if (backTarget.equals("einsurance")) {
			intent.putExtra("showtype", "7");
			intent.setClass(this, Tips.class);
		}
		open(intent);
	}

	/** 不登录返回, 同 DynamicLogin.goBack; 解锁时回到桌面 */
	final void goBack() {
		Utils.HideSoftInput(this.getApplicationContext(), passwordEdit);
		// When unlocking, the home screen is shown instead of any app page, and this activity is
		// not finished.
		if (backTarget.equals("unlock")) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			return;
		}
		// Only "more" and "productdetail" have their own screen to go back to; every other target
		// returns to Main.
		open(new Intent(this, backTarget.equals("more") ? More.class
				: backTarget.equals("productdetail") ? ProductDetail.class : Main.class));
	}

	private void open(Intent intent) {
		startActivity(intent);
		finish();
		// Finishing right after starting keeps this screen off the back stack.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing, so it does not outlive its window.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press calls goBack. Every key returns false without calling the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
			this.goBack();
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume, so the analytics library can time this page.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
