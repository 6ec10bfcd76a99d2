/*
 * Lets the user view and change their nickname and head image. A result for request 1 carries an
 * image Uri and request 2 means a photo was written to cameraFile; both go to cropImage, which
 * launches the system crop action (request 4) writing a 500x500 JPEG to a cache file. The cropped
 * bitmap is then loaded and uploaded by an AvatarUploadRunnable thread while uploadDialog holds
 * the screen. Request 3 returning resultCode 0 refreshes the displayed nickname. Listener,
 * runnable and handler objects are built with this activity and use its package-visible fields;
 * temporary files are removed in onDestroy.
 */
package nornezo.app.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import nornezo.android.tools.InstonyFile;
import nornezo.android.utils.Utils;

/**
 * 个人资料编辑界面
 */

public class PersonalData extends Activity {

    View.OnClickListener popupCameraClickListener = new PopupCameraClickListener(this);
    ProgressDialog uploadDialog;
    private Button backButton;
    private RelativeLayout nicknameLayout, headSelectLayout;
    TextView nicknameView;
    ImageView headImage;
    View.OnClickListener headImageClickListener = new HeadImageClickListener(this);
    private TextView personalInfoView;
    Button cameraButton, albumButton, cancelButton;
    RelativeLayout popupLayout;
    PopupWindow popupWindow;
    View popupView;
    boolean isCropping;
    /**
     * Photo target read by a request-2 result; deleteTempFiles deletes it and resets it to null.
     */
    File cameraFile;
    String photoPath, headFilePath, tempPath;
    String headFileName, tempHeadName;
    Toast toast;//消息对话框
    /**
     * Loaded from the crop output just before the upload thread starts; cleared in onDestroy.
     */
    Bitmap avatarBitmap;//图像对象
    boolean hasNicknameChanged, hasHeadChanged;
    /**
     * Set by cropImage and consumed once by a request-4 result, then nulled, so a repeated result
     * without a new crop shows the failure toast.
     */
    private Uri cropUri;
    private File cropFile;
    Handler uploadHandler = new UploadHandler(this);
    private View.OnClickListener nicknameClickListener = new NicknameClickListener(this);

    private View.OnClickListener headSelectClickListener = new HeadSelectClickListener(this);

    View.OnClickListener photoSourceClickListener = new PhotoSourceClickListener(this);

    View.OnClickListener popupAlbumClickListener = new PopupAlbumClickListener(this);

    View.OnClickListener popupCancelClickListener = new PopupCancelClickListener(this);

    View.OnKeyListener backKeyListener = new PersonalDataBackKeyListener(this);

    private View.OnClickListener personalInfoClickListener = new PersonalInfoClickListener(this);

    private View.OnClickListener backClickListener = new PersonalDataBackClickListener(this);

    //关闭popup
    final void dismissPopup() {
        // popupWindow must already have been created before this is called.
        popupWindow.dismiss();
    }

