/*
 * Worker body that only calls main.checkSystemUpdate on the thread that runs it.
 */
package nornezo.app.android;

// 检查系统更新线程（与 AvailableTaskRunnable 同时启动）
class LoadProductsRunnable implements Runnable {
	final Main main;

	LoadProductsRunnable(Main main) {
		this.main = main;
	}

	@Override
	public void run() {
		main.checkSystemUpdate();
	}
}
