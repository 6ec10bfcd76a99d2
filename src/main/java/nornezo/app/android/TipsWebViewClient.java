/*
 * Routes navigation inside the Tips WebView. Each URL is matched by substring against markers in a
 * fixed order. A match opens a native screen (InsuranceDetailView, Tips, MyQRCode, CaptureActivity
 * or FriendDetailInfo), shows the coupon-giving dialog, or launches an external app. Unmatched
 * URLs load in place behind a loading animation. Some branches finish Tips, while others start a
 * child for a result and keep Tips open. Both onPageFinished and onReceivedError call showPage.
 */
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

import com.zxing.activity.CaptureActivity;

import java.net.URLDecoder;
import java.util.Map;

import nornezo.android.tools.alert.AlertDialogBuilder;
import nornezo.android.utils.Utils;

class TipsWebViewClient extends WebViewClient {
    final Tips tips;

    TipsWebViewClient(Tips tips) {
        this.tips = tips;
    }

    @Override
	public void onPageFinished(WebView view, String url) {
        tips.showPage();
    }

    @Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // All child views of the WebView are removed before any branch runs.
        tips.webView.removeAllViews();
        // This is checked first, so any URL containing gotoclaim opens InsuranceDetailView in
        // gotoclaim mode with the full URL, even if it also holds a later marker.
        if (url.contains("gotoclaim")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("showtype", "gotoclaim");
            bundle.putString("url", url);
            intent.putExtras(bundle);
            intent.setClass(tips, InsuranceDetailView.class);
            tips.startActivityForResult(intent, 0);
            tips.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
        } else if (url.contains("PolicyDetail") && Utils.checkNetwork(tips)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Mode 11 is carried into the detail view and every other mode becomes 1; for example,
            // Tips in mode 14 opens the detail in mode 1.
            if (tips.showType.equals("11")) {
                bundle.putString("showtype", "11");
            } else {
                bundle.putString("showtype", "1");
            }
            bundle.putString("url", url);
            intent.putExtras(bundle);
            intent.setClass(tips, InsuranceDetailView.class);
            tips.startActivityForResult(intent, 0);
            tips.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
        } else if (url.contains("app://my_card_send")) {
            String couponName;
            String endDate;
            try {
                // Parsing the query with Utils.praseUrl and URL-decoding planName can throw, and a
                // missing planName makes decode throw too. Any failure shows a toast and consumes
                // the URL without showing the dialog.
                Map<String, String> maps = Utils.praseUrl(url);
                // extraUrl is stored on Tips before the dialog opens, because CouponGiveAwayTask
                // reads it once the user confirms.
                tips.extraUrl = maps.get("coupon_use");
                couponName = URLDecoder.decode(maps.get("planName"), "UTF-8");
                endDate = maps.get("endDate");
            } catch (Exception e) {
                Utils.GetToastView(tips, "\u6570\u636e\u6821\u9a8c\u5931\u8d25!");
                return true;
            }
            AlertDialogBuilder builder = new AlertDialogBuilder(tips);
            // The message shows the decoded plan name and the raw endDate. Confirm starts the
            // giveaway and cancel only dismisses the dialog.
            builder.setMessage("权卡名称:" + couponName + "\n有效期至:" + endDate);
            builder.setTitle("提示");
            builder.setPositiveButton("确认赠送", new TipsSendCouponConfirmListener(this));
            builder.setNegativeButton("取消", new TipsSendCouponCancelListener(this));
            builder.create().show();
        } else if (url.contains("app://gotoAllComment")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("showtype", "14");
            bundle.putString("url", url.replace("app://gotoAllComment&&url==", ""));
            intent.putExtras(bundle);
            intent.setClass(tips, Tips.class);
            // Started for a result. Mode 14 closes with result code 2 through
            // TipsCloseClickListener.
            tips.startActivityForResult(intent, 0);
            tips.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (url.contains("qrcode_show")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("showtype", "4");
            intent.putExtras(bundle);
            intent.setClass(tips, MyQRCode.class);
            tips.startActivityForResult(intent, 0);
            // Tips finishes right after MyQRCode starts, as it also does in the insure_tb04
            // branch, so the new screen replaces it.
            tips.finish();
            tips.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
        } else if (url.contains("insure_tb04")) {
            // plancode, coupon_use and paramsJson come from the extras that started Tips and are
            // passed on to CaptureActivity with type 1 and showtype 1.
            Bundle bands = tips.getIntent().getExtras();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putString("showtype", "1");
            bundle.putString("plancode", bands.getString("plancode"));
            bundle.putString("coupon_use", bands.getString("coupon_use"));
            bundle.putString("paramsJson", bands.getString("paramsJson"));
            intent.putExtras(bundle);
            intent.setClass(tips, CaptureActivity.class);
            tips.startActivityForResult(intent, 0);
            tips.finish();
            tips.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
        } else if (url.contains("app://showfriend")) {
            String memberid;
            try {
                // memberid is read from the parsed query. A parse failure shows a toast and
                // consumes the URL without opening FriendDetailInfo.
                Map<String, String> maps = Utils.praseUrl(url);
                memberid = maps.get("memberid");
            } catch (Exception e) {
                Utils.GetToastView(tips, "\u6570\u636e\u6821\u9a8c\u5931\u8d25!");
                return true;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("showtype", "4");
            bundle.putString("friendmemberid", memberid);
            intent.putExtras(bundle);
            intent.setClass(tips, FriendDetailInfo.class);
            tips.startActivityForResult(intent, 0);
            tips.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
        } else if (url.contains("app://openweixin")) {
            // Starts an external app's launcher activity by explicit component in a new task. If
            // that app is absent, startActivity throws and a toast is shown instead.
            try {
                Intent intent = new Intent();
                ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                tips.startActivity(intent);
            } catch (Exception e2) {
                Utils.GetToastView(tips, "未找到微信客户端！");
            }
        } else {
            // Any other URL loads in place. The WebView is hidden and the loading image spins
            // until the page finishes.
            tips.webView.setVisibility(View.GONE);
            tips.loadingLayer.setVisibility(View.VISIBLE);
            Animation rotate = AnimationUtils.loadAnimation(tips, R.anim.rotateimage);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotate.setInterpolator(interpolator);
            tips.loadingImage.startAnimation(rotate);
            tips.webView.loadUrl(url);
        }
        // Returning true consumes every URL, so the WebView never navigates by itself and only the
        // fallback branch loads URLs.
        return true;
    }

    @Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // On a load error the WebView is hidden and the network error shown, and showPage still
        // runs, as it does in onPageFinished.
        tips.webView.setVisibility(View.GONE);
        tips.showNetworkError();
        tips.showPage();
    }
}
