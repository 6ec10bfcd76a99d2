package nornezo.app.android;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nornezo.android.utils.Utils;

class InsuranceWebViewClient extends WebViewClient{

	final WebInsurance insurance;
	
	InsuranceWebViewClient(WebInsurance insurance)
	{
		super();
		this.insurance = insurance;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		 insurance.toggleNavigation(url);
		this.insurance.showContent();
		view.requestFocus();
	}
	
	@Override
	 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
	{
		// The view is hidden first because showContent re-shows it only while the no-network image
		// is not visible, and showNoNetwork has just made that image visible.
		this.insurance.webView.setVisibility(WebView.GONE);
		this.insurance.showNoNetwork();
		this.insurance.showContent();
	 }
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
			this.insurance.webView.removeAllViews();
		// Markers match anywhere in the URL through contains and are checked in this order, so the
		// first match wins; the first three branches finish this activity, while the launcher
		// branch keeps it open.
		if(url.contains("app://myCard"))
    	{
			Intent intent = new Intent();
			intent.setClass(this.insurance, InsureCard.class);
			this.insurance.startActivity(intent);
			this.insurance.finish();
			this.insurance.overridePendingTransition(R.anim.in_from_left_normal,R.anim.out_to_right_normal);
    	}
		else if(url.contains("app://myOrder"))
    	{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("showtype", "7");
			intent.putExtras(bundle);
			intent.setClass(this.insurance, Tips.class);
			this.insurance.startActivity(intent);
			this.insurance.finish();
			this.insurance.overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
    	}
		else if(url.contains("app://home"))
		{
			Intent intent = new Intent();
			intent.setClass(this.insurance, Main.class);
			this.insurance.startActivity(intent);
			this.insurance.finish();
			this.insurance.overridePendingTransition(R.anim.in_from_left_normal,R.anim.out_to_right_normal);
		}
		else if(url.contains("app://openweixin"))
    	{
			try{
				Intent intent = new Intent(); 
				ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI"); 
				intent.setAction(Intent.ACTION_MAIN); 
				intent.addCategory(Intent.CATEGORY_LAUNCHER); 
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent.setComponent(cmp); 
				this.insurance.startActivity(intent); 
			}catch(Exception ex) {
				// A launch that throws only shows a toast, and the current page stays as it was.
				Utils.GetToastView(this.insurance, "未找到微信客户端！");
        	}
    	}
		else
		{
			this.insurance.webView.setVisibility(WebView.GONE);
			this.insurance.loadingLayout.setVisibility(View.VISIBLE);
			Animation operatingAnim = AnimationUtils.loadAnimation(this.insurance, R.anim.rotateimage);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			this.insurance.loadingImage.startAnimation(operatingAnim);
			this.insurance.webView.loadUrl(url);
		}
		// Returning true for every URL stops the view from loading links by itself; only the last
		// branch loads them, explicitly.
		return true;		
	}
}
