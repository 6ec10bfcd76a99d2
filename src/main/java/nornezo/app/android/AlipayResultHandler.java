/*
 * Turns Alipay messages into UI feedback on the thread that owns this handler. Code 1 carries the
 * SDK's raw pay result: it is parsed into AlipayResult, and its status leads either to the success
 * screen or to a toast. Code 2 carries the account-check boolean and is shown as a toast. Any
 * other code is ignored.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import nornezo.android.alipay.AlipayResult;

/**
 * 支付宝支付结果展示
 */
class AlipayResultHandler extends Handler {
    final PaymentPlatform platform;

    AlipayResultHandler(PaymentPlatform parent) {
        this.platform = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // msg.obj must be the String posted by AlipayPayRunnable, because the cast fails
                // for any other type.
                AlipayResult payResult = new AlipayResult((String) msg.obj);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) {
                    platform.showPaySuccess();
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(platform, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(platform, "取消支付", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 2:
                Toast.makeText(platform, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
