/*
 * Hosts a web page whose address arrives as the "url" intent extra, with a spinning loading image,
 * a no-network image and a navigation bar. onCreate binds views and listeners, then calls
 * loadPage, which configures the web view, attaches the title and page clients and starts loading.
 * Those clients and the click listeners call back into showContent, showNoNetwork,
 * toggleNavigation and loadPage, sharing the package-visible view fields. Both the back button and
 * the back key lead to InsureCard.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

import nornezo.android.utils.Utils;

public class WebInsurance extends InstonyActivity {
	
	WebView webView;
	TextView titleView;
	private Button backButton;
	private Button refreshButton;
	private String url;
	ImageView noNetworkImage;
	FrameLayout loadingLayout;
	ImageView loadingImage;
	private RelativeLayout navigationBar;
	private View navigationLine;
	
	/**
	 * Called with the starting URL from loadPage, and by the page client with each finished URL;
	 * the bar and line hide when the URL contains navigationnoshow.
	 */
	final void toggleNavigation(final String url) {
		if(url.contains("navigationnoshow")) {
			navigationBar.setVisibility(android.view.View.GONE);
			navigationLine.setVisibility(android.view.View.GONE);
		}
		else  {
			navigationBar.setVisibility(android.view.View.VISIBLE);
			navigationLine.setVisibility(android.view.View.VISIBLE);
		}
	}
	private void bindViews()
	{
		this.titleView = (TextView)this.findViewById(R.id.tvtitle);
		this.webView = (WebView)this.findViewById(R.id.webview1);
		this.backButton = (Button)this.findViewById(R.id.btnback);
		this.navigationBar = (RelativeLayout)this.findViewById(R.id.rl1);
		this.navigationLine = (View)this.findViewById(R.id.nline);
		this.refreshButton = (Button)this.findViewById(R.id.btnRefresh);
		this.noNetworkImage = (ImageView)this.findViewById(R.id.imgnonetwork);
	}



	private View.OnClickListener refreshClickListener = new RefreshClickListener(this);
	private View.OnClickListener networkClickListener = new NetworkImageClickListener(this);
	private View.OnClickListener backClickListener = new WebInsuranceBackClickListener(this);
	private void bindListeners()
	{
		// loadingLayout and loadingImage are bound here rather than in bindViews, so this must run
		// before loadPage uses them.
		this.loadingLayout = (FrameLayout)this.findViewById(R.id.fl11);
		this.loadingImage = (ImageView)this.findViewById(R.id.imgloading);
		this.backButton.setOnClickListener(this.backClickListener);
		this.refreshButton.setOnClickListener(this.refreshClickListener);
		this.noNetworkImage.setOnClickListener(this.networkClickListener);
	}
	/**
	 * Also rerun by the refresh and no-network listeners; each run reapplies the settings,
	 * installs new client objects and reloads the extra's URL, not the page currently shown.
	 */
	final void loadPage()
	{
		this.loadingLayout.setVisibility(View.VISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotateimage);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		loadingImage.startAnimation(operatingAnim);
		url = getIntent().getExtras().getString("url");
		this.toggleNavigation(url);
		this.noNetworkImage.setVisibility(ImageView.GONE); 
	     this.webView.setVerticalScrollbarOverlay(true);
	     WebSettings setting = this.webView.getSettings();
	     setting.setUseWideViewPort(true);
	     setting.setLoadWithOverviewMode(true);
	     setting.setBuiltInZoomControls(false);
	     setting.setSupportZoom(false);
	     setting.setJavaScriptEnabled(true);
	     setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
	     this.webView.setWebChromeClient(new WebTitleChromeClient(this));
		this.webView.setWebViewClient(new InsuranceWebViewClient(this));
		this.webView.loadUrl(url);
		// The network check comes after loadUrl, so when offline the no-network image replaces the
		// spinner even though a load was started.
		if(!nornezo.android.utils.Utils.checkNetwork(WebInsurance.this))
		{
			this.showNoNetwork();
		}
	}
	final void showContent()
	{
		this.loadingImage.setAnimation(null);
		this.loadingLayout.setVisibility(View.GONE);
		// 0 is View.VISIBLE, so the web view is re-shown only while the no-network image is not
		// visible.
		if(this.noNetworkImage.getVisibility() != 0)
			this.webView.setVisibility(WebView.VISIBLE);
	}
	final void showNoNetwork()
	{
		this.loadingImage.setAnimation(null);
		this.loadingLayout.setVisibility(View.GONE);
		// Loading empty data clears the page behind the no-network image.
		this.webView.loadData("", "", "");
		this.noNetworkImage.setVisibility(ImageView.VISIBLE);
	}
	final void goToInsureCard()
	{
		Intent intent;
		intent = new Intent();
		intent.setClass(WebInsurance.this, InsureCard.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.in_from_left_normal,R.anim.out_to_right_normal);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window resizes for the soft keyboard, which starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);    
        this.setContentView(R.layout.tipsdetail);
        this.bindViews();
        this.bindListeners();
        this.loadPage();
    }
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	 this.webView.removeAllViews();
    	 this.webView.destroy();
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press leads to InsureCard; every key returns false.
		if((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
			this.goToInsureCard();
		}
		return false;
	}

}
