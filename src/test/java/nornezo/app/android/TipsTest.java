/*
 * Drives the Tips and TipsDetail activities under Robolectric against the in-process server that
 * ServerTest starts, checking the URL each screen loads, its title and view visibility, the
 * screens its links and buttons start, and how card gifts reach the server. The helpers build an
 * activity from key/value extra pairs, read the last URL its WebView was asked to load, and hand
 * URLs to the activity's own WebViewClient as if the page had navigated. Each test logs a seed
 * member in first, because the loaded URLs carry that member's data. Dialog buttons and network
 * replies take effect only after the main looper is idled, directly or through await.
 */
package nornezo.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import nornezo.android.data.InsuranceInfo;
import nornezo.android.data.ProductInfoBase;
import nornezo.android.utils.MemberIdCodec;
import nornezo.android.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Tips web hub and TipsDetail. */
public class TipsTest extends ServerTest {
	/**
	 * Expected URLs are built from the same resource the app reads, so they follow whatever host
	 * and port it holds.
	 */
	private String s() {
		return context.getString(R.string.server_address);
	}

	/**
	 * BigInteger with signum 1 reads the digest as non-negative, and %032x pads with leading
	 * zeros, so a digest whose first byte is 0x0a still gives 32 hex digits starting "0a".
	 */
	private static String md5(String text) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
	}

	/**
	 * Extras come as alternating key/value strings, so an odd count throws at extras[i + 1];
	 * setup() runs create, start and resume, so the first page load has already happened when this
	 * returns.
	 */
	private static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * TipsDetail's layout gives its WebView a different id from the other screens.
	 */
	private static WebView web(Activity a) {
		return a.findViewById(a instanceof TipsDetail ? R.id.webview1 : R.id.webview);
	}

	/**
	 * This reports only loadUrl calls; reload() leaves it unchanged and is counted separately by
	 * getReloadInvocations.
	 */
	private static String loaded(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	/** What the page's link does: the WebViewClient is handed the URL. */
	private static boolean link(Activity a, String url) {
		// The returned flag says whether the activity consumed the URL itself; tests assert true
		// where the app must handle the link rather than let the WebView load it.
		WebView w = web(a);
		return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
	}

	/**
	 * Each call pops one intent from the shadow's queue of started activities, so consecutive
	 * calls check successive starts in order.
	 */
	private static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void click(Activity a, int id) {
		// performClick returns true only when a click listener is set, so this also checks that
		// the view is wired.
		assertTrue(a.findViewById(id).performClick());
	}

	/** Presses a button of the latest dialog (its listener runs through the main looper). */
	private static void press(int which) {
		// which is one of the DialogInterface.BUTTON_* constants.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void back(Activity a) {
		// Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN; calling onKeyDown directly runs
		// only the activity's own handler.
		a.onKeyDown(4, new KeyEvent(0, 4));
	}

	// URL and title of each showtype
	@Test
	public void eachShowtypeLoadsItsUrlAndTitle() throws Exception {
		login("13800000002"); // id 10002, JM "20001"
		// f depends only on the logged-in member, so one value serves every row.
		String f = md5("20001instonysplit"), u = "http://example.org/page?a=1";
		String[][] rows = { // showtype, extra key/values, expected URL ("…time=" is followed by millis), title
				{ "7", "", s() + "/einsurance?memberID=20001&friendsMemberid=20001&f=" + f + "&time=", "我的电子保单" },
				{ "11", "nickname,小明,friendmemberid,P9", s() + "/einsurance?memberID=20001&friendsMemberid=P9&f=" + f + "&time=", "小明的电子保单" },
				{ "12", "friendMemberId,x", s() + "/cardlist?memberID=20001&f=" + f + "&time=", "选择权卡" },
				{ "13", "friendMemberId,x,plancode,P2001,messageid,4", s() + "/cardlist?memberID=20001&plancode=P2001&f=" + f + "&time=", "选择权卡" },
				{ "14", "url," + u, u, "" },
				{ "15", "", s() + "/insurancecloud?memberID=20001", "保险云" },
				{ "16", "", s() + "/help", "帮助" },
				{ "17", "", s() + "/tb04", "扫码投保" },
				{ "18", "nickname,小红,url," + u, u, "小红的电子保单" },
				{ "19", "title,公告,url," + u, u, "公告" },
				{ "3", "", s() + "/license?time=", "用户协议" },
				{ "8", "url," + u, u + "&time=", "产品详情" },
				{ "9", "claimurl," + u, u, "理赔须知" },
				{ "10", "claimurl," + u, u, "投保须知" } };
		for (String[] r : rows) {
			// An empty column means no extras beyond showtype; otherwise it holds comma-separated
			// key,value pairs.
			String[] kv = r[1].isEmpty() ? new String[0] : r[1].split(",");
			String[] extras = new String[kv.length + 2];
			extras[0] = "showtype";
			extras[1] = r[0];
			// Row 13, for example, becomes
			// showtype,13,friendMemberId,x,plancode,P2001,messageid,4.
			System.arraycopy(kv, 0, extras, 2, kv.length);
			Tips t = open(Tips.class, extras);
			String got = loaded(t);
			// A URL ending in "time=" is matched as its quoted literal prefix plus one or more
			// digits, since the millis change on each run; Pattern.quote keeps '?' and '.'
			// literal. Row 8 expects "&time=" appended to the given URL.
			assertTrue(r[0] + ": " + got, r[2].endsWith("time=") ? got.matches(java.util.regex.Pattern.quote(r[2]) + "\\d+") : got.equals(r[2]));
			assertEquals(r[0], r[3], text(t, R.id.tvtitle));
			// Only showtype 7 shows the menu button.
			assertEquals(r[0], r[0].equals("7") ? View.VISIBLE : View.GONE, t.findViewById(R.id.btnshowleftlist).getVisibility());
		}
		// 14 takes the page's title
		Tips t = open(Tips.class, "showtype", "14", "url", u);
		// Calls the chrome client's title callback directly, as the WebView would once the page
		// reports its title.
		shadowOf(web(t)).getWebChromeClient().onReceivedTitle(web(t), "好友评论");
		assertEquals("好友评论", text(t, R.id.tvtitle));
	}

	// The menu of showtype 7
	@Test
	public void menuRowsLoginLogoutBadgeAndBack() throws Exception {
		login("13800000001");
		// Each row holds the menu row to click, the class expected to start, and optionally the
		// showtype extra that intent must carry.
		Object[][] rows = { { R.id.rl1, InsuranceCard.class }, { R.id.rl3, Tips.class, "11" }, { R.id.rl4, Tips.class, "7" },
				{ R.id.rl5, Tips.class, "15" }, { R.id.rl8, Tips.class, "13" }, { R.id.rl9, InsureCard.class },
				{ R.id.rl6, More.class } };
		for (Object[] r : rows) {
			// A fresh screen per row, because each click starts an activity that next() must find
			// first in that screen's queue.
			Tips t = open(Tips.class, "showtype", "7");
			click(t, R.id.btnshowleftlist);
			click(t, (Integer) r[0]);
			Intent i = next(t, (Class<?>) r[1]);
			if (r.length > 2)
				assertEquals(r[2], i.getStringExtra("showtype"));
			assertEquals(View.INVISIBLE, t.findViewById(R.id.menu).getVisibility());
		}
		Tips t = open(Tips.class, "showtype", "7");
		assertEquals(View.GONE, t.findViewById(R.id.tvlogin).getVisibility());
		// rl2 and the overlay toggle the menu; back closes an open menu before it exits
		click(t, R.id.rl2);
		assertEquals(View.VISIBLE, t.findViewById(R.id.menu).getVisibility());
		click(t, R.id.fl1);
		assertEquals(View.INVISIBLE, t.findViewById(R.id.menu).getVisibility());
		click(t, R.id.btnshowleftlist);
		// The first back only closes the open menu, so no toast yet; the second shows the exit
		// prompt; the third finishes.
		back(t);
		assertEquals(View.INVISIBLE, t.findViewById(R.id.menu).getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());
		back(t);
		assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
		assertFalse(t.isFinishing());
		back(t);
		assertTrue(t.isFinishing());
		// badge: refreshed by the claimuploadsuccess broadcast
		Tips b = open(Tips.class, "showtype", "7");
		assertEquals(View.GONE, b.findViewById(R.id.tvcardnumber).getVisibility());
		// A stored count of 120 must be shown as "99+"; the broadcast is handled through the main
		// looper, hence await.
		new Utils().setCardNumber(context, 120);
		context.sendBroadcast(new Intent("nornezo.app.android.claimuploadsuccess"));
		await(() -> text(b, R.id.tvcardnumber).equals("99+"));
		assertEquals(View.VISIBLE, b.findViewById(R.id.tvcardnumber).getVisibility());
		// logout clears the member and opens Login
		click(b, R.id.tvloginout);
		assertEquals("main", next(b, Login.class).getStringExtra("backacitvicy"));
		assertTrue(new Utils().isSign(context));
		// logged out: login, register, and my cards asks to log in first
		Tips out = open(Tips.class, "showtype", "7");
		click(out, R.id.tvlogin);
		assertEquals("einsurance", next(out, Login.class).getStringExtra("backacitvicy"));
		out = open(Tips.class, "showtype", "7");
		click(out, R.id.tvregister);
		assertEquals("einsurance", next(out, Register.class).getStringExtra("backacitvicy"));
		out = open(Tips.class, "showtype", "7");
		click(out, R.id.rl9);
		// My cards while logged out asks first; the positive button opens Login tagged
		// "insurecard" and finishes Tips.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("insurecard", next(out, Login.class).getStringExtra("backacitvicy"));
		assertTrue(out.isFinishing());
	}

	// In-page links
	@Test
	public void pageLinksOpenScreensAndGiveCards() throws Exception {
		login("13800000001");
		// The friend is passed as member 10002 in MemberIdCodec's encoded form, as the card list
		// screen reads it.
		Tips t = open(Tips.class, "showtype", "12", "friendMemberId", MemberIdCodec.encode("10002", "instonylocalkey"));
		// Kept to check that showing comments appends to this list URL.
		String list = loaded(t);
		// gotoclaim and PolicyDetail open InsuranceDetailView, which loads the url; back finishes it
		String claim = s() + "/claim?gotoclaim=1", policy = s() + "/PolicyDetail?no=1";
		assertTrue(link(t, claim));
		Intent i = next(t, InsuranceDetailView.class);
		assertEquals("gotoclaim", i.getStringExtra("showtype"));
		// Builds the detail screen from the captured intent, so it gets exactly the extras Tips
		// sent.
		InsuranceDetailView d = Robolectric.buildActivity(InsuranceDetailView.class, i).setup().get();
		assertEquals(claim, shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl());
		click(d, R.id.btnback);
		assertTrue(d.isFinishing());
		link(t, policy);
		i = next(t, InsuranceDetailView.class);
		assertEquals("1", i.getStringExtra("showtype"));
		assertEquals(policy, i.getStringExtra("url"));
		// its result 1 refreshes, 2 shows the comments
		shadowOf(t).receiveResult(i, 1, null);
		assertEquals(1, shadowOf(web(t)).getReloadInvocations());
		shadowOf(t).receiveResult(i, 2, null);
		assertEquals(list + "&view=comment", loaded(t));
		// my_card_send asks, then gives the card to the friend
		String code = server.cardsOf("10001").get(0).get("code");
		// planName arrives percent-encoded; the confirm dialog must show it decoded.
		assertTrue(link(t, "app://my_card_send?coupon_use=" + code + "&planName=%E4%B8%80%E5%8F%B7%E5%8D%A1&endDate=2030-01-01"));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("权卡名称:一号卡\n有效期至:2030-01-01", shadowOf(ask).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		// The gift runs off the main thread, so await polls until the success toast appears; the
		// spinner is then dismissed, the page reloaded a second time and the card moved to 10002.
		await(() -> "赠送成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(t.progressDialog.isShowing());
		assertEquals(2, shadowOf(web(t)).getReloadInvocations());
		assertTrue(server.cardsOf("10002").stream().anyMatch(c -> c.get("code").equals(code)));
		// gotoAllComment, showfriend, openweixin
		link(t, "app://gotoAllComment&&url==" + s() + "/comments?id=1");
		i = next(t, Tips.class);
		assertEquals("14", i.getStringExtra("showtype"));
		assertEquals(s() + "/comments?id=1", i.getStringExtra("url"));
		link(t, "app://showfriend?memberid=abc");
		i = next(t, FriendDetailInfo.class);
		assertEquals("4", i.getStringExtra("showtype"));
		assertEquals("abc", i.getStringExtra("friendmemberid"));
		link(t, "app://openweixin");
		// Opening the chat app starts an intent aimed at its package rather than at an app screen.
		assertEquals("com.tencent.mm", shadowOf(t).getNextStartedActivity().getComponent().getPackageName());
		// any other link loads in place behind the spinner until the page is finished
		String other = s() + "/einsurance?page=2";
		// Any other URL is loaded in place: the WebView is hidden and the fl11 spinner shown until
		// onPageFinished swaps them back.
		assertTrue(link(t, other));
		assertEquals(other, loaded(t));
		assertEquals(View.GONE, web(t).getVisibility());
		assertEquals(View.VISIBLE, t.findViewById(R.id.fl11).getVisibility());
		shadowOf(web(t)).getWebViewClient().onPageFinished(web(t), other);
		assertEquals(View.VISIBLE, web(t).getVisibility());
		assertEquals(View.GONE, t.findViewById(R.id.fl11).getVisibility());
		// qrcode_show opens MyQRCode and closes Tips
		link(t, s() + "/qrcode_show");
		assertEquals("4", next(t, MyQRCode.class).getStringExtra("showtype"));
		assertTrue(t.isFinishing());
		// insure_tb04 hands the screen's own extras to the scanner
		Tips tb = open(Tips.class, "showtype", "17", "plancode", "TB04", "coupon_use", "c1", "paramsJson", "{}");
		link(tb, s() + "/insure_tb04");
		i = next(tb, com.zxing.activity.CaptureActivity.class);
		assertEquals(1, i.getIntExtra("type", 0));
		assertEquals("TB04", i.getStringExtra("plancode"));
		assertEquals("c1", i.getStringExtra("coupon_use"));
		assertTrue(tb.isFinishing());
	}

	// Back, refresh and retry per showtype
	@Test
	public void backRefreshAndRetryPerShowtype() throws Exception {
		login("13800000001");
		String u = s() + "/page?id=1";
		// Both url and claimurl are given so each showtype finds its page; back finishes with
		// result 2 for showtype 8 and RESULT_CANCELED otherwise.
		for (String type : new String[] { "3", "8", "9", "10", "11", "12", "13", "14", "18", "19" }) {
			Tips t = open(Tips.class, "showtype", type, "url", u, "claimurl", u);
			click(t, R.id.btnback);
			assertTrue(type, t.isFinishing());
			assertEquals(type, type.equals("8") ? 2 : Activity.RESULT_CANCELED, shadowOf(t).getResultCode());
		}
		// A showtype 14 screen titled by its page returns result 2 on back.
		Tips comments = open(Tips.class, "showtype", "14", "url", u);
		shadowOf(web(comments)).getWebChromeClient().onReceivedTitle(web(comments), "好友评论");
		back(comments);
		assertEquals(2, shadowOf(comments).getResultCode());
		// For these showtypes back starts another screen instead of only finishing.
		for (String[] r : new String[][] { { "15", More.class.getName() }, { "16", More.class.getName() }, { "17", InsureCard.class.getName() } }) {
			Tips t = open(Tips.class, "showtype", r[0]);
			back(t);
			assertEquals(r[1], shadowOf(t).getNextStartedActivity().getComponent().getClassName());
			assertTrue(t.isFinishing());
		}
		// refresh: 7 and 17 load their first URL again, the others reload the page shown
		for (String type : new String[] { "7", "17", "15" }) {
			Tips t = open(Tips.class, "showtype", type);
			String first = loaded(t);
			// Navigating elsewhere first makes a reload of the current page distinguishable from
			// loading the first URL again.
			link(t, s() + "/elsewhere");
			click(t, R.id.btnRefresh);
			if (type.equals("15"))
				assertEquals(1, shadowOf(web(t)).getReloadInvocations());
			else
				assertEquals(first, loaded(t));
		}
		// a failed page shows the no-network image; tapping it loads the page again
		Tips t = open(Tips.class, "showtype", "16");
		WebViewClient c = shadowOf(web(t)).getWebViewClient();
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; the failing URL is the help page.
		c.onReceivedError(web(t), -2, "", s() + "/help");
		assertEquals(View.VISIBLE, t.findViewById(R.id.imgnonetwork).getVisibility());
		assertEquals(View.GONE, web(t).getVisibility());
		// After moving elsewhere, tapping the image must load the failed /help again, not the page
		// now shown.
		link(t, s() + "/elsewhere");
		click(t, R.id.imgnonetwork);
		assertEquals(s() + "/help", loaded(t));
		assertEquals(View.GONE, t.findViewById(R.id.imgnonetwork).getVisibility());
	}

	// TipsDetail
	@Test
	public void tipsDetailLoadsStoredProductAndFollowsLinks() throws Exception {
		login("13800000002");
		// TipsDetail reads the product stored through Utils rather than intent extras, so it is
		// opened without extras.
		InsuranceInfo info = new InsuranceInfo(new ProductInfoBase());
		info.planName = "意外险";
		info.openUrl = s() + "/product?id=3";
		new Utils().setInsuranceInfo(context, info);
		TipsDetail d = open(TipsDetail.class);
		// openUrl already has '?', so the member, platform and f parameters are joined with '&'.
		String url = s() + "/product?id=3&memberID=20001&platform=android&f=" + md5("20001instonysplit");
		assertEquals(url, loaded(d));
		assertEquals("意外险", text(d, R.id.tvtitle));
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl1).getVisibility());
		// links
		Object[][] links = { { "app://login", Login.class }, { "app://myCard", InsureCard.class },
				{ "app://myOrder", Tips.class }, { "app://home", Main.class } };
		for (Object[] l : links) {
			// A fresh screen per link, since each link finishes the screen it came from.
			TipsDetail x = open(TipsDetail.class);
			assertTrue(link(x, (String) l[0]));
			Intent i = next(x, (Class<?>) l[1]);
			assertTrue(x.isFinishing());
			if (l[1] == Login.class)
				assertEquals("tipsdetail", i.getStringExtra("backacitvicy"));
			if (l[1] == Tips.class)
				assertEquals("7", i.getStringExtra("showtype"));
		}
		link(d, "app://openweixin");
		assertEquals("com.tencent.mm", shadowOf(d).getNextStartedActivity().getComponent().getPackageName());
		link(d, s() + "/product?id=4");
		assertEquals(s() + "/product?id=4", loaded(d));
		// refresh and retry load the product again
		click(d, R.id.btnRefresh);
		assertEquals(url, loaded(d));
		shadowOf(web(d)).getWebViewClient().onReceivedError(web(d), -2, "", url);
		assertEquals(View.VISIBLE, d.findViewById(R.id.imgnonetwork).getVisibility());
		link(d, s() + "/product?id=4");
		click(d, R.id.imgnonetwork);
		assertEquals(url, loaded(d));
		assertEquals(View.GONE, d.findViewById(R.id.imgnonetwork).getVisibility());
		// back goes to Main
		click(d, R.id.btnback);
		next(d, Main.class);
		assertTrue(d.isFinishing());
		// not logged in, a URL without '?', navigationnoshow hides the title bar until a page without it
		new Utils().clearMemberID(context);
		info.openUrl = s() + "/navigationnoshow";
		new Utils().setInsuranceInfo(context, info);
		TipsDetail n = open(TipsDetail.class);
		assertEquals(info.openUrl + "?memberID=&platform=android&f=" + md5("instonysplit"), loaded(n));
		assertEquals(View.GONE, n.findViewById(R.id.rl1).getVisibility());
		assertEquals(View.GONE, n.findViewById(R.id.nline).getVisibility());
		// A finished page whose URL lacks the marker brings the title bar back.
		shadowOf(web(n)).getWebViewClient().onPageFinished(web(n), s() + "/product?id=5");
		assertEquals(View.VISIBLE, n.findViewById(R.id.rl1).getVisibility());
		back(n);
		next(n, Main.class);
	}

	// faults: bad links, refused gifts, a gift from a page that has no friend
	@Test
	public void cardGiftFaults() throws Exception {
		login("13800000001");
		Tips t = open(Tips.class, "showtype", "12", "friendMemberId", MemberIdCodec.encode("10002", "instonylocalkey"));
		String list = loaded(t);
		// no planName / no query: a toast, the link is consumed and the list stays
		assertTrue(link(t, "app://my_card_send?coupon_use=x&endDate=2030-01-01"));
		assertEquals("数据校验失败!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// showfriend without a query is consumed too, with no screen started and the list left
		// loaded.
		assertTrue(link(t, "app://showfriend"));
		assertEquals(list, loaded(t));
		assertNull(shadowOf(t).getNextStartedActivity());
		// cancel sends nothing
		link(t, "app://my_card_send?coupon_use=nosuch&planName=a&endDate=b");
		press(DialogInterface.BUTTON_NEGATIVE);
		// Cancelling sends nothing and leaves progressDialog null; it is created only once a send
		// starts.
		assertNull(t.progressDialog);
		// a card the member does not hold: the server's message, no reload
		link(t, "app://my_card_send?coupon_use=nosuch&planName=a&endDate=b");
		// The server refuses an unknown code; its message appears as a toast and the page is not
		// reloaded.
		press(DialogInterface.BUTTON_POSITIVE);
		await(() -> "权卡不存在或已赠送".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(t.progressDialog.isShowing());
		assertEquals(0, shadowOf(web(t)).getReloadInvocations());
		// a member who does not exist
		String code = server.cardsOf("10001").get(0).get("code");
		// Member 10009 does not exist on the server, so the gift is refused and 10001 still holds
		// three cards.
		Tips other = open(Tips.class, "showtype", "13", "friendMemberId", MemberIdCodec.encode("10009", "instonylocalkey"), "plancode", "P2001", "messageid", "");
		link(other, "app://my_card_send?coupon_use=" + code + "&planName=a&endDate=b");
		press(DialogInterface.BUTTON_POSITIVE);
		await(() -> "该会员不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, server.cardsOf("10001").size());
		// the e-insurance page has no friend to give to: the generic error, and the dialog closes
		Tips mine = open(Tips.class, "showtype", "7");
		link(mine, "app://my_card_send?coupon_use=" + code + "&planName=a&endDate=b");
		press(DialogInterface.BUTTON_POSITIVE);
		await(() -> "程序发生意外!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(mine.progressDialog.isShowing());
	}
}
