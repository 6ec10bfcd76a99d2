/*
 * Loads the available-task JSON from Main and either shows it via SetProductInfo or signals
 * errorhandler.
 */
package nornezo.app.android;

// 显示产品列表线程
class AvailableTaskRunnable implements Runnable
{
	final Main main;

	AvailableTaskRunnable(Main main)
	{
		this.main = main;
	}

	@Override
	public void run()
	{
		try
		{
			String productJson = main.GetAvailableTask();
			// Empty string and "[]" both count as no products; a null result lands in the catch
			// instead.
			if(productJson.equals("") || productJson.equals("[]"))
				main.errorhandler.sendEmptyMessage(0);
			else
				main.SetProductInfo(productJson);
		}
		catch (Exception ignored){main.errorhandler.sendEmptyMessage(0);}
	}
}
