/*
 * Builds and shows a share popup over RobSuccess each time the share control is tapped. It first
 * stores planCode through Utils, then inflates the popup layout. The popup, its overlay and its
 * buttons are kept in RobSuccess fields and wired to listeners that RobSuccess already holds. Two
 * of the five buttons, the sina and short-message ones, are hidden.
 */
package nornezo.app.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import nornezo.android.utils.Utils;

/**
 * 分享按钮点击事件处理
 */
class SharePopupClick implements View.OnClickListener {
    final RobSuccess owner;

    SharePopupClick(RobSuccess robSuccess) {
        this.owner = robSuccess;
    }

    @Override
    public void onClick(View view) {
        // planCode is stored before the popup appears, so it is already saved when any share
        // button can be tapped.
        new Utils().setPlanCode(this.owner.getApplicationContext(), this.owner.planCode);
        LayoutInflater inflater = (LayoutInflater) this.owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.owner.popupView = inflater.inflate(R.layout.popupwindow_share, null);
        // A new PopupWindow is built on every tap and replaces the stored reference. The true
        // argument makes it focusable, so it can receive key events.
        this.owner.popupWindow = new PopupWindow(this.owner.popupView, -1, -1, true);
        this.owner.overlayLayout = ((RelativeLayout) this.owner.popupView.findViewById(R.id.rl1));
        this.owner.shareSinaButton = ((Button) this.owner.popupView.findViewById(R.id.btnsina));
        this.owner.shareSinaButton.setVisibility(View.GONE);
        this.owner.shareWeixinFriendButton = ((Button) this.owner.popupView.findViewById(R.id.btnweixinfriend));
        this.owner.shareWeixinButton = ((Button) this.owner.popupView.findViewById(R.id.btnweixin));
        this.owner.shareWeixinButton.setOnClickListener(this.owner.weixinClick);
        this.owner.shareSmsButton = ((Button) this.owner.popupView.findViewById(R.id.btnshortmessage));
        this.owner.shareSmsButton.setVisibility(View.GONE);
        this.owner.shareCancelButton = ((Button) this.owner.popupView.findViewById(R.id.btncancel));
        this.owner.shareWeixinFriendButton.setOnClickListener(this.owner.weixinFriendClick);
        this.owner.shareCancelButton.setOnClickListener(this.owner.cancelClick);
        // The overlay layout takes both clicks and key events, using listeners held by RobSuccess.
        this.owner.overlayLayout.setOnClickListener(this.owner.overlayClick);
        this.owner.overlayLayout.setOnKeyListener(this.owner.overlayKey);
        this.owner.popupWindow.setAnimationStyle(R.style.popupAnimation);
        // The popup's own content view is passed as the parent, with zero x and y offsets.
        this.owner.popupWindow.showAtLocation(this.owner.popupView, 17, 0, 0);
    }
}
