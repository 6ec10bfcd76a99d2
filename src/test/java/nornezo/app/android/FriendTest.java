/*
 * Exercises the friend screens end to end under Robolectric, against the `server` and `context`
 * that ServerTest provides. Each test first logs a member in, which fills FriendDB. It then drives
 * FriendList, AddFriend, FriendDetailInfo and the screens they start by clicking views. It checks
 * the intents those screens start, the toasts they show, what FriendDB holds and what the server
 * recorded or now stores. Some tests point Parameters at an unreachable address to reach the
 * no-network paths, and `Parameters.init(context)` restores it.
 */
package nornezo.app.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nornezo.android.data.Parameters;
import nornezo.android.data.WebServiceClient;
import nornezo.android.entities.FriendDB;
import nornezo.android.entities.FriendImageDB;
import nornezo.android.utils.MemberIdCodec;
import nornezo.android.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Friends: FriendList, AddFriend, FriendDetailInfo, SendVerification, SendMessage, ClaimImage. */
public class FriendTest extends ServerTest {

	/** Logs in by SMS code through DynamicLogin, which syncs FriendDB; returns the FriendList intent it opens. */
	private Intent syncAs(String mobile) throws Exception {
		// The backacitvicy value "friendlist" makes DynamicLogin start FriendList once the login
		// succeeds, which is asserted just below.
		DynamicLogin login = open(DynamicLogin.class, extras("backacitvicy", "friendlist"));
		((EditText) login.findViewById(R.id.loginUserNameEdit)).setText(mobile);
		login.findViewById(R.id.btngetcode).performClick();
		// Sending the code runs in the background, so this polls until the server has recorded a
		// code of type "2" for this mobile. That code is then typed in as the password.
		await(() -> server.lastCode(mobile, "2") != null);
		((EditText) login.findViewById(R.id.loginPasswordEdit)).setText(server.lastCode(mobile, "2"));
		login.findViewById(R.id.loginbtn).performClick();
		// This consumes the started intent, so the caller can open FriendList from exactly the
		// intent that DynamicLogin built, extras included.
		Intent next = started(login);
		assertEquals(FriendList.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * `setup()` takes the activity through create, start, resume and visible. Views therefore
	 * exist and ListView children are laid out before the test touches them.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The arguments alternate key and value, so `extras("showtype", "1")` adds one string extra.
	 * An odd count fails on `pairs[i + 1]`.
	 */
	private static Intent extras(String... pairs) {
		Intent intent = new Intent();
		for (int i = 0; i < pairs.length; i += 2)
			intent.putExtra(pairs[i], pairs[i + 1]);
		return intent;
	}

	private static FriendDetailInfo detail(String... pairs) {
		return open(FriendDetailInfo.class, extras(pairs));
	}

	/**
	 * The new activity is often started only after a background reply, so this waits with `peek`,
	 * which leaves the intent in place. It then takes it with `get`, which removes it, so
	 * successive calls return successive starts in order.
	 */
	private static Intent started(Activity a) throws Exception {
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * FriendDB rows and FriendDetailInfo extras use ids encoded with the local keys. The web-link
	 * case (showtype 4) encodes with `Parameters.getKeys()` instead.
	 */
	private static String enc(String raw) {
		return MemberIdCodec.encode(raw, Parameters.getLocalKeys());
	}

	private static String text(Object at, int id) {
		// Accepts either an activity or a single view such as a list row or a card page. An
		// activity is searched from its decor view.
		View root = at instanceof Activity ? ((Activity) at).getWindow().getDecorView() : (View) at;
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static void awaitToast(String text) throws Exception {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Checks the message of the most recently shown alert dialog, then presses its positive button
	 * to go ahead with the action.
	 */
	private static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * fl11 going GONE marks the end of the card load. That happens whether the cards appeared or
	 * the error image did, so both cases below wait this way.
	 */
	private static void awaitCards(FriendDetailInfo d) throws Exception {
		await(() -> d.findViewById(R.id.fl11).getVisibility() == View.GONE);
	}

	/**
	 * Takes the newest request the server recorded, that is, the one the action under test just
	 * sent.
	 */
	private static Map<String, String> lastRequest(List<Map<String, String>> requests) {
		return requests.get(requests.size() - 1);
	}

	/**
	 * Switches the logged-in member to this mobile and uploads a 24×24 PNG as Base64 without line
	 * breaks. After this, other members' lists find a head image for this member. Callers must log
	 * in again afterwards.
	 */
	private void uploadHead(String mobile) {
		login(mobile);
		Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		new WebServiceClient(context).UploadHeadImage(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
	}

	/**
	 * Writes the private static field by reflection, using a null receiver because the field is
	 * static. The change lasts until something resets Parameters.
	 */
	private static void serverAddress(String address) throws Exception {
		Field field = Parameters.class.getDeclaredField("serverAddress");
		field.setAccessible(true);
		field.set(null, address);
	}

	@Test
	public void friendListGroupsRowsAvatarsAndLinks() throws Exception {
		// The head image must exist on the server before the sync, so that FriendList loads Tom's
		// picture.
		uploadHead("13800000003");
		FriendList list = open(FriendList.class, syncAs("13800000001"));
		ListView rows = list.findViewById(R.id.friendlistview);
		// Member 10001 has two friends. The secret friend is grouped first under "密友", and Tom
		// comes next under his letter "T".
		assertEquals(2, rows.getAdapter().getCount());
		View secret = rows.getChildAt(0), tom = rows.getChildAt(1);
		assertEquals("密友", text(secret, R.id.group_title));
		assertEquals("小红", text(secret, R.id.nickname));
		assertEquals(View.VISIBLE, secret.findViewById(R.id.tvsecretfriendshow).getVisibility());
		assertEquals("T", text(tom, R.id.group_title));
		assertEquals(View.GONE, tom.findViewById(R.id.tvsecretfriendshow).getVisibility());
		// Tom has a picture: ImageLoader fetches it into FriendImageDB
		await(() -> new FriendImageDB(context).getFriendImageByMemberId(enc("10003")) != null);

		// Position 1 and id 1 select Tom's row, and the started intent carries his local-key id
		// with showtype "1".
		rows.performItemClick(tom, 1, 1);
		Intent row = started(list);
		assertEquals(FriendDetailInfo.class.getName(), row.getComponent().getClassName());
		assertEquals("1", row.getStringExtra("showtype"));
		assertEquals(enc("10003"), row.getStringExtra("friendmemberid"));

		// The secret-friend marker has its own click handler, separate from the row click. It
		// opens Tips with showtype "11" for that friend.
		secret.findViewById(R.id.tvsecretfriendshow).performClick();
		Intent tips = started(list);
		assertEquals(Tips.class.getName(), tips.getComponent().getClassName());
		assertEquals("11", tips.getStringExtra("showtype"));
		assertEquals("小红", tips.getStringExtra("nickname"));
		assertEquals(enc("10002"), tips.getStringExtra("friendmemberid"));

		// Each `started` call consumes one intent, so back and add are checked one at a time.
		list.findViewById(R.id.btnback).performClick();
		assertEquals(Main.class.getName(), started(list).getComponent().getClassName());
		list.findViewById(R.id.btnadd).performClick();
		assertEquals(AddFriend.class.getName(), started(list).getComponent().getClassName());
	}

	@Test
	public void addFriendFindsMemberByMobile() throws Exception {
		login("13800000002");
		AddFriend add = open(AddFriend.class, new Intent());
		((EditText) add.findViewById(R.id.etmobile)).setText("13800000003");
		add.findViewById(R.id.btnsearch).performClick();
		Intent found = started(add);
		// AddFriend finishes itself once it has started the detail screen for the member it found.
		assertTrue(add.isFinishing());
		assertEquals("2", found.getStringExtra("showtype"));
		FriendDetailInfo d = open(FriendDetailInfo.class, found);
		// a stranger with no cards: the add-friend button, the no-data picture (not clickable)
		assertEquals("Tom", text(d, R.id.tvnickname));
		// The mobile is masked to its first three and last four digits.
		assertEquals("138****0003", text(d, R.id.tvphone));
		assertEquals(View.VISIBLE, shown(d, R.id.btnsendaddfriendtips));
		for (int id : new int[] {R.id.btnsendcard, R.id.btnsendmessage, R.id.btnsendsecretfriend, R.id.btndeletefriend})
			assertEquals(View.GONE, shown(d, id));
		// With no click listener, this error picture offers no retry. Compare the retrying error
		// images in loadErrorsShowRetryImages.
		assertFalse(d.findViewById(R.id.imgnonetwork).hasOnClickListeners());
		d.findViewById(R.id.btnback).performClick();
		assertEquals(AddFriend.class.getName(), started(d).getComponent().getClassName());
	}

	@Test
	public void detailShowsFriendPagerAndSelf() throws Exception {
		// Syncing as 10002 puts 小明 (10001) into this device's FriendDB, which showtype 1 reads.
		syncAs("13800000002");
		// showtype 1: the stored (secret) friend 小明 and his two cards from the server, one page
		FriendDetailInfo d = detail("showtype", "1", "friendmemberid", enc("10001"));
		assertEquals("小明", text(d, R.id.tvnickname));
		awaitCards(d);
		assertEquals("航空意外险", text(d, R.id.tv1));
		assertEquals("交通意外险", text(d, R.id.tv2));
		assertEquals(View.GONE, shown(d, R.id.tv3));
		assertEquals(View.GONE, shown(d, R.id.linear1));
		assertEquals(View.VISIBLE, shown(d, R.id.btndeletefriend));
		assertEquals(View.GONE, shown(d, R.id.btnsendaddfriendtips));
		assertEquals("取消密友", text(d, R.id.btnsendsecretfriend));

		// showtype 2 with five cards inline: two pages of four, dots, auto-scroll every 6 s back and forth
		JSONObject reply = new JSONObject(new WebServiceClient(context).GetMemberInfoByMobile("13800000003"));
		StringBuilder cards = new StringBuilder("[");
		for (int i = 1; i <= 5; i++)
			cards.append(i > 1 ? "," : "").append("{\"planname\":\"卡" + i + "\",\"plancode\":\"P" + i + "\",\"count\":\"" + i + "\"}");
		reply.put("Remark", cards + "]");
		// The controller is kept so that `destroy()` can be called later to leave the screen.
		ActivityController<FriendDetailInfo> pager = Robolectric.buildActivity(FriendDetailInfo.class,
				extras("showtype", "2", "memberJson", reply.toString())).setup();
		FriendDetailInfo p = pager.get();
		// Five cards at four per page give two pages. The second page holds only 卡5 in tv1, so its
		// tv2 is hidden.
		assertEquals(2, p.cardViews.length);
		assertEquals("卡5", text(p.cardViews[1], R.id.tv1));
		assertEquals(View.GONE, p.cardViews[1].findViewById(R.id.tv2).getVisibility());
		assertEquals(View.VISIBLE, shown(p, R.id.linear1));
		// There is one dot per page, filled for the current one and each followed by a space.
		assertEquals("● ○ ", text(p, R.id.tvpoint));
		// `idleFor` advances the main looper clock. Six seconds moves to page 2, and another six
		// seconds moves back to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("○ ● ", text(p, R.id.tvpoint));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("● ○ ", text(p, R.id.tvpoint));
		// After destroy, a further six seconds must not move the pager, so the dots stay on page
		// 1.
		pager.destroy(); // leaving the screen ends the auto-scroll
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("● ○ ", text(p, R.id.tvpoint));
		assertEquals(0, d.currentPage); // the single page stays put

		// showtype 4 (a web page link, shared keys) for oneself: profile loaded, no action buttons
		FriendDetailInfo self = detail("showtype", "4", "friendmemberid", MemberIdCodec.encode("10002", Parameters.getKeys()));
		// The profile for showtype 4 is fetched in the background, so the test waits for the
		// nickname.
		await(() -> text(self, R.id.tvnickname).equals("小红"));
		for (int id : new int[] {R.id.btnsendaddfriendtips, R.id.btnsendcard, R.id.btnsendmessage, R.id.btnsendsecretfriend,
				R.id.btndeletefriend})
			assertEquals(View.GONE, shown(self, id));
	}

	@Test
	public void askFriendForCard() throws Exception {
		syncAs("13800000002");
		FriendDetailInfo d = detail("showtype", "1", "friendmemberid", enc("10001"));
		awaitCards(d);
		// Tapping a card asks the friend for that card, after a confirmation naming the card.
		d.findViewById(R.id.tv1).performClick();
		confirm("是否向TA索要“航空意外险”权卡");
		awaitToast("索要权卡请求发送成功!");
		Map<String, String> r = lastRequest(server.requests());
		// Requests name members by their raw ids. Encoded ids appear only in intents and FriendDB.
		assertEquals("10001", r.get("to"));
		assertEquals("4", r.get("type"));
		assertEquals("P2001", r.get("plancode"));
		assertEquals("向您索要权卡: 航空意外险", r.get("message"));
	}

	@Test
	public void deleteFriendFromList() throws Exception {
		FriendList list = open(FriendList.class, syncAs("13800000001"));
		ListView rows = list.findViewById(R.id.friendlistview);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent row = started(list);
		FriendDetailInfo d = open(FriendDetailInfo.class, row);
		d.findViewById(R.id.btndeletefriend).performClick();
		confirm("确认要删除板友吗?");
		// A successful delete finishes the detail screen with result code 1. It also removes the
		// friend both from FriendDB and from the server's list for 10001.
		await(d::isFinishing);
		assertEquals(1, shadowOf(d).getResultCode());
		assertNull(new FriendDB(context).getFriendByMemberId(new Utils().getJMMemberId(context), enc("10003")));
		assertEquals(Set.of("10002"), server.friendsOf("10001"));
		// Feeding result 1 back to FriendList makes it reload, leaving only the secret friend.
		shadowOf(list).receiveResult(row, 1, null);
		assertEquals(1, rows.getAdapter().getCount());
	}

	@Test
	public void secretFriendRequestAndRemoval() throws Exception {
		syncAs("13800000001");
		FriendDetailInfo tom = detail("showtype", "1", "friendmemberid", enc("10003"));
		// For a friend who is not a secret friend, the button sends a request of type 3 directly,
		// with no dialog.
		assertEquals("设为密友", text(tom, R.id.btnsendsecretfriend));
		tom.findViewById(R.id.btnsendsecretfriend).performClick();
		awaitToast("申请加密友请求发送成功!");
		assertEquals("3", lastRequest(server.requests()).get("type"));
		assertEquals("10003", lastRequest(server.requests()).get("to"));

		FriendDetailInfo red = detail("showtype", "1", "friendmemberid", enc("10002"));
		red.findViewById(R.id.btnsendsecretfriend).performClick();
		confirm("确定跟该板友解除密友关系？");
		await(() -> text(red, R.id.btnsendsecretfriend).equals("设为密友"));
		// After removal the local row keeps the friend and marks the relation "N" in remark1, and
		// the server no longer lists any secret friend for 10001.
		assertEquals("N", new FriendDB(context).getFriendByMemberId(red.localMemberId, enc("10002")).getRemark1());
		assertTrue(server.secretFriendsOf("10001").isEmpty());
		// The screen finishes only after a short delay. Advancing one second lets it finish with
		// result code 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(red.isFinishing());
		assertEquals(3, shadowOf(red).getResultCode());
	}

	@Test
	public void verificationMessageHeadImageAndGiveCard() throws Exception {
		// 小明 needs a head image on the server so that 10002's list caches it. ClaimImage later
		// shows it from that cache.
		uploadHead("13800000001");
		// FriendList caches 小明's head image
		open(FriendList.class, syncAs("13800000002"));
		await(() -> new FriendImageDB(context).getFriendImageByMemberId(enc("10001")) != null);

		// Tom is a stranger to 10002, so the web-link view (showtype 4) offers the add-friend
		// button that leads to SendVerification.
		FriendDetailInfo stranger = detail("showtype", "4", "friendmemberid", MemberIdCodec.encode("10003", Parameters.getKeys()));
		stranger.findViewById(R.id.btnsendaddfriendtips).performClick();
		SendVerification verify = open(SendVerification.class, started(stranger));
		((EditText) verify.findViewById(R.id.etmessage)).setText("我是小红");
		verify.findViewById(R.id.btnsend).performClick();
		await(verify::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> r = lastRequest(server.requests());
		// The three request fields are joined with "|" so one assertion checks them all: a
		// verification goes to 10003 as type 1.
		assertEquals("10003|1|我是小红", r.get("to") + "|" + r.get("type") + "|" + r.get("message"));

		FriendDetailInfo friend = detail("showtype", "1", "friendmemberid", enc("10001"));
		friend.findViewById(R.id.btnsendmessage).performClick();
		SendMessage message = open(SendMessage.class, started(friend));
		assertEquals("小明", text(message, R.id.tvtitle));
		((EditText) message.findViewById(R.id.etmessage)).setText("你好");
		message.findViewById(R.id.btnsend).performClick();
		await(message::isFinishing);
		r = lastRequest(server.requests());
		assertEquals("10001|2|你好", r.get("to") + "|" + r.get("type") + "|" + r.get("message"));

		// Tapping the head image opens ClaimImage with index 4, and ClaimImage displays a bitmap.
		friend.findViewById(R.id.imagehead).performClick();
		Intent claim = started(friend);
		assertEquals(4, claim.getIntExtra("index", 0));
		ImageView big = open(ClaimImage.class, claim).findViewById(R.id.imgclaim);
		assertTrue(big.getDrawable() instanceof BitmapDrawable);

		friend.findViewById(R.id.btnsendcard).performClick();
		Intent give = started(friend);
		assertEquals(Tips.class.getName(), give.getComponent().getClassName());
		assertEquals("12", give.getStringExtra("showtype"));
		// This extra key is "friendMemberId", spelled differently from the "friendmemberid" used
		// elsewhere.
		assertEquals(enc("10001"), give.getStringExtra("friendMemberId"));
	}

	@Test
	public void addFriendUnknownNumberAndNoNetwork() throws Exception {
		login("13800000002");
		AddFriend add = open(AddFriend.class, new Intent());
		((EditText) add.findViewById(R.id.etmobile)).setText("13900000000");
		add.findViewById(R.id.btnsearch).performClick();
		awaitToast("该手机号码还未注册");
		// Port 1 on loopback refuses connections, so the next search fails with the
		// connection-failure toast.
		serverAddress("http://127.0.0.1:1");
		add.findViewById(R.id.btnsearch).performClick();
		awaitToast("连接失败:请检查您的网络连接!");
		// Neither the unknown number nor the failed search started the detail screen.
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void staleFriendGetsFailureReplies() throws Exception {
		// Syncs first so the local FriendDB still lists 小红 after she ends the friendship on the
		// server.
		syncAs("13800000001");
		// 小红 ends the friendship on the server; the local list still has her
		login("13800000002");
		// The reply is the string "true", not a boolean.
		assertEquals("true", new WebServiceClient(context).DeleteFriendRelation("10001"));
		login("13800000001");
		FriendDetailInfo d = detail("showtype", "1", "friendmemberid", enc("10002"));
		awaitCards(d);
		d.findViewById(R.id.tv1).performClick();
		confirm("是否向TA索要“航空意外险”权卡");
		awaitToast("对方还不是您的好友");
		d.findViewById(R.id.btnsendsecretfriend).performClick();
		confirm("确定跟该板友解除密友关系？");
		awaitToast("对方不是您的密友");
		// The failed removal leaves the button label unchanged. The failed delete below likewise
		// leaves the screen open.
		assertEquals("取消密友", text(d, R.id.btnsendsecretfriend));
		d.findViewById(R.id.btndeletefriend).performClick();
		confirm("确认要删除板友吗?");
		awaitToast("对方不是您的好友");
		assertFalse(d.isFinishing());
		d.findViewById(R.id.btnsendmessage).performClick();
		SendMessage message = open(SendMessage.class, started(d));
		((EditText) message.findViewById(R.id.etmessage)).setText("你好");
		message.findViewById(R.id.btnsend).performClick();
		awaitToast("对方还不是您的好友");
		assertFalse(message.isFinishing());
	}

	@Test
	public void loadErrorsShowRetryImages() throws Exception {
		login("13800000001");
		// showtype 3 for a member the server does not know: the card list fails, error image
		FriendDetailInfo unknown = detail("showtype", "3", "friendmemberid", enc("19999"), "nickname", "",
				"mobile", "13900000000", "gender", "F", "pictureflag", "", "headimage", "");
		assertEquals("139****0000", text(unknown, R.id.tvnickname));
		// Member 19999 is unknown to the server, so the card load fails and its error image gets a
		// retry listener.
		awaitCards(unknown);
		assertTrue(unknown.findViewById(R.id.imgnonetwork).hasOnClickListeners());

		// no network: the profile and the cards fail; their error images retry once it is back
		serverAddress("http://127.0.0.1:1");
		FriendDetailInfo d = detail("showtype", "4", "friendmemberid", MemberIdCodec.encode("10002", Parameters.getKeys()));
		// Two views share the id imgnonetwork, so each one is looked up inside its own container:
		// prlnickname for the profile, scroll_layout for the cards.
		await(() -> d.findViewById(R.id.prlnickname).findViewById(R.id.imgnonetwork) != null);
		awaitCards(d);
		View cardError = d.findViewById(R.id.scroll_layout).findViewById(R.id.imgnonetwork);
		assertTrue(cardError.hasOnClickListeners());
		// Re-initialising Parameters from the context restores a working address, as the
		// successful retries below show.
		Parameters.init(context);
		d.findViewById(R.id.prlnickname).findViewById(R.id.imgnonetwork).performClick();
		await(() -> text(d, R.id.tvnickname).equals("小红"));
		cardError.performClick();
		awaitCards(d);
		assertEquals("航空意外险", text(d, R.id.tv1));
	}
}
