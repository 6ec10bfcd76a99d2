package nornezo.app.android;

import android.view.View;

/**
 * Back button and title of the code login page.
 */
class BackClickListener2 implements View.OnClickListener {

    final DynamicLogin loginActivity;

    BackClickListener2(DynamicLogin dynamicLogin) {
        loginActivity = dynamicLogin;
    }

    @Override
    public void onClick(View view) {
        loginActivity.goToNextPage();
    }
}
