/*
 * Robolectric tests drive the launcher Splash, the home Main activity, its side menu, opening
 * alerts, update dialog, token timer and NotificationService against the HTTP server held by
 * ServerTest, and assert on views, started intents, toasts, dialogs and notifications. Most tests
 * start from home(), which builds a fresh Main and waits until the product list has filled,
 * because rows are added after setup() returns. tap and open click a view and consume the next
 * started intent from the activity shadow, so consecutive clicks each see their own intent. last
 * only peeks, so it can be read repeatedly and returns null when nothing was started. Tests that
 * need a member call login before the step that depends on it.
 */
package nornezo.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import nornezo.android.data.InsuranceInfo;
import nornezo.android.data.WebServiceClient;
import nornezo.android.entities.MessageDB;
import nornezo.android.entities.NotificationAlert;
import nornezo.android.entities.NotificationAlertDB;
import nornezo.android.utils.Utils;

import nornezo.stub.StandInServer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** Launcher, home screen, menu, alerts, update, notifications. */
public class MainTest extends ServerTest {
	/**
	 * Both home() and the retry test wait for exactly this child count, so a different number of
	 * rows in the fixture makes those waits never succeed.
	 */
	private static final int PRODUCTS = 7; // "today" in stubs/server/products.json

	/**
	 * setup() runs create, start and resume, but the rows arrive later, so the wait keeps item()
	 * from reaching rows that do not exist yet. Each call builds a new Main, which is how tests
	 * check what Main shows when it is opened again, such as the bell tag at 219.
	 */
	private Main home() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		await(() -> list(main).getChildCount() == PRODUCTS);
		return main;
	}

	private static ViewGroup list(Main main) {
		// Row i of this container matches position i in the fixture's product order, which the
		// row-index assertions below rely on.
		return main.findViewById(R.id.ll3);
	}

	private static View item(Main main, int i, int id) {
		// Throws a NullPointerException when row i is absent, so call it only after home() has
		// waited for the rows.
		return list(main).getChildAt(i).findViewById(id);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The class of the screen the tap opens, or "VIEW url" for the browser. */
	private static String tap(Activity a, View v) {
		// Uses the consuming read, so an intent is checked once; if the click started nothing,
		// next is null and the following line throws.
		Intent next = open(a, v);
		// Any intent without a component, such as the browser's ACTION_VIEW, is reported by its
		// data URL instead of a class name.
		return next.getComponent() == null ? "VIEW " + next.getDataString() : next.getComponent().getClassName();
	}

	private static Intent open(Activity a, View v) {
		v.performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static Intent last(Activity a) {
		// Does not remove the intent from the shadow's queue, so several extras of the same intent
		// can be read by calling it repeatedly.
		return shadowOf(a).peekNextStartedActivity();
	}

	private static int icon(View button) {
		// Returns the resource id the background drawable was inflated from, which lets a test
		// tell btn_top_message from btn_top_message_new.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	private static void back(Activity a) {
		// Only ACTION_DOWN reaches onKeyDown; idling the looper for one second then runs any
		// posted work, such as the menu animation or the exit toast.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void launchShowsGuideOnceThenMain() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
		assertEquals(NotificationService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
		ViewPager pager = splash.findViewById(R.id.guidepager);
		assertEquals(4, pager.getAdapter().getCount());
		// Jumps to the last page (index 3 of 4) without smooth scrolling; the idle lets the page
		// change settle before tvInNew is clicked.
		pager.setCurrentItem(3, false);
		ShadowLooper.idleMainLooper();
		assertEquals(Main.class.getName(), tap(splash, splash.findViewById(R.id.tvInNew)));
		assertEquals("1", new Utils().getBeginSlidingGuide(context));
		assertTrue(splash.isFinishing());
		Splash again = Robolectric.buildActivity(Splash.class, launcher).setup().get();
		assertNull(again.findViewById(R.id.guidepager));
		assertEquals(Main.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void homeShowsProductsWithPricesLabelsAndBadges() throws Exception {
		Main main = home();
		assertEquals(" " + context.getString(R.string.rmb) + "50  ", text(item(main, 0, R.id.tvprice)));
		assertEquals("综合意外险\n[年单]", text(item(main, 0, R.id.tvtext)));
		assertEquals(View.GONE, item(main, 0, R.id.tvpiece).getVisibility()); // BUY: no status label
		assertEquals(View.GONE, item(main, 0, R.id.imageisnew).getVisibility());
		// A decoded bitmap of the fixture's width shows the product image was fetched and set, not
		// just a placeholder.
		assertEquals(160, ((BitmapDrawable) ((ImageView) item(main, 0, R.id.imageproduct)).getDrawable()).getBitmap().getWidth());
		assertEquals(" 免费  ", text(item(main, 1, R.id.tvprice)));
		assertEquals(" 航班延误也保 ", text(item(main, 1, R.id.tvpiece)));
		assertEquals(Color.parseColor("#FF5A5F"), ((ColorDrawable) item(main, 1, R.id.tvpiece).getBackground()).getColor());
		assertEquals("航空意外险\n[7天]", text(item(main, 1, R.id.tvtext)));
		assertEquals(View.VISIBLE, item(main, 1, R.id.imageisnew).getVisibility());
		assertEquals(View.VISIBLE, item(main, 1, R.id.imageyuyue).getVisibility());
		assertEquals(View.GONE, item(main, 3, R.id.imageyuyue).getVisibility());
		assertEquals("旅游意外险\n[单次]", text(item(main, 3, R.id.tvtext)));
		assertEquals(View.GONE, item(main, 5, R.id.tvtext).getVisibility()); // ADVERTIS: image only
		assertEquals(View.VISIBLE, main.findViewById(R.id.rlinfo).getVisibility());
		assertEquals("新版上线，抢险更快捷", text(main.findViewById(R.id.tvinfo)));
		assertEquals(View.GONE, main.findViewById(R.id.tvcardnumber).getVisibility());
		assertEquals(R.drawable.btn_top_message, icon(main.findViewById(R.id.btnmessage)));
		assertNull(main.timer); // no member, no rob token
		// The sleep and idle give the version check time to finish, so a missing dialog means no
		// update was offered rather than not yet checked.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no update offered
	}

	@Test
	public void unreadBadgeAndNewMessageIconUntilMessagesViewed() throws Exception {
		login("13800000003");
		for (int i = 0; i < 100; i++)
			new WebServiceClient(context).PushMessageToSingle("10002", "加个好友", "", "1");
		login("13800000002");
		Main main = home();
		assertEquals("99+", text(main.findViewById(R.id.tvcardnumber)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvcardnumber).getVisibility());
		assertEquals(100, new Utils().getCardNumber(context));
		assertEquals(R.drawable.btn_top_message_new, icon(main.findViewById(R.id.btnmessage)));
		main.findViewById(R.id.btnmessage).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("1", open.getStringExtra("showtype"));
		Robolectric.buildActivity(InstonyMessage.class, open).setup();
		// The message screen marks messages read after fetching them, so the test waits for the
		// stored max id before rebuilding Main.
		await(() -> new MessageDB(context).getMaxMessageId(new Utils().getJMMemberId(context), "1") != null);
		assertEquals(R.drawable.btn_top_message, icon(home().findViewById(R.id.btnmessage)));
		// an answered request drops the count to 0, and the next reload hides the badge
		login("13800000003");
		new WebServiceClient(context).PushMessageToSingle("10001", "做密友吧", "", "3");
		login("13800000001");
		Main asked = home();
		assertEquals("1", text(asked.findViewById(R.id.tvcardnumber)));
		new WebServiceClient(context).PushMessageToSingle("10003", "好", "", "3");
		// Advancing the clock one hour lets Main's scheduled reload run; the wait then covers the
		// fetch that hides the badge.
		ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
		await(() -> asked.findViewById(R.id.tvcardnumber).getVisibility() == View.GONE);
	}

	@Test
	public void productTapOpensScreenByKind() throws Exception {
		Main main = home();
		main.openType[5] = "URL"; // ADVERTIS shown in the browser
		assertEquals("VIEW " + main.openUrls[5], tap(main, item(main, 5, R.id.imageproduct)));
		assertFalse(main.isFinishing());
		main.openType[5] = "";
		assertEquals(TipsDetail.class.getName(), tap(main, item(main, 5, R.id.imageproduct)));
		InsuranceInfo info = new Utils().GetInsuranceInfo(context);
		assertEquals("新人礼包", info.planName);
		assertTrue(info.openUrl.endsWith("/ad/1"));
		assertEquals(SecondPage.class.getName(), tap(main, item(main, 4, R.id.imageproduct)));
		SecondPage page = Robolectric.buildActivity(SecondPage.class).setup().get();
		assertEquals("少儿保险专区", text(page.findViewById(R.id.tvtitle)));
		assertEquals("为孩子挑选的保障", text(page.findViewById(R.id.tvcontent)));
		assertEquals(TomorrowForecast.class.getName(), tap(main, item(main, 6, R.id.imageproduct)));
		main.openType[1] = "URL"; // a product with an open type: browser, or TipsDetail
		assertEquals("VIEW " + main.openUrls[1], tap(main, item(main, 1, R.id.tvtext)));
		main.openType[1] = "PAGE";
		assertEquals(TipsDetail.class.getName(), tap(main, item(main, 1, R.id.tvtext)));
		main.openType[1] = "";
		// The expected productType per row follows the fixture order: index 0 is "2", index 1 is
		// "1", and index 2 is "3".
		String[] types = {"2", "1", "3"}; // BUY, rob, TB02
		for (int i = 0; i < 3; i++) {
			assertEquals(ProductDetail.class.getName(), tap(main, item(main, i, R.id.imageproduct)));
			info = new Utils().GetInsuranceInfo(context);
			assertEquals(types[i], info.productType);
			assertEquals("1", info.flag);
			assertEquals(main.plancode[i], info.planCode);
			assertEquals(main.description[i], info.description);
			if (i == 0) // BUY has a second image: the detail shows it
				assertTrue(info.productImageUrl.endsWith("/img/6699ff.png"));
		}
		// opens in 1 h: over 1200 s counts as 0
		assertEquals(0, open(main, item(main, 3, R.id.tvtext)).getLongExtra("leasecountdown", -1));
		// Sets the opening time 300000 ms after now plus main.cl; the range check below allows up
		// to 10 s to pass between setting and reading it.
		main.alertTimes[3] = System.currentTimeMillis() + main.cl + 300000;
		long left = open(main, item(main, 3, R.id.tvtext)).getLongExtra("leasecountdown", 0);
		assertTrue(left > 290000 && left <= 300000);
	}

	@Test
	public void alertBellTurnsOpeningAlertOnAndOff() throws Exception {
		Main main = home();
		ImageView bell = (ImageView) item(main, 3, R.id.imagealert);
		assertEquals(View.VISIBLE, bell.getVisibility());
		assertEquals(View.GONE, item(main, 1, R.id.imagealert).getVisibility()); // open now: no bell
		NotificationAlertDB alerts = new NotificationAlertDB(context);
		bell.performClick();
		assertEquals("开抢提醒已开启", ShadowToast.getTextOfLatestToast());
		assertEquals("0", bell.getTag());
		assertTrue(alerts.getNotificationAlert("P2002", main.alertTimes[3]));
		assertEquals("0", item(home(), 3, R.id.imagealert).getTag()); // shown as on when Main opens again
		bell.performClick();
		assertEquals("开抢提醒已关闭", ShadowToast.getTextOfLatestToast());
		assertEquals("1", bell.getTag());
		assertFalse(alerts.getNotificationAlert("P2002", main.alertTimes[3]));
	}

	@Test
	public void sideMenuOpensAndClosesAndBackTwiceExits() throws Exception {
		Main main = home();
		View toggle = main.findViewById(R.id.btnshowleftlist);
		toggle.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(main.leftListOpen);
		assertEquals(View.VISIBLE, main.menu.getVisibility());
		main.findViewById(R.id.fl1).performClick(); // the overlay
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(main.leftListOpen);
		// After closing, the menu and the content frame are both INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, main.menu.getVisibility());
		assertEquals(View.INVISIBLE, main.contentFrame.getVisibility());
		main.findViewById(R.id.rl1).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(main.leftListOpen);
		back(main);
		assertFalse(main.leftListOpen);
		assertFalse(main.isFinishing());
		back(main);
		assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void menuRowsOpenTheirScreensOrLoginWithTheirTag() throws Exception {
		Main main = home();
		int[] rows = {R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5, R.id.rl8, R.id.rl9, R.id.btnmessage};
		String[] tags = {"einsurance", "insurecard", "coupon", "personalinfo", "friendlist", "link", "message"};
		Class<?>[] screens = {Tips.class, InsureCard.class, Coupon.class, PersonalInfo.class, FriendList.class, Link.class,
				InstonyMessage.class};
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Intent login = shadowOf(main).getNextStartedActivity();
			assertEquals(Login.class.getName(), login.getComponent().getClassName());
			assertEquals(tags[i], login.getStringExtra("backacitvicy"));
		}
		assertEquals(More.class.getName(), tap(main, main.findViewById(R.id.rl6)));
		login("13800000001");
		for (int i = 0; i < rows.length; i++)
			assertEquals(screens[i].getName(), tap(main, main.findViewById(rows[i])));
		main.findViewById(R.id.rl2).performClick();
		assertEquals("7", last(main).getStringExtra("showtype"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void plainScreensGoBackToMainOrFinishWithResult() {
		for (Class<? extends PlainPage> c : java.util.List.of(Coupon.class, Link.class, More.class,
				SecondPage.class, InsuranceCard.class, InsuranceCardDetail.class, InsuranceTypeList.class)) {
			PlainPage page = Robolectric.buildActivity(c).setup().get();
			assertEquals(Main.class.getName(), tap(page, page.findViewById(R.id.btnback)));
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void loginRegisterAndLogoutEntries() throws Exception {
		Main main = home();
		assertEquals(View.GONE, main.findViewById(R.id.tvloginout).getVisibility());
		for (int id : new int[] {R.id.tvlogin, R.id.tvregister}) {
			main.findViewById(id).performClick();
			Intent open = shadowOf(main).getNextStartedActivity();
			assertEquals((id == R.id.tvlogin ? Login.class : Register.class).getName(), open.getComponent().getClassName());
			assertEquals("main", open.getStringExtra("upbackacitvicy"));
			assertEquals("main", open.getStringExtra("backacitvicy"));
		}
		login("13800000001");
		main = home();
		assertEquals(View.GONE, main.findViewById(R.id.tvlogin).getVisibility());
		assertEquals(Login.class.getName(), tap(main, main.findViewById(R.id.tvloginout)));
		assertTrue(new Utils().isSign(context));
		assertTrue(main.isFinishing());
	}

	@Test
	public void noticeBarOpensTipsWithTitleAndUrl() throws Exception {
		Main main = home();
		assertEquals(Tips.class.getName(), tap(main, main.findViewById(R.id.rlinfo)));
		// tap already consumed the first intent, so the test clicks again and then reads several
		// extras through the peeking last.
		main.findViewById(R.id.rlinfo).performClick();
		assertEquals("19", last(main).getStringExtra("showtype"));
		assertEquals("公告", last(main).getStringExtra("title"));
		assertTrue(last(main).getStringExtra("url").endsWith("/notice/1"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void updateDialogDownloadsAndInstallsOrQuits() throws Exception {
		server.offerUpdate("v2.0\\n修复");
		Main main = home();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("v2.0\n修复", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
		Main other = home();
		// Waits for a dialog object different from the first one, since the first one stays
		// recorded as the latest until the new Main shows its own.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> last(other) != null);
		assertEquals("application/vnd.android.package-archive", last(other).getType());
		File apk = new File(last(other).getData().getPath());
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("v2.0"));
	}

	@Test
	public void robTokenTimerReloadsHomeData() throws Exception {
		login("13800000001");
		Main main = home();
		TokenCountdownTimer first = main.timer;
		assertNotNull(first); // the stand-in's token lasts until its next product opens (1 h)
		ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
		// Checked before the wait, so it holds whether the field is null or already a new timer at
		// this point.
		assertTrue(main.timer != first);
		await(() -> main.timer != null && main.timer != first);
	}

	@Test
	public void dueAlertIsNotifiedAndRemoved() throws Exception {
		NotificationAlertDB alerts = new NotificationAlertDB(context);
		NotificationAlert due = new NotificationAlert(), later = new NotificationAlert();
		due.setPlanCode("P2001");
		due.setAlertDate(System.currentTimeMillis() - 1000);
		later.setPlanCode("P2002");
		later.setAlertDate(System.currentTimeMillis() + 3600000);
		alerts.AddNotificationAlert(due);
		alerts.AddNotificationAlert(later);
		Robolectric.buildService(NotificationService.class).create();
		ShadowNotificationManager manager = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		await(() -> manager.size() == 1 && !alerts.getNotificationAlert("P2001", due.getAlertDate()));
		Notification notification = manager.getNotification(198678);
		assertEquals("抢购提醒消息", notification.tickerText.toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Splash.class.getName(), open.getComponent().getClassName());
		assertTrue(alerts.getNotificationAlert("P2002", later.getAlertDate()));
	}

	@Test
	public void lockScreenOnlyWithExtrasMemberAndPattern() throws Exception {
		Intent withExtras = new Intent().putExtra("from", "splash");
		assertNull(last(Robolectric.buildActivity(Main.class, withExtras).setup().get())); // no member
		login("13800000001");
		assertNull(last(Robolectric.buildActivity(Main.class, withExtras).setup().get())); // no pattern
		context.getSharedPreferences("lockpattern", Context.MODE_PRIVATE).edit().putString("pattern", "14789").commit();
		assertNull(last(Robolectric.buildActivity(Main.class).setup().get())); // no extras
		Intent unlock = last(Robolectric.buildActivity(Main.class, withExtras).setup().get());
		assertEquals(DynamicLogin.class.getName(), unlock.getComponent().getClassName());
		assertEquals("unlock", unlock.getStringExtra("backacitvicy"));
	}

	@Test
	public void noNetworkOrEmptyListShowsRetryImageAndTapLoadsAgain() throws Exception {
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo connected = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		network.setActiveNetworkInfo(null);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		View retry = main.findViewById(R.id.imgnonetwork);
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(0, list(main).getChildCount());
		network.setActiveNetworkInfo(connected);
		retry.performClick();
		await(() -> list(main).getChildCount() == PRODUCTS);
		assertEquals(View.GONE, retry.getVisibility());
		int port = server.port();
		server.stop(); // the server can't be reached: "neterror"
		retry.performClick();
		await(() -> retry.getVisibility() == View.VISIBLE);
		// Restarted on the old port so that the next request reaches it again; the new instance
		// replaces the stopped one in the shared server field.
		server = StandInServer.start(port);
		server.emptyList("today");
		retry.performClick();
		await(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(0, list(main).getChildCount());
	}
}
