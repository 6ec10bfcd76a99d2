/*
 * Makes the keyboard Done action on a field behave like tapping registerButton, by calling
 * performClick, which runs the submit listener.
 */
package nornezo.app.android;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ForgotPasswordSubmitFieldActionListener implements TextView.OnEditorActionListener {

    final ForgotPassword forgotPasswordActivity;

    ForgotPasswordSubmitFieldActionListener(ForgotPassword forgotPassword) {

        forgotPasswordActivity= forgotPassword;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if(actionId== EditorInfo.IME_ACTION_DONE)
            forgotPasswordActivity.registerButton.performClick();
        // Returning false leaves the editor event unconsumed, so default handling still runs.
        return false;
    }
}
