/*
 * Shows one product page in a WebView, taking the address and title from the InsuranceInfo
 * returned by Utils.GetInsuranceInfo. onCreate binds views, then listeners, then calls loadPage.
 * loadPage appends member id, platform and f parameters, hides the title bar when the URL asks for
 * it, and starts the load, or shows the retry image when offline. Both the back button and the
 * back key leave through returnToMain.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nornezo.android.data.InsuranceInfo;
import nornezo.android.data.Parameters;
import nornezo.android.utils.Utils;

public class TipsDetail extends InstonyActivity {
	private Button backButton;
	private Button refreshButton;
	private String url;
	ImageView loadingImage;
	WebView webView;
	ImageView noNetworkImage;
	TextView titleText;
	FrameLayout loadingLayer;
	private RelativeLayout titleBar;
	private View divider;

	private OnClickListener refreshClickListener = new OnClickListener() {
		public void onClick(View v) {
			TipsDetail.this.webView.reload();
		}
	};

	private OnClickListener noNetworkClickListener = new OnClickListener() {
		public void onClick(View v) {
			TipsDetail.this.loadPage();
		}
	};

	private OnClickListener backClickListener = new OnClickListener() {
		public void onClick(View v) {
			TipsDetail.this.returnToMain();
		}
	};

	/**
	 * A URL containing navigationnoshow anywhere hides both the title bar and the line under it;
	 * any other URL shows both.
	 */
	final void updateNavigationVisibility(String url) {
		if (url.contains("navigationnoshow")) {
			titleBar.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
	}

	private void bindViews() {
		titleText = (TextView) findViewById(R.id.tvtitle);
		webView = (WebView) findViewById(R.id.webview1);
		backButton = (Button) findViewById(R.id.btnback);
		titleBar = (RelativeLayout) findViewById(R.id.rl1);
		divider = findViewById(R.id.nline);
		refreshButton = (Button) findViewById(R.id.btnRefresh);
		noNetworkImage = (ImageView) findViewById(R.id.imgnonetwork);
	}

	/**
	 * Also binds the loading layer and the spinner, so it must run before loadPage uses them.
	 */
	private void bindListeners() {
		loadingLayer = (FrameLayout) findViewById(R.id.fl11);
		loadingImage = (ImageView) findViewById(R.id.imgloading);

		backButton.setOnClickListener(backClickListener);
		refreshButton.setOnClickListener(new TipsDetailReloadClickListener(this));
		noNetworkImage.setOnClickListener(new TipsDetailRetryClickListener(this));
	}

	final void loadPage() {
		loadingLayer.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotateimage);
		animation.setInterpolator(new LinearInterpolator());
		loadingImage.startAnimation(animation);

		InsuranceInfo insuranceInfo = new Utils().GetInsuranceInfo(getApplicationContext());
		// openUrl must not be null, since contains is called on it below.
		url = insuranceInfo.openUrl;
		// memberId stays empty when isSign returns true, and f is then the hash of the split
		// string alone.
		String memberId = "";
		if (!new Utils().isSign(getApplicationContext()))
			memberId = Utils.JM(new Utils().GetLocalMemberInfo(getApplicationContext()).memberId);

		// The joiner depends on an existing query: page?a=1 becomes page?a=1&memberID=..., while
		// page becomes page?memberID=...; the remaining parameters are the same in both cases.
		if(url.contains("?")){
			url = url + "&memberID=" + memberId
					+ "&platform=" + "android"
					+ "&f=" + Utils.getMD5Str((memberId + Parameters.getInsureSplitString()));
		} else {
			url = url + "?memberID=" + memberId
					+ "&platform=" + "android"
					+ "&f="
					+ Utils.getMD5Str((memberId + Parameters.getInsureSplitString()));
		}

		// The check runs on the final URL, so the flag can come from openUrl itself.
		updateNavigationVisibility(url);

		titleText.setText(insuranceInfo.planName);
		noNetworkImage.setVisibility(View.GONE);
		webView.setVerticalScrollbarOverlay(true);
		WebSettings settings = this.webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new TipsDetailChromeClient(this));
		webView.setWebViewClient(new TipsDetailWebViewClient(this));
		webView.loadUrl(url);

		if (!Utils.checkNetwork(this))
			showNetworkError();
	}

	final void showWebPage() {
		loadingImage.setAnimation(null);
		loadingLayer.setVisibility(View.GONE);
		// Visibility 0 is VISIBLE, so while the retry image is shown the WebView is left as it is.
		if (noNetworkImage.getVisibility() != 0)
			webView.setVisibility(View.VISIBLE);
	}

	final void showNetworkError() {
		loadingImage.setAnimation(null);
		loadingLayer.setVisibility(View.GONE);
		webView.loadData("", "", "");
		noNetworkImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Used by both the back button and the back key; it always opens Main rather than returning to
	 * the previous screen.
	 */
	final void returnToMain() {
		Intent intent = new Intent();
		intent.setClass(this, Main.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.in_from_left_normal,
				R.anim.out_to_right_normal);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.tipsdetail);
		bindViews();
		bindListeners();
		loadPage();
	}

	protected void onDestroy() {
		super.onDestroy();
		webView.removeAllViews();
		webView.destroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event triggers returnToMain; the method returns false in every case.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			returnToMain();
		}
		return false;
	}
}
