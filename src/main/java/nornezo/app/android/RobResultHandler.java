/*
 * Handles a reply for RobSuccess and, on success, picks the screen that continues the flow. The
 * reply's Remark holds a second JSON object whose inputpictures value chooses between opening
 * DynamicInsurance directly and opening CaptureActivity first. Both receive the raw reply as
 * paramsJson along with planCode and couponUse from the activity. On failure it shows one toast,
 * checked in the order network, timeout, server text, generic.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;

import nornezo.android.utils.Utils;

/**
 * 该页跳转线程与UI线程交互
 */
class RobResultHandler extends Handler {
    final RobSuccess owner;

    RobResultHandler(RobSuccess robSuccess) {
        this.owner = robSuccess;
    }

    @Override
    public void handleMessage(Message message) {
        this.owner.isNetError = message.getData().getBoolean("isNetError");
        this.owner.isServerError = message.getData().getBoolean("isServerError");
        // sendSuccess is kept local here, unlike the shared error fields written around it.
        boolean sendSuccess = message.getData().getBoolean("sendSuccess");
        this.owner.errorMessage = message.getData().getString("Othererror");
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
        }
        if (sendSuccess)
            try {
                // The reply is parsed twice: once as a whole and once for its Remark string, which
                // must itself be a JSON object.
                JSONObject paramsJson = new JSONObject(message.getData().getString("paramsJson"));
                JSONObject remarkJson = new JSONObject(paramsJson.getString("Remark"));
                String inputPictures  =  remarkJson.getString("inputpictures");
                // An empty or "0" inputpictures skips scanning and opens DynamicInsurance. Any
                // other value, such as "2", opens CaptureActivity.
                if ((inputPictures.equals("")) ||(inputPictures.equals("0"))) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("showtype", "2");
                    bundle.putString("paramsJson", message.getData().getString("paramsJson"));
                    bundle.putString("plancode", this.owner.planCode);
                    // memberJson and scanresult are sent as empty strings on this path. The
                    // CaptureActivity branch does not set them at all.
                    bundle.putString("memberJson", "");
                    bundle.putString("scanresult", "");
                    bundle.putString("coupon_use", this.owner.couponUse);
                    intent.putExtras(bundle);
                    intent.setClass(this.owner, DynamicInsurance.class);
                    // Started for a result with request code 0. This activity then finishes, and
                    // the slide transition replaces the default one.
                    this.owner.startActivityForResult(intent, 0);
                    this.owner.finish();
                    this.owner.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Only this branch adds the int extra type, set to 1.
                    bundle.putInt("type", 1);
                    bundle.putString("showtype", "2");
                    bundle.putString("plancode", this.owner.planCode);
                    bundle.putString("coupon_use", this.owner.couponUse);
                    bundle.putString("paramsJson", message.getData().getString("paramsJson"));
                    intent.putExtras(bundle);
                    intent.setClass(this.owner, CaptureActivity.class);
                    this.owner.startActivityForResult(intent, 0);
                    this.owner.finish();
                    this.owner.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
                }
            } catch (Exception e) {
            }
        else if (this.owner.isNetError)
            Utils.GetToastView(this.owner, "连接失败:请检查您的网络连接!");
        else if (this.owner.isServerError)
            Utils.GetToastView(this.owner, "连接服务器超时!");
        else if (this.owner.errorMessage != null)
            Utils.GetToastView(this.owner, this.owner.errorMessage);
        else
            Utils.GetToastView(this.owner, "程序发生意外!");
    }
}
