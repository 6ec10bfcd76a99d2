/*
 * Syncs the friend list through DynamicLogin.syncFriendList and only then calls
 * navigateAfterLogin, so navigation waits for the sync to return.
 */
package nornezo.app.android;

class DynamicLoginInitTask implements Runnable {
    final DynamicLogin loginActivity;

    DynamicLoginInitTask(DynamicLogin loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void run() {
        //启动，同步好友服务
        DynamicLogin.syncFriendList(loginActivity);
        //全部加载完，正式进入到首页
        loginActivity.navigateAfterLogin();
    }
}
