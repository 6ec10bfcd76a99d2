package nornezo.app.android;

import android.view.View;

/**
 * Back button and title of the code login page.
 */
class DynamicLoginBackClickListener implements View.OnClickListener {

    final DynamicLogin loginActivity;

    DynamicLoginBackClickListener(DynamicLogin dynamicLogin) {
        loginActivity = dynamicLogin;
    }

    @Override
    public void onClick(View view) {
        // Delegates to the login page's goBack, so the button and the title leave the same way.
        loginActivity.goBack();
    }
}
