/*
 * Helper methods for the app, most of them reading or writing strings in the private
 * SharedPreferences file "instony". Structured records such as the member are stored as fastjson
 * JSON strings under one key and parsed back when read. A missing key reads as "", which the
 * readers turn into a new object. Changes to one member field read, modify and rewrite the whole
 * record. The rest are stateless helpers for toasts, bitmaps, hashing and the formats of URLs,
 * phone numbers and dates.
 */
package nornezo.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import nornezo.android.data.InsuranceInfo;
import nornezo.android.data.MemberInfo;
import nornezo.android.data.ProductInfoBase;
import nornezo.android.data.SecondProductInfo;
import nornezo.android.tools.InstonyFile;
import nornezo.app.android.R;

/** 公用方法与本地保存 (SharedPreferences "instony") */
public class Utils {
	/** 带图标的提示 */
	public enum ToastImage {
		success(R.drawable.icon_success);

		final int icon;

		ToastImage(int icon) {
			this.icon = icon;
		}
	}

	/**
	 * Four ARGB values that getRandomBackGround picks from.
	 */
	private static final int[] BACKGROUNDS = { 0xff3366cc, 0xff339988, 0xff885599, 0xffcc7733 };

	/** 电子保单是否不满六个月 (无 Context, 按进程内保存的值) */
	static boolean einsuranceLess6Month;

	/**
	 * Every stored value lives in this one file, so keys must be unique across all setters.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("instony", Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	private static void put(Context context, String key, String value) {
		// commit writes synchronously, so the value is on disk when the call returns.
		prefs(context).edit().putString(key, value).commit();
	}

	// ---------- 会员 ----------

	/** 保存登录会员; 参数顺序见 RegisterResultHandler, 空位是该应答没有的字段 */
	public void setLocalMemberInfo(Context context, String memberId, String trueName, String documentType,
			String documentNumber, String userName, String phone, String isAdult, String unused8, String unused9,
			String unused10, String email, String birthday, String sex, String unused14, String unused15,
			String unused16, String unused17, String mailingAddress, String unused19, String unused20,
			String qqOpenId, String balance, String haveSuile, String haveTb02, String nickName, String remark,
			String pictureFlag) {
		// Copies only the named fields; the unusedN arguments are accepted to match the caller's
		// order and then dropped.
		MemberInfo info = new MemberInfo();
		info.memberId = memberId;
		info.trueName = trueName;
		info.documentType = documentType;
		info.documentNumber = documentNumber;
		info.userName = userName;
		info.phone = phone;
		info.isAdult = isAdult;
		info.email = email;
		info.birthday = birthday;
		info.sex = sex;
		info.mailingAddress = mailingAddress;
		info.qqOpenId = qqOpenId;
		info.balance = balance;
		info.haveSuile = haveSuile;
		info.haveTb02 = haveTb02;
		info.nickName = nickName;
		info.remark = remark;
		info.pictureFlag = pictureFlag;
		setLocalMemberInfo(context, info);
	}

	public void setLocalMemberInfo(Context context, MemberInfo info) {
		// The whole record is serialized and replaces the previous one.
		put(context, "member", JSON.toJSONString(info));
	}

	/** 本地会员, 未登录时各字段为 "" */
	public MemberInfo GetLocalMemberInfo(Context context) {
		String json = get(context, "member");
		// An empty value means nothing is stored, so a new MemberInfo is returned instead of
		// parsing.
		return json.equals("") ? new MemberInfo() : JSON.parseObject(json, MemberInfo.class);
	}

	/** 未登录时为 true */
	public boolean isSign(Context context) {
		// Compares the stored memberId with "", so a logged-in member must have a non-empty id.
		return GetLocalMemberInfo(context).memberId.equals("");
	}

	/** 退出登录 */
	public void clearMemberID(Context context) {
		// Removes only the member record; the other keys in the file stay.
		prefs(context).edit().remove("member").commit();
	}

	public String getJMMemberId(Context context) {
		return JM(GetLocalMemberInfo(context).memberId);
	}

	/** 会员号变换, 自逆: JM(JM(s)).equals(s) */
	public static String JM(String s) {
		// Reverses the characters: "123" becomes "321", and reversing again gives "123".
		return new StringBuilder(s).reverse().toString();
	}

	public String getNickName(Context context) {
		return GetLocalMemberInfo(context).nickName;
	}

	public String GetNickName(Context context) {
		return getNickName(context);
	}

	public void setNickName(Context context, String nickName) {
		// Read, modify, rewrite: the other member fields are kept as stored.
		MemberInfo info = GetLocalMemberInfo(context);
		info.nickName = nickName;
		setLocalMemberInfo(context, info);
	}

