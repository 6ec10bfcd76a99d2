/*
 * Keeps the web page inside this activity rather than handing it to a browser.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 保单详情、理赔页面 (Tips 网页中的 PolicyDetail、gotoclaim 链接): 在网页中打开 url; 返回键结束 */
public class InsuranceDetailView extends InstonyActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.insurancedetailview);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, link clicks would leave the app for a browser; the default one
		// keeps them in this view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
		findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only this button is wired. The hardware back key keeps Activity's default and
				// does not step back through web history.
				finish();
			}
		});
	}
}
