/*
 * On each click, decodes the file at personalData.headFilePath into a new ImageView and shows it
 * as the only content of an alert dialog.
 */
package nornezo.app.android;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

/**
 * 点击头像: 在对话框中显示大图
 */
class HeadImageClickListener implements View.OnClickListener {
    final PersonalData personalData;

    HeadImageClickListener(PersonalData parentView) {
        this.personalData = parentView;
    }

    @Override
    public void onClick(View v) {
        ImageView image = new ImageView(personalData);
        // If the file is missing or cannot be decoded, decodeFile returns null and the dialog
        // shows an empty image.
        image.setImageBitmap(BitmapFactory.decodeFile(personalData.headFilePath));
        new AlertDialog.Builder(personalData).setView(image).show();
    }
}
