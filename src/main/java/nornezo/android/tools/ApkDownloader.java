/*
 * Downloads an APK from the given URL on a background thread. The file goes into the app's
 * external files directory, or its internal files directory when that is unavailable. A progress
 * dialog is updated on the UI thread whenever the whole percentage changes. On completion the
 * dialog is dismissed and the file is opened with the package installer; any failure dismisses the
 * dialog and shows a toast instead. startDownload shows the dialog, so it must be called on the UI
 * thread.
 */
package nornezo.android.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nornezo.android.utils.Utils;

/**
 * 下载新版 apk 到应用存储并显示进度，下载完成后打开安装程序
 */
public class ApkDownloader {
	private final Activity activity;
	/**
	 * Not final, because startDownload creates a horizontal 0–100 dialog when null was passed in.
	 */
	private ProgressDialog progressDialog;
	private final String url;
	/**
	 * The last percentage posted. It starts at -1 so that 0% is still posted, and only the
	 * download thread touches it.
	 */
	private int shownPercent = -1;

	public ApkDownloader(Activity activity, ProgressDialog progressDialog, String url) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.url = url;
	}

	public void startDownload() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("正在下载最新版本…");
			progressDialog.setCancelable(false);
			progressDialog.setMax(100);
		}
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		File dir = activity.getExternalFilesDir(null);
		// The file name is fixed, so each download overwrites the previous file.
		final File file = new File(dir != null ? dir : activity.getFilesDir(), "instony.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			// getContentLength returns -1 when the size is unknown. The bar then stays where it is
			// until the download finishes.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					done += n;
					if (total > 0)
						showProgress((int) (done * 100 / total));
				}
			} finally {
				in.close();
				out.close();
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}
			});
		} catch (Exception e) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					Utils.GetToastView(activity, "下载失败，请稍后重试");
				}
			});
		}
	}

	private void showProgress(final int percent) {
		if (percent == shownPercent)
			return;
		shownPercent = percent;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.setProgress(percent);
			}
		});
	}
}
