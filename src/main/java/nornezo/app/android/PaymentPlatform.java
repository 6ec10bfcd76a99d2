/*
 * Shows a product name and price and lets the user pick a payment method. For "alipay" and "wxpay"
 * it shows a progress dialog and runs a PayInfoRunnable on a background thread to fetch an order;
 * any other pay type opens PayView on payUrl with the type appended. The listener, runnable and
 * handler objects are each built with this activity, and openPayment, requestAlipay,
 * startWeChatPay, showPaySuccess and exitPage are package-visible entry points that share state
 * through orderNum, price, remark, planCode and progressDialog. initData must run in onCreate
 * before any payment starts, since it registers the WeChat API object and builds payUrl. Result
 * codes returned to onActivityResult either open another screen (showtype "3") or become a result
 * code for the caller.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.security.SecureRandom;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import nornezo.android.alipay.SignUtils;
import nornezo.android.data.Parameters;
import nornezo.android.utils.MemberIdCodec;
import nornezo.android.utils.Utils;
import nornezo.app.android.wxapi.WXPayEntryActivity;
import wechat.util.digest.DigestUtil;

/**
 * 支付平台界面
 */

public class PaymentPlatform extends InstonyActivity {
    /**
     * Value of the "showtype" extra; "3" makes exits and results navigate to another screen, while
     * any other value hands a result code back to the caller.
     */
    private String showType;
    private Button backButton;
    private RelativeLayout alipayLayout, wxPayLayout, baiduLayout, insuranceLayout;
    private String productName;
    /**
     * Forwarded as the "plancode" extra to PayView, DynamicInsurance and CaptureActivity, and
     * packed into the param segment of payUrl.
     */
    String planCode;
    private TextView productNameView, priceView;
    /**
     * Built by initData and ending in "&paytype="; startPay appends the chosen pay type to it.
     */
    private String payUrl;
    /**
     * "Status" field of orderJson; the text "false" redirects straight to DynamicInsuranceSuccess.
     */
    private String status;
    /**
     * orderNum is reset to empty by startPay before each attempt and read by buildAfterPaymentUrl;
     * price and remark are filled by initData.
     */
    String orderNum, price, remark;
    /**
     * Kept in a field rather than a local so it stays reachable after startPay returns and its
     * worker thread is still running.
     */
    ProgressDialog progressDialog;
    /**
     * Created and registered in initData; startWeChatPay sends its PayReq through it.
     */
    private IWXAPI wxApi;

    private View.OnClickListener alipayClickListener = new AlipayButtonListener(this);

    private View.OnClickListener baiduClickListener = new BaiduButtonListener(this);

    private View.OnClickListener wxPayClickListener = new WxPayButtonListener(this);

    private View.OnClickListener insuranceClickListener = new InsuranceButtonListener(this);

    Handler payInfoHandler = new PaymentResultHandler(this);

    private View.OnClickListener backClickListener = new PaymentRetryClickListener(this);

    Handler alipayHandler = new AlipayResultHandler(this);

    /**
     * Installed as WXPayEntryActivity.payResultHandler by startWeChatPay just before each request
     * is sent.
     */
    Handler wxPayHandler = new WeixinPayResultHandler(this);

    /**
     * Static package-level bridge to the private startPay, so code holding a PaymentPlatform
     * reference can start a payment without startPay being exposed.
     */
    static void openPayment(PaymentPlatform platform, String payType) { platform.startPay(payType); }

