/*
 * Switches from the code login to the password login: it starts Login with the saved return
 * target, finishes the current screen and cross-fades.
 */
package nornezo.app.android;

import android.content.Intent;
import android.view.View;

/**
 * Opens the password login and passes the login target on.
 */
class NormalLoginClickListener implements View.OnClickListener {

    final DynamicLogin loginActivity;

    NormalLoginClickListener(DynamicLogin dynamicLogin) {
        loginActivity = dynamicLogin;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(loginActivity, Login.class);
        // Same extra key that Register reads for its return target.
        intent.putExtra("backacitvicy", loginActivity.backTarget);
        loginActivity.startActivity(intent);
        // Finishing removes the code login from the back stack.
        loginActivity.finish();
        loginActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
