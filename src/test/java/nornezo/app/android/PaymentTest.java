package nornezo.app.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.InetSocketAddress;
import java.net.URLEncoder;

import nornezo.android.data.MemberInfo;
import nornezo.android.data.Parameters;
import nornezo.android.utils.MemberIdCodec;
import nornezo.android.utils.Utils;
import nornezo.app.android.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class PaymentTest extends ServerTest {
	/**
	 * Appended to the server address, this path is the page PayView treats as a finished payment,
	 * which changes its title and shows the share button.
	 */
	private static final String SUCCESS = "/bxhbc/ReturnUrl?OrderNum=C1";

	/** PaymentPlatform as ProductDetail opens it for the buy product P1001 (a seed member logged in when login is set). */
	private PaymentPlatform payment(String showType, boolean login) {
		// Logging in happens before the activity is built; the extras repeat what the product
		// detail screen passes for plan P1001 at price 50.
		if (login) login("13800000001");
		return Robolectric.buildActivity(PaymentPlatform.class, new Intent(context, PaymentPlatform.class).putExtra("showtype", showType)
				.putExtra("orderJson", "").putExtra("plancode", "P1001").putExtra("productname", "综合意外险").putExtra("price", "50")).setup().get();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private PayView payView(String url) {
		// Only url and plancode are passed; a test chooses the page type through the paytype in
		// the url.
		return open(PayView.class, new Intent(context, PayView.class).putExtra("url", url).putExtra("plancode", "P1001"));
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static WebView web(Activity a) {
		return a.findViewById(R.id.webview1);
	}

	private static WebViewClient client(Activity a) {
		// Gives the test the WebViewClient the activity installed, so page finishes and link
		// clicks can be simulated without loading anything.
		return shadowOf(web(a)).getWebViewClient();
	}

	private static void assertOpens(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	/**
	 * The error code must be set before the click, because the pay flow reads it when the entry
	 * activity is built. Building WXPayEntryActivity delivers the result and finishes it, and the
	 * idle lets PaymentPlatform handle it. The return value is the next screen PaymentPlatform
	 * started, which is null when it only toasts.
	 */
	private Intent wxPay(PaymentPlatform pp, int errCode) throws Exception {
		WXAPIFactory.setNextPayErrCode(errCode);
		pp.findViewById(R.id.prl5).performClick();
		await(() -> shadowOf(pp).peekNextStartedActivity() != null);
		Intent wx = next(pp);
		assertOpens(WXPayEntryActivity.class, wx);
		assertTrue(open(WXPayEntryActivity.class, wx).isFinishing());
		ShadowLooper.idleMainLooper();
		return next(pp);
	}

	private static String memberUrl(String prefix) {
		// Builds the member part of a URL for id 10001, the member behind the seeded login: the
		// encoded id, then "&f=" and the MD5 of that id joined with the split string.
		String m = Utils.JM("10001");
		return prefix + m + "&f=" + Utils.getMD5Str(m + Parameters.getInsureSplitString());
	}

	private ConnectivityManager network() {
		return (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void alipayUnpaidThenPaidOpensPayView() throws Exception {
		PaymentPlatform pp = payment("3", true);
		pp.findViewById(R.id.prl4).performClick();
		await(() -> "取消支付".equals(toast()));
		assertNull(next(pp));
		PayTask.setNextResult("resultStatus={9000};memo={};result={success=\"true\"}");
		pp.findViewById(R.id.prl4).performClick();
		await(() -> shadowOf(pp).peekNextStartedActivity() != null);
		Intent pv = next(pp);
		assertOpens(PayView.class, pv);
		String url = memberUrl("&memberID="), orderNum = pv.getStringExtra("url").replaceAll(".*OrderNum=(C\\d+)&.*", "$1");
		assertEquals(Parameters.getAfterPaymentUrl() + "?OrderNum=" + orderNum + url, pv.getStringExtra("url"));
		assertTrue(orderNum.startsWith("C"));
	}

	@Test
	public void alipayAccountCheckToastsTheResult() throws Exception {
		PaymentPlatform pp = payment("3", true);
		pp.findViewById(R.id.prlcheck).performClick();
		await(() -> "检查结果为：false".equals(toast()));
	}

	@Test
	public void wechatPayCancelledFailedPaid() throws Exception {
		PaymentPlatform pp = payment("3", true);
		assertNull(wxPay(pp, -2));
		assertEquals("取消支付", toast());
		assertNull(wxPay(pp, -1));
		assertEquals("支付失败", toast());
		Intent pv = wxPay(pp, 0);
		assertOpens(PayView.class, pv);
		assertTrue(pv.getStringExtra("url").contains("?OrderNum=C"));
		pp.startWeChatPay("");
		ShadowLooper.idleMainLooper();
		assertEquals("获取支付失败，请重试", toast());
	}

	@Test
	public void webPayRowsAndPayViewResultsRoute() throws Exception {
		PaymentPlatform pp = payment("3", true);
		pp.findViewById(R.id.prl6).performClick();
		// The param value encodes ",," plus the URL-encoded product name, price and plan code with
		// MemberIdCodec, and prl7 differs only in its paytype.
		assertEquals(memberUrl(Parameters.getPayUrl()) + "&param=" + MemberIdCodec.encode(",," + URLEncoder.encode("综合意外险", "UTF-8")
				+ ",50,P1001", Parameters.getKeys()) + "&paytype=baidu", next(pp).getStringExtra("url"));
		pp.findViewById(R.id.prl7).performClick();
		assertTrue(next(pp).getStringExtra("url").endsWith("&paytype=ins"));
		// For showtype "3", each result code from PayView maps to a screen that PaymentPlatform
		// opens itself, finishing afterwards; Tips also gets showtype "7".
		Object[][] own = {{1, Main.class}, {2, ProductDetail.class}, {3, InsureCard.class}, {5, Tips.class}, {-3, Main.class}};
		for (Object[] c : own) {
			PaymentPlatform p = payment("3", false);
			p.findViewById(R.id.prl6).performClick();
			// The started intent is consumed and passed back as the request the result answers.
			shadowOf(p).receiveResult(next(p), (Integer) c[0], new Intent());
			Intent to = next(p);
			assertOpens((Class<?>) c[1], to);
			if (c[1] == Tips.class) assertEquals("7", to.getStringExtra("showtype"));
			assertTrue(p.isFinishing());
		}
		// For showtype "1", each pair is the code PayView returns and the code PaymentPlatform
		// then sets as its own result, starting nothing and finishing.
		int[][] caller = {{1, 1}, {3, 2}, {5, 3}, {-3, 4}};
		for (int[] c : caller) {
			PaymentPlatform p = payment("1", false);
			p.findViewById(R.id.prl7).performClick();
			shadowOf(p).receiveResult(next(p), c[0], new Intent());
			assertEquals(c[1], shadowOf(p).getResultCode());
			assertNull(next(p));
			assertTrue(p.isFinishing());
		}
	}

	@Test
	public void payViewPageSuccessBackAndLinks() {
		String url = Parameters.getPayUrl() + "x&paytype=baidu";
		PayView pv = payView(url);
		assertEquals(url, shadowOf(web(pv)).getLastLoadedUrl());
		assertEquals(pv.getString(R.string.BAIDUPAY), text(pv, R.id.tvtitle));
		assertEquals(View.GONE, pv.findViewById(R.id.btnshare).getVisibility());
		client(pv).onPageFinished(web(pv), Parameters.getServerAddress() + SUCCESS);
		assertEquals(pv.getString(R.string.PAYSUCCESS), text(pv, R.id.tvtitle));
		assertEquals(View.VISIBLE, pv.findViewById(R.id.btnshare).getVisibility());
		pv.findViewById(R.id.btnback).performClick();
		assertEquals(1, shadowOf(pv).getResultCode());
		PayView left = payView(url);
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, shadowOf(left).getResultCode());
		assertTrue(left.isFinishing());
		Object[][] links = {{"app://myCard", 3}, {"app://myOrder", 5}, {"app://home", -3}};
		for (Object[] l : links) {
			PayView p = payView(url);
			assertTrue(client(p).shouldOverrideUrlLoading(web(p), (String) l[0]));
			assertEquals(l[1], shadowOf(p).getResultCode());
			assertTrue(p.isFinishing());
		}
		client(pv).shouldOverrideUrlLoading(web(pv), "app://openweixin");
		assertEquals("com.tencent.mm", next(pv).getComponent().getPackageName());
		client(pv).shouldOverrideUrlLoading(web(pv), url + "&step=2");
		assertEquals(url + "&step=2", shadowOf(web(pv)).getLastLoadedUrl());
	}

	@Test
	public void payViewWithoutNetworkShowsImageAndRetries() {
		NetworkInfo online = network().getActiveNetworkInfo();
		shadowOf(network()).setActiveNetworkInfo(null);
		PayView pv = payView(Parameters.getPayUrl() + "x&paytype=ins");
		View image = pv.findViewById(R.id.imgnonetwork);
		assertEquals(View.VISIBLE, image.getVisibility());
		image.performClick();
		assertEquals(View.VISIBLE, image.getVisibility());
		shadowOf(network()).setActiveNetworkInfo(online);
		image.performClick();
		assertEquals(View.GONE, image.getVisibility());
		assertEquals(pv.getString(R.string.INSTONYPAY), text(pv, R.id.tvtitle));
	}

	@Test
	public void shareAfterPayingGetsCouponOncePerShare() throws Exception {
		PaymentPlatform pp = payment("3", true);
		pp.findViewById(R.id.prl7).performClick();
		PayView pv = open(PayView.class, next(pp));
		client(pv).onPageFinished(web(pv), Parameters.getServerAddress() + SUCCESS);
		pv.findViewById(R.id.btnshare).performClick();
		pv.sharePopupView.findViewById(R.id.btncancel).performClick();
		assertFalse(pv.sharePopupWindow.isShowing());
		pv.findViewById(R.id.btnshare).performClick();
		assertEquals(View.GONE, pv.sharePopupView.findViewById(R.id.btnsina).getVisibility());
		pv.sharePopupView.findViewById(R.id.btnweixinfriend).performClick();
		assertFalse(pv.sharePopupWindow.isShowing());
		await(() -> !pv.progressDialog.isShowing());
		assertNull(toast());
		pv.findViewById(R.id.btnshare).performClick();
		pv.sharePopupView.findViewById(R.id.btnweixin).performClick();
		await(() -> "该分享已领取过优惠码".equals(toast()));
	}

	@Test
	public void couponUseAsksForDataThenReturnsPlanToPaymentPlatform() throws Exception {
		login("13800000001");
		PayView pv = payView(Parameters.getServerAddress() + SUCCESS);
		client(pv).shouldOverrideUrlLoading(web(pv), "app://coupon_use?plancode=P1001&coupon_use=CU1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先完善个人信息！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent update = next(pv);
		assertOpens(UpdatePersonalInfo.class, update);
		assertEquals("3", update.getStringExtra("showtype"));
		MemberInfo m = new Utils().GetLocalMemberInfo(context);
		m.trueName = "小明";
		m.documentType = "身份证";
		m.documentNumber = "110101199001011234";
		new Utils().setLocalMemberInfo(context, m);
		client(pv).shouldOverrideUrlLoading(web(pv), "app://coupon_use?plancode=INS000030&coupon_use=CU1");
		assertEquals("该服务只有iphone6及iphone6 plus才能申请!", toast());
		Object[][] plans = {{"P1001", DynamicInsurance.class}, {"TB02", com.zxing.activity.CaptureActivity.class}};
		for (Object[] plan : plans) {
			PayView p = payView(Parameters.getServerAddress() + SUCCESS);
			client(p).shouldOverrideUrlLoading(web(p), "app://coupon_use?plancode=" + plan[0] + "&coupon_use=CU1");
			await(p::isFinishing);
			assertEquals(4, shadowOf(p).getResultCode());
			Intent data = shadowOf(p).getResultIntent();
			assertEquals("CU1", data.getStringExtra("coupon_use"));
			assertEquals(plan[0], new JSONObject(new JSONObject(data.getStringExtra("paramsJson")).getString("Remark")).getString("plancode"));
			PaymentPlatform pp = payment("3", false);
			pp.findViewById(R.id.prl6).performClick();
			shadowOf(pp).receiveResult(next(pp), 4, data);
			Intent to = next(pp);
			assertOpens((Class<?>) plan[1], to);
			assertEquals("1", to.getStringExtra("showtype"));
			assertEquals("CU1", to.getStringExtra("coupon_use"));
			assertTrue(pp.isFinishing());
		}
	}

	@Test
	public void orderResultSuccessAndFailure() {
		login("13800000001");
		PaymentPlatform pp = Robolectric.buildActivity(PaymentPlatform.class, new Intent(context, PaymentPlatform.class)
				.putExtra("showtype", "3").putExtra("plancode", "P1001").putExtra("orderJson", "{\"Status\":\"false\",\"Message\":\"库存不足\\\\n请稍后\"}"))
				.setup().get();
		assertTrue(pp.isFinishing());
		DynamicInsuranceSuccess failed = open(DynamicInsuranceSuccess.class, next(pp));
		assertEquals(failed.getString(R.string.insuranceerror), text(failed, R.id.tvtitle));
		assertEquals("出错了哦", text(failed, R.id.tvrobinfo1));
		assertEquals("库存不足\n请稍后", text(failed, R.id.tvrobinfo2));
		failed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
		assertTrue(failed.isFinishing());
		DynamicInsuranceSuccess done = open(DynamicInsuranceSuccess.class, new Intent(context, DynamicInsuranceSuccess.class)
				.putExtra("showtype", "1").putExtra("plancode", "TB02").putExtra("orderJson", "{\"Status\":\"true\",\"Message\":\"保单号 T1\\\\n已生效\"}"));
		assertEquals(done.getString(R.string.inssuccess), text(done, R.id.tvtitle));
		assertEquals("保单号 T1\n已生效", text(done, R.id.tvrobinfo2));
		done.findViewById(R.id.btnclose).performClick();
		assertEquals(1, shadowOf(done).getResultCode());
		assertTrue(done.isFinishing());
	}

	@Test
	public void webInsuranceFromInsureCard() {
		login("13800000001");
		InsureCard card = open(InsureCard.class, new Intent(context, InsureCard.class));
		card.findViewById(R.id.rleinsurance).performClick();
		Intent intent = next(card);
		String url = memberUrl(Parameters.getInsuranceUrl());
		assertEquals(url, intent.getStringExtra("url"));
		WebInsurance wi = open(WebInsurance.class, intent);
		assertEquals(url, shadowOf(web(wi)).getLastLoadedUrl());
		client(wi).onPageFinished(web(wi), url + "&navigationnoshow=1");
		assertEquals(View.GONE, wi.findViewById(R.id.rl1).getVisibility());
		shadowOf(web(wi)).getWebChromeClient().onReceivedTitle(web(wi), "我的电子保单");
		assertEquals("我的电子保单", text(wi, R.id.tvtitle));
		NetworkInfo online = network().getActiveNetworkInfo();
		shadowOf(network()).setActiveNetworkInfo(null);
		wi.findViewById(R.id.btnRefresh).performClick();
		assertEquals(View.VISIBLE, wi.findViewById(R.id.imgnonetwork).getVisibility());
		shadowOf(network()).setActiveNetworkInfo(online);
		wi.findViewById(R.id.imgnonetwork).performClick();
		assertEquals(View.GONE, wi.findViewById(R.id.imgnonetwork).getVisibility());
		assertEquals(View.VISIBLE, wi.findViewById(R.id.rl1).getVisibility());
		client(wi).shouldOverrideUrlLoading(web(wi), url + "&page=2");
		assertEquals(url + "&page=2", shadowOf(web(wi)).getLastLoadedUrl());
		Object[][] links = {{"app://myCard", InsureCard.class}, {"app://myOrder", Tips.class}, {"app://home", Main.class}};
		for (Object[] l : links) {
			assertTrue(client(wi).shouldOverrideUrlLoading(web(wi), (String) l[0]));
			assertOpens((Class<?>) l[1], next(wi));
		}
		client(wi).shouldOverrideUrlLoading(web(wi), "app://openweixin");
		assertEquals("com.tencent.mm", next(wi).getComponent().getPackageName());
		wi.findViewById(R.id.btnback).performClick();
		assertOpens(InsureCard.class, next(wi));
		assertTrue(wi.isFinishing());
		card = open(InsureCard.class, new Intent(context, InsureCard.class));
		card.findViewById(R.id.btnback).performClick();
		assertOpens(Main.class, next(card));
	}

	// ---- faults ----

	@Test
	public void payInfoFailuresAndPendingAlipayToast() throws Exception {
		PaymentPlatform guest = payment("3", false);
		guest.findViewById(R.id.prl4).performClick();
		await(() -> "请先登录".equals(toast()));
		PaymentPlatform pp = payment("3", true);
		PayTask.setNextResult("resultStatus={8000};memo={};result={}");
		pp.findViewById(R.id.prl4).performClick();
		await(() -> "支付结果确认中".equals(toast()));
		server.stop();
		pp.findViewById(R.id.prl5).performClick();
		await(() -> "连接失败:请检查您的网络连接!".equals(toast()));
		assertNull(next(pp));
	}

	@Test
	public void shareFailuresToast() throws Exception {
		login("13800000001");
		PayView pv = payView(Parameters.getServerAddress() + SUCCESS);
		client(pv).onPageFinished(web(pv), Parameters.getServerAddress() + SUCCESS);
		int port = server.port();
		server.stop();
		pv.findViewById(R.id.btnshare).performClick();
		pv.sharePopupView.findViewById(R.id.btnweixinfriend).performClick();
		await(() -> "连接失败:请检查您的网络连接!".equals(toast()));
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		broken.createContext("/", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
		broken.start();
		try {
			pv.findViewById(R.id.btnshare).performClick();
			pv.sharePopupView.findViewById(R.id.btnweixin).performClick();
			await(() -> "连接服务器超时!".equals(toast()));
		} finally {
			// Stopping in finally frees the port even when the wait fails.
			broken.stop(0);
		}
	}

	@Test
	public void couponUseOfUnknownPlanToastsAndStays() throws Exception {
		login("13800000001");
		MemberInfo m = new Utils().GetLocalMemberInfo(context);
		m.trueName = "小明";
		m.documentType = "身份证";
		m.documentNumber = "110101199001011234";
		new Utils().setLocalMemberInfo(context, m);
		PayView pv = payView(Parameters.getServerAddress() + SUCCESS);
		client(pv).shouldOverrideUrlLoading(web(pv), "app://coupon_use?plancode=NOPE&coupon_use=CU1");
		await(() -> "产品不存在".equals(toast()));
		assertFalse(pv.isFinishing());
		assertFalse(pv.progressDialog.isShowing());
	}
}
