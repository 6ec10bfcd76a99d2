/*
 * Closes the popup, picks a fresh photo file path and launches the camera, asking it to write the
 * picture to that path.
 */
package nornezo.app.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import nornezo.android.utils.Utils;

/**
 * 拍照: 相机把照片写入 cameraFile, 返回后 (请求码 2) 剪裁
 */
class PopupCameraClickListener implements View.OnClickListener {
    final PersonalData personalData;

    PopupCameraClickListener(PersonalData parentView) {
        this.personalData = parentView;
    }

    @Override
    public void onClick(View v) {
        personalData.dismissPopup();
        // External storage root when it is mounted, otherwise the app's cache directory.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : personalData.getCacheDir();
        // Stored on PersonalData because with EXTRA_OUTPUT the camera writes the image to this
        // file instead of returning it, so the result step has to read it from here.
        personalData.cameraFile = new File(dir, Utils.getPhotoFileName());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(personalData.cameraFile));
        personalData.startActivityForResult(intent, 2);
    }
}
