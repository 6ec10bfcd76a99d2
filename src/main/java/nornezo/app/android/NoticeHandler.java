/*
 * Parses the notice JSON, shows its "message" in tvinfo, keeps "url" and "title" for the notice
 * button, then reveals rlinfo.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONObject;

//显示通知内容
class NoticeHandler extends Handler
{
	final Main main;

	NoticeHandler(Main main)
	{
		this.main = main;
	}

	@Override
	public void handleMessage(Message msg)
	{
		String strJsonObjectNo = msg.getData().getString("noticeJson");

		try
		{
			JSONObject jsonJsonObject = new JSONObject(strJsonObjectNo);
			// A missing key throws midway: earlier fields stay updated but rlinfo is not made
			// visible.
			main.tvinfo.setText(jsonJsonObject.getString("message"));
			main.lastMessage = jsonJsonObject.getString("url");
			main.lastRemark = jsonJsonObject.getString("title");                										
			main.rlinfo.setVisibility(View.VISIBLE);

		}
		catch (Exception ignored)
		{
		}
	}
}
