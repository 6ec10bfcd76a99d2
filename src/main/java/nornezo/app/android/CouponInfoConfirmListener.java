/*
 * Positive-button handler for the complete-your-profile dialog raised by PayWebViewClient. It
 * opens UpdatePersonalInfo from the pay screen with showtype "3" and a right-to-left slide.
 */
package nornezo.app.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class CouponInfoConfirmListener implements DialogInterface.OnClickListener {
    final PayWebViewClient webClient;

    CouponInfoConfirmListener(PayWebViewClient parent) {
        this.webClient = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("showtype", "3");
        intent.putExtras(bundle);
        intent.setClass(webClient.payView, UpdatePersonalInfo.class);
        webClient.payView.startActivity(intent);
        // The transition is set right after startActivity so that it applies to this launch.
        webClient.payView.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
    }
}
