/*
 * Negative-button handler for the personal-info prompt in PayWebViewClient; it only dismisses the
 * dialog.
 */
package nornezo.app.android;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final PayWebViewClient webClient;

    DialogDismissListener(PayWebViewClient parent) {
        this.webClient = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
