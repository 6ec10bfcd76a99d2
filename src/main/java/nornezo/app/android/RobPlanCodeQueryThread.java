package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import nornezo.android.data.WebServiceClient;

/**
 * 投保条件查询线程 (抢购成功页), 结果交 RobResultHandler
 */
class RobPlanCodeQueryThread extends Thread {
    final RobSuccess owner;

    RobPlanCodeQueryThread(RobSuccess robSuccess) {
        this.owner = robSuccess;
    }

    @Override
    public void run() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        try {
            String strResponse = new WebServiceClient(owner.getApplicationContext()).GetPlanCodeCondition(owner.planCode);
            if (strResponse.equals("neterror")) {
                bundle.putBoolean("isNetError", true);
            } else if (strResponse.equals("servererror")) {
                bundle.putBoolean("isServerError", true);
            } else {
                JSONObject jo = new JSONObject(strResponse);
                if (jo.getString("Status").equals("true")) {
                    bundle.putString("paramsJson", strResponse);
                    bundle.putBoolean("sendSuccess", true);
                } else {
                    bundle.putString("Othererror", jo.getString("Message"));
                }
            }
        } catch (Exception e) {
            bundle.clear();
        }
        message.setData(bundle);
        owner.urlHandler.sendMessage(message);
    }
}
