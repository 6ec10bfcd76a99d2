/*
 * Background loader that fetches tomorrow's task list as a string. It either passes the string to
 * SetProductInfo or signals errorHandler with code 0 (retry) or 1 (no data).
 */
package nornezo.app.android;

/**
 * 加载明日产品: 出错 (空串) 显示重试图, 空列表显示无数据图, 否则解析显示
 */
class TomorrowForecastLoadRunnable implements Runnable {
    final TomorrowForecast forecast;

    TomorrowForecastLoadRunnable(TomorrowForecast forecast) {
        this.forecast = forecast;
    }

    @Override
    public void run() {
        try {
            String s = forecast.GetAvalableTaskTomorrow();
            if (s.equals(""))
                forecast.errorHandler.sendEmptyMessage(0);
            else if (s.equals("[]"))
                forecast.errorHandler.sendEmptyMessage(1);
            else
                forecast.SetProductInfo(s);
        } catch (Exception e) {
            // Any exception, including a null reply failing on equals, is reported as code 0, the
            // same as an empty reply.
            forecast.errorHandler.sendEmptyMessage(0);
        }
    }
}
