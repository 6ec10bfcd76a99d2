/*
 * Bean for one cached avatar row of friendimage. memberId is the lookup key, headImage and
 * bigHeadImage hold base64 image text, and pictureFlag is stored with them. Every field starts as
 * "", so FriendImageDB never writes null.
 */
package nornezo.android.entities;

/**
 * 好友头像缓存（friendimage 表的一行），按 memberId 存 base64 头像和大图
 */
public class FriendImage {
	private String memberId = "";
	private String pictureFlag = "";
	private String headImage = "";
	private String bigHeadImage = "";

	public String getMemberId() { return memberId; }
	public void setMemberId(String memberId) { this.memberId = memberId; }
	public String getPictureFlag() { return pictureFlag; }
	public void setPictureFlag(String pictureFlag) { this.pictureFlag = pictureFlag; }
	public String getHeadImage() { return headImage; }
	public void setHeadImage(String headImage) { this.headImage = headImage; }
	public String getBigHeadImage() { return bigHeadImage; }
	public void setBigHeadImage(String bigHeadImage) { this.bigHeadImage = bigHeadImage; }
}
