/*
 * Plain holder of the stored member's profile as public strings, each defaulting to "" so an unset
 * field reads as empty rather than null. WebServiceClient sends memberId as loginmemberid on every
 * request.
 */
package nornezo.android.data;

/** 本地保存的登录会员 (Utils.setLocalMemberInfo / GetLocalMemberInfo) */
public class MemberInfo {
	/** 服务器给的会员号, 未登录为 "" */
	public String memberId = "";
	public String trueName = "";
	/** 证件类型, 如 "身份证" */
	public String documentType = "";
	public String documentNumber = "";
	public String userName = "";
	public String phone = "";
	public String isAdult = "";
	public String email = "";
	/** yyyy年MM月dd日 */
	public String birthday = "";
	public String sex = "";
	public String mailingAddress = "";
	public String qqOpenId = "";
	public String balance = "";
	public String haveSuile = "";
	public String haveTb02 = "";
	public String nickName = "";
	public String remark = "";
	public String pictureFlag = "";
}
