/*
 * Client for the app's server API. Each public method names a remote method and passes its
 * arguments as name/value pairs to post. post builds a url-encoded form headed by the stored
 * member id, sends it, and returns the reply text or an error token. The two login methods also
 * pass the reply through saveLoginMember, which stores the member on success, so later posts carry
 * the new id. Every call blocks on network I/O.
 */
package nornezo.android.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import nornezo.android.utils.Utils;

/**
 * 服务器接口: 每个方法以表单 POST 到 <server_address>/<方法名>, 另带 loginmemberid (本地会员号),
 * 同步返回应答文本; 连不上服务器为 "neterror", 超时或非 200 为 "servererror"。须在工作线程调用。
 */
public class WebServiceClient {
	/**
	 * Used to load the server address in the constructor and to read the stored member before each
	 * post.
	 */
	private final Context context;

	public WebServiceClient(Context context) {
		this.context = context;
		// Without an address the URL becomes "null/<method>". new URL rejects that with a
		// MalformedURLException, an IOException, so post would return "neterror".
		if (Parameters.getServerAddress() == null)
			Parameters.init(context);
	}

	/** fields: 字段名, 值, 字段名, 值 ... */
	private String post(String method, String... fields) {
		HttpURLConnection conn = null;
		try {
			// The body always begins with loginmemberid, so even methods without arguments, such
			// as GetAvailableTask, send one field.
			StringBuilder body = new StringBuilder("loginmemberid=")
					.append(URLEncoder.encode(new Utils().GetLocalMemberInfo(context).memberId, "UTF-8"));
			// Fields must come in name/value pairs: an odd count throws
			// ArrayIndexOutOfBoundsException, which isn't caught. Names are sent as given and null
			// values as empty. Values are encoded: ("mobile", "138 0") adds "&mobile=138+0".
			for (int i = 0; i < fields.length; i += 2)
				body.append('&').append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
			conn = (HttpURLConnection) new URL(Parameters.getServerAddress() + "/" + method).openConnection();
			conn.setConnectTimeout(5000);
			// 5 seconds to connect and 15 seconds per read. When either runs out, a
			// SocketTimeoutException is thrown.
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, gives "servererror" without
			// reading the body.
			if (conn.getResponseCode() != 200)
				return "servererror";
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The whole body is gathered as bytes before decoding, so a multi-byte UTF-8 character
			// split across two buffers still decodes correctly.
			for (int n; (n = in.read(buffer)) > 0;)
				data.write(buffer, 0, n);
			in.close();
			return data.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			return "servererror";
		} catch (IOException e) {
			return "neterror";
		} finally {
			// Runs on every path, including the early "servererror" return, so the connection is
			// released each time.
			if (conn != null)
				conn.disconnect();
		}
	}

	/** 登录成功时保存会员并返回 "true", 否则返回应答的 Message 或 "neterror"/"servererror" */
	private String saveLoginMember(String reply, Context ctx) {
		// post's error tokens pass straight through, so login callers see the same
		// "neterror"/"servererror" values as other calls.
		if (reply.equals("neterror") || reply.equals("servererror"))
			return reply;
		try {
			JSONObject jo = new JSONObject(reply);
			if (!jo.getString("Status").equals("true"))
				return jo.getString("Message");
			// On success Message is itself a JSON string and is parsed a second time. memberid is
			// required, and getString throws if it is missing. Other fields fall back to ""
			// through optString.
			JSONObject m = new JSONObject(jo.getString("Message"));
			// Arguments are positional. The literal "" slots fill parameters this reply doesn't
			// supply, and Remark comes from the outer object, not the member object.
			new Utils().setLocalMemberInfo(ctx, m.getString("memberid"), m.optString("truename"), m.optString("idtp"),
					m.optString("idnum"), m.optString("username"), m.optString("mobile"), m.optString("isadult"), "", "",
					"", m.optString("email"), m.optString("birthdayname"), m.optString("gender"), "", "", "", "",
					m.optString("expressaddress"), "", "", m.optString("qqopenid"), m.optString("balance"),
					m.optString("havesuile"), m.optString("havetb02"), m.optString("nickname"), jo.optString("Remark"),
					m.optString("pictureflag"));
			return "true";
		} catch (JSONException e) {
			// Malformed JSON or a missing Status, Message or memberid is reported as
			// "servererror", the same as an HTTP failure.
			return "servererror";
		}
	}

