/*
 * Closes the photo-source popup, then opens the system image picker over external media images.
 */
package nornezo.app.android;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * 从相册选择照片, 返回后 (请求码 1) 剪裁
 */
class PopupAlbumClickListener implements View.OnClickListener {
    final PersonalData personalData;

    PopupAlbumClickListener(PersonalData parentView) {
        this.personalData = parentView;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first so the popup is gone when this screen returns from the picker.
        personalData.dismissPopup();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1 lets the result callback tell an album pick from a camera shot, which
        // uses 2.
        personalData.startActivityForResult(intent, 1);
    }
}