	/** 头像文件名 (不含 .jpg) */
	public String createHeadFileName(Context context) {
		return "head" + GetLocalMemberInfo(context).memberId;
	}

	// ---------- 其他本地保存 ----------

	public void setInsuranceInfo(Context context, InsuranceInfo info) {
		put(context, "insuranceinfo", JSON.toJSONString(info));
	}

	public InsuranceInfo GetInsuranceInfo(Context context) {
		String json = get(context, "insuranceinfo");
		// An absent record gives a new InsuranceInfo wrapping an empty ProductInfoBase rather than
		// null.
		return json.equals("") ? new InsuranceInfo(new ProductInfoBase()) : JSON.parseObject(json, InsuranceInfo.class);
	}

	public void setSecondProductInfo(Context context, SecondProductInfo info) {
		put(context, "secondproductinfo", JSON.toJSONString(info));
	}

	public SecondProductInfo GetSecondProductInfo(Context context) {
		String json = get(context, "secondproductinfo");
		return json.equals("") ? new SecondProductInfo(new ProductInfoBase())
				: JSON.parseObject(json, SecondProductInfo.class);
	}

	public void setProductJson(Context context, String json) {
		put(context, "productjson", json);
	}

	public String getProductJson(Context context) {
		return get(context, "productjson");
	}

	public void setPlanCode(Context context, String planCode) {
		put(context, "plancode", planCode);
	}

	public void setCardNumber(Context context, int number) {
		prefs(context).edit().putInt("cardnumber", number).commit();
	}

	public int getCardNumber(Context context) {
		// Defaults to 0 when never set.
		return prefs(context).getInt("cardnumber", 0);
	}

	/** "1" = 已看过引导页 */
	public void setBeginSlidingGuide(Context context, String flag) {
		put(context, "beginslidingguide", flag);
	}

	public String getBeginSlidingGuide(Context context) {
		return get(context, "beginslidingguide");
	}

	public void setBeginCheckNickName(Context context, String flag) {
		put(context, "begincheckname", flag);
	}

	public String getBeginCheckNickName(Context context) {
		return get(context, "begincheckname");
	}

	public void setPolicyNumber(Context context, String policyNumber) {
		put(context, "policynumber", policyNumber);
	}

	public String GetPolicyNumber(Context context) {
		return get(context, "policynumber");
	}

	public String GetReceiverPlanCode(Context context) {
		return get(context, "receiverplancode");
	}

	public String GetReceiverMessageId(Context context) {
		return get(context, "receivermessageid");
	}

	public boolean isEINSURANCELess6Month() {
		return einsuranceLess6Month;
	}

	// ---------- 提示 ----------

	/** 居中的提示, 可在工作线程调用 */
	public static void GetToastView(Context context, String text) {
		showToast(context, text, true);
	}

	/** 底部的提示 */
	public static void GetToastViewBottom(Context context, String text) {
		showToast(context, text, false);
	}

