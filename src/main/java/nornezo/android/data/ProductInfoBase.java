package nornezo.android.data;

/** 产品信息的基础对象, InsuranceInfo 与 SecondProductInfo 由它构造 */
public class ProductInfoBase {
}
