/*
 * Encodes member ids by XOR with a repeating key, then as hex; decode reverses both steps. For
 * example, "A" with key "B" gives 0x41^0x42 = 0x03, which is "03".
 */
package nornezo.android.utils;

import java.nio.charset.Charset;

/** 会员号编码: UTF-8 字节与密钥字节异或, 再转小写十六进制; 确定且可逆 */
public class MemberIdCodec {
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static String encode(String text, String keys) {
		byte[] data = xor(text.getBytes(UTF_8), keys);
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	public static String decode(String text, String keys) {
		// Each two hex characters make one byte; with an odd length the last character is ignored.
		byte[] data = new byte[text.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		return new String(xor(data, keys), UTF_8);
	}

	private static byte[] xor(byte[] data, String keys) {
		byte[] key = keys.getBytes(UTF_8);
		for (int i = 0; i < data.length; i++)
			data[i] ^= key[i % key.length];
		return data;
	}
}
