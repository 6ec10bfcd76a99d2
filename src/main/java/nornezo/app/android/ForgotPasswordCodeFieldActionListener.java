/*
 * Makes the keyboard Done action on a field behave like tapping getCodeButton, by calling
 * performClick, which runs that button's own click listener.
 */
package nornezo.app.android;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ForgotPasswordCodeFieldActionListener implements TextView.OnEditorActionListener {

    final ForgotPassword forgotPasswordActivity;

    ForgotPasswordCodeFieldActionListener(ForgotPassword forgotPassword) {

        forgotPasswordActivity= forgotPassword;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if(actionId== EditorInfo.IME_ACTION_DONE)
            forgotPasswordActivity.getCodeButton.performClick();
        // Returning false leaves the editor event unconsumed, so default handling still runs.
        return false;
    }
}
