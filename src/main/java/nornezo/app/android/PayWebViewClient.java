package nornezo.app.android;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import nornezo.android.data.MemberInfo;
import nornezo.android.tools.alert.AlertDialogBuilder;
import nornezo.android.utils.Utils;

/**
 * 自定义WebViewClient
 */
class PayWebViewClient extends WebViewClient {
    final PayView payView;

    PayWebViewClient(PayView parent) {
        this.payView = parent;
    }

    /**
     * webview加载结束事件，根据请求地址给界面标题赋值
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // The URL is recorded before matching, so currentUrl also tracks pages that match none of
        // the patterns.
        payView.currentUrl = url;
        // 判断界面标题
        if (url.contains("wappaygw.alipay.com")) {
            payView.titleText.setText(payView.getResources().getString(R.string.AlipayPayTitle));
            payView.currentUrl = url;
        } else if (url.contains("baifubao.com")) {
            payView.titleText.setText(payView.getResources().getString(R.string.BaiduPayTitle));
            payView.currentUrl = url;
        } else if (url.contains("bxhbcCouponinsConfirm") || url.contains("bxhbcPolicyPayinsConfirm") || url.contains("paytype=ins")) {
            payView.titleText.setText(payView.getResources().getString(R.string.InstonyPayTitle));
            payView.currentUrl = url;
        } else if (url.contains("bxhbc/alipayReturn") || url.contains("bxhbc/bxhbcInsPaySuccess") || url.contains("bxhbc/baiduReturn") || url.contains("bxhbc/ReturnUrl")) {
            payView.titleText.setText(payView.getResources().getString(R.string.PAYSUCCESS));
            payView.currentUrl = url;
            // Only success pages reveal the share button, and no branch here hides it again.
            payView.shareButton.setVisibility(View.VISIBLE);
        }
        payView.updateViewState();
        payView.webView.requestFocusFromTouch();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Any load error hides the page and shows the no-network view, whatever the code or
        // failing URL.
        payView.webView.setVisibility(View.GONE);
        payView.showNoNetwork();
        payView.updateViewState();
    }

    /**
     * 重写该方法能够根据URL的不同来跳转界面或者响应事件
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        payView.webView.removeAllViews();
        // 我的
        if (url.contains("app://myCard")) {
            payView.setResult(3);
            payView.finish();
            payView.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
        }
        // 订单
        else if (url.contains("app://myOrder")) {
            payView.setResult(5);
            payView.finish();
            payView.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
        }
        // 首页
        else if (url.contains("app://home")) {
            payView.setResult(-3);
            payView.finish();
            payView.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
        }
        // 优惠券使用
        else if (url.contains("app://coupon_use")) {
            MemberInfo infoMember = new Utils().GetLocalMemberInfo(payView.getApplicationContext());
            // Using a coupon needs an ID number, a real name and the ID-card document type. If any
            // of these is missing, the user is asked to complete the profile instead.
            if (infoMember.documentNumber.equals("") || infoMember.trueName.equals("") || !infoMember.documentType.equals("身份证")) {
                AlertDialogBuilder alertDisplay = new AlertDialogBuilder(payView);
                alertDisplay.setMessage("请先完善个人信息！");
                alertDisplay.setTitle("提示");
                alertDisplay.setPositiveButton("完善", new CouponInfoConfirmListener(this));
                alertDisplay.setNegativeButton("取消", new DialogDismissListener(this));
                alertDisplay.create().show();
            } else {
                // These are reset first so that a failed parse cannot keep values from an earlier
                // link.
                payView.planCode = "";
                payView.couponUse = "";
                try {
                    Map<String, String> paramsMap = Utils.praseUrl(url);
                    payView.planCode = paramsMap.get("plancode");
                    payView.couponUse = paramsMap.get("coupon_use");
                } catch (Exception e) {
                    Utils.GetToastView(payView, "数据校验失败!");
                    // Returning false lets the WebView load the coupon link itself after a parse
                    // failure.
                    return false;
                }
                if (payView.planCode.equals("INS000030")) {
                    Utils.GetToastView(payView, "该服务只有iphone6及iphone6 plus才能申请!");
                    // Returning true stops the WebView from loading the link. This plan code is
                    // refused with a message before any rule query.
                    return true;
                }
                // 获取投保规则
                payView.progressDialog = ProgressDialog.show(payView, "投保规则", "获取投保规则中..请稍后....", true, true);
                payView.progressDialog.setContentView(R.layout.progress);
                payView.progressDialog.setCancelable(false);
                // The query result arrives at payView.urlHandler with the bundle keys that
                // PlanCodeQueryThread sets.
                PlanCodeQueryThread planRulequeryThread = new PlanCodeQueryThread(payView, payView.urlHandler, payView.planCode);
                planRulequeryThread.start();
            }
        }
        // 打开微信
        else if (url.contains("app://openweixin")) {
            try {
                Intent intent = new Intent();
                // Launches WeChat's launcher activity directly by component. If WeChat is not
                // installed, startActivity throws and the toast below is shown.
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                payView.startActivity(intent);
            } catch (Exception e) {
                Utils.GetToastView(payView, "未找到微信客户端！");
            }
        }
        // 其他地址在当前WebView中加载
        else {
            // Loading the URL here and returning true keeps every other navigation inside this
            // WebView.
            payView.webView.loadUrl(url);
        }
        return true;
    }
}
