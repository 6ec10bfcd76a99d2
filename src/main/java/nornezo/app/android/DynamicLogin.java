/*
 * Logs a user in with a phone number and a one-time code. onCreate binds views and listeners,
 * refills the last saved phone number from SharedPreferences, and reads backTarget, which later
 * drives both goBack and navigateAfterLogin. loginByMobile makes the web service call and reports
 * its outcome through its return value and the hasNetworkError, hasServerError and loginResult
 * fields. After a login, startFriendSync can run DynamicLoginInitTask on a new thread, and the
 * static syncFriendList rebuilds the local friend table for the current member from the server's
 * list.
 */
package nornezo.app.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import nornezo.android.data.Parameters;
import nornezo.android.data.WebServiceClient;
import nornezo.android.entities.Friend;
import nornezo.android.entities.FriendDB;
import nornezo.android.utils.MemberIdCodec;
import nornezo.android.utils.Utils;

/**
 * 动态密码登陆界面.
 * 
 */
public class DynamicLogin extends Activity {
	/**
	 * Dismissed in navigateAfterLogin and onDestroy when present; this class never creates it, so
	 * both checks guard against null.
	 */
	ProgressDialog progressDialog;

	/**
	 * "unlock" hides the back button and title here and makes the back key open the home screen
	 * instead of calling goBack.
	 */
	String backTarget;
	/**
	 * Holds the raw response whenever loginByMobile gets a string other than "true", "neterror" or
	 * "servererror".
	 */
	String loginResult;
	/**
	 * Both error flags are cleared at the start of each loginByMobile call, so they only describe
	 * the latest attempt.
	 */
	boolean hasNetworkError;
	boolean hasServerError;

	/**
	 * One preferences file is shared by saveLoginPrefs, which writes it, and restoreUsername,
	 * which reads it.
	 */
	private final String prefsName = "SHARE_LOGIN_TAG";
	private String usernameKey = "LOGIN_USERNAME";
	private String loginTypeKey = "SHARE_LOGIN_LOGINTYPE";

	Handler loginHandler = new LoginHandler(this);
	private View.OnClickListener loginClickListener = new LoginClickListener(
			this);
	private View.OnClickListener registerClickListener = new RegisterClickListener(
			this);
	private View.OnClickListener backClickListener = new DynamicLoginBackClickListener(
			this);
	private View.OnClickListener normalLoginClickListener = new NormalLoginClickListener(
			this);
	private View.OnClickListener getCodeClickListener = new GetCodeClickListener(
			this);
	private View.OnClickListener speechCodeClickListener = new SpeechCodeClickListener(
			this);

	Button loginButton;
	TextView registerText;
	private TextView normalLoginText;
	private ImageView backgroundImage;
	private TextView titleText;

	private Button backButton;
	private FrameLayout progressFrame;

	TextView speechCodeText;

	Button getCodeButton;

	Button reGetCodeButton;

	int countdownSeconds;

