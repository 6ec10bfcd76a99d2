/*
 * Central source of the server address and fixed parameters. init reads server_address from the
 * string resources into a static field. Every URL getter appends a path to that field, so until
 * init runs they all start with "null". WebServiceClient's constructor calls init itself when the
 * address is still null. The remaining getters return constant strings used as a salt, codec keys,
 * payment identifiers and a signing key.
 */
package nornezo.android.data;

import android.content.Context;

import nornezo.app.android.R;

/**
 * 服务器地址 (res/values/parameters.xml 的 server_address) 与各项参数。
 * 商户参数均为本项目自造的占位值; RSA 私钥是为占位新生成的一次性密钥。
 */
public class Parameters {
	/**
	 * Written only by init and shared by every URL getter.
	 */
	private static String serverAddress;

	/** 由 InstonyApplication.onCreate 调用 */
	public static void init(Context context) {
		serverAddress = context.getString(R.string.server_address);
	}

	public static String getServerAddress() {
		return serverAddress;
	}

	// 页面地址, 与服务器同一主机; 以 "=" 结尾的由调用者接上参数值
	public static String getPayUrl() {
		return serverAddress + "/pay?memberID=";
	}

	public static String getAfterPaymentUrl() {
		return serverAddress + "/afterpayment";
	}

	public static String getShareUrl() {
		return serverAddress + "/share?id=";
	}

	public static String getQRCodeUrl() {
		return serverAddress + "/qrcode?code=";
	}

	public static String getLicenseUrl() {
		return serverAddress + "/license?time=";
	}

	public static String getInsuranceUrl() {
		return serverAddress + "/einsurance?memberID=";
	}

	public static String getInsureCardListUrl() {
		return serverAddress + "/cardlist?memberID=";
	}

	public static String getInsuranceCloudUrl() {
		return serverAddress + "/insurancecloud?memberID=";
	}

	public static String getHelpUrl() {
		return serverAddress + "/help";
	}

	public static String getTB04Url() {
		return serverAddress + "/tb04";
	}

	/** f= 校验值 MD5(id + 此串) 的盐 */
	public static String getInsureSplitString() {
		// Changing this string changes every computed f= value: for id "12" the hashed text is
		// "12instonysplit".
		return "instonysplit";
	}

	/** MemberIdCodec 的共享密钥 (网页、二维码中的会员号) */
	public static String getKeys() {
		return "instonysharekey";
	}

	/** MemberIdCodec 的本地密钥 (界面与本地表中的会员号) */
	public static String getLocalKeys() {
		return "instonylocalkey";
	}

	public static String getWXAPPID() {
		return "wx0000000000000000";
	}

	public static String getWXMCHID() {
		return "1000000000";
	}

	public static String getWXAPPKEY() {
		return "00000000000000000000000000000000";
	}

	public static String getPartner() {
		return "2088000000000000";
	}

	public static String getSeller() {
		return "seller@example.com";
	}

	/** 支付宝签名用 PKCS8 私钥 (base64) */
	public static String getRSAPRIVATE() {
		// A single base64 line with no breaks, the form SignUtils.sign passes to Base64.decode.
		return "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgBIEbHRNZKpOz7tpuqY/xkAiWwL+I/MTEcutTq7/3ZzCGuCOLYXj7O2OQogrIe9RI3viyd1/+VW3s406mpsqsQeu+pu/5xrC/qjEZL6OYugDD0diSAV4YXpS9Uwo6obcJrnI1A+v7UV3BPG2koVTvXFM/TlAlznVhrKHndKfG3rwXL2buAGSyMTPRVOsHQHIjksijUw4e4Zej+9PJcLAJzLIPqj5PT2LHzrXfGgKjuQaaAGu4gf6G8wqjgNn+ueXqUOMmwvmmKHL/ie8y6uvhq30hM7KgcJeSIfZHxX2ZwSWyMc51t4ij5Ks1baNjr3fVjCdstIFrvqyxKWQET328crmzKnr0FCGKF0gTZijBSETMIg9d4jS2x5is863w4Ziy5kzsVsGH5MyONJ+Bc8jypeOIFHxKUtGNPK9MExUgBnnMpKRg3ncy+4yUVijE+gLDLIVGWrHPmvey/+p0SgJJScDV8O8VJygMjuXd1xWh5O3US6LKUHGiBMDB7RmgIswG9EPv/tOoIWJk5xFZGipzn3YaoINuTQQsJgibA5aWV0qs75Qi1g8uOjSfyRk8gsSibos8IIHpG28aeLBBoXjegwILOpmMsxD1zyqIqHSeDp7+vqB5yGBgFwRRbei6T1tXn7hgN/57ITEz4RhoDaLT+hAZ+Gd5GTDimiGhQ9xIyrTGLZPqIIpbnvpWGYuGRXtetc1LkIcwjmRoMY8ZsVLlNej2Vdxcqj4GEtKry3v22TCzUTUCVdaGUOsVYoAUSAI0vT2FrvHM5un5qds9wGSEc908ypTfJmUFPySU==";
	}
}
