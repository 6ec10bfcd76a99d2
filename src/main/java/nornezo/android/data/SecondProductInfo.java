package nornezo.android.data;

/** 分类产品 (CLASS) 的信息, 交给 SecondPage 显示 */
public class SecondProductInfo {
	/**
	 * Fields default to "", so the display never receives null.
	 */
	public String name = "";
	public String description = "";
	public String type = "";

	public SecondProductInfo(ProductInfoBase base) {
	}

	private SecondProductInfo() { // fastjson
	}
}
