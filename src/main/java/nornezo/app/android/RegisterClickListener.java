/*
 * Leaves the code login for registration: starts Register with the login's backTarget under
 * backacitvicy, which Register reads as its return target, then finishes the code login and
 * cross-fades.
 */
package nornezo.app.android;

import android.content.Intent;
import android.view.View;

/**
 * Opens Register and passes the login target on.
 */
class RegisterClickListener implements View.OnClickListener {

    final DynamicLogin loginActivity;

    RegisterClickListener(DynamicLogin dynamicLogin) {
        loginActivity = dynamicLogin;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(loginActivity, Register.class);
        intent.putExtra("backacitvicy", loginActivity.backTarget);
        loginActivity.startActivity(intent);
        // Finishing here keeps the code login off the back stack behind Register.
        loginActivity.finish();
        loginActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