	private static void showToast(final Context context, final String text, final boolean center) {
		// On any non-main thread, including one without a Looper, the call reposts itself to the
		// main thread and returns.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(context, text, center);
				}
			});
			return;
		}
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		if (center)
			toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 带图标的提示, 返回已显示的 Toast */
	public Toast GetToastViewByImage(Context context, String text, ToastImage image) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		// The icon sits above the text; unlike GetToastView, this doesn't move to the main thread,
		// so call it there.
		view.setCompoundDrawablesWithIntrinsicBounds(0, image.icon, 0, 0);
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		return toast;
	}

	public static void HideSoftInput(Context context, View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// ---------- 图片 ----------

	/** 读取位图资源, sample 为 inSampleSize */
	public static Bitmap readBitmap(Context context, int resId, int sample) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Values below 1 become 1; 2 decodes at half the width and height.
		options.inSampleSize = Math.max(1, sample);
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	/**
	 * cache 为 true: name 是图片网址, 先读本地缓存, 没有则下载并缓存;
	 * 为 false: 读取应用目录中名为 name 的文件。失败返回 null。
	 */
	public static Bitmap getBitmap(Context context, String name, boolean cache) {
		try {
			// Cached downloads are stored under the MD5 of their URL, so each URL has one file and
			// repeat calls skip the network.
			File file = new File(new InstonyFile(context).getfilePath(cache ? getMD5Str(name) : name));
			if (cache && !file.exists()) {
				// Timeouts are 5 s to connect and 15 s to read; the network access needs a worker
				// thread.
				HttpURLConnection conn = (HttpURLConnection) new URL(name).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(15000);
				// Any status other than 200 returns null and writes no file.
				if (conn.getResponseCode() != 200)
					return null;
				InputStream in = conn.getInputStream();
				// The whole response is buffered in memory before the file is written.
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					data.write(buffer, 0, n);
				in.close();
				FileOutputStream out = new FileOutputStream(file);
				out.write(data.toByteArray());
				out.close();
			}
			// A file that exists but isn't an image gives null from decodeFile.
			return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		} catch (Exception e) {
			// Every failure, network or file, returns null.
			return null;
		}
	}

	/** 随机的纯色背景图 */
	public static Bitmap getRandomBackGround(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// One eighth of the screen, at least 1 px: a 720x1280 screen gives 90x160.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, dm.widthPixels / 8), Math.max(1, dm.heightPixels / 8),
				Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(BACKGROUNDS[new Random().nextInt(BACKGROUNDS.length)]);
		return bitmap;
	}

	/** 圆形头像 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		// The output is a square of the shorter side, with the image centred: 100x60 gives size
		// 60, drawn at x -20, y 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle is drawn first as the mask.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps bitmap pixels only where the circle is, which cuts the corners away.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}

	public static Bitmap base64ToBitmap(String data) {
		// Bad Base64 throws IllegalArgumentException; bytes that aren't an image give null.
		byte[] bytes = Base64.decode(data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** 裁剪头像用的文件名 */
	public static String getPhotoFileName() {
		// Accurate to the second, so two calls in the same second give the same name.
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
	}

	// ---------- 其他 ----------

	public static boolean checkNetwork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// True only when an active network exists and is connected.
		return info != null && info.isConnected();
	}

	/** 小写十六进制 MD5 */
	public static String getMD5Str(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// %032x restores the leading zeros that BigInteger drops, so the result is always 32
			// characters.
			return String.format("%032x", new BigInteger(1, md.digest(s.getBytes("UTF-8"))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 网址的查询参数 (UTF-8 解码); 没有 '?' 时抛出异常 */
	public static Map<String, String> praseUrl(String url) throws UnsupportedEncodingException {
		int start = url.indexOf('?');
		if (start < 0)
			throw new IllegalArgumentException(url);
		Map<String, String> params = new HashMap<String, String>();
		// Everything after the first '?' is split on '&'; a key repeated later overwrites the
		// earlier value.
		for (String pair : url.substring(start + 1).split("&")) {
			int eq = pair.indexOf('=');
			// Pairs without '=' or with an empty key are skipped, and only values are URL-decoded:
			// "a?x=1&y=%20&w" gives x "1" and y " ".
			if (eq > 0)
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	/** 中国大陆 11 位手机号 */
	public static boolean isMobilePhone(String mobile) {
		// The whole string must match: "13812345678" passes, while 10 digits or a leading space
		// fail.
		return mobile.matches("1[0-9]{10}");
	}

	/** 隐藏手机号中间四位 */
	public static String hiddenMobile(String mobile) {
		// "13812345678" becomes "138****5678"; strings of any other length come back unchanged.
		return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
	}

	public static boolean IsNumber(String s) {
		// An empty string, signs and decimal points all fail.
		return s.matches("[0-9]+");
	}

	/** yyyy-MM-dd 是否为有效日期 */
	public static boolean isDate(String s) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Non-lenient, so an out-of-range month or a day past the month's end returns null instead
		// of rolling over.
		format.setLenient(false);
		return format.parse(s, new ParsePosition(0)) != null;
	}

	/** 解析 yyyy年MM月dd日, 失败为 null */
	public static Date StringToDate(String s) {
		// Lenient by default, so out-of-range fields roll over instead of failing.
		return new SimpleDateFormat("yyyy年MM月dd日").parse(s, new ParsePosition(0));
	}

	public static Date getCurrentMobileDate() {
		return new Date();
	}

	public static String getMobileDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 设备号; 无权限时用 ANDROID_ID */
	public static String getPhoneIMEI(Context context) {
		try {
			// getDeviceId can throw SecurityException without permission or return null; either
			// case falls back to ANDROID_ID.
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (imei != null)
				return imei;
		} catch (SecurityException e) {
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// If both sources fail, a fixed all-zero string is returned.
		return id == null ? "000000000000000" : id;
	}

	/** 统计事件; 友盟统计包在 Robolectric 下不能运行, 此处不上报 */
	public static void onEvent(Context context, String eventId, HashMap<String, String> map, int value) {
	}
}
