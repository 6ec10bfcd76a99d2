/*
 * Robolectric tests follow a product from Main's list through ProductDetail and robbing, to
 * RobSuccess or Want, and on to DynamicInsurance and DynamicInsuranceSuccess, as well as
 * TomorrowForecast, against the server's products. Robolectric does not run what an activity
 * launches, so each step waits for the started intent with next and builds the following screen
 * from it. Share requests do not leave the app: recorder replaces an activity's wxApi and collects
 * every request in shared. submit keeps the intent it opened in submitted, so a test can hand
 * DynamicInsuranceSuccess's result back to the form under that same intent.
 */
package nornezo.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.zxing.activity.CaptureActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nornezo.android.data.InsuranceInfo;
import nornezo.android.data.WebServiceClient;
import nornezo.android.entities.NotificationAlertDB;
import nornezo.android.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Product page, robbing, RobSuccess, Want and TomorrowForecast against the stand-in's products.json. */
public class ProductTest extends ServerTest {
	/**
	 * JUnit makes a new instance per test, so each test starts with an empty list.
	 */
	private final List<SendMessageToWX.Req> shared = new ArrayList<>();

	/** Taps today's product at this position on Main (stand-in order: P1001, P2001, TB02, P2002, ...); returns what Main starts. */
	private Intent fromMain(int index) throws Exception {
		// Main loads today's list after setup, so the rows are awaited before any of them is
		// tapped.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		LinearLayout rows = controller.get().findViewById(R.id.ll3);
		await(() -> rows.getChildCount() == 7);
		// index counts the rows in list order; 0 is P1001, 1 is P2001, 2 is TB02 and 3 is P2002.
		rows.getChildAt(index).findViewById(R.id.imageproduct).performClick();
		Intent open = next(controller.get());
		assertEquals(ProductDetail.class.getName(), open.getComponent().getClassName());
		controller.pause().stop().destroy(); // Main finished itself
		return open;
	}

