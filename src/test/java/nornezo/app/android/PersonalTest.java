/*
 * Robolectric tests drive the personal-data screens (PersonalInfo, PersonalData, InputInterFace,
 * UpdatePersonalInfo, MyQRCode) through their views and activity results, then check what the
 * server recorded, what Utils stored locally and what the screens show. Robolectric never runs a
 * launched activity, so each step reads the intent the previous screen started and builds the next
 * screen from it. started, next and request also clear that record, so a later null means nothing
 * new was launched. login, await, toast, context and server come from ServerTest, and every test
 * logs in before touching member data.
 */
package nornezo.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

import nornezo.android.data.MemberInfo;
import nornezo.android.data.Parameters;
import nornezo.android.tools.InputInterFace;
import nornezo.android.utils.MemberIdCodec;
import nornezo.android.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Personal data, nickname, avatar, member info and the QR code. */
public class PersonalTest extends ServerTest {
	/**
	 * setup() takes the activity through create, start and resume, so its views and listeners are
	 * ready before the test clicks anything.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The screen a started last; the records of started screens are emptied. */
	private static Intent started(Activity a) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		// Clearing is what lets a later call return null when the last action launched nothing, as
		// the back-button checks rely on.
		shadowOf(a).clearNextStartedActivities();
		return intent;
	}

	/**
	 * Gives the class name relative to the app package, such as ".PersonalData", or null when
	 * nothing was started.
	 */
	private static String next(Activity a) {
		Intent intent = started(a);
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	/** The screen a started last for a result; the records of started screens are emptied. */
	private static IntentForResult request(Activity a) {
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// Emptied here as well, so an assertNull(request(...)) proves that the last action asked
		// for no result.
		shadowOf(a).clearNextStartedActivities();
		return r;
	}

	/** The system's media store: Intent hands it the camera's file output to scan (targetSdk < 30) and uses the Uri it gives. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Every method name gets the same answer: a Bundle whose EXTRA_STREAM is a file Uri built
		 * from arg, so the camera path the app passes in comes back as a Uri to that same file.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Goes through dispatchTouchEvent, so touch listeners fire, which performClick would bypass;
	 * both times are 0 and no meta state is set.
	 */
	private static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void tap(View v) {
		// A down followed by an up at (0,0), for fields that react to touch rather than to clicks.
		touch(v, MotionEvent.ACTION_DOWN, 0, 0);
		touch(v, MotionEvent.ACTION_UP, 0, 0);
	}

	/** Opens the InputInterFace that a asked for, types value, presses OK and hands the result back to a. */
	private static InputInterFace input(Activity a, String value) throws InterruptedException {
		// The request is read and cleared first, then started as a real InputInterFace with the
		// same intent, so its title and prefilled value can be checked.
		Intent request = request(a).intent;
		InputInterFace in = start(InputInterFace.class, request);
		((EditText) in.findViewById(R.id.txtinput)).setText(value);
		in.findViewById(R.id.btnok).performClick();
		// The result code and intent are only final once OK has made the screen finish.
		await(in::isFinishing);
		// receiveResult calls the asking activity's onActivityResult with the request code saved
		// for this intent.
		shadowOf(a).receiveResult(request, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
		return in;
	}

	/** What another app (camera, crop) writes: a real JPEG file. */
	private static File jpeg(File file) throws Exception {
		// The output path chosen by the app may point into a directory that does not exist yet.
		file.getParentFile().mkdirs();
		// A new TYPE_INT_RGB image is all black; its 500 pixel side matches the outputX the app
		// asks of the crop.
		ImageIO.write(new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	private static Uri output(IntentForResult r) {
		// The app names the target file in EXTRA_OUTPUT, and the test writes the image there as
		// the other app would.
		return r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	/** Album → crop → upload, as the system answers the two requests. */
	private void pickAndCrop(PersonalData pd) throws Exception {
		// The head row opens the popup that holds the album button.
		pd.findViewById(R.id.prlheadselect).performClick();
		pd.albumButton.performClick();
		IntentForResult album = request(pd);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		File picked = jpeg(new File(context.getCacheDir(), "picked.jpg"));
		// The album answers with the picked file's Uri as its data.
		shadowOf(pd).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = request(pd);
		// Picking leads straight to a second request, a crop of the picked file.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		jpeg(new File(output(crop).getPath()));
		// The crop answers with an empty intent, so the app has to read the image from the output
		// path it chose itself.
		shadowOf(pd).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	private static String scan(MyQRCode qr) throws Exception {
		// The view is expected to hold a BitmapDrawable; anything else fails the cast.
		Bitmap b = ((BitmapDrawable) qr.qrImage.getDrawable()).getBitmap();
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		// Pixels are copied row by row as ARGB ints with a stride of the bitmap width.
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// Throws if ZXing finds no QR code in the image.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
	}

	private static float[] drag(MyQRCode qr, float dx, float dy) {
		// The gesture starts at (100,100), so dx and dy are the distance moved.
		touch(qr.qrImage, MotionEvent.ACTION_DOWN, 100, 100);
		touch(qr.qrImage, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
		touch(qr.qrImage, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
		float[] values = new float[9];
		// MTRANS_X and MTRANS_Y in these nine values give the translation the drag left.
		qr.qrImage.getImageMatrix().getValues(values);
		return values;
	}

	private void setMember(String userName, String nickName, String sex, String memberId) {
		// The stored member is read first, so every field other than the four set here keeps its
		// value.
		MemberInfo m = new Utils().GetLocalMemberInfo(context);
		m.userName = userName;
		m.nickName = nickName;
		m.sex = sex;
		m.memberId = memberId;
		new Utils().setLocalMemberInfo(context, m);
	}

	@Test
	public void personalInfoOpensPersonalDataGuestFirstVisitAsksNickname() {
		login("13800000001");
		PersonalInfo info = start(PersonalInfo.class, new Intent());
		// Only the launch is checked here; PersonalData is built on its own below.
		info.findViewById(R.id.prlpersonaldata).performClick();
		assertEquals(".PersonalData", next(info));
		PersonalData pd = start(PersonalData.class, new Intent());
		// The nickname shown is the one stored for the logged-in number.
		assertEquals("小明", pd.nicknameView.getText().toString());
		assertTrue(pd.headImage.getDrawable() instanceof BitmapDrawable);
		assertFalse(pd.headImage.hasOnClickListeners()); // no head yet: nothing to view large
		// A member who already has a nickname is not asked for one.
		assertNull(request(pd));
		pd.findViewById(R.id.btnback).performClick();
		assertEquals(".PersonalInfo", next(pd));
		// The intent record read through info also holds what this second PersonalInfo started,
		// and the assertion relies on that.
		start(PersonalInfo.class, new Intent()).findViewById(R.id.btnback).performClick();
		assertEquals(".Main", next(info));

		// A guest with an empty nickname makes the first visit show a placeholder and ask at once.
		setMember("游客8812", "", "M", "10001");
		pd = start(PersonalData.class, new Intent());
		assertEquals("请设置昵称", pd.nicknameView.getText().toString());
		IntentForResult ask = request(pd);
		// The nickname prompt uses request code 3, input type 1 and an empty prefilled value.
		assertEquals(3, ask.requestCode);
		assertEquals(InputInterFace.class.getName(), ask.intent.getComponent().getClassName());
		assertEquals(1, ask.intent.getIntExtra("inputtype", 0));
		assertEquals("", ask.intent.getStringExtra("inputvalue"));
		pd = start(PersonalData.class, new Intent()); // only the first visit asks
		assertNull(request(pd));
	}

	@Test
	public void nicknameSavedOnServerAndShown() throws Exception {
		login("13800000001");
		PersonalData pd = start(PersonalData.class, new Intent());
		pd.findViewById(R.id.prlnickname).performClick();
		// Spaces around the name are typed on purpose: the server, Utils and the view all receive
		// the trimmed name.
		InputInterFace in = input(pd, "  大明 ");
		assertEquals("昵称", ((TextView) in.findViewById(R.id.tvtitle)).getText().toString());
		// The prompt is prefilled with the current nickname.
		assertEquals("小明", in.getIntent().getStringExtra("inputvalue"));
		assertEquals("大明", server.member("13800000001").get("nickname"));
		assertEquals("大明", new Utils().getNickName(context));
		assertEquals("大明", pd.nicknameView.getText().toString());
	}

	@Test
	public void avatarFromCameraOrAlbumCroppedUploadedAndShownRound() throws Exception {
		login("13800000001");
		PersonalData pd = start(PersonalData.class, new Intent());
		pd.findViewById(R.id.prlheadselect).performClick();
		// The head row shows a popup, and cancel hides it without requesting anything.
		assertTrue(pd.popupWindow.isShowing());
		pd.cancelButton.performClick();
		assertFalse(pd.popupWindow.isShowing());

		pd.findViewById(R.id.prlheadselect).performClick();
		// Must be registered before the camera button, which asks MediaStore about its output
		// file.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		pd.cameraButton.performClick();
		assertFalse(pd.popupWindow.isShowing());
		IntentForResult camera = request(pd);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes to the path named in its EXTRA_OUTPUT and returns no data intent.
		jpeg(new File(output(camera).getPath()));
		shadowOf(pd).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = request(pd);
		// The crop is asked for the camera's own file, at 500 pixels wide; it is left unanswered,
		// and the upload comes from the album path below.
		assertEquals(output(camera), crop.intent.getData());
		assertEquals(500, crop.intent.getIntExtra("outputX", 0));

		pickAndCrop(pd);
		await(() -> "头像上传成功".equals(toast()));
		assertFalse(server.member("13800000001").get("picture").isEmpty());
		// The stored head file is named after member id 10001.
		assertTrue(new File(context.getFilesDir(), "head10001.jpg").exists());
		// Once a head exists, tapping it opens a dialog with the large image.
		assertTrue(pd.headImage.hasOnClickListeners());
		pd.headImage.performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(start(PersonalData.class, new Intent()).headImage.hasOnClickListeners()); // shown on the next visit
	}

	@Test
	public void memberInfoFilledEditedSavedAndStored() throws Exception {
		login("13800000001");
		PersonalData pd = start(PersonalData.class, new Intent());
		pd.findViewById(R.id.tvpersonalinfo).performClick();
		Intent intent = started(pd);
		// Entering from PersonalData passes showtype "1".
		assertEquals("1", intent.getStringExtra("showtype"));
		UpdatePersonalInfo upi = start(UpdatePersonalInfo.class, intent);
		assertEquals("身份证", upi.documentTypeEdit.getText().toString());
		// The phone number is shown but cannot be edited.
		assertFalse(upi.phoneEdit.isEnabled());
		assertEquals("男", upi.sexEdit.getText().toString()); // the stored gender code M

		// Each field opens an InputInterFace on touch, answered here by input.
		tap(upi.trueNameEdit);
		input(upi, "张三");
		tap(upi.mailingAddressEdit);
		input(upi, "北京市朝阳区");
		tap(upi.birthdayEdit);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 is May and the field shows 1990年05月06日.
		picker.updateDate(1990, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the callbacks the dialog posted to the main looper before the field is read.
		ShadowLooper.idleMainLooper();
		assertEquals("1990年05月06日", upi.birthdayEdit.getText().toString());
		tap(upi.sexEdit);
		assertTrue(upi.popupWindow.isShowing());
		// Choosing option 1 sets 男 and closes the popup.
		upi.radioOption1.performClick();
		assertEquals("男", upi.sexEdit.getText().toString());
		assertFalse(upi.popupWindow.isShowing());
		tap(upi.documentEdit); // the number decides birthday and sex
		// A leading space and a lower-case x are trimmed and upper-cased; characters 7 to 14 give
		// 1949年12月31日, and the even 17th character 2 gives 女.
		input(upi, " 11010519491231002x");
		assertEquals("11010519491231002X", upi.documentEdit.getText().toString());
		assertEquals("1949年12月31日", upi.birthdayEdit.getText().toString());
		assertEquals("女", upi.sexEdit.getText().toString());

		// Saving finishes the screen, toasts success and returns to PersonalData.
		upi.findViewById(R.id.btnsave).performClick();
		await(upi::isFinishing);
		assertEquals("个人信息保存成功", toast());
		assertEquals(".PersonalData", next(upi));
		Map<String, String> m = server.member("13800000001");
		// The server holds the gender code F, while the local copy below holds 女 and the document
		// type.
		assertEquals("张三|11010519491231002X|F|1949年12月31日|北京市朝阳区", m.get("truename") + "|" + m.get("idnum") + "|"
				+ m.get("gender") + "|" + m.get("birthdayname") + "|" + m.get("expressaddress"));
		MemberInfo stored = new Utils().GetLocalMemberInfo(context);
		assertEquals("张三|身份证|11010519491231002X|女|1949年12月31日|北京市朝阳区", stored.trueName + "|" + stored.documentType
				+ "|" + stored.documentNumber + "|" + stored.sex + "|" + stored.birthday + "|" + stored.mailingAddress);

		upi = start(UpdatePersonalInfo.class, new Intent().putExtra("showtype", "3")); // known identity: locked
		assertEquals("张三", upi.trueNameEdit.getText().toString());
		// With showtype "3" the rl3 row is hidden.
		assertEquals(View.GONE, upi.findViewById(R.id.rl3).getVisibility());
		tap(upi.trueNameEdit);
		tap(upi.documentEdit);
		tap(upi.sexEdit);
		assertNull(request(upi));
		// The sex popup is never created for a locked identity.
		assertNull(upi.popupWindow);
		upi.findViewById(R.id.btnback).performClick();
		assertTrue(upi.isFinishing());
		// Back only finishes; nothing is launched.
		assertNull(next(upi));
	}

	@Test
	public void qrCodeOfEncodedMemberRemadeEvery120sDraggedWithinBoundsBackByShowtype() throws Exception {
		login("13800000001");
		PersonalInfo info = start(PersonalInfo.class, new Intent());
		info.findViewById(R.id.prlmyqrcode).performClick();
		MyQRCode qr = start(MyQRCode.class, started(info));
		ShadowLooper.idleMainLooper();
		// Opened from PersonalInfo, the screen shows the qrcode_info2 text.
		assertEquals(context.getString(R.string.qrcode_info2), ((TextView) qr.findViewById(R.id.tvinfo)).getText().toString());
		String first = scan(qr), url = Parameters.getQRCodeUrl();
		assertTrue(first.startsWith(url));
		// After the URL prefix the text is decoded with MemberIdCodec and the keys, then split on
		// "##"; field 0 is the encoded member id, field 1 the IMEI and field 3 the platform.
		String[] payload = MemberIdCodec.decode(first.substring(url.length()), Parameters.getKeys()).split("##");
		assertEquals(Utils.JM("10001"), payload[0]);
		assertEquals(Utils.getPhoneIMEI(context), payload[1]);
		assertEquals("android", payload[3]);

		Thread.sleep(1100); // the payload holds the time to the second
		// 118 seconds on, the code is unchanged; 3 more seconds (121 in all) and it has changed,
		// which pins the renewal near 120 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(118));
		assertEquals(first, scan(qr));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNotEquals(first, scan(qr));

		// free is the horizontal room the view leaves beside the code, the most the image may
		// shift right.
		int free = qr.qrImage.getWidth() - qr.qrSize;
		assertTrue(free > 0);
		// Moving 30 right ends exactly at free, so the translation is clamped there.
		assertEquals(free, drag(qr, 30, 0)[Matrix.MTRANS_X], 0.5f); // to the right bound
		// From free, 25 to the left gives free - 25.
		assertEquals(free - 25, drag(qr, -25, 0)[Matrix.MTRANS_X], 0.5f);
		// Moving 500 left clamps at 0, and the vertical translation stays 0.
		float[] values = drag(qr, -500, 0); // stops at the left bound
		assertEquals(0, values[Matrix.MTRANS_X], 0.5f);
		assertEquals(0, values[Matrix.MTRANS_Y], 0.5f);

		qr.findViewById(R.id.btnback).performClick();
		assertEquals(".PersonalInfo", next(qr));
		// Each pair maps a showtype to the screen back should open; "2" opens none.
		String[][] backs = { { "3", ".ProductDetail" }, { "4", ".InsureCard" }, { "2", null } };
		for (String[] back : backs) {
			qr = start(MyQRCode.class, new Intent().putExtra("showtype", back[0]));
			qr.findViewById(R.id.btnback).performClick();
			assertTrue(qr.isFinishing());
			assertEquals(back[1], next(qr));
		}
		// qr is now the showtype "2" instance, which shows qrcode_info1 instead.
		assertEquals(context.getString(R.string.qrcode_info1), ((TextView) qr.findViewById(R.id.tvinfo)).getText().toString());
	}

	@Test
	public void nicknameRefusedByServerStaysAndBackKeepsOldName() throws Exception {
		login("13800000001");
		PersonalData pd = start(PersonalData.class, new Intent());
		pd.findViewById(R.id.prlnickname).performClick();
		Intent request = request(pd).intent;
		InputInterFace in = start(InputInterFace.class, request);
		((EditText) in.findViewById(R.id.txtinput)).setText("   ");
		in.findViewById(R.id.btnok).performClick();
		await(() -> "昵称应为1-16个字".equals(toast()));
		// After the refusal the prompt stays open and the stored nickname is unchanged.
		assertFalse(in.isFinishing());
		assertEquals("小明", new Utils().getNickName(context));
		in.findViewById(R.id.btnback).performClick();
		// The result of going back is handed over, and the old name stays on screen.
		shadowOf(pd).receiveResult(request, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
		assertEquals("小明", pd.nicknameView.getText().toString());
	}

	@Test
	public void avatarFailuresToastAndStoreNothing() throws Exception {
		login("13800000001");
		PersonalData pd = start(PersonalData.class, new Intent());
		// Request code 2 is the camera; with no photo file known it only toasts.
		pd.onActivityResult(2, Activity.RESULT_OK, null); // camera answers after a recreate: no photo file known
		assertEquals("获取照片失败,请重试!", toast());
		// Request code 4 is the crop; with no crop asked for it toasts too.
		pd.onActivityResult(4, Activity.RESULT_OK, new Intent()); // crop answers, none asked
		assertEquals("头像处理失败，请重试!", toast());

		setMember("", "小明", "M", "99999"); // a member the server does not know refuses the upload
		pd = start(PersonalData.class, new Intent());
		pickAndCrop(pd);
		await(() -> "请先登录".equals(toast()));
		// A refused upload stores no head file and leaves the head without a click listener.
		assertFalse(new File(context.getFilesDir(), "head99999.jpg").exists());
		assertFalse(pd.headImage.hasOnClickListeners());
	}

	@Test
	public void memberInfoValidationToastsAndServerRefusal() throws Exception {
		login("13800000001");
		setMember("", "小明", "", "10001");
		UpdatePersonalInfo upi = start(UpdatePersonalInfo.class, new Intent().putExtra("showtype", "3"));
		upi.findViewById(R.id.btnsave).performClick();
		// Every missing field is reported at once, one message per line in this order.
		assertEquals("请输入真实姓名\n请输入证件号码\n身份证号码应为15位或18位\n请选择出生日期\n请选择性别", toast());

		upi.trueNameEdit.setText("张三");
		upi.documentEdit.setText("11010549123100X"); // 15 characters pass here; the last is no digit, so sex stays
		// Typing the number sets the birthday straight away, with no save needed.
		assertEquals("1949年12月31日", upi.birthdayEdit.getText().toString());
		assertEquals("", upi.sexEdit.getText().toString());
		upi.sexEdit.setText("男");
		// Today's date is refused, since a birthday has to be at least 30 days back.
		upi.birthdayEdit.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
		upi.findViewById(R.id.btnsave).performClick();
		assertEquals("出生日期须在30天以前", toast());

		upi.birthdayEdit.setText("1949年12月31日");
		upi.findViewById(R.id.btnsave).performClick();
		// The progress layout shows while the save request runs and hides once the refusal
		// arrives.
		assertEquals(View.VISIBLE, upi.progressLayout.getVisibility());
		await(() -> "请输入正确的证件号码".equals(toast()));
		assertEquals(View.GONE, upi.progressLayout.getVisibility());
		assertFalse(upi.isFinishing());
		// After the refusal, neither the local member nor the server holds the new data.
		assertEquals("", new Utils().GetLocalMemberInfo(context).trueName);
		assertEquals("", server.member("13800000001").get("idnum"));
	}
}
