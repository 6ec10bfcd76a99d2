/*
 * Bean for one row of the friend table. Each field starts as "", so FriendDB can write every
 * column without null checks. alphabet holds the grouping letter, and rows whose alphabet is "*"
 * are sorted ahead of all others by FriendDB's query.
 */
package nornezo.android.entities;

/**
 * 好友（friend 表的一行）。myId 为当前会员，remark1 "Y" 表示密友，memberId 为本地编码后的好友id。
 * fastjson 按 getter 序列化。
 */
public class Friend {
	private String myId = "";
	private String remark1 = "";
	private String alphabet = "";
	private String gender = "";
	private String memberId = "";
	private String pictureFlag = "";
	private String mobile = "";
	private String nickname = "";

	public String getMyId() { return myId; }
	public void setMyId(String myId) { this.myId = myId; }
	public String getRemark1() { return remark1; }
	public void setRemark1(String remark1) { this.remark1 = remark1; }
	public String getAlphabet() { return alphabet; }
	public void setAlphabet(String alphabet) { this.alphabet = alphabet; }
	public String getGender() { return gender; }
	public void setGender(String gender) { this.gender = gender; }
	public String getMemberId() { return memberId; }
	public void setMemberId(String memberId) { this.memberId = memberId; }
	public String getPictureFlag() { return pictureFlag; }
	public void setPictureFlag(String pictureFlag) { this.pictureFlag = pictureFlag; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
}
