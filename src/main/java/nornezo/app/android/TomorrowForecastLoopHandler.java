/*
 * Handler that ignores message contents and calls TomorrowForecast.ProductLoop for every delivered
 * message, on the thread of its bound looper.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

class TomorrowForecastLoopHandler extends Handler {
    final TomorrowForecast forecast;

    TomorrowForecastLoopHandler(TomorrowForecast forecast) {
        this.forecast = forecast;
    }

    @Override
	public void handleMessage(Message msg) {
        forecast.ProductLoop();
    }
}
