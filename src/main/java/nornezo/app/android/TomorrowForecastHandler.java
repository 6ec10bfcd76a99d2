/*
 * Handler that passes each message's what code to TomorrowForecast.showState, on the thread whose
 * looper the handler is bound to.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

class TomorrowForecastHandler extends Handler {
    final TomorrowForecast forecast;

    TomorrowForecastHandler(TomorrowForecast forecast) {
        this.forecast = forecast;
    }

    @Override
	public void handleMessage(Message msg) {
        forecast.showState(msg.what);
    }
}
