package nornezo.app.android;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Pressing Done in the code field acts like tapping the login button.
 */
class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final DynamicLogin loginActivity;

    LoginEditorActionListener(DynamicLogin dynamicLogin) {
        loginActivity = dynamicLogin;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done clicks login. Returning false keeps the editor's default Done handling.
        if (actionId == EditorInfo.IME_ACTION_DONE)
            loginActivity.loginButton.performClick();
        return false;
    }
}