	private static Intent next(Activity a) throws InterruptedException {
		// Screens start the next one after a server reply, so this waits for a launch; unlike
		// PersonalTest's next it returns the whole intent, and getNextStartedActivity takes it off
		// the record.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void tap(View v) {
		// The down and the up fall at (5,5), inside the view, 10 ms apart.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private IWXAPI recorder() {
		return new IWXAPI() {
			public boolean registerApp(String appId) { return true; }
			// Every request is cast to SendMessageToWX.Req and recorded; add answers true, which
			// is what sendReq returns.
			public boolean sendReq(BaseReq req) { return shared.add((SendMessageToWX.Req) req); }
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) { return false; }
		};
	}

	private ProductDetail detail(Intent intent) {
		return Robolectric.buildActivity(ProductDetail.class, intent).setup().get();
	}

	private RobSuccess robSuccess(String planCode) {
		// Each RobSuccess here carries coupon C1 unless the test builds its own intent.
		Intent intent = new Intent().putExtra("plancode", planCode).putExtra("coupon_use", "C1");
		RobSuccess rob = Robolectric.buildActivity(RobSuccess.class, intent).setup().get();
		// Set after setup, so every share tapped later reaches the recorder.
		rob.wxApi = recorder();
		return rob;
	}

	// The stored product, the count-down, buying, back.
	@Test
	public void productDetailShowsCountsDownBuysAndGoesBack() throws Exception {
		// A copy of Main's intent with a 3000 ms count-down added.
		ProductDetail pd = detail(new Intent(fromMain(1)).putExtra("leasecountdown", 3000L));
		assertEquals("航空意外险", text(pd, R.id.tvname));
		assertEquals("¥0", text(pd, R.id.tvprice));
		assertEquals("航班延误也保", text(pd, R.id.tvdescription));
		Button rob = pd.findViewById(R.id.btnrob);
		// 100 ms in, the button is disabled and shows the seconds left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(rob.isEnabled());
		assertEquals("3秒后开抢", rob.getText().toString());
		// 4 more seconds pass the count-down, and the button becomes enabled for robbing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(rob.isEnabled());
		assertEquals("立即抢", rob.getText().toString());
		pd.findViewById(R.id.btnback).performClick();
		assertEquals(Main.class.getName(), next(pd).getComponent().getClassName());

		// P1001 is sold, not robbed: the button reads 立即购买 and opens PaymentPlatform.
		pd = detail(fromMain(0));
		Button buy = pd.findViewById(R.id.btnrob);
		assertEquals("立即购买", buy.getText().toString());
		buy.performClick();
		Intent pay = next(pd);
		assertEquals(PaymentPlatform.class.getName(), pay.getComponent().getClassName());
		// The payment starts with showtype "3", no order JSON, and the product's code, name and
		// price.
		assertEquals("3", pay.getStringExtra("showtype"));
		assertEquals("", pay.getStringExtra("orderJson"));
		assertEquals("P1001", pay.getStringExtra("plancode"));
		assertEquals("综合意外险", pay.getStringExtra("productname"));
		assertEquals("50", pay.getStringExtra("price"));
	}

	// A rob that succeeds opens RobSuccess with the card, a sold-out one opens Want with the reply.
	@Test
	public void robOpensRobSuccessOrWant() throws Exception {
		login("13800000001");
		// The card count before robbing, so the new card is the one at that index.
		int cards = server.cardsOf("10001").size();
		ProductDetail pd = detail(fromMain(1));
		pd.findViewById(R.id.btnrob).performClick();
		Intent success = next(pd);
		assertEquals(RobSuccess.class.getName(), success.getComponent().getClassName());
		assertEquals("P2001", success.getStringExtra("plancode"));
		// The server's counter "2" rises to 1 with this rob.
		assertEquals(1, server.acturalcount("2"));
		assertEquals(cards + 1, server.cardsOf("10001").size());
		assertEquals(server.cardsOf("10001").get(cards).get("code"), success.getStringExtra("coupon_use"));
		// A successful rob finishes the product page.
		assertTrue(pd.isFinishing());

		// TB02 is sold out, so Want opens with type "1" and the server's reply.
		pd = detail(fromMain(2));
		pd.findViewById(R.id.btnrob).performClick();
		Intent want = next(pd);
		assertEquals(Want.class.getName(), want.getComponent().getClassName());
		assertEquals("1", want.getStringExtra("type"));
		assertTrue(want.getStringExtra("wantjson").contains("已被抢光了"));
		assertEquals(5, server.acturalcount("3"));
	}

	// Share popup → coupon code → WeChat; card button; insure button by inputpictures.
	@Test
	public void robSuccessSharesCouponOpensCardAndInsures() throws Exception {
		login("13800000001");
		RobSuccess rob = robSuccess("P2001");
		rob.findViewById(R.id.btnshare).performClick();
		assertTrue(rob.popupWindow.isShowing());
		// The Sina share button is hidden in the popup.
		assertEquals(View.GONE, rob.shareSinaButton.getVisibility());
		rob.shareWeixinFriendButton.performClick();
		assertFalse(rob.popupWindow.isShowing());
		await(() -> shared.size() == 1);
		SendMessageToWX.Req req = shared.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// The shared link carries the share account and the text names the product; asking again
		// for this account's coupon returns 已领取过.
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("/share?id=" + rob.shareAccount + "&f="));
		assertTrue(req.message.description.contains("航空意外险"));
		assertTrue(new WebServiceClient(context).GetCouponCodeByShare(rob.shareAccount, "P2001", "0").contains("已领取过"));
		rob.findViewById(R.id.btnshare).performClick();
		rob.shareWeixinButton.performClick();
		await(() -> shared.size() == 2);
		// The Weixin button shares to the timeline, the friend button to a session.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, shared.get(1).scene);

		// The card button opens InsureCard and finishes RobSuccess.
		rob.findViewById(R.id.btninsurecard).performClick();
		assertEquals(InsureCard.class.getName(), next(rob).getComponent().getClassName());
		assertTrue(rob.isFinishing());

		rob = robSuccess("P2001");
		rob.findViewById(R.id.btninsure).performClick();
		Intent insure = next(rob);
		assertEquals(DynamicInsurance.class.getName(), insure.getComponent().getClassName());
		assertEquals("2", insure.getStringExtra("showtype"));
		assertEquals("P2001", insure.getStringExtra("plancode"));
		assertEquals("C1", insure.getStringExtra("coupon_use"));
		// For P2001, insure opens DynamicInsurance with showtype "2", the code, the coupon and the
		// plan's conditions, which mention inputpictures.
		assertTrue(insure.getStringExtra("paramsJson").contains("inputpictures"));

		rob = robSuccess("TB02");
		rob.findViewById(R.id.btninsure).performClick();
		// For TB02, insure opens the scanner with type 1 and the plan code instead.
		Intent scan = next(rob);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals(1, scan.getIntExtra("type", 0));
		assertEquals("TB02", scan.getStringExtra("plancode"));
	}

	// Want shows the refusal and the other products; a row opens its page; share; back.
	@Test
	public void wantShowsRefusalOtherProductsSharesAndGoesBack() throws Exception {
		login("13800000001");
		// Tapping TB02 on Main runs first; Want's title and shared link then refer to TB02.
		fromMain(2);
		// RobTask is called directly to get the sold-out reply that Want receives.
		String reply = new WebServiceClient(context).RobTask("3");
		Intent intent = new Intent().putExtra("type", "1").putExtra("wantjson", reply);
		Want want = Robolectric.buildActivity(Want.class, intent).setup().get();
		assertEquals("交通意外险", text(want, R.id.tvtitle));
		// The reply's Message and Remark fill the two info lines.
		assertEquals(new JSONObject(reply).getString("Message"), text(want, R.id.tvwantinfo1));
		assertTrue(text(want, R.id.tvwantinfo1).contains("已被抢光了"));
		assertEquals(new JSONObject(reply).getString("Remark"), text(want, R.id.tvwantinfo2));
		assertEquals(R.drawable.icon_warning, shadowOf(want.findViewById(R.id.tvwantimage).getBackground()).getCreatedFromResId());
		LinearLayout rows = want.findViewById(R.id.ll3);
		// Six other products are listed, and none of them is the refused one.
		await(() -> rows.getChildCount() == 6);
		for (int i = 0; i < 6; i++)
			assertFalse(text(want, R.id.tvtitle).equals(((TextView) rows.getChildAt(i).findViewById(R.id.tvtext)).getText().toString().split("\n")[0]));

		want.wxApi = recorder();
		want.findViewById(R.id.btnshare).performClick();
		assertEquals("交通意外险", shared.get(0).message.title);
		assertTrue(((WXWebpageObject) shared.get(0).message.mediaObject).webpageUrl.contains("/share?id=TB02&f="));

		// Tapping a row's image opens ProductDetail, stores that product as InsuranceInfo and
		// finishes Want.
		tap(rows.getChildAt(0).findViewById(R.id.imageproduct));
		assertEquals(ProductDetail.class.getName(), next(want).getComponent().getClassName());
		InsuranceInfo info = new Utils().GetInsuranceInfo(context);
		assertEquals("综合意外险", info.planName);
		assertEquals("2", info.productType);
		assertEquals("1", info.taskListId);
		assertTrue(want.isFinishing());

		want = Robolectric.buildActivity(Want.class, intent).setup().get();
		LinearLayout rows2 = want.findViewById(R.id.ll3);
		await(() -> rows2.getChildCount() == 6);
		// Row 3's text opens SecondPage and stores its section.
		tap(rows2.getChildAt(3).findViewById(R.id.tvtext));
		assertEquals(SecondPage.class.getName(), next(want).getComponent().getClassName());
		assertEquals("少儿保险专区", new Utils().GetSecondProductInfo(context).name);

		want = Robolectric.buildActivity(Want.class, intent).setup().get();
		want.findViewById(R.id.btnback).performClick();
		assertEquals(Main.class.getName(), next(want).getComponent().getClassName());
		// Back goes to Main for type "1" and to TomorrowForecast for type "3".
		want = Robolectric.buildActivity(Want.class, new Intent(intent).putExtra("type", "3")).setup().get();
		want.findViewById(R.id.btnback).performClick();
		assertEquals(TomorrowForecast.class.getName(), next(want).getComponent().getClassName());
	}

	// Tomorrow's products, alerts on and off, a product to its page and back, back to Main.
	@Test
	public void tomorrowForecastListsAlertsOpensProductAndGoesBack() throws Exception {
		TomorrowForecast tf = Robolectric.buildActivity(TomorrowForecast.class).setup().get();
		LinearLayout rows = tf.findViewById(R.id.ll3);
		// Tomorrow's list has two products, each showing its name and term.
		await(() -> rows.getChildCount() == 2);
		assertEquals("健康险\n[90天]", ((TextView) rows.getChildAt(0).findViewById(R.id.tvtext)).getText().toString());
		ImageView alert = rows.getChildAt(0).findViewById(R.id.imagealert);
		assertEquals(View.VISIBLE, alert.getVisibility());
		alert.performClick();
		assertEquals("开抢提醒已开启", ShadowToast.getTextOfLatestToast());
		// With Long.MAX_VALUE as the limit, every stored alert counts as due, so this lists them
		// all.
		assertEquals("P3001", new NotificationAlertDB(context).getDueAlerts(Long.MAX_VALUE).get(0).getPlanCode());
		alert.performClick();
		assertEquals("开抢提醒已关闭", ShadowToast.getTextOfLatestToast());
		// A second tap turns the alert off and removes it.
		assertTrue(new NotificationAlertDB(context).getDueAlerts(Long.MAX_VALUE).isEmpty());

		// Tapping row 1 stores 家财险 with flag "3" and opens ProductDetail, whose back returns to
		// TomorrowForecast.
		rows.getChildAt(1).findViewById(R.id.imageproduct).performClick();
		Intent open = next(tf);
		assertEquals(ProductDetail.class.getName(), open.getComponent().getClassName());
		InsuranceInfo info = new Utils().GetInsuranceInfo(context);
		assertEquals("家财险", info.planName);
		assertEquals("3", info.flag);
		assertEquals("2", info.productType);
		ProductDetail pd = detail(open);
		pd.findViewById(R.id.btnback).performClick();
		assertEquals(TomorrowForecast.class.getName(), next(pd).getComponent().getClassName());

		tf = Robolectric.buildActivity(TomorrowForecast.class).setup().get();
		tf.findViewById(R.id.btnback).performClick();
		assertEquals(Main.class.getName(), next(tf).getComponent().getClassName());
	}

	/** Saves the member's personal data on the stand-in and logs in again, as after UpdatePersonalInfo. */
	private void withPersonalData(String mobile) {
		login(mobile);
		// Saves a full identity for the member; the second login follows it.
		new WebServiceClient(context).UpdateMemberInfo("小红", "身份证", "110101199001011221", "1990年01月01日", "女", "", "", "");
		login(mobile);
	}

	/** The intent of the last DynamicInsuranceSuccess that submit opened. */
	private Intent submitted;

	/** Taps 提交投保 and opens the DynamicInsuranceSuccess it starts. */
	private DynamicInsuranceSuccess submit(DynamicInsurance form) throws Exception {
		form.findViewById(R.id.btnsubmit).performClick();
		// Kept so the form's result can later be handed back under the intent it started.
		submitted = next(form);
		return Robolectric.buildActivity(DynamicInsuranceSuccess.class, submitted).setup().get();
	}

	// Rob, 立即投保 on RobSuccess, the insure form, 提交投保, the order's result; a success closes the form.
	@Test
	public void robThenInsureSubmitsTheOrder() throws Exception {
		withPersonalData("13800000002");
		ProductDetail pd = detail(fromMain(1));
		pd.findViewById(R.id.btnrob).performClick();
		RobSuccess rob = Robolectric.buildActivity(RobSuccess.class, next(pd)).setup().get();
		rob.findViewById(R.id.btninsure).performClick();
		DynamicInsurance form = Robolectric.buildActivity(DynamicInsurance.class, next(rob)).setup().get();
		// The form shows the plan and the member's saved identity.
		assertEquals("航空意外险", text(form, R.id.tvplanname));
		assertEquals("产品代码：P2001", text(form, R.id.tvplancode));
		assertEquals("小红|身份证|110101199001011221", text(form, R.id.tvtruename) + "|" + text(form, R.id.tvdocumenttype)
				+ "|" + text(form, R.id.tvdocumentnumber));

		DynamicInsuranceSuccess done = submit(form);
		assertEquals(done.getString(R.string.insurancesuccess), text(done, R.id.tvtitle));
		String policy = server.orders().get(0).get("policy");
		// The result shows the server's policy number, and the robbed card is marked used.
		assertTrue(text(done, R.id.tvrobinfo2).contains("保单号：" + policy + "\n保险期间："));
		assertTrue(server.cardsOf("10002").stream().anyMatch(c -> c.get("code").equals(rob.couponUse) && c.get("used").equals("Y")));
		done.findViewById(R.id.btnclose).performClick();
		// After close, the success result finishes the form.
		shadowOf(form).receiveResult(submitted, shadowOf(done).getResultCode(), null);
		assertTrue(form.isFinishing());
	}

	// Refusals show on DynamicInsuranceSuccess as 出错了哦 and the form stays: missing personal data, the same card a
	// second time. Offline, the form toasts.
	@Test
	public void insureRefusalsAndNetworkFailure() throws Exception {
		login("13800000001");
		// The member's first card is used directly, with an intent built by hand as showtype "1".
		String code = server.cardsOf("10001").get(0).get("code");
		Intent intent = new Intent().putExtra("showtype", "1").putExtra("plancode", "P2001").putExtra("coupon_use", code)
				.putExtra("scanresult", "").putExtra("paramsJson", new WebServiceClient(context).GetPlanCodeCondition("P2001"));
		DynamicInsurance form = Robolectric.buildActivity(DynamicInsurance.class, intent).setup().get();
		// Without personal data the server refuses, and the form stays open after close.
		DynamicInsuranceSuccess refused = submit(form);
		assertEquals("出错了哦", text(refused, R.id.tvrobinfo1));
		assertEquals("请先完善个人信息", text(refused, R.id.tvrobinfo2));
		refused.findViewById(R.id.btnclose).performClick();
		shadowOf(form).receiveResult(submitted, shadowOf(refused).getResultCode(), null);
		assertFalse(form.isFinishing());

		withPersonalData("13800000001");
		// With the data saved the first submit succeeds; a second with the same card is refused,
		// and only one order exists.
		assertEquals("true", new JSONObject(submit(form).getIntent().getStringExtra("orderJson")).getString("Status"));
		refused = submit(form);
		assertEquals("出错了哦", text(refused, R.id.tvrobinfo1));
		assertEquals("权卡不存在或已使用", text(refused, R.id.tvrobinfo2));
		assertEquals(1, server.orders().size());

		// With the server stopped, submit only toasts and starts nothing.
		server.stop();
		form.findViewById(R.id.btnsubmit).performClick();
		await(() -> "连接失败:请检查您的网络连接!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(form).peekNextStartedActivity() == null);
	}

	// Refusals of RobTask all go to Want with the reply: not logged in, not yet open, a product of
	// TomorrowForecast (not a task today; type "3").
	@Test
	public void robRefusalsOpenWantWithTheReply() throws Exception {
		// Not logged in, robbing opens Want with 请先登录, and the counter stays 0.
		ProductDetail pd = detail(fromMain(1));
		pd.findViewById(R.id.btnrob).performClick();
		assertTrue(next(pd).getStringExtra("wantjson").contains("请先登录"));
		assertEquals(0, server.acturalcount("2"));

		login("13800000001");
		// P2002 has not opened yet.
		pd = detail(fromMain(3));
		pd.findViewById(R.id.btnrob).performClick();
		assertTrue(next(pd).getStringExtra("wantjson").contains("活动尚未开始"));

		TomorrowForecast tf = Robolectric.buildActivity(TomorrowForecast.class).setup().get();
		LinearLayout rows = tf.findViewById(R.id.ll3);
		await(() -> rows.getChildCount() == 2);
		// Tomorrow's first product is not robbable today: Want opens with type "3" and 该活动不存在.
		rows.getChildAt(0).findViewById(R.id.tvtext).performClick();
		pd = detail(next(tf));
		assertEquals("健康险", text(pd, R.id.tvname));
		pd.findViewById(R.id.btnrob).performClick();
		Intent want = next(pd);
		assertEquals("3", want.getStringExtra("type"));
		assertTrue(want.getStringExtra("wantjson").contains("该活动不存在"));
	}

	// Failure replies of the coupon and plan-condition calls are toasted and the screen stays.
	@Test
	public void robSuccessFailuresToast() throws Exception {
		// NOPLAN is unknown to the server, so both share and insure toast 产品不存在.
		RobSuccess rob = robSuccess("NOPLAN");
		rob.findViewById(R.id.btnshare).performClick();
		rob.shareWeixinFriendButton.performClick();
		await(() -> "产品不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shared.isEmpty());
		// Reset, so the second await cannot match the first toast.
		ShadowToast.reset();
		rob.findViewById(R.id.btninsure).performClick();
		await(() -> "产品不存在".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the progress dialog is hidden and the screen stays.
		assertFalse(rob.progressDialog.isShowing());
		assertFalse(rob.isFinishing());
	}

	// An empty list shows the no-data picture; offline shows the retry image, whose tap loads again.
	@Test
	public void tomorrowForecastNoDataAndOffline() throws Exception {
		// An empty list shows the no-data picture once loaded.
		server.emptyList("tomorrow");
		TomorrowForecast tf = Robolectric.buildActivity(TomorrowForecast.class).setup().get();
		ImageView state = tf.findViewById(R.id.imgnonetwork);
		await(() -> state.getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.icon_nodata, shadowOf(state.getDrawable()).getCreatedFromResId());

		server.reset();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The live network info is kept so it can be restored later.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		tf = Robolectric.buildActivity(TomorrowForecast.class).setup().get();
		ImageView retry = tf.findViewById(R.id.imgnonetwork);
		// Offline, the error picture shows without waiting for any reply.
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(R.drawable.icon_error, shadowOf(retry.getDrawable()).getCreatedFromResId());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Back online, a tap on the picture loads the list and hides the picture.
		retry.performClick();
		LinearLayout rows = tf.findViewById(R.id.ll3);
		await(() -> rows.getChildCount() == 2);
		assertEquals(View.GONE, retry.getVisibility());
	}
}
