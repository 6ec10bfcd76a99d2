/*
 * Back-button handler that leaves all navigation to TomorrowForecast.goToMain.
 */
package nornezo.app.android;

import android.view.View;

/**
 * 返回首页
 */
class TomorrowForecastBackClickListener implements View.OnClickListener {
    final TomorrowForecast forecast;

    TomorrowForecastBackClickListener(TomorrowForecast forecast) {
        this.forecast = forecast;
    }

    @Override
    public void onClick(View view) {
        forecast.goToMain();
    }
}
