// Stand-in for wechat.util.digest.DigestUtil (the MD5 helper of the WeChat Pay sample, served by no
// registry): MD5 as lowercase hex.
package wechat.util.digest;

import java.security.MessageDigest;

public class DigestUtil {
	public static String getMessageDigest(byte[] buffer) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(buffer))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