    //删除临时文件
    final void deleteTempFiles() {
        // cropFile is deleted but the field is kept; cameraFile is also nulled, so a second call
        // skips it.
        if (cropFile != null && cropFile.exists()) {
            cropFile.delete();
        }
        if (cameraFile != null) {
            if (cameraFile.exists()) {
                cameraFile.delete();
            }
            cameraFile = null;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A request-1 result must be OK and carry data whose Uri is the picked image.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            cropImage(uri);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            try {
                // A null cameraFile makes Uri.fromFile throw, which lands in the toast below.
                Uri photoUri = Uri.fromFile(cameraFile);
                cropImage(photoUri);
            } catch (Exception e) {
                Utils.GetToastView(PersonalData.this, "获取照片失败,请重试!");
            }
        } else if (requestCode == 3 && data != null) {
            // Request 3 needs non-null data; only resultCode 0 reloads the nickname from local
            // storage.
            switch (resultCode) {
                case 0:
                    nicknameView.setText(new Utils().getNickName(getApplicationContext()));
                    break;
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
            try {
                if (cropUri != null) {
                    avatarBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), cropUri);
                    uploadDialog = ProgressDialog.show(PersonalData.this, "上传头像",
                            "上传中..请稍后....", true, true);
                    uploadDialog.setContentView(R.layout.progress);
                    // Made non-cancelable after showing, so back cannot dismiss it while the
                    // upload thread runs.
                    uploadDialog.setCancelable(false);
                    new Thread(new AvatarUploadRunnable(this)).start();
                    cropUri = null;
                } else {
                    Utils.GetToastView(PersonalData.this, "头像处理失败，请重试!");
                }
            } catch (Exception e) {
                Utils.GetToastView(PersonalData.this, "头像处理失败，请重试!");
            }
        }

    }

    //回到个人资料界面
    final void backToPersonalInfo() {
        // Cancelling stops a pending toast from lingering after this screen closes.
        if (toast != null) {
            toast.cancel();
        }
        Intent intent = new Intent();
        intent.setClass(PersonalData.this, PersonalInfo.class);
        startActivity(intent);
        this.finish();
        overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.personaldata);
        bindViews();
        bindListeners();
        initHead();
    }

    //初始化视图
    private void bindViews() {
        backButton = (Button) findViewById(R.id.btnback);
        nicknameLayout = (RelativeLayout) findViewById(R.id.prlnickname);
        headSelectLayout = (RelativeLayout) findViewById(R.id.prlheadselect);
        nicknameView = (TextView) findViewById(R.id.tvnickname);
        headImage = (ImageView) findViewById(R.id.imagehead);
        personalInfoView = (TextView) findViewById(R.id.tvpersonalinfo);
    }

    //剪裁图片
    private void cropImage(Uri uri) {
        cropFile = null;
        String cropFileName = Utils.getPhotoFileName();
        boolean isSDCardExist = false;
        boolean isSDCardWritable = false;
        String sdStatus = Environment.getExternalStorageState();
        // Only storage reported as "mounted" is treated as writable; read-only or any other state
        // falls back to the app cache directory.
        if ("mounted".equals(sdStatus)) {
            isSDCardExist = true;
            isSDCardWritable = true;
        } else if ("mounted_ro".equals(sdStatus)) {
            isSDCardExist = true;
            isSDCardWritable = false;
        }
        if (isSDCardExist && isSDCardWritable) {
            // The variable first names the directory so it can be created, then is reused for the
            // file inside it.
            cropFile = new File(Environment.getExternalStorageDirectory() + "/HeadImageCache");
            if (!cropFile.exists()) {
                cropFile.mkdir();
            }
            cropFile = new File(Environment.getExternalStorageDirectory() + "/HeadImageCache/", cropFileName);
        } else {
            cropFile = new File(getCacheDir(), cropFileName);
        }
        cropUri = Uri.fromFile(cropFile);
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        // A 1:1 aspect at 500x500 with return-data false, so the crop is written to cropUri
        // instead of being returned in the result intent.
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 500);
        cropIntent.putExtra("outputY", 500);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        startActivityForResult(cropIntent, 4);
    }

    //绑定监听器
    private void bindListeners() {
        backButton.setOnClickListener(backClickListener);
        nicknameLayout.setOnClickListener(nicknameClickListener);
        headImage.setOnClickListener(headImageClickListener);
        headSelectLayout.setOnClickListener(headSelectClickListener);
        personalInfoView.setOnClickListener(personalInfoClickListener);
    }

    //初始化头像
    private void initHead() {
        Utils utils = new Utils();
        // The head file name comes from Utils with ".jpg" appended.
        headFileName = utils.createHeadFileName(getApplicationContext()) + ".jpg";
        //判断是否存在头像
        Bitmap headBitmap = Utils.getBitmap(getApplicationContext(), headFileName, false);
        if (headBitmap == null) {
            Bitmap mbitmap = Utils.readBitmap(getApplicationContext(), R.drawable.icon_headimg_default, 2);
            BitmapDrawable bd = new BitmapDrawable(mbitmap);
            Bitmap bitmap = bd.getBitmap();
            headImage.setImageBitmap(Utils.toRoundBitmap(bitmap));
            // Removes the listener bindListeners set earlier, so tapping the default image does
            // nothing; initHead must therefore run after bindListeners.
            headImage.setOnClickListener(null);
        } else {
            headImage.setImageBitmap(Utils.toRoundBitmap(headBitmap));
            InstonyFile localInstonyFile = new InstonyFile(getApplicationContext());
            headFilePath = localInstonyFile.getfilePath(headFileName);
            headImage.invalidate();
        }
        //初始化昵称
        String nickname = new Utils().getNickName(getApplicationContext());
        if (nickname.equals("")) {
            nicknameView.setText("请设置昵称");
        } else {
            nicknameView.setText(nickname);
        }
        //第一次判断是否设置昵称
        String flag = new Utils().getBeginCheckNickName(getApplicationContext());
        // Only on a first visit by a user whose name contains the guest marker; the flag is saved
        // as "1" before opening the nickname editor, so this happens once.
        if (flag.equals("") && new Utils().GetLocalMemberInfo(getApplicationContext()).userName.contains("游客")) {
            new Utils().setBeginCheckNickName(getApplicationContext(), "1");
            nicknameLayout.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Temporary crop and camera files are removed when the screen is destroyed.
        deleteTempFiles();
        avatarBitmap = null;
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not a repeat, returns to PersonalInfo; false leaves every key
        // unconsumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            backToPersonalInfo();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so analytics sessions are opened and closed with the screen's
        // visibility.
        MobclickAgent.onPause(PersonalData.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(PersonalData.this);
    }

}
