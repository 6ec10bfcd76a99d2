/*
 * Message centre page. It shows a plain page titled title_message, then fetches the available task
 * JSON on a background thread. It stores that JSON's Remark for the current member and showType in
 * MessageDB.
 */
package nornezo.app.android;

import android.os.Bundle;

import org.json.JSONObject;

import nornezo.android.data.WebServiceClient;
import nornezo.android.entities.MessageDB;
import nornezo.android.utils.Utils;

/**
 * 消息中心：把服务器最新的消息id记为已看过（MessageDB），首页的新消息图标随之复原
 */
public class InstonyMessage extends PlainPage {
	/**
	 * Defaults to "1" when the caller passes no showtype extra.
	 */
	private String showType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(getText(R.string.title_message));
		if (getIntent().getStringExtra("showtype") != null)
			showType = getIntent().getStringExtra("showtype");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// "Remark" 为最新消息id
					long messageId = new JSONObject(new WebServiceClient(getApplicationContext()).GetAvailableTask()).getLong("Remark");
					new MessageDB(getApplicationContext()).AddMessage(new Utils().getJMMemberId(getApplicationContext()), showType, messageId);
				} catch (Exception e) {
				}
			}
		}).start();
	}
}
