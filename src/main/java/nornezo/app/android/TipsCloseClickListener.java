/*
 * Handles the close button on Tips, with behavior chosen by the showType string. Any open progress
 * dialog is dismissed first. Then one listed set of modes just finishes Tips, modes 15 and 16 go
 * to More, and 17 goes to InsureCard. Any other value does nothing beyond the dismissal.
 */
package nornezo.app.android;

import android.content.Intent;
import android.view.View;

class TipsCloseClickListener implements View.OnClickListener {
    final Tips tips;

    TipsCloseClickListener(Tips tips) {
        this.tips = tips;
    }

    @Override
	public void onClick(View view) {
        if (tips.progressDialog != null && tips.progressDialog.isShowing()) {
            tips.progressDialog.dismiss();
        }
        // For these modes Tips simply closes, and a pending toast is cancelled first.
        if (tips.showType.equals("3") || tips.showType.equals("8") || tips.showType.equals("9") || tips.showType.equals("10") || tips.showType.equals("11") || tips.showType.equals("12") || tips.showType.equals("13") || tips.showType.equals("14") || tips.showType.equals("18") || tips.showType.equals("19")) {
            if (tips.toast != null) {
                tips.toast.cancel();
            }
            if (tips.showType.equals("8") || tips.showType.equals("14")) {
                // Result code 2 is set only for modes 8 and 14; TipsWebViewClient starts mode 14
                // with startActivityForResult, so its caller receives this code.
                tips.setResult(2);
            }
            tips.finish();
            tips.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return;
        }
        if (tips.showType.equals("15") || tips.showType.equals("16")) {
            Intent intent = new Intent();
            intent.setClass(tips, More.class);
            tips.startActivity(intent);
            tips.finish();
            tips.overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
        } else if (tips.showType.equals("17")) {
            Intent intent = new Intent();
            intent.setClass(tips, InsureCard.class);
            tips.startActivity(intent);
            tips.finish();
            tips.overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
        }
    }
}
