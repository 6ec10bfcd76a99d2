/*
 * Builds and shows a full-screen share popup on each click. It inflates the share layout and
 * stores the popup and its buttons in PayView fields. It wires them to listeners that PayView
 * already holds and shows the popup centered with the popup animation. Only the WeChat,
 * WeChat-friend and cancel buttons stay visible.
 */
package nornezo.app.android;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * 分享按钮点击
 */
class SharePopupClickListener implements View.OnClickListener {
    final PayView payView;

    SharePopupClickListener(PayView parentView) {
        this.payView = parentView;
    }

    @Override
    public void onClick(View v) {
        // 分享信息
        LayoutInflater mLayoutInflater = (LayoutInflater) payView
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        payView.sharePopupView = mLayoutInflater.inflate(R.layout.popupwindow_share, null);
        // The final true makes the popup focusable, so it receives key events, which the back-key
        // listener on its layout relies on.
        payView.sharePopupWindow = new PopupWindow(payView.sharePopupView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        payView.sharePopupLayout = (RelativeLayout) payView.sharePopupView.findViewById(R.id.rl1);
        payView.sinaButton = (Button) payView.sharePopupView.findViewById(R.id.btnsina);
        payView.sinaButton.setVisibility(View.GONE);
        payView.weixinFriendButton = (Button) payView.sharePopupView.findViewById(R.id.btnweixinfriend);
        payView.weixinButton = (Button) payView.sharePopupView.findViewById(R.id.btnweixin);
        payView.weixinButton.setOnClickListener(payView.weixinShareListener);
        payView.shortMessageButton = (Button) payView.sharePopupView.findViewById(R.id.btnshortmessage);
        payView.shortMessageButton.setVisibility(View.GONE);
        payView.cancelButton = (Button) payView.sharePopupView.findViewById(R.id.btncancel);
        payView.weixinFriendButton.setOnClickListener(payView.weixinFriendShareListener);
        payView.cancelButton.setOnClickListener(payView.cancelShareListener);
        // These listeners are read from PayView fields, so PayView must set them before this
        // click, or the views get null listeners.
        payView.sharePopupLayout.setOnClickListener(payView.sharePopupLayoutListener);
        payView.sharePopupLayout.setOnKeyListener(payView.sharePopupKeyListener);
        payView.sharePopupWindow.setAnimationStyle(R.style.popupAnimation);
        payView.sharePopupWindow.showAtLocation(payView.sharePopupView, Gravity.CENTER, 0, 0);
    }
}