	EditText userNameEdit;
	EditText passwordEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dynamiclogin);

		progressFrame = (FrameLayout) findViewById(R.id.fl1);
		progressFrame.setVisibility(View.GONE);

		this.bindViews();
		this.bindListeners();
		this.restoreUsername();

		// backTarget names the screen to return to after login; without one it is Main.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			backTarget = bundle.getString("backacitvicy");
		}
		if (backTarget == null)
			backTarget = "main";

		if (backTarget.equals("unlock")) {
			backButton.setVisibility(Button.GONE);
			titleText.setVisibility(View.GONE);
		}

		backgroundImage.setImageBitmap(Utils.getRandomBackGround(this
				.getApplicationContext()));
	}

	private void bindViews() {
		userNameEdit = (EditText) this.findViewById(R.id.loginUserNameEdit);
		// Phone input type brings up a numeric phone keypad for the number field.
		userNameEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		passwordEdit = (EditText) this.findViewById(R.id.loginPasswordEdit);

		titleText = (TextView) this.findViewById(R.id.tvtitle);

		loginButton = (Button) this.findViewById(R.id.loginbtn);
		registerText = (TextView) this.findViewById(R.id.tvregister);
		normalLoginText = (TextView) this.findViewById(R.id.tvnormallogin);

		backgroundImage = (ImageView) this.findViewById(R.id.imgbackground);
		backButton = (Button) this.findViewById(R.id.btnback);

		getCodeButton = (Button) this.findViewById(R.id.btngetcode);
		reGetCodeButton = (Button) this.findViewById(R.id.btnregetcode);
		speechCodeText = (TextView) this.findViewById(R.id.tvgetspeechcode);
	}

	/**
	 * Writes the current phone number only when storeUsername is true, then always writes
	 * loginType; each write commits its own editor synchronously.
	 */
	private void saveLoginPrefs(boolean storeUsername, boolean storeLogin,
			boolean storePassword, String loginType) {
		SharedPreferences sp = this.getSharedPreferences(prefsName,
				Activity.MODE_PRIVATE);

		if (storeUsername) {
			Editor e = sp.edit();
			e.putString(usernameKey, userNameEdit.getText().toString());
			e.commit();
		}
		Editor e = sp.edit();
		e.putString(loginTypeKey, loginType);
		e.commit();
	}

	/**
	 * Collects one message per problem, each ending in a newline, and returns true only when none
	 * were collected; e.g. an empty phone and an empty code give two lines in one toast.
	 */
	final boolean validateInputs(String username, String password) {
		boolean valid = false;

		StringBuilder sb = new StringBuilder();
		if (username.trim().length() < 1) {
			sb.append(this.getText(R.string.suggust_phone) + "\n");
		} else {
			if (!Utils.isMobilePhone(username)) {
				sb.append(this.getText(R.string.suggust_errorphone) + "\n");
			}
		}

		if (password.trim().length() < 1) {
			sb.append(this.getText(R.string.suggust_dynamicpasswordNotEmpty)
					+ "\n");
		}

		if (sb.length() > 0) {
			// Dropping the last character removes the trailing newline before the toast is shown.
			Utils.GetToastView(this, sb.subSequence(0, sb.length() - 1)
					.toString());
		} else {
			valid = true;
		}

		return valid;
	};

	private void restoreUsername() {

		SharedPreferences sp = this.getSharedPreferences(prefsName,
				Activity.MODE_PRIVATE);
		String restoredText = sp.getString(usernameKey, "");
		// The re-get-code button starts hidden on every launch.
		reGetCodeButton.setVisibility(Button.GONE);

		// The field is only prefilled when a non-empty number was saved earlier.
		if (!"".equals(restoredText)) {
			userNameEdit.setText(restoredText);
		}

	}

	private void bindListeners() {
		loginButton.setOnClickListener(loginClickListener);
		registerText.setOnClickListener(registerClickListener);
		normalLoginText.setOnClickListener(normalLoginClickListener);
		backButton.setOnClickListener(backClickListener);
		titleText.setOnClickListener(backClickListener);
		getCodeButton.setOnClickListener(getCodeClickListener);
		speechCodeText.setOnClickListener(speechCodeClickListener);
		passwordEdit.setOnEditorActionListener(editorActionListener);
	}

	/**
	 * Puts the re-get button back to its red background and hidden, and makes both code buttons
	 * clickable again.
	 */
	final void resetGetCodeButton() {
		reGetCodeButton.setBackgroundColor(Color.parseColor("#FF5C61"));
		reGetCodeButton.setVisibility(View.GONE);
		reGetCodeButton.setClickable(true);
		getCodeButton.setClickable(true);
	}

	final void resetSpeechCodeButton() {
		speechCodeText.setText(this.getResources().getText(
				R.string.getspeechcode1));
		speechCodeText.setClickable(true);

	};

	/**
	 * Blocking web service call. "true" saves the phone number with login type "local" and returns
	 * true. "neterror" or "servererror" sets the matching flag, and any other string is stored in
	 * loginResult. Those cases, and any exception, which counts as a network error, return false.
	 */
	final boolean loginByMobile() {
		boolean flag = true;
		try {
			hasNetworkError = false;
			hasServerError = false;
			WebServiceClient wsc = new WebServiceClient(
					this.getApplicationContext());
			String jsonString = wsc.UserLoginByMobile(userNameEdit.getText()
					.toString(), passwordEdit.getText().toString(), this);

			if (jsonString.equals("true")) {
				saveLoginPrefs(true, true, true, "local");
			} else if (jsonString.equals("neterror")) {
				hasNetworkError = true;
				flag = false;
			} else if (jsonString.equals("servererror")) {
				hasServerError = true;
				flag = false;
			} else {
				loginResult = jsonString;
				flag = false;
			}
		} catch (Exception e) {
			hasNetworkError = true;
			flag = false;
		}

		return flag;
	};

	final void goBack() {
		// The keyboard is hidden before the screen changes.
		Utils.HideSoftInput(this.getApplicationContext(), passwordEdit);

		Intent intent = new Intent();
		// These six targets open Main exactly like the default branch; only "more" and
		// "productdetail" go elsewhere.
		if (backTarget.equals("einsurance") || backTarget.equals("personalinfo")
				|| backTarget.equals("friendlist")
				|| backTarget.equals("insurecard")
				|| backTarget.equals("link")
				|| backTarget.equals("message")) {
			intent.setClass(this, Main.class);
		} else if (backTarget.equals("more")) {
			intent.setClass(this, More.class);
		} else if (backTarget.equals("productdetail")) {
			intent.setClass(this, ProductDetail.class);
		} else {
			intent.setClass(this, Main.class);
		}
		this.startActivity(intent);
		this.finish();
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	};

	final void startFriendSync() {
		// Runs DynamicLoginInitTask on a new thread and returns at once, without waiting for it.
		Thread thread = new Thread(new DynamicLoginInitTask(this));
		thread.start();
	};

	/**
	 * Rows are inserted only when the server reports "true" and deleting the member's old rows
	 * succeeds. Any exception ends the work silently and keeps the rows added so far, so an error
	 * mid-loop leaves a partial list.
	 */
	static void syncFriendList(Context context) {
		try {
			WebServiceClient client = new WebServiceClient(
					context.getApplicationContext());
			String jsonString = client.GetMemmberFriendList();
			JSONObject jo = new JSONObject(jsonString);
			String status = jo.getString("Status");
			if (status.equals("true")) {
				Utils utils = new Utils();
				String myid = utils.getJMMemberId(context.getApplicationContext());
				FriendDB fdb = new FriendDB(context.getApplicationContext());
				if (fdb.deleteByMyID(myid)) {
					// The Message field is JSON array text and needs a second parse.
					JSONArray array = new JSONArray(jo.getString("Message"));
					int arrayLength = array.length();
					for (int i = 0; i < arrayLength; i++) {
						JSONObject obj = array.getJSONObject(i);

						Friend friend = new Friend();

						friend.setMyId(myid);
						friend.setRemark1(obj.getString("issharepolicy"));
						// Friends marked "Y" for shared policies get "*" as their alphabet instead
						// of the server's value.
						if (friend.getRemark1().equals("Y")) {
							friend.setAlphabet("*");
						} else {
							friend.setAlphabet(obj.getString("alphabet"));
						}
						friend.setGender(obj.getString("gender"));
						// The member id is stored encoded with the local keys, and the mobile
						// number is stored as returned by hiddenMobile.
						friend.setMemberId(MemberIdCodec.encode(
								obj.getString("memberid"),
								Parameters.getLocalKeys()));
						friend.setPictureFlag(obj.getString("pictureflag"));
						friend.setMobile(Utils.hiddenMobile(obj
								.getString("mobile")));
						friend.setNickname(obj.getString("nickname"));

						fdb.AddFriend(friend);
					}
				}
			}
		} catch (Exception e2) {

		}
	};

	/**
	 * Maps backTarget to the screen to open after a successful login. "einsurance" opens Tips with
	 * showtype "7", and unknown targets such as "main" or "unlock" open Main.
	 */
	final void navigateAfterLogin() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		Intent intent = new Intent();
		if (backTarget.equals("einsurance")) {
			Bundle bundle = new Bundle();
			bundle.putString("showtype", "7");
			intent.putExtras(bundle);
			intent.setClass(this, Tips.class);
		} else if (backTarget.equals("productdetail")) {
			intent.setClass(this, ProductDetail.class);
		} else if (backTarget.equals("personalinfo")) {
			intent.setClass(this, PersonalInfo.class);
		} else if (backTarget.equals("coupon")) {
			intent.setClass(this, Coupon.class);
		} else if (backTarget.equals("insurecard")) {
			intent.setClass(this, InsureCard.class);
		} else if (backTarget.equals("friendlist")) {
			intent.setClass(this, FriendList.class);
		} else if (backTarget.equals("link")) {
			intent.setClass(this, Link.class);
		} else if (backTarget.equals("more")) {
			intent.setClass(this, More.class);
		} else if (backTarget.equals("message")) {
			intent.setClass(this, InstonyMessage.class);
		} else if (backTarget.equals("tipsdetail")) {
			intent.setClass(this, TipsDetail.class);
		} else {
			intent.setClass(this, Main.class);
		}
		this.startActivity(intent);
		this.finish();
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// With "unlock", back only opens the home screen; this activity is not finished.
			if (backTarget.equals("unlock")) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				DynamicLogin.this.startActivity(intent);
			} else {
				this.goBack();
			}
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The MobclickAgent pause and resume calls are paired with the activity's own lifecycle
		// callbacks.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this listener
	 * is already set when bindListeners uses it, even though it is declared last.
	 */
	private TextView.OnEditorActionListener editorActionListener = new LoginEditorActionListener(
			this);

	Handler timerHandler = new LoginTimerHandler(this);
}
