/*
 * Opens product detail for a tapped forecast item. The view's tag indexes TomorrowForecast's
 * parallel arrays, and every field at that index is copied into a new InsuranceInfo. It then
 * derives productType, stores the info through Utils, starts ProductDetail and finishes the
 * forecast screen with a slide transition.
 */
package nornezo.app.android;

import android.content.Intent;
import android.view.View;

import nornezo.android.data.InsuranceInfo;
import nornezo.android.data.ProductInfoBase;
import nornezo.android.utils.Utils;

/**
 * 明日产品点击: 保存产品 (flag "3", 详情页据此返回明日预告) 并打开产品详情
 */
class TomorrowForecastProductClickListener implements View.OnClickListener {
    final TomorrowForecast forecast;

    TomorrowForecastProductClickListener(TomorrowForecast forecast) {
        this.forecast = forecast;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer that is a valid index into all of the parallel arrays; any
        // other tag throws on the cast or the array access.
        int i = (Integer) view.getTag();
        InsuranceInfo insuranceInfo = new InsuranceInfo(new ProductInfoBase());
        insuranceInfo.taskListId = forecast.taskListIds[i];
        insuranceInfo.productImageUrl = forecast.imageUrls1[i];
        insuranceInfo.secondaryImageUrl = forecast.imageUrls2[i];
        insuranceInfo.planName = forecast.productNames[i];
        insuranceInfo.premium = forecast.premiums[i];
        insuranceInfo.actualPremium = forecast.actualPremiums[i];
        insuranceInfo.planCode = forecast.planCodes[i];
        insuranceInfo.openUrl = forecast.openUrls[i];
        insuranceInfo.maxCount = forecast.maxCounts[i];
        insuranceInfo.actualCount = forecast.actualCounts[i];
        insuranceInfo.description = forecast.descriptions[i];
        insuranceInfo.registerCount = forecast.registerCounts[i];
        insuranceInfo.inputCondition = forecast.inputConditions[i];
        insuranceInfo.sellRemark = forecast.sellRemarks[i];
        // Plan codes TB02 and TB03 give "3" whatever inputCondition is; otherwise "BUY" gives "2"
        // and anything else "1". For example, planCode "TB01" with "BUY" becomes "2", and "TB03"
        // with "BUY" becomes "3".
        if (insuranceInfo.planCode.equals("TB02") || insuranceInfo.planCode.equals("TB03"))
            insuranceInfo.productType = "3";
        else if (insuranceInfo.inputCondition.equals("BUY"))
            insuranceInfo.productType = "2";
        else
            insuranceInfo.productType = "1";
        insuranceInfo.flag = "3";
        // The intent below carries no extras, so ProductDetail can get the product only from this
        // stored copy, which must be saved first.
        new Utils().setInsuranceInfo(forecast.getApplicationContext(), insuranceInfo);
        forecast.startActivity(new Intent(forecast, ProductDetail.class));
        forecast.finish();
        // Called after startActivity and finish so this slide animation replaces the default
        // transition.
        forecast.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
    }
}
