/*
 * Shows the signed-in member's personal QR code screen and builds the string it is generated from.
 * generateQRCode joins the member id (passed through Utils.JM), the phone IMEI, the current mobile
 * date and the literal "android" with "##" separators. It passes that text with
 * Parameters.getKeys() to MemberIdCodec.encode and appends the result to the QR URL prefix. It
 * also starts a QRCodeCountDownTimer bound to this activity. A QRCodeTouchListener on the image
 * drives panning through translateWithinBounds, which clamps each offset and adds it to
 * imageMatrix. The back button and the back key both end in goBack, which picks the previous
 * screen from the "showtype" extra.
 */
package nornezo.app.android;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zxing.createcode.CreateQRCode;

import java.text.DecimalFormat;

import nornezo.android.data.Parameters;
import nornezo.android.utils.MemberIdCodec;
import nornezo.android.utils.Utils;

public class MyQRCode extends InstonyActivity {
	private Button backButton;
	ImageView qrImage;
	CreateQRCode qrCreator;
	DisplayMetrics displayMetrics;
	float scale;
	Matrix imageMatrix = new Matrix();// 记录图片要进行的矩阵变换
	Matrix savedMatrix = new Matrix();
	String qrString, qrContent;
	private String showType;
	PointF startPoint = new PointF();
	PointF midPoint;
	int qrSize;
	private int screenHeight, screenWidth;
	float imageLeft, imageRight, imageTop, scrollLimitY;
	DecimalFormat decimalFormat;
	private RelativeLayout infoLayout;
	private TextView infoText;
	private View divider;
	Rect imageRect;
	int touchMode = 0;// 初始状态
	private QRCodeCountDownTimer countDownTimer;

