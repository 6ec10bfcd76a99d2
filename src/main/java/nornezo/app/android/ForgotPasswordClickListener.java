/*
 * A click hands control to the activity's goBackToLogin, so the navigation logic stays in
 * ForgotPassword.
 */
package nornezo.app.android;

import android.view.View;

class ForgotPasswordClickListener implements View.OnClickListener {

    final ForgotPassword forgotPasswordActivity;

    ForgotPasswordClickListener(ForgotPassword forgotPassword) {

        forgotPasswordActivity= forgotPassword;
    }

    @Override
    public void onClick(View view) {

        forgotPasswordActivity.goBackToLogin();
    }
}
