// Stand-in for share.wechat.util.BitmapUtil (the bitmap helper of the WeChat SDK sample, served by no
// registry): a bitmap as PNG bytes, for WXMediaMessage.thumbData.
package share.wechat.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle)
			bmp.recycle();
		return output.toByteArray();
	}
}
