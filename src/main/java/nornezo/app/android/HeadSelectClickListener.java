/*
 * Builds the photo source popup anew on each click and stores each piece of it in PersonalData
 * fields, replacing those from an earlier click. The buttons and the background layout get
 * listeners that PersonalData already holds. This class only wires them up and shows the popup.
 */
package nornezo.app.android;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * 头像点击: 弹出选择照片来源(拍照、相册、取消)的窗口
 */
class HeadSelectClickListener implements View.OnClickListener {
    final PersonalData personalData;

    HeadSelectClickListener(PersonalData parentView) {
        this.personalData = parentView;
    }

    @Override
    public void onClick(View v) {
        personalData.popupView = LayoutInflater.from(personalData).inflate(R.layout.popupwindow_photo, null);
        // The popup is full screen and focusable (true), so it receives touches and key events
        // instead of the page below.
        personalData.popupWindow = new PopupWindow(personalData.popupView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        personalData.popupLayout = (RelativeLayout) personalData.popupView.findViewById(R.id.rl1);
        personalData.cameraButton = (Button) personalData.popupView.findViewById(R.id.btncamera);
        personalData.albumButton = (Button) personalData.popupView.findViewById(R.id.btnalbum);
        personalData.cancelButton = (Button) personalData.popupView.findViewById(R.id.btncancel);
        personalData.cameraButton.setOnClickListener(personalData.popupCameraClickListener);
        personalData.albumButton.setOnClickListener(personalData.popupAlbumClickListener);
        personalData.cancelButton.setOnClickListener(personalData.popupCancelClickListener);
        // Taps outside the three buttons land on rl1 and go to photoSourceClickListener, and key
        // presses there go to backKeyListener.
        personalData.popupLayout.setOnClickListener(personalData.photoSourceClickListener);
        personalData.popupLayout.setOnKeyListener(personalData.backKeyListener);
        personalData.popupWindow.setAnimationStyle(R.style.popupAnimation);
        // Centered over the clicked view with no offset.
        personalData.popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
