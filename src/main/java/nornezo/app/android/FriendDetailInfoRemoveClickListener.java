/*
 * A click removes the view this listener was built with from nicknameLayout, then calls
 * showSmallLoading to show the loading state again.
 */
package nornezo.app.android;

import android.view.View;

class FriendDetailInfoRemoveClickListener implements View.OnClickListener {

    final FriendDetailInfo friendDetailInfoActivity;

    private final View removedView;

    FriendDetailInfoRemoveClickListener(FriendDetailInfo friendDetailInfo,View removedView) {

        friendDetailInfoActivity= friendDetailInfo;
        // The view is fixed at construction, so each listener instance removes only its own view.
        this.removedView=removedView;
    }

    @Override
    public void onClick(View view) {
        //按钮点击之后，移除元素并重新显示加载中
        friendDetailInfoActivity.nicknameLayout.removeView(removedView);
        friendDetailInfoActivity.showSmallLoading();
    }
}
