/*
 * Click handler on Tips that opens Coupon directly, or opens Login first when Utils.isSign returns
 * true for the application context.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import nornezo.android.utils.Utils;

class TipsCouponClickListener implements View.OnClickListener {
    final Tips tips;

    TipsCouponClickListener(Tips tips) {
        this.tips = tips;
    }

    @Override
	public void onClick(View view) {
        if (new Utils().isSign(tips.getApplicationContext())) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Tags the Login request with coupon under the backacitvicy key, so the request can be
            // told apart from other callers.
            bundle.putString("backacitvicy", "coupon");
            intent.putExtras(bundle);
            intent.setClass(tips, Login.class);
            tips.startActivity(intent);
            // Tips is finished in both branches, and overridePendingTransition follows
            // startActivity and finish so the chosen animation applies to this switch.
            tips.finish();
            tips.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(tips, Coupon.class);
        tips.startActivity(intent);
        tips.finish();
        tips.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
    }
}
