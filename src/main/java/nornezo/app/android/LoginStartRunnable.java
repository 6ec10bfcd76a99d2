/*
 * Runs doLogin and then showLoginResult on one thread, so the result follows the attempt.
 */
package nornezo.app.android;

class LoginStartRunnable implements Runnable
{
	final Login login;

	LoginStartRunnable(Login login)
	{
		this.login = login;
	}

	@Override
	public void run()
	{
		login.doLogin();
		login.showLoginResult();
	}
}
