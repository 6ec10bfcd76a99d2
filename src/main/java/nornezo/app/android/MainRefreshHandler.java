/*
 * Every message, whatever its content, makes Main show its no-network state.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

//更新ui，显示网络质量不好
class MainRefreshHandler extends Handler
{
	final Main main;

	MainRefreshHandler(Main main)
	{
		this.main = main;
	}

	@Override
	public void handleMessage(Message msg)
	{
		main.showNoNetwork();
	}
}
