/*
 * Hosts a payment web page taken from the "url" extra and returns result 1 or 2 to the caller
 * depending on the last URL reached. loadPayPage resets state, shows a spinning loading image,
 * sets the title by payment provider and loads the page through PayWebViewClient. updateViewState
 * and showNoNetwork switch between the page and a no-network image. Two WeChat share methods send
 * the same coupon link, one to a single chat and one to the timeline. shareId is regenerated on
 * every page load and ties the shared link to that load. The click, key and handler objects are
 * separate classes that each hold this activity.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import nornezo.android.data.Parameters;
import nornezo.android.utils.Utils;
import share.wechat.util.BitmapUtil;

public class PayView extends InstonyActivity {
	int shareType;
	private Button backButton;
	boolean isNetError, isServerError, sendSuccess;
	String currentUrl, otherError, planCode, couponUse, shareId;
	WebView webView;
	TextView titleText;
	Button shareButton, weixinFriendButton, weixinButton;
	Button sinaButton, shortMessageButton;
	Button cancelButton;
	RelativeLayout sharePopupLayout;
	ImageView noNetworkImage;
	private ImageView loadingImage;
	private FrameLayout loadingLayout;
	ProgressDialog progressDialog;
	PopupWindow sharePopupWindow;
	View sharePopupView;
	private IWXAPI wxApi;
	private View.OnClickListener noNetworkListener = new NetworkRetryClickListener(PayView.this);

	Handler urlHandler = new PayViewUrlHandler(PayView.this);

	/**
	 * Appends the current millisecond count to the prefix, or returns the count alone when the
	 * prefix is null, giving a transaction id such as "webpage" followed by the digits.
	 */
	private String createShareId(String word) {
		if (word == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return new StringBuilder(word).append(System.currentTimeMillis()).toString();
		}
	}

	private View.OnClickListener backListener = new PayViewActionListener(PayView.this);

	final void shareCouponFirst(String memberName, String productName) {
		WXWebpageObject webObject = new WXWebpageObject();
		WXMediaMessage messageObject = new WXMediaMessage();
		messageObject.mediaObject = webObject;
		// The link is the share URL prefix, then shareId, then "&f=" and the MD5 string of shareId
		// joined with Parameters.getInsureSplitString(). shareCouponSecond builds the identical
		// link, so both shares from one page load carry the same id.
		webObject.webpageUrl = new StringBuilder(String.valueOf(Parameters.getShareUrl())).append(shareId).append("&f=")
				.append(Utils.getMD5Str(new StringBuilder(String.valueOf(shareId)).append(Parameters.getInsureSplitString()).toString()))
				.toString();
		messageObject.title = "送你一份意外惊喜，拆开看看！";
		messageObject.description = "送给你一份“" + productName + "”，快来体验吧！";
		// The thumbnail is the robshare drawable turned into a byte array through BitmapUtil.
		byte[] thumbdata = BitmapUtil.bmpToByteArray(Utils.readBitmap(getApplicationContext(), R.drawable.robshare, 2), true);
		messageObject.thumbData = thumbdata;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = createShareId("webpage");
		req.message = messageObject;
		// Session scene sends to a single chat; shareCouponSecond uses the timeline scene instead and
		// has no description.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
		// Passes the share to Utils.onEvent under the "robsuccessshare" key, labelled with the
		// channel name followed by the product name.
		HashMap<String, String> eventMap = new HashMap<String, String>();
		eventMap.put("robsuccessshare", "微信好友" + productName);
		Utils.onEvent(getApplicationContext(), "robsuccessshare", eventMap, 1);
	}

	final void shareCouponSecond(String memberName, String productName) {
		WXWebpageObject webObject = new WXWebpageObject();
		WXMediaMessage messageObject = new WXMediaMessage();
		messageObject.mediaObject = webObject;
		webObject.webpageUrl = new StringBuilder(String.valueOf(Parameters.getShareUrl())).append(shareId).append("&f=")
				.append(Utils.getMD5Str(new StringBuilder(String.valueOf(shareId)).append(Parameters.getInsureSplitString()).toString()))
				.toString();
		// A timeline share carries only a title, so the product name goes into the title here.
		messageObject.title = "送给你一份“" + productName + "”，快来体验吧！";
		byte[] thumbdata = BitmapUtil.bmpToByteArray(Utils.readBitmap(getApplicationContext(), R.drawable.robshare, 2), true);
		messageObject.thumbData = thumbdata;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = createShareId("webpage");
		req.message = messageObject;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
		HashMap<String, String> eventMap = new HashMap<String, String>();
		eventMap.put("robsuccessshare", "微信朋友圈" + productName);
		Utils.onEvent(getApplicationContext(), "robsuccessshare", eventMap, 1);
	}

	private void initViews() {
		loadingLayout = (FrameLayout) findViewById(R.id.fl11);
		loadingImage = (ImageView) findViewById(R.id.imgloading);
		backButton = (Button) findViewById(R.id.btnback);
		shareButton = (Button) findViewById(R.id.btnshare);
		webView = (WebView) findViewById(R.id.webview1);
		titleText = (TextView) findViewById(R.id.tvtitle);
		noNetworkImage = (ImageView) findViewById(R.id.imgnonetwork);
	}

	private void bindListeners() {
		backButton.setOnClickListener(backListener);
		noNetworkImage.setOnClickListener(noNetworkListener);
		shareButton.setOnClickListener(shareListener);
	}

	View.OnKeyListener sharePopupKeyListener = new PayViewBackKeyListener(this);

	private View.OnClickListener shareListener = new SharePopupClickListener(PayView.this);

	Handler mainHandler = new CouponShareResultHandler(PayView.this);

	View.OnClickListener weixinFriendShareListener = new CouponShareFirstClickListener(PayView.this);

	View.OnClickListener weixinShareListener = new CouponShareSecondClickListener(PayView.this);

	View.OnClickListener cancelShareListener = new PayViewRefreshClickListener(PayView.this);

	View.OnClickListener sharePopupLayoutListener = new PayViewReloadClickListener(PayView.this);

	final void loadPayPage() {
		// A random UUID, uppercased and stripped of hyphens, gives a 32-character id, so each
		// reload yields a new share link.
		shareId = UUID.randomUUID().toString().toUpperCase(Locale.CHINA).replace("-", "");
		// An empty currentUrl makes exitWithResult return 2 until currentUrl is set to a return or
		// success page.
		currentUrl = "";
		noNetworkImage.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		noNetworkImage.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotateimage);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		loadingImage.startAnimation(rotateAnimation);
		String urlString = getIntent().getExtras().getString("url");
		// Checks run in order, so a URL containing both "alipay" and "ins" is titled ALIPAY. A URL
		// matching none of the three keeps the layout's default title.
		if (urlString.contains("alipay")) {
			titleText.setText(getResources().getString(R.string.ALIPAY));
		} else if (urlString.contains("baidu")) {
			titleText.setText(getResources().getString(R.string.BAIDUPAY));
		} else if (urlString.contains("ins")) {
			titleText.setText(getResources().getString(R.string.INSTONYPAY));
		}
		webView.setVerticalScrollbarOverlay(true);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);
		// With caching off, every load and retry fetches the payment page from the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new PayWebViewClient(this));
		webView.loadUrl(urlString);
		// The network check runs after loadUrl, so when offline the no-network image replaces the
		// page that just started loading.
		if (!Utils.checkNetwork(PayView.this)) {
			showNoNetwork();
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.payview);
		initViews();
		bindListeners();
		// wxApi must be created and registered with the app id before either share method calls
		// sendReq.
		wxApi = WXAPIFactory.createWXAPI(this, null);
		wxApi.registerApp(Parameters.getWXAPPID());
		// planCode comes from the same extras bundle that loadPayPage reads, so the extras must be
		// present before the page loads.
		planCode = getIntent().getExtras().getString("plancode");
		loadPayPage();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			exitWithResult();
		}
		return false;
	}

	final void updateViewState() {
		// Clears the spinner animation and hides the loader. The page is shown only if
		// showNoNetwork has not already made the no-network image visible.
		loadingImage.setAnimation(null);
		loadingLayout.setVisibility(View.GONE);
		if (noNetworkImage.getVisibility() != View.VISIBLE) {
			webView.setVisibility(View.VISIBLE);
		}
	}

	final void showNoNetwork() {
		loadingImage.setAnimation(null);
		loadingLayout.setVisibility(View.GONE);
		// Loading empty data blanks the web view, so the partly loaded page does not remain behind
		// the no-network image.
		webView.loadData("", "", "");
		noNetworkImage.setVisibility(View.VISIBLE);
	}

	final void exitWithResult() {
		// Any of the four return or success path fragments in the last URL counts as a finished
		// payment and returns result 1. Every other page, including the empty initial URL, returns
		// result 2.
		if (currentUrl.contains("bxhbc/alipayReturn") || currentUrl.contains("bxhbc/bxhbcInsPaySuccess")
				|| currentUrl.contains("bxhbc/baiduReturn") || currentUrl.contains("bxhbc/ReturnUrl")) {
			setResult(1);
			finish();
			overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
		} else {
			setResult(2);
			finish();
			overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
		}
	}

	final void dismissSharePopup() {
		// Requires sharePopupWindow to have been created by the share listener first.
		sharePopupWindow.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the web view's children before destroying it. A progress dialog that is still
		// held is dismissed so it does not outlive the activity window.
		webView.removeAllViews();
		if (webView != null) {
			webView.destroy();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
