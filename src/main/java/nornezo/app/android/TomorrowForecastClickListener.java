/*
 * Click handler that starts loading on TomorrowForecast by calling its startLoading method.
 */
package nornezo.app.android;

import android.view.View;

class TomorrowForecastClickListener implements View.OnClickListener {
    final TomorrowForecast forecast;

    TomorrowForecastClickListener(TomorrowForecast forecast) {
        this.forecast = forecast;
    }

    @Override
	public void onClick(View view) {
        forecast.startLoading();
    }
}
