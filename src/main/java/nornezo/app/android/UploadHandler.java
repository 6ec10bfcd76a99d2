/*
 * Processes the avatar upload reply. It dismisses the upload dialog first. On Status "true" it
 * writes avatarBitmap as JPEG to the head file, records the path, shows a round copy, makes the
 * head image clickable and sets hasHeadChanged. A toast is shown and temp files are deleted after
 * success and after either caught failure.
 */
package nornezo.app.android;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;

import nornezo.android.tools.InstonyFile;
import nornezo.android.utils.Utils;

/**
 * 头像上传结果: 成功时保存头像文件并显示圆形头像, 失败时提示; 最后删除临时文件
 */
class UploadHandler extends Handler {
    final PersonalData personalData;

    UploadHandler(PersonalData parentView) {
        this.personalData = parentView;
    }

    @Override
    public void handleMessage(Message msg) {
        personalData.uploadDialog.dismiss();
        String reply = (String) msg.obj;
        // Every handled branch assigns text: the reply's Message, a parse-failure text or a
        // save-failure text.
        String text;
        try {
            JSONObject json = new JSONObject(reply);
            text = json.getString("Message");
            if (json.getString("Status").equals("true")) {
                String path = new InstonyFile(personalData.getApplicationContext()).getfilePath(personalData.headFileName);
                FileOutputStream out = new FileOutputStream(path);
                // JPEG at quality 90; if opening or closing the file throws, the save-failure text
                // replaces the server message.
                personalData.avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                personalData.headFilePath = path;
                personalData.headImage.setImageBitmap(Utils.toRoundBitmap(personalData.avatarBitmap));
                // Attached only after the file is saved, so the head image becomes clickable only
                // with a stored avatar.
                personalData.headImage.setOnClickListener(personalData.headImageClickListener);
                personalData.hasHeadChanged = true;
            }
        } catch (JSONException e) {
            // Non-JSON reply: "neterror" gets the network-failure text and anything else gets the
            // server-error text.
            text = reply.equals("neterror") ? "连接失败:\n请检查您的网络连接!" : "服务器异常,请稍后重试!";
        } catch (IOException e) {
            text = "头像保存失败，请重试!";
        }
        Utils.GetToastView(personalData, text);
        // Runs after the toast for success and for both caught failures.
        personalData.deleteTempFiles();
    }
}
