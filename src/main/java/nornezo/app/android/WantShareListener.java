/*
 * Shares the current Want product to a WeChat chat as a web page. The link is the share URL plus
 * insureCode and an f parameter, which is the MD5 of insureCode joined with the split string. A
 * thumbnail from the robshare drawable is attached.
 */
package nornezo.app.android;

import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import nornezo.android.data.Parameters;
import nornezo.android.utils.Utils;
import share.wechat.util.BitmapUtil;

/**
 * 把这个产品分享给微信好友
 */
class WantShareListener implements View.OnClickListener {
    final Want want;

    WantShareListener(Want want) {
        this.want = want;
    }

    @Override
    public void onClick(View v) {
        WXWebpageObject webObject = new WXWebpageObject();
        // For example, insureCode "A1" gives shareUrl + "A1&f=" + MD5("A1" + split string).
        webObject.webpageUrl = Parameters.getShareUrl() + want.insureCode + "&f="
                + Utils.getMD5Str(want.insureCode + Parameters.getInsureSplitString());
        WXMediaMessage messageObject = new WXMediaMessage();
        messageObject.mediaObject = webObject;
        messageObject.title = want.title;
        messageObject.description = "一起来抢“" + want.title + "”吧！";
        messageObject.thumbData = BitmapUtil.bmpToByteArray(Utils.readBitmap(want.getApplicationContext(), R.drawable.robshare, 2), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction id built from "webpage" by appendTimestamp; it is echoed back in WeChat's
        // response.
        req.transaction = want.appendTimestamp("webpage");
        req.message = messageObject;
        // WXSceneSession sends to a chat session rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        want.wxApi.sendReq(req);
    }
}