	private OnClickListener backClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			goBack();
		}

	};

	private void generateQRCode() {
		qrString = new StringBuilder(String.valueOf(Parameters.getQRCodeUrl()))
				.append(MemberIdCodec
						.encode(new StringBuilder(String.valueOf(Utils.JM(new Utils()
								.GetLocalMemberInfo(getApplicationContext()).memberId)))
								.append("##")
								.append(Utils
										.getPhoneIMEI(getApplicationContext()))
								.append("##").append(Utils.getMobileDate())
								.append("##android").toString(),
								Parameters.getKeys())).toString();
		// The timer gets a 120 * 1000 = 120000 ms total with a 100 ms tick, and each
		// generateQRCode call creates and starts a fresh one.
		countDownTimer = new QRCodeCountDownTimer(MyQRCode.this, 120 * 1000, 100);
		countDownTimer.start();
	}

	/**
	 * Reapplies the current pan matrix to the image and regenerates the string, so a new date from
	 * Utils.getMobileDate enters the payload and the 120 s countdown restarts.
	 */
	final void refreshQRCode() {
		qrImage.setImageMatrix(imageMatrix);
		generateQRCode();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.btnback);
		infoLayout = (RelativeLayout) findViewById(R.id.rl1);
		infoText = (TextView) findViewById(R.id.tvinfo);
		divider = (View) findViewById(R.id.nline);
		qrImage = (ImageView) findViewById(R.id.qrcodeimage);
		qrImage.setOnTouchListener(new QRCodeTouchListener(this));
	}

	private void bindListeners() {
		backButton.setOnClickListener(backClickListener);
	}

	private void initData() {
		// The "showtype" extra must be present and non-null because equals is called on it here
		// and again in goBack. "1", "4" and any value other than "2" all get qrcode_info2.
		showType = getIntent().getExtras().getString("showtype");
		if (showType.equals("1") || showType.equals("4")) {
			infoText.setText(getResources().getText(R.string.qrcode_info2));
		} else if (showType.equals("2")) {
			infoText.setText(getResources().getText(R.string.qrcode_info1));
		} else {
			infoText.setText(getResources().getText(R.string.qrcode_info2));
		}
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		displayMetrics = new DisplayMetrics();
		displayMetrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		// qrSize is 280 dp converted to pixels. For example, a density of 2.0 gives 560 px, and
		// that size drives every bound in translateWithinBounds.
		qrSize = (int) (280.0f * displayMetrics.density);
		qrCreator = new CreateQRCode();
		decimalFormat = new DecimalFormat("0.0");
		// MATRIX does not scale, so the bitmap keeps qrSize pixels and panning is done only
		// through the image matrix.
		qrImage.setScaleType(ImageView.ScaleType.MATRIX);
		generateQRCode();
	}

	final void goBack() {
		if (countDownTimer!=null) {
			countDownTimer.cancel();
			countDownTimer=null;
		}
		if (showType.equals("1")) {
			Intent intent = new Intent();
			intent.setClass(MyQRCode.this, PersonalInfo.class);
			startActivity(intent);
		} else if (showType.equals("3")) {
			Intent intent = new Intent();
			intent.setClass(MyQRCode.this, ProductDetail.class);
			startActivity(intent);
		} else if (showType.equals("4")) {
			Intent intent = new Intent();
			intent.setClass(MyQRCode.this, InsureCard.class);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.in_from_left_normal,
				R.anim.out_to_right_normal);
	}

	/**
	 * 处理图片展示时的边界检查，不能出界
	 * 
	 * @param image
	 *            展示的Image
	 * @param xOffset
	 *            X轴移动的距离
	 * @param yOffset
	 *            Y轴移动的距离
	 */
	final void translateWithinBounds(View image, float xOffset, float yOffset) {
		// bound check for x and y
		// 边界检查
		float[] values = new float[9]; // 取出矩阵中的９个数据进行运算
		savedMatrix.getValues(values);
		// The horizontal range is the image view width less the free space beside the code
		// (screenWidth - qrSize * scaleX). With a 1080 px screen and view, a 560 px code and scale
		// 1, the free space is 520, so panning is allowed only when imageRight - imageLeft reaches
		// 560.
		if (this.imageRight - this.imageLeft < image.getWidth()
				- (screenWidth - this.qrSize * values[Matrix.MSCALE_X])) { // 如果图片宽度小于ImageView的宽度，则不允许左右移动
			xOffset = 0;
		} else if ((this.imageLeft + xOffset) > 0 && xOffset > 0) {// 如果图片左移动越界，则只移右移动到边界
			// Moving right past the left edge replaces the offset with one that lands exactly on
			// the limit instead of dropping the move.
			xOffset = -(this.imageLeft - (screenWidth - this.qrSize
					* values[Matrix.MSCALE_X]));
		} else if ((this.imageRight + xOffset) < image.getRight()
				- (screenWidth - this.qrSize * values[Matrix.MSCALE_X])
				&& xOffset < 0) {// 如果图片右移动越界，则只移到右边界
			xOffset = (image.getRight()
					- (screenWidth - this.qrSize * values[Matrix.MSCALE_X])
			- this.imageRight);
		}
		// Vertical bounds follow the same pattern, but the free space also subtracts the info bar
		// and divider heights, and scrollLimitY stands in for the image bottom.
		if (scrollLimitY - this.imageTop < image.getHeight()
				- (screenHeight - this.qrSize * values[Matrix.MSCALE_Y]
						- this.infoLayout.getHeight() - this.divider
						.getHeight())) {// 如果图片高度比ImageView的高度小，就不允许上下移动
			yOffset = 0;
		} else if ((this.imageTop + yOffset) > 0 && yOffset > 0) {// 如果图片上移超出范围
			yOffset = -this.imageTop
					+ (screenHeight - this.qrSize * values[Matrix.MSCALE_Y]
							- this.infoLayout.getHeight() - this.divider
							.getHeight());
		} else if ((this.scrollLimitY + yOffset) < image.getBottom()
				- (screenHeight - this.qrSize * values[Matrix.MSCALE_Y]
						- this.infoLayout.getHeight() - this.divider
						.getHeight()) && yOffset < 0) {// 如果下移超出范围
			yOffset = image.getBottom()
					- (screenHeight - this.qrSize * values[Matrix.MSCALE_Y]
							- this.infoLayout.getHeight() - this.divider
							.getHeight()) - this.scrollLimitY;
		}
		// postTranslate adds to the existing transform, so offsets accumulate in imageMatrix;
		// savedMatrix is read here only for its scale factors.
		this.imageMatrix.postTranslate(xOffset, yOffset);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Android requires window features to be requested before setContentView, so this line
		// must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.myqrcode);
		// initViews must run before initData, which writes to infoText and qrImage.
		initViews();
		bindListeners();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			goBack();
		}
		// Returns false for every key, so no key event is reported as consumed.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// goBack sets the field to null after cancelling, so this only cancels a timer that is
		// still held.
		if (countDownTimer != null) countDownTimer.cancel();
	}
}
