/*
 * Drives Login, DynamicLogin, Register, ForgotPassword and the logout buttons of Main and Tips
 * under Robolectric, against the `server` that ServerTest provides. The tests check the toasts
 * shown, which activity each screen starts for a given backacitvicy tag, and what is stored
 * afterwards. Stored state means the local member info, the phone saved in SharedPreferences, the
 * FriendDB rows and the member the server holds. Code countdowns are checked by advancing the main
 * looper clock. A few tests set activity flags or call a handler directly to reach branches that
 * the server replies alone do not reach.
 */
package nornezo.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import nornezo.android.entities.Friend;
import nornezo.android.entities.FriendDB;
import nornezo.android.utils.MemberIdCodec;
import nornezo.android.utils.Utils;
import nornezo.android.data.Parameters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Password login, code login, registration, password reset and logout. */
public class LoginTest extends ServerTest {
	/**
	 * Extras alternate key and value, and all values are strings.
	 */
	private static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		// `performClick` returns true only if the view has a click listener, so this also asserts
		// that the view is clickable in code.
		assertTrue(a.findViewById(id).performClick());
	}

	private static void toast(String expected) throws InterruptedException {
		await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the next screen the activity starts and checks its class. */
	private static Intent next(Activity a, Class<?> c) throws InterruptedException {
		// Waits until a start is recorded, then consumes it, so successive calls see successive
		// starts in order.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void back(Activity a) {
		// Sends the back key straight to the activity's `onKeyDown`, where these screens do their
		// back routing.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Confirms the voice-code dialog. */
	private static void confirmVoice(Activity a, int id) {
		click(a, id);
		// Asking for a voice code first shows a confirmation dialog. The request is sent only when
		// its positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private String prefsPhone() {
		// Returns "" when no phone has been saved yet.
		return context.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE).getString("LOGIN_USERNAME", "");
	}

	private List<Friend> friendsOf(String rawId) {
		return new FriendDB(context).getFriendsByMyId(Utils.JM(rawId));
	}

	@Test
	public void passwordLoginStoresMemberSyncsFriendsAndOpensTarget() throws Exception {
		Login l = open(Login.class, "backacitvicy", "friendlist");
		type(l, R.id.loginUserNameEdit, "13800000001");
		type(l, R.id.loginPasswordEdit, "123456");
		click(l, R.id.loginbtn);
		next(l, FriendList.class);
		assertEquals("10001", new Utils().GetLocalMemberInfo(context).memberId);
		assertEquals("13800000001", prefsPhone());
		List<Friend> friends = friendsOf("10001");
		// The first stored friend has alphabet "*", and its mobile is masked to the first three
		// and last four digits.
		assertEquals(2, friends.size());
		assertEquals("*", friends.get(0).getAlphabet());
		assertEquals(MemberIdCodec.encode("10002", Parameters.getLocalKeys()), friends.get(0).getMemberId());
		assertEquals("138****0002", friends.get(0).getMobile());
		// the phone is restored on the next visit
		assertEquals("13800000001", text(open(Login.class), R.id.loginUserNameEdit));
	}

	// Every tag after login (a stored member is taken on at once), on back, and the links
	@Test
	public void loginRoutesEveryTagAndPassesItOn() throws Exception {
		// With a member already stored, each Login below forwards to its tag's screen at once,
		// without any input.
		login("13800000001");
		Object[][] after = { { "main", Main.class }, { "einsurance", Tips.class }, { "productdetail", ProductDetail.class },
				{ "personalinfo", PersonalInfo.class }, { "coupon", Coupon.class }, { "insurecard", InsureCard.class },
				{ "friendlist", FriendList.class }, { "link", Link.class }, { "more", More.class },
				{ "message", InstonyMessage.class }, { "tipsdetail", TipsDetail.class } };
		for (Object[] r : after) {
			Intent i = next(open(Login.class, "backacitvicy", (String) r[0]), (Class<?>) r[1]);
			// Only the "einsurance" tag adds a showtype ("7"); the other tags start their screens
			// with no showtype.
			assertEquals(r[0].equals("einsurance") ? "7" : null, i.getStringExtra("showtype"));
		}
		// Clearing the member stops the automatic forwarding, so the back key routes by tag
		// instead.
		new Utils().clearMemberID(context);
		Object[][] onBack = { { "more", More.class }, { "productdetail", ProductDetail.class }, { "coupon", Main.class },
				{ "message", Main.class } };
		for (Object[] r : onBack) {
			Login l = open(Login.class, "backacitvicy", (String) r[0]);
			back(l);
			next(l, (Class<?>) r[1]);
			assertTrue(l.isFinishing());
		}
		// With no tag, tapping the title leads to Main.
		Login noTarget = open(Login.class);
		click(noTarget, R.id.tvtitle);
		next(noTarget, Main.class);
		Object[][] links = { { R.id.tvregister, Register.class }, { R.id.tvforgotpassword, ForgotPassword.class },
				{ R.id.tvdynamiclogin, DynamicLogin.class } };
		for (Object[] r : links) {
			Login l = open(Login.class, "backacitvicy", "coupon");
			click(l, (Integer) r[0]);
			// Each link passes the incoming tag on unchanged.
			assertEquals("coupon", next(l, (Class<?>) r[1]).getStringExtra("backacitvicy"));
		}
	}

	@Test
	public void codeLoginSendsCodesCountsDownSyncsFriendsAndOpensTarget() throws Exception {
		DynamicLogin d = open(DynamicLogin.class, "backacitvicy", "coupon");
		assertEquals(View.GONE, d.findViewById(R.id.btnregetcode).getVisibility());
		type(d, R.id.loginUserNameEdit, "13800000002");
		click(d, R.id.btngetcode);
		toast("验证码已发送!");
		assertEquals(View.VISIBLE, d.findViewById(R.id.btnregetcode).getVisibility());
		assertFalse(d.findViewById(R.id.btngetcode).isClickable());
		// Two seconds after sending, the label reads "11x 秒" (for example 118), so it counts down
		// one per second from about 120. The next 120 seconds end the countdown and hide the
		// label.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(text(d, R.id.btnregetcode).matches("11[0-9] 秒"));
		ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
		assertEquals(View.GONE, d.findViewById(R.id.btnregetcode).getVisibility());
		assertTrue(d.findViewById(R.id.btngetcode).isClickable());
		confirmVoice(d, R.id.tvgetspeechcode);
		toast("语音验证码已请求!");
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The voice-code label runs its own countdown in the same way and then returns to the
		// getspeechcode1 text.
		assertTrue(text(d, R.id.tvgetspeechcode).startsWith("已请求语音验证码，11"));
		ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
		assertEquals(d.getString(R.string.getspeechcode1), text(d, R.id.tvgetspeechcode));
		type(d, R.id.loginPasswordEdit, server.lastCode("13800000002", "2"));
		((TextView) d.findViewById(R.id.loginPasswordEdit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		next(d, Coupon.class);
		assertEquals("10002", new Utils().GetLocalMemberInfo(context).memberId);
		assertEquals("13800000002", prefsPhone());
		// 10002 has a single friend, stored with alphabet "*".
		assertEquals(1, friendsOf("10002").size());
		assertEquals("*", friendsOf("10002").get(0).getAlphabet());
	}

	// Links, back, a missing target, tipsdetail, and unlock mode
	@Test
	public void codeLoginLinksBackAndUnlockMode() throws Exception {
		DynamicLogin d = open(DynamicLogin.class, "backacitvicy", "more");
		click(d, R.id.tvregister);
		assertEquals("more", next(d, Register.class).getStringExtra("backacitvicy"));
		d = open(DynamicLogin.class, "backacitvicy", "more");
		click(d, R.id.tvnormallogin);
		assertEquals("more", next(d, Login.class).getStringExtra("backacitvicy"));
		d = open(DynamicLogin.class, "backacitvicy", "productdetail");
		click(d, R.id.btnback);
		next(d, ProductDetail.class);
		d = open(DynamicLogin.class);
		back(d);
		next(d, Main.class);
		d = open(DynamicLogin.class, "backacitvicy", "tipsdetail");
		type(d, R.id.loginUserNameEdit, "13800000003");
		click(d, R.id.btngetcode);
		toast("验证码已发送!");
		type(d, R.id.loginPasswordEdit, server.lastCode("13800000003", "2"));
		click(d, R.id.loginbtn);
		next(d, TipsDetail.class);
		// In unlock mode the back button and title are hidden. The back key starts the home screen
		// and leaves the activity running.
		DynamicLogin u = open(DynamicLogin.class, "backacitvicy", "unlock");
		assertEquals(View.GONE, u.findViewById(R.id.btnback).getVisibility());
		assertEquals(View.GONE, u.findViewById(R.id.tvtitle).getVisibility());
		back(u);
		Intent home = shadowOf(u).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(u.isFinishing());
		// the password login of unlock mode does not let the stored member through
		Login l = open(Login.class, "backacitvicy", "unlock");
		assertEquals(View.GONE, l.findViewById(R.id.btnback).getVisibility());
		// Waits so that any background check of the stored member can finish, then runs the main
		// looper to deliver its result. The two asserts below then show that only the home intent
		// was started, with no forward.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		back(l);
		assertTrue(shadowOf(l).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertNull(shadowOf(l).getNextStartedActivity());
	}

	@Test
	public void registerSendsCodesAndStoresTheNewMember() throws Exception {
		Register r = open(Register.class, "backacitvicy", "more");
		type(r, R.id.registerPhone, "13900000009");
		type(r, R.id.registerPassword, "abc123");
		type(r, R.id.registerConfirmPassword, "abc123");
		confirmVoice(r, R.id.tvgetspeechcode);
		toast("语音验证码已请求!");
		assertFalse(r.findViewById(R.id.tvgetspeechcode).isClickable());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(text(r, R.id.tvgetspeechcode).startsWith("已请求语音验证码，11"));
		// Done on the last password field sends the SMS code
		((TextView) r.findViewById(R.id.registerConfirmPassword)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		toast("验证码已发送!");
		assertEquals(View.VISIBLE, r.findViewById(R.id.btnregetcode).getVisibility());
		// This is one second after the SMS code but three seconds after the voice code, and both
		// labels still read as expected.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(text(r, R.id.btnregetcode).matches("11[0-9] 秒"));
		ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
		assertEquals(View.GONE, r.findViewById(R.id.btnregetcode).getVisibility());
		assertEquals(r.getString(R.string.getspeechcode1), text(r, R.id.tvgetspeechcode));
		// Done on the code field registers
		type(r, R.id.registerCode, server.lastCode("13900000009", "0"));
		((TextView) r.findViewById(R.id.registerCode)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		next(r, More.class);
		assertEquals("abc123", server.member("13900000009").get("password"));
		assertEquals("13900000009", new Utils().GetLocalMemberInfo(context).phone);
		assertEquals(server.member("13900000009").get("memberid"), new Utils().GetLocalMemberInfo(context).memberId);
		assertEquals("13900000009", prefsPhone());
		// back: to Main when Main opened it, else to Login with the target
		Register fromMain = open(Register.class, "backacitvicy", "main", "upbackacitvicy", "main");
		back(fromMain);
		next(fromMain, Main.class);
		Register other = open(Register.class, "backacitvicy", "coupon");
		click(other, R.id.btnback);
		assertEquals("coupon", next(other, Login.class).getStringExtra("backacitvicy"));
		// a member reply that lacks a key opens Login alone
		Register broken = open(Register.class, "backacitvicy", "more");
		// Calls the handler directly on the test thread with a success flag and a member JSON
		// whose inner Message is an empty object. Register then starts only Login.
		Message reply = new Message();
		reply.getData().putBoolean("registerSuccess", true);
		reply.getData().putString("memberJson", "{\"Message\":\"{}\",\"Remark\":\"\"}");
		broken.registerHandler.handleMessage(reply);
		next(broken, Login.class);
		assertNull(shadowOf(broken).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordResetsThePasswordAndReturnsToLogin() throws Exception {
		ForgotPassword f = open(ForgotPassword.class, "backacitvicy", "coupon");
		type(f, R.id.registerPhone, "13800000003");
		confirmVoice(f, R.id.tvgetspeechcode);
		toast("语音验证码已请求!");
		click(f, R.id.btngetcode);
		toast("验证码已发送!");
		assertEquals(View.VISIBLE, f.findViewById(R.id.btnregetcode).getVisibility());
		type(f, R.id.registerCode, server.lastCode("13800000003", "1"));
		type(f, R.id.registerPassword, "654321");
		type(f, R.id.registerConfirmPassword, "654321");
		click(f, R.id.btnregister);
		assertEquals("coupon", next(f, Login.class).getStringExtra("backacitvicy"));
		assertEquals("登录密码重设成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", server.member("13800000003").get("password"));
		ForgotPassword b = open(ForgotPassword.class, "backacitvicy", "more");
		back(b);
		assertEquals("more", next(b, Login.class).getStringExtra("backacitvicy"));
	}

	@Test
	public void logoutFromMainAndTipsClearsTheMember() throws Exception {
		for (Class<? extends Activity> c : List.of(Main.class, Tips.class)) {
			// Each iteration logs in again because the previous logout cleared the member.
			login("13800000001");
			Activity a = c == Tips.class ? open(c, "showtype", "7") : open(c);
			click(a, R.id.tvloginout);
			assertEquals("main", next(a, Login.class).getStringExtra("backacitvicy"));
			// The same `isSign` check holds after the failed login in
			// serverFailureRepliesToastAndReenable.
			assertTrue(new Utils().isSign(context));
		}
	}

	@Test
	public void validationMessages() throws Exception {
		Login l = open(Login.class);
		click(l, R.id.loginbtn);
		// Every failing check is reported at once, one message per line, in field order.
		toast("请输入手机号码\n请输入密码");
		type(l, R.id.loginUserNameEdit, "2380000000");
		type(l, R.id.loginPasswordEdit, "123456");
		click(l, R.id.loginbtn);
		toast("手机号码格式不正确");
		DynamicLogin d = open(DynamicLogin.class);
		click(d, R.id.btngetcode);
		toast("请输入手机号码");
		click(d, R.id.loginbtn);
		toast("请输入手机号码\n请输入验证码");
		type(d, R.id.loginUserNameEdit, "138");
		confirmVoice(d, R.id.tvgetspeechcode);
		toast("手机号码格式不正确");
		Register r = open(Register.class);
		click(r, R.id.btnregister);
		toast("请输入手机号码\n请输入验证码\n请输入新密码\n请再次输入新密码");
		type(r, R.id.registerPhone, "13900000009");
		type(r, R.id.registerCode, "1");
		type(r, R.id.registerPassword, "12345");
		type(r, R.id.registerConfirmPassword, "123456");
		click(r, R.id.btnregister);
		// With all fields filled, only the length and mismatch checks fail: 12345 has five
		// characters.
		toast("密码长度不能少于6位\n两次输入的密码不一致");
		type(r, R.id.registerPhone, "1390000000");
		click(r, R.id.btngetcode);
		toast("手机号码格式不正确");
		ForgotPassword f = open(ForgotPassword.class);
		click(f, R.id.btnregister);
		toast("请输入手机号码\n请输入验证码\n请输入新密码\n请再次输入新密码");
	}

	@Test
	public void serverFailureRepliesToastAndReenable() throws Exception {
		Login l = open(Login.class);
		type(l, R.id.loginUserNameEdit, "13900000009");
		type(l, R.id.loginPasswordEdit, "654321");
		click(l, R.id.loginbtn);
		toast("该手机号码还未注册");
		type(l, R.id.loginUserNameEdit, "13800000001");
		click(l, R.id.loginbtn);
		toast("手机号码或密码错误");
		assertTrue(new Utils().isSign(context));
		// a flag left set by an earlier network failure does not hide the server's text
		DynamicLogin d = open(DynamicLogin.class);
		// These flags are forced on to show that a real server reply still shows the server's own
		// message rather than a stale error.
		d.hasNetworkError = true;
		type(d, R.id.loginUserNameEdit, "13900000009");
		click(d, R.id.btngetcode);
		toast("该手机号码还未注册");
		type(d, R.id.loginUserNameEdit, "13800000002");
		type(d, R.id.loginPasswordEdit, "000000");
		click(d, R.id.loginbtn);
		toast("验证码错误或已失效");
		// After a failed reply the submit button is clickable again for another try.
		assertTrue(d.findViewById(R.id.loginbtn).isClickable());
		Register r = open(Register.class);
		r.isNetError = true;
		type(r, R.id.registerPhone, "13800000001");
		click(r, R.id.btngetcode);
		toast("该手机号码已注册");
		type(r, R.id.registerPhone, "13900000009");
		type(r, R.id.registerCode, "000000");
		type(r, R.id.registerPassword, "123456");
		type(r, R.id.registerConfirmPassword, "123456");
		click(r, R.id.btnregister);
		toast("验证码错误或已失效");
		assertTrue(r.findViewById(R.id.btnregister).isClickable());
		assertNull(server.member("13900000009"));
		ForgotPassword f = open(ForgotPassword.class);
		f.hasServerError = true;
		type(f, R.id.registerPhone, "13900000009");
		click(f, R.id.btngetcode);
		toast("该手机号码还未注册");
		type(f, R.id.registerPhone, "13800000003");
		type(f, R.id.registerCode, "000000");
		// Seventeen characters is one more than the 16 allowed. The first attempt fails on the bad
		// code before the length is checked.
		type(f, R.id.registerPassword, "12345678901234567");
		type(f, R.id.registerConfirmPassword, "12345678901234567");
		click(f, R.id.btnregister);
		toast("验证码错误或已失效");
		// the code passes, the new password does not
		click(f, R.id.btngetcode);
		toast("验证码已发送!");
		type(f, R.id.registerCode, server.lastCode("13800000003", "1"));
		click(f, R.id.btnregister);
		toast("密码长度应为6-16位");
		assertEquals("123456", server.member("13800000003").get("password"));
		assertTrue(f.findViewById(R.id.btnregister).isClickable());
	}

	@Test
	public void noNetworkIsReportedWhenLoginOpens() throws Exception {
		// Clearing the active network info makes the device appear offline, and Login reports this
		// as soon as it opens.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(Login.class);
		toast("连接失败:请检查您的网络连接!");
	}
}
