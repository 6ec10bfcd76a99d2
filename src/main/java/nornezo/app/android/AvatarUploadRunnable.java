/*
 * Compresses PersonalData's cropped avatar as JPEG at quality 90, uploads it as unwrapped Base64
 * and passes the reply to uploadHandler as message 0.
 */
package nornezo.app.android;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import nornezo.android.data.WebServiceClient;

/**
 * 上传剪裁后的头像 (JPEG, Base64), 应答交给 uploadHandler
 */
class AvatarUploadRunnable implements Runnable {
    final PersonalData personalData;

    AvatarUploadRunnable(PersonalData parentView) {
        this.personalData = parentView;
    }

    @Override
    public void run() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // avatarBitmap must be set before the runnable starts.
        personalData.avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        String reply = new WebServiceClient(personalData.getApplicationContext())
                .UploadHeadImage(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        // The reply string is the message's obj, for uploadHandler to interpret on its own thread.
        personalData.uploadHandler.obtainMessage(0, reply).sendToTarget();
    }
}
