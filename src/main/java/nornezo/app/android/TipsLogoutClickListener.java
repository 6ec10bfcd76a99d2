/*
 * Logs the member out by clearing the stored member id through Utils, then opens Login tagged main
 * under backacitvicy and finishes Tips.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import nornezo.android.utils.Utils;

class TipsLogoutClickListener implements View.OnClickListener {
    final Tips tips;

    TipsLogoutClickListener(Tips tips) {
        this.tips = tips;
    }

    @Override
	public void onClick(View view) {
        // Clearing runs before any navigation, so it has already happened by the time Tips
        // finishes.
        new Utils().clearMemberID(tips.getApplicationContext());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("backacitvicy", "main");
        intent.putExtras(bundle);
        intent.setClass(tips, Login.class);
        tips.startActivity(intent);
        tips.finish();
        tips.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
