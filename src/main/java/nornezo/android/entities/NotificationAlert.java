/*
 * Bean for one notificationalert row. planCode identifies the product and productName is stored
 * with it. alertDate and createDate are longs that stay 0 until set.
 */
package nornezo.android.entities;

/**
 * 开抢提醒（notificationalert 表的一行），alertDate 为开抢时间（毫秒）
 */
public class NotificationAlert {
	private String planCode = "";
	private String productName = "";
	private long alertDate;
	private long createDate;

	public String getPlanCode() { return planCode; }
	public void setPlanCode(String planCode) { this.planCode = planCode; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	public long getAlertDate() { return alertDate; }
	public void setAlertDate(long alertDate) { this.alertDate = alertDate; }
	public long getCreateDate() { return createDate; }
	public void setCreateDate(long createDate) { this.createDate = createDate; }
}
