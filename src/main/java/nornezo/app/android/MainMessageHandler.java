/*
 * Turns an update notice message into Main's update dialog, reading the text from "Message" and
 * the link from "url".
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

// 更新app 提示
class MainMessageHandler extends Handler
{
	final Main main;

	MainMessageHandler(Main main)
	{
		this.main = main;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Any exception, including one from showUpdateDialog, is swallowed and no dialog appears.
		try
		{
			super.handleMessage(msg);
			String Message = msg.getData().getString("Message");
			String downloadUrl = msg.getData().getString("url");

			// 显示为更新的对话框
			main.showUpdateDialog(Message, downloadUrl);
		}
		catch (Exception ignored)
		{
		}
	}
}