    //按支付方式发起支付，支付宝和微信先请求订单，其他方式打开支付页面
    private void startPay(String payType) {
        // Clearing first keeps an order number from an earlier attempt from reaching
        // buildAfterPaymentUrl.
        orderNum = "";
        // Exact, case-sensitive match. Example: payType "bank" opens PayView with url payUrl +
        // "bank", i.e. the URL ends in "&paytype=bank".
        if (!payType.equals("alipay") && !payType.equals("wxpay")) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putString("url", payUrl + payType);
            b.putString("plancode", planCode);
            intent.putExtras(b);
            intent.setClass(PaymentPlatform.this, PayView.class);
            // Request code 0; onActivityResult ignores requestCode and acts only on resultCode.
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
        } else {
            PayInfoRunnable payOrderRunnable = new PayInfoRunnable(PaymentPlatform.this, payType);
            // Indeterminate and cancelable; the content view is then swapped for the custom
            // progress layout.
            progressDialog = ProgressDialog.show(PaymentPlatform.this, "支付宝支付请求",
                    "发送中..请稍后....", true, true);
            progressDialog.setContentView(R.layout.progress);
            progressDialog.show();
            // The order request runs off the main thread; PayInfoRunnable receives this activity
            // and the pay type.
            new Thread(payOrderRunnable).start();
        }
    }

    //发起支付宝支付
    final void requestAlipay(String OutNumber, String name, String money, String insuretype) {
        // name is used as both subject and body, and insuretype is placed in notify_url.
        String orderInfo = getOrderInfo(OutNumber, name, name, money, insuretype);
        // The RSA signature covers the unencoded orderInfo string; only the signature itself is
        // URL-encoded afterwards.
        String sign = sign(orderInfo);
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On this exception sign keeps its unencoded value.
            e.printStackTrace();
        }
        // Result shape: orderInfo&sign="<encoded signature>"&sign_type="RSA".
        String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();
        // The payment call runs on its own thread, off the main thread.
        AlipayPayRunnable alipayPayRunnable = new AlipayPayRunnable(PaymentPlatform.this, payInfo);
        Thread payThread = new Thread(alipayPayRunnable);
        payThread.start();
    }

    //发起微信支付
    final void startWeChatPay(String PrepayId) {
        // An empty prepay id only shows a retry toast; no request is sent.
        if (PrepayId.equals("")) {
            Utils.GetToastView(PaymentPlatform.this, "获取支付失败，请重试");
        } else {
            PayReq payRequest = new PayReq();
            payRequest.appId = Parameters.getWXAPPID();
            payRequest.partnerId = Parameters.getWXMCHID();
            payRequest.prepayId = PrepayId;
            payRequest.packageValue = "Sign=WXPay";
            payRequest.nonceStr = genNonceStr();
            payRequest.timeStamp = String.valueOf(genTimestamp());
            // Pairs are added in ascending name order (appid, noncestr, package, partnerid,
            // prepayid, timestamp); buildSign joins them in list order, so this order is the order
            // that gets signed.
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", payRequest.appId));
            signParams.add(new BasicNameValuePair("noncestr", payRequest.nonceStr));
            signParams.add(new BasicNameValuePair("package", payRequest.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", payRequest.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", payRequest.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", payRequest.timeStamp));
            payRequest.sign = buildSign(signParams);
            // The handler is installed before sendReq so the entry activity has somewhere to
            // deliver the payment result.
            WXPayEntryActivity.payResultHandler = wxPayHandler;
            wxApi.sendReq(payRequest);
        }
    }

    //打开支付平台
    final void showPaySuccess() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // Uses whatever orderNum holds at this point; if it was never set after startPay, OrderNum
        // is empty in the URL.
        String afterPaymentUrl = buildAfterPaymentUrl();
        b.putString("url", afterPaymentUrl);
        b.putString("plancode", planCode);
        intent.putExtras(b);
        intent.setClass(PaymentPlatform.this, PayView.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
    }

    //签名
    private String buildSign(List<NameValuePair> signParams) {
        // Joins name=value& for each pair in list order. Example: pairs appid=A and noncestr=N
        // give "appid=A&noncestr=N&key=<app key>", whose digest string is then upper-cased.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < signParams.size(); i++) {
            sb.append(signParams.get(i).getName());
            sb.append('=');
            sb.append(signParams.get(i).getValue());
            sb.append('&');
        }
        // The trailing '&' left by the loop separates the last pair from key=.
        sb.append("key=");
        sb.append(Parameters.getWXAPPKEY());
        String appSign = DigestUtil.getMessageDigest(sb.toString().getBytes());
        return appSign.toUpperCase();
    }

    //生成随机串
    private String genNonceStr() {
        // 16 random bytes are digested, so the nonce is a string produced by DigestUtil rather
        // than raw bytes.
        SecureRandom random = new SecureRandom();
        byte[] seed = new byte[16];
        random.nextBytes(seed);
        return DigestUtil.getMessageDigest(seed);
    }

    //当前时间戳(秒)
    private long genTimestamp() {
        // Integer division drops the milliseconds, e.g. 12345678 ms becomes 12345.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Takes the clicked View without using it and runs AlipayAccountCheckRunnable on a new thread.
     */
    public void check(View v) {
        Runnable checkAlipayAccount = new AlipayAccountCheckRunnable(this);
        Thread checkThread = new Thread(checkAlipayAccount);
        checkThread.start();
    }

    //获得支付宝订单信息
    public String getOrderInfo(String OutNumber, String subject, String body, String price, String insuretype) {
        String orderInfo = "";
        // Each pair is key="value" joined by '&', with values neither escaped nor URL-encoded.
        // Example: OutNumber 123 and price 9.9 add &out_trade_no="123" and &total_fee="9.9".
        orderInfo += "partner=" + "\"" + Parameters.getPartner() + "\"";
        orderInfo += "&seller_id=" + "\"" + Parameters.getSeller() + "\"";
        orderInfo += "&out_trade_no=" + "\"" + OutNumber + "\"";
        orderInfo += "&subject=" + "\"" + subject + "\"";
        orderInfo += "&body=" + "\"" + body + "\"";
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        orderInfo += "&notify_url=" + "\"" + insuretype + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";  // 接口名称， 固定值
        orderInfo += "&payment_type=\"1\"";  // 支付类型， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";//参数编码， 固定值
        orderInfo += "&it_b_pay=\"10m\"";//设置未付款交易的超时时间
        orderInfo += "&return_url=\"m.alipay.com\"";// 支付结果返回后，点“返回商户网站”跳转的默认商户页面地址
        return orderInfo;
    }

    /**
     * Appended after the signature by requestAlipay and matches the RSA signing in sign().
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every launch in this class uses request code 0, so only resultCode is checked. Code 1
        // opens Main when showtype is "3" and otherwise returns result 1; either way this screen
        // closes.
        if (resultCode == 1) {
            if (showType.equals("3")) {
                Intent intent = new Intent();
                intent.setClass(PaymentPlatform.this, Main.class);
                startActivity(intent);
            } else {
                setResult(1);
            }
            this.finish();
            overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
        } else if (resultCode == 2) {
            // Code 2 behaves like the back key.
            exitPage();
        } else if (resultCode == 3) {
            // Code 3 opens InsureCard when showtype is "3" and otherwise returns result 2.
            if (showType.equals("3")) {
                Intent intent = new Intent();
                intent.setClass(PaymentPlatform.this, InsureCard.class);
                startActivity(intent);
                this.finish();
                overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
            } else {
                setResult(2);
                this.finish();
                overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
            }
        } else if (resultCode == 4) {
            // Code 4 expects data carrying "paramsJson", whose "Remark" value is itself a JSON
            // string, plus "coupon_use". It acts only when showtype is "3"; a parse error is
            // caught and the screen stays open.
            Bundle extras = data.getExtras();
            String paramsJson = extras.getString("paramsJson");
            String couponUse=extras.getString("coupon_use");
            if (showType.equals("3")) {
                try {
                    JSONObject obj = new JSONObject(paramsJson);
                    String Remark=obj.getString("Remark");
                    JSONObject remarkJson=new JSONObject(Remark);
                    String inputPictures=remarkJson.getString("inputpictures");
                    // An "inputpictures" value that is empty or "0" opens DynamicInsurance
                    // directly; any other value opens CaptureActivity with type 1 first.
                    if (inputPictures.equals("")||inputPictures.equals("0")) {
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putString("showtype", "1");
                        b.putString("paramsJson", paramsJson);
                        b.putString("plancode", planCode);
                        // Both are empty because no capture step ran on this path.
                        b.putString("memberJson", "");
                        b.putString("scanresult", "");
                        b.putString("coupon_use", couponUse);
                        intent.putExtras(b);
                        intent.setClass(PaymentPlatform.this, DynamicInsurance.class);
                        startActivityForResult(intent, 0);
                        this.finish();
                        overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
                    }else{
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putInt("type", 1);
                        b.putString("showtype", "1");
                        b.putString("plancode", planCode);
                        b.putString("coupon_use", couponUse);
                        b.putString("paramsJson", paramsJson);
                        intent.putExtras(b);
                        intent.setClass(PaymentPlatform.this, CaptureActivity.class);
                        startActivityForResult(intent, 0);
                        this.finish();
                        overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
                    }
                } catch (Exception e) {
                }
            }
        } else if (resultCode == 5) {
            // Code 5 opens Tips with showtype "7" when showtype is "3" and otherwise returns
            // result 3.
            if (showType.equals("3")) {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString("showtype", "7");
                intent.putExtras(b);
                intent.setClass(PaymentPlatform.this, Tips.class);
                startActivity(intent);
                this.finish();
                overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
            } else {
                setResult(3);
                this.finish();
                overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
            }
        } else if (resultCode == -3) {
            // Code -3 opens Main when showtype is "3" and otherwise returns result 4.
            if (showType.equals("3")) {
                Intent intent = new Intent();
                intent.setClass(PaymentPlatform.this, Main.class);
                startActivity(intent);
                this.finish();
                overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
            } else {
                setResult(4);
                this.finish();
                overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not a repeat from holding the key, runs exitPage; returning
        // false leaves every key, back included, unconsumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            exitPage();
        }
        return false;
    }

    //关闭当前界面
    final void exitPage() {
        // With showtype "3" ProductDetail is reopened before this screen closes; otherwise it
        // simply finishes.
        if (showType.equals("3")) {
            Intent intent = new Intent();
            intent.setClass(PaymentPlatform.this, ProductDetail.class);
            startActivity(intent);
        }
        PaymentPlatform.this.finish();
        overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.paymentplatform);
        // Views must be bound before bindListeners and initData, which both use them.
        bindViews();
        bindListeners();
        initData();

    }

    //初始化视图
    private void bindViews() {
        backButton = (Button) findViewById(R.id.btnback);
        productNameView = (TextView) findViewById(R.id.productname);
        priceView = (TextView) findViewById(R.id.tvprice);
        alipayLayout = (RelativeLayout) findViewById(R.id.prl4);
        wxPayLayout = (RelativeLayout) findViewById(R.id.prl5);
        baiduLayout = (RelativeLayout) findViewById(R.id.prl6);
        insuranceLayout = (RelativeLayout) findViewById(R.id.prl7);
    }

    //绑定监听
    private void bindListeners() {
        backButton.setOnClickListener(backClickListener);
        alipayLayout.setOnClickListener(alipayClickListener);
        wxPayLayout.setOnClickListener(wxPayClickListener);
        baiduLayout.setOnClickListener(baiduClickListener);
        insuranceLayout.setOnClickListener(insuranceClickListener);
    }

    //初始化数据
    private void initData() {
        // Registered before the extras are read, so wxApi exists even if the parsing below throws.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp(Parameters.getWXAPPID());
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // The extras must be present and "orderJson" non-null; an empty orderJson means no
        // existing order.
        showType = b.getString("showtype");
        String orderJson = b.getString("orderJson");
        if (!orderJson.equals("")){
            try {
                JSONObject obj = new JSONObject(orderJson);
                status = obj.getString("Status");
                planCode = b.getString("plancode");
                // A "false" status forwards showtype, plancode and the whole orderJson to
                // DynamicInsuranceSuccess and closes this screen.
                if (status.equals("false")) {
                    Intent resultIntent = new Intent();
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("showtype", showType);
                    resultBundle.putString("plancode", planCode);
                    resultBundle.putString("orderJson", orderJson);
                    resultIntent.putExtras(resultBundle);
                    resultIntent.setClass(PaymentPlatform.this, DynamicInsuranceSuccess.class);
                    startActivity(resultIntent);
                    finish();
                    overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
                } else {
                    remark = obj.getString("Remark");
                    planCode = b.getString("plancode");
                    productName = b.getString("productname");
                    price = b.getString("price");
                    productNameView.setText(productName);
                    priceView.setText(price + "元");
                    Utils utils = new Utils();
                    String memberid = utils.GetLocalMemberInfo(getApplicationContext()).memberId;
                    memberid = Utils.JM(memberid);

                    // Layout: pay URL + JM'd member id + "&f=" + getMD5Str(member id + split
                    // string) + "&param=" + MemberIdCodec.encode of "remark,,name,price,planCode"
                    // with the configured keys + "&paytype=". Example: remark R, name "A B", price
                    // 10, plan P give the plain param "R,,A+B,10,P" before encoding.
                    payUrl = Parameters.getPayUrl() + memberid + "&f=" + Utils.getMD5Str(memberid + Parameters.getInsureSplitString())
                            + "&param=" + MemberIdCodec.encode(remark + "," + "" + "," + URLEncoder.encode(productName, "UTF-8") + "," + price
                            + "," + planCode, Parameters.getKeys()) + "&paytype=";
                }
            } catch (Exception e) {
            }
        }else{
            // Without an order, remark is empty and payUrl follows the same layout as above.
            try {
                remark ="";
                planCode = b.getString("plancode");
                productName = b.getString("productname");
                price = b.getString("price");
                productNameView.setText(productName);
                priceView.setText(price + "元");
                String memberid = Utils.JM(new Utils().GetLocalMemberInfo(getApplicationContext()).memberId);
                payUrl = Parameters.getPayUrl() + memberid + "&f=" + Utils.getMD5Str(memberid + Parameters.getInsureSplitString())
                        + "&param=" + MemberIdCodec.encode(remark + "," + "" + "," + URLEncoder.encode(productName, "UTF-8") + "," + price
                        + "," + planCode, Parameters.getKeys()) + "&paytype=";
            } catch (Exception e) {
            }
        }
    }

    //创建查询订单的URL
    private String buildAfterPaymentUrl() {
        // Produces afterPaymentUrl?OrderNum=<orderNum>&memberID=<JM'd id>&f=<token>, where the f
        // token is computed the same way as in payUrl.
        Utils utils = new Utils();
        String memberid = utils.GetLocalMemberInfo(getApplicationContext()).memberId;
        memberid = Utils.JM(memberid);
        return Parameters.getAfterPaymentUrl() + "?OrderNum=" + orderNum
                + "&memberID=" + memberid + "&f=" + Utils.getMD5Str(memberid + Parameters.getInsureSplitString());
    }

    //RSA签名
    public String sign(String content) {
        // Delegates to SignUtils with the key returned by Parameters.getRSAPRIVATE().
        return SignUtils.sign(content, Parameters.getRSAPRIVATE());
    }

}
