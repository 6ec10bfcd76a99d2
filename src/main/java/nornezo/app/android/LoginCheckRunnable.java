/*
 * Background check run at login start: a saved login goes straight to autoLogin, otherwise the
 * current error flags are posted to the Login handler.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import nornezo.android.utils.Utils;

// 登录检查线程
class LoginCheckRunnable implements Runnable
{
	final Login login;

	LoginCheckRunnable(Login login)
	{
		this.login = login;
	}

	@Override
	public void run()
	{
		// 判断是否已经登录
		if(login.isSavedLogin())
		{
			login.autoLogin();
		}
		else
		{
	    	// 网络状态判断 
	    	if(!Utils.checkNetwork(login))
	    		login.netError = true;

			// This method only sets netError to true and never clears it, so an earlier true value
			// is still sent.
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("Othererror", login.otherError);
			bundle.putBoolean("isNetError", login.netError);
			bundle.putBoolean("isServerError", login.serverError);
			message.setData(bundle);
			login.handler.sendMessage(message);
		}
	}
}
