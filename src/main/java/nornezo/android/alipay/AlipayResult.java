/*
 * Parses the raw text returned by Alipay's PayTask into its resultStatus and result parts. Each
 * value is read once in the constructor by finding "key={" and the closing "};".
 */
package nornezo.android.alipay;

/** 支付宝 PayTask 的结果: resultStatus={..};memo={..};result={..} */
public class AlipayResult {
	private final String resultStatus;
	private final String result;

	public AlipayResult(String raw) {
		resultStatus = value(raw, "resultStatus");
		result = value(raw, "result");
	}

	/** key={...} 中的值, 没有则为 "" */
	private static String value(String raw, String key) {
		int start = raw == null ? -1 : raw.indexOf(key + "={");
		if (start < 0)
			return "";
		// Skips "key={" (the key's length plus 2), so start points at the value's first character.
		start += key.length() + 2;
		int end = raw.indexOf("};", start);
		// The last field has no trailing ";", so the last '}' ends it instead: "result={ok}"
		// yields "ok".
		if (end < 0)
			end = raw.lastIndexOf('}');
		return end < start ? "" : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
