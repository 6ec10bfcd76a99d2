/*
 * Toggles a product's reminder from two tags: the alert icon's tag holds the state and the product
 * image's tag holds the product index. The click routes that index and the icon to
 * TomorrowForecast's removeAlert or addAlert.
 */
package nornezo.app.android;

import android.view.View;
import android.widget.ImageView;

/**
 * 开抢提醒开关: 图标标签 "0" 为已开启 (点击关闭), 否则开启
 */
class TomorrowForecastAlertClickListener implements View.OnClickListener {
    final TomorrowForecast forecast;
    final ImageView productImage, alertImage;

    TomorrowForecastAlertClickListener(TomorrowForecast forecast, ImageView productImage, ImageView alertImage) {
        this.forecast = forecast;
        this.productImage = productImage;
        this.alertImage = alertImage;
    }

    @Override
    public void onClick(View view) {
        // Any tag other than the string "0", including null, counts as off and adds a reminder.
        if ("0".equals(alertImage.getTag()))
            forecast.removeAlert((Integer) productImage.getTag(), alertImage);
        else
            forecast.addAlert((Integer) productImage.getTag(), alertImage);
    }
}
