/*
 * Ends the loading state of the friend's card section by hiding loadingFrame and clearing the
 * loading animation. It then either passes the cardinfo string to loadCardList, or hides the page
 * indicator and shows the empty view with argument 2.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FriendDetailInfoCardResultHandler extends Handler {

    final FriendDetailInfo friendDetailInfoActivity;

    FriendDetailInfoCardResultHandler(FriendDetailInfo friendDetailInfo) {

        friendDetailInfoActivity= friendDetailInfo;
    }

    @Override
    public void handleMessage(Message msg) {
        //隐藏加载中布局，成功则显示卡信息
        friendDetailInfoActivity.loadingFrame.setVisibility(View.GONE);
        // Clearing the animation detaches it from loadingImage once the frame is hidden.
        friendDetailInfoActivity.loadingImage.setAnimation(null);
        boolean postSuccess=msg.getData().getBoolean("sendSuccess");
        if(postSuccess){
            friendDetailInfoActivity.loadCardList(msg.getData().getString("cardinfo"));
        }else{
            //显示集合为空的处理,清除掉索引显示并且显示提示无卡
            friendDetailInfoActivity.pageIndicatorLayout.setVisibility(View.GONE);
            friendDetailInfoActivity.showEmptyView(2);
        }

    }
}
