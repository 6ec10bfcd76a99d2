/*
 * Thread that fetches the purchase conditions for one plan code from the web service and reports
 * them to a Handler chosen by the caller. The sentinel strings become isNetError or isServerError.
 * A JSON reply with Status "true" is forwarded whole as paramsJson together with sendSuccess; any
 * other reply sends the server's Message as Othererror.
 */
package nornezo.app.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import nornezo.android.data.WebServiceClient;

/**
 * 投保条件查询线程 (支付页与抢购成功页), 结果交给 urlHandler
 */
class PlanCodeQueryThread extends Thread {
    final Context context;
    final Handler urlHandler;

    private String planCode;

    /**
     * Only getApplicationContext is used from the Context. The Handler decides which thread
     * receives the result.
     */
    public PlanCodeQueryThread(Context parent, Handler urlHandler, String paramsplanCode) {
        this.context = parent;
        this.urlHandler = urlHandler;
        this.planCode = paramsplanCode;
    }

    @Override
    public void run() {
        try {
            WebServiceClient wsclient = new WebServiceClient(context.getApplicationContext());
            String strResponse = wsclient.GetPlanCodeCondition(planCode);
            if (strResponse.equals("neterror")) {
                // 网络连接失败
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNetError", true);
                message.setData(bundle);
                urlHandler.sendMessage(message);
            } else if (strResponse.equals("servererror")) {
                // 服务器连接失败
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isServerError", true);
                message.setData(bundle);
                urlHandler.sendMessage(message);
            } else {
                JSONObject jo = new JSONObject(strResponse);
                // 判断是否操作失败
                if (jo.getString("Status").equals("true")) {
                    // 成功
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    // On success the full response text is forwarded, not just its Message field,
                    // so the receiving handler must parse it.
                    bundle.putString("paramsJson", strResponse);
                    bundle.putBoolean("sendSuccess", true);
                    message.setData(bundle);
                    urlHandler.sendMessage(message);
                } else {
                    // 失败
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("Othererror", jo.getString("Message"));
                    message.setData(bundle);
                    urlHandler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            // 意外
            Message message = new Message();
            // An empty bundle carries no flags, so the receiver sees neither success nor a
            // specific error.
            Bundle bundle = new Bundle();
            message.setData(bundle);
            urlHandler.sendMessage(message);
        }
    }
}
