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

class TipsDetailWebViewClient extends WebViewClient {
    final TipsDetail detail;

    TipsDetailWebViewClient(TipsDetail detail) {
        this.detail = detail;
    }

    @Override
	public void onPageFinished(WebView view, String url) {
        // Navigation visibility is updated from the URL that just finished, before the page is
        // shown.
        detail.updateNavigationVisibility(url);
        detail.showWebPage();
        view.requestFocus();
    }

    @Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Child views of the WebView are removed on every navigation attempt, whichever branch
        // follows.
        detail.webView.removeAllViews();
        if (url.contains("app://login")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("backacitvicy", "tipsdetail");
            intent.putExtras(bundle);
            intent.setClass(detail, Login.class);
            detail.startActivity(intent);
            detail.finish();
            detail.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (url.contains("app://myCard")) {
            Intent intent = new Intent();
            intent.setClass(detail, InsureCard.class);
            detail.startActivity(intent);
            detail.finish();
            detail.overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
        } else if (url.contains("app://myOrder")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("showtype", "7");
            intent.putExtras(bundle);
            intent.setClass(detail, Tips.class);
            detail.startActivity(intent);
            detail.finish();
            detail.overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
        } else if (url.contains("app://home")) {
            Intent intent = new Intent();
            intent.setClass(detail, Main.class);
            detail.startActivity(intent);
            detail.finish();
            detail.overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
        } else if (url.contains("app://openweixin")) {
            // Starts an external app's launcher activity by explicit component in a new task. If
            // that app is absent, startActivity throws, a toast is shown instead and TipsDetail
            // stays open.
            try {
                Intent intent = new Intent();
                ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                detail.startActivity(intent);
            } catch (Exception e) {
                Utils.GetToastView(detail, "未找到微信客户端！");
            }
        } else {
            // Any unmatched URL hides the WebView, shows the loading layer and spins the loading
            // image before loading the URL here.
            detail.webView.setVisibility(View.GONE);
            detail.loadingLayer.setVisibility(View.VISIBLE);
            Animation rotate = AnimationUtils.loadAnimation(detail, R.anim.rotateimage);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotate.setInterpolator(interpolator);
            detail.loadingImage.startAnimation(rotate);
            detail.webView.loadUrl(url);
        }
        // Returning true tells the WebView that this client handled every URL, including the
        // fallback that loads the URL itself.
        return true;
    }

    @Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The WebView is hidden and the network error shown, then showWebPage is still called, as
        // on a finished page.
        detail.webView.setVisibility(View.GONE);
        detail.showNetworkError();
        detail.showWebPage();
    }
}
