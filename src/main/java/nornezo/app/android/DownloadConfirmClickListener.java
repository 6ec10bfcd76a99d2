package nornezo.app.android;

import android.content.DialogInterface;

import nornezo.android.tools.ApkDownloader;

// 对话框确认按钮点击事件
class DownloadConfirmClickListener implements DialogInterface.OnClickListener
{
	final Main main;

	private final String downloadUrl;

	DownloadConfirmClickListener(Main main, String downloadUrl)
	{
		this.main = main;
		this.downloadUrl = downloadUrl;
	}

	/**
	 * Starts the download with Main's pd (ApkDownloader makes its own when it is null) for the URL from the update message.
	 */
	@Override
	public void onClick(DialogInterface arg0, int arg1)
	{
		// 下载最新的apk
		new ApkDownloader(main, main.pd, downloadUrl).startDownload();
	}
}
