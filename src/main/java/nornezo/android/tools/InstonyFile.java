/*
 * Builds absolute paths to named files in the app's private files directory; the file doesn't need
 * to exist.
 */
package nornezo.android.tools;

import android.content.Context;

import java.io.File;

/**
 * 应用私有文件目录中的文件
 */
public class InstonyFile {
	private final Context context;

	public InstonyFile(Context context) {
		this.context = context;
	}

	/** 文件的绝对路径 */
	public String getfilePath(String fileName) {
		// The name is resolved relative to getFilesDir, so a name containing separators points
		// into subdirectories.
		return new File(context.getFilesDir(), fileName).getAbsolutePath();
	}
}
