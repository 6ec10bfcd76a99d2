/*
 * Receives WeChat pay results. It handles both the launching intent and any later redelivered
 * intent. Each response's errCode is forwarded in a message Bundle to the static payResultHandler
 * when one is set, and the activity then finishes.
 */
package nornezo.app.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import nornezo.android.data.Parameters;

/**
 * 微信支付回调: 把 errCode 交给支付平台的 payResultHandler
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so the paying screen can set it before payment; while it is null, results are
     * dropped.
     */
    public static Handler payResultHandler;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Parameters.getWXAPPID());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the redelivered intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (payResultHandler != null) {
            Message m = new Message();
            Bundle b = new Bundle();
            b.putInt("errCode", resp.errCode);
            m.setData(b);
            payResultHandler.sendMessage(m);
        }
        // Finishes even when no handler is set, so the activity closes after every response.
        finish();
    }
}
