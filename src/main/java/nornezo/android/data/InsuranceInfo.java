/*
 * Holds one selected product as public string fields. Each field starts as "", so an unset field
 * reads as empty rather than null. The private no-argument constructor lets fastjson create
 * instances when saved data is read back.
 */
package nornezo.android.data;

/** 选中的产品, 由 Utils.setInsuranceInfo 保存, GetInsuranceInfo 读出 */
public class InsuranceInfo {
	public String planName = "";
	public String openUrl = "";
	public String taskListId = "";
	public String productImageUrl = "";
	public String secondaryImageUrl = "";
	public String premium = "";
	public String actualPremium = "";
	public String planCode = "";
	public String maxCount = "";
	public String actualCount = "";
	public String premiumValue = "";
	public String description = "";
	public String registerCount = "";
	public String inputCondition = "";
	public String sellRemark = "";
	/** 状态 "1"/"2"/"3" (Want 写入) */
	public String status = "";
	/** "1" 抢, "2" 购买 (BUY), "3" TB02/TB03 */
	public String productType = "";
	/** "1" 来自首页, "3" 来自明日预告 */
	public String flag = "";

	public InsuranceInfo(ProductInfoBase base) {
	}

	private InsuranceInfo() { // fastjson
	}
}
