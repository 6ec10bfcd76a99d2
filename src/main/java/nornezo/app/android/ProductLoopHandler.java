/*
 * Each message, regardless of its content, runs Main's ProductLoop on this handler's thread.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

//更新ui，循环显示产品
class ProductLoopHandler extends Handler
{
	final Main main;

	ProductLoopHandler(Main main)
	{
		this.main = main;
	}

	@Override
	public void handleMessage(Message msg)
	{
		main.ProductLoop();
	}
}