	public String UpdateSystemForHeiBanCha(String osRelease) {
		return post("UpdateSystemForHeiBanCha", "osrelease", osRelease);
	}

	public String GetAvailableTask() {
		return post("GetAvailableTask");
	}

	public String GetAvalableTaskTomorrow() {
		return post("GetAvalableTaskTomorrow");
	}

	public String UserLoginByMobile(String mobile, String code, Context ctx) {
		return saveLoginMember(post("UserLoginByMobile", "mobile", mobile, "code", code), ctx);
	}

	public String UserLogin(String mobile, String password, Context ctx) {
		return saveLoginMember(post("UserLogin", "mobile", mobile, "password", password), ctx);
	}

	public String GetMemmberFriendList() {
		return post("GetMemmberFriendList");
	}

	public String SendMessageCode(String mobile, String type) {
		return post("SendMessageCode", "mobile", mobile, "type", type);
	}

	public String SendSpeechVerificationCode(String mobile, String type) {
		return post("SendSpeechVerificationCode", "mobile", mobile, "type", type);
	}

	public String CheckMessageCode(String mobile, String code) {
		return post("CheckMessageCode", "mobile", mobile, "code", code);
	}

	public String ChangePassword(String mode, String mobile, String oldPassword, String newPassword) {
		return post("ChangePassword", "mode", mode, "mobile", mobile, "oldpassword", oldPassword, "newpassword",
				newPassword);
	}

	public String UserRegister(String mobile, String password, String code) {
		return post("UserRegister", "mobile", mobile, "password", password, "code", code);
	}

	public String GetPayInfo(String payType, String orderNumber, String orderAccount, String orderExtra) {
		return post("GetPayInfo", "paytype", payType, "ordernumber", orderNumber, "orderaccount", orderAccount,
				"orderextra", orderExtra);
	}

	public String GetPlanCodeCondition(String planCode) {
		return post("GetPlanCodeCondition", "plancode", planCode);
	}

	public String GetCouponCodeByShare(String shareAccount, String planCode, String type) {
		return post("GetCouponCodeByShare", "shareaccount", shareAccount, "plancode", planCode, "type", type);
	}

	public String RobTask(String taskListId) {
		return post("RobTask", "tasklistid", taskListId);
	}

	public String DeleteFriendRelation(String memberId) {
		return post("DeleteFriendRelation", "friendmemberid", memberId);
	}

	public String DeleteConnectFriend(String memberId) {
		return post("DeleteConnectFriend", "friendmemberid", memberId);
	}

	public String PushMessageToSingle(String memberId, String message, String planCode, String type) {
		return post("PushMessageToSingle", "friendmemberid", memberId, "message", message, "plancode", planCode,
				"type", type);
	}

	public String GetFriendsCardList(String memberId) {
		return post("GetFriendsCardList", "friendmemberid", memberId);
	}

	public String GetOtherMemberInfoByMemberID(String memberId, Context ctx) {
		return post("GetOtherMemberInfoByMemberID", "friendmemberid", memberId);
	}

	public String GetMemberInfoByMobile(String mobile) {
		return post("GetMemberInfoByMobile", "mobile", mobile);
	}

	public String GiveAwayCoupontoFriend(String memberId, String couponUse, String messageId) {
		return post("GiveAwayCoupontoFriend", "friendmemberid", memberId, "couponuse", couponUse, "messageid",
				messageId);
	}

	/** image: base64 JPEG */
	public String UploadHeadImage(String image) {
		return post("UploadHeadImage", "image", image);
	}

	public String UpdateMemberInfo(String trueName, String documentType, String documentNumber, String birthday,
			String sex, String mailingAddress, String phone, String email) {
		return post("UpdateMemberInfo", "truename", trueName, "documenttype", documentType, "documentnumber",
				documentNumber, "birthday", birthday, "sex", sex, "mailingaddress", mailingAddress, "phone", phone,
				"email", email);
	}

	public String UpdateNickName(String nickName) {
		return post("UpdateNickName", "nickname", nickName);
	}

	public String SubmitInsuranceOrder(String planCode, String couponUse, String scanResult) {
		// The field is sent as "coupon_use", unlike the "couponuse" field of
		// GiveAwayCoupontoFriend.
		return post("SubmitInsuranceOrder", "plancode", planCode, "coupon_use", couponUse, "scanresult", scanResult);
	}
}
