/*
 * Retry handler for the pay screen's no-network view. It hides the placeholder image, then shows
 * the no-network view again if Utils.checkNetwork still fails, or reloads the pay page if it
 * succeeds.
 */
package nornezo.app.android;

import android.view.View;

import nornezo.android.utils.Utils;

/**
 * 当没有网络时，点击重试按钮事件
 */
class NetworkRetryClickListener implements View.OnClickListener {
    final PayView payView;

    NetworkRetryClickListener(PayView parentView) {
        this.payView = parentView;
    }

    @Override
    public void onClick(View v) {
        payView.noNetworkImage.setVisibility(View.GONE);
        if (!Utils.checkNetwork(payView)) {
            // 显示没有网络界面
            payView.showNoNetwork();
        } else {
            payView.loadPayPage();// 加载界面
        }
    }
}
