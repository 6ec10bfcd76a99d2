/*
 * Reads the plan code and coupon extras and registers the WeChat API once in onCreate. Sharing
 * relies on prepareRequest running first, since share builds its link from shareAccount. The
 * insure button shows a blocking progress dialog and starts a plan-code query whose result goes to
 * urlHandler.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Locale;
import java.util.UUID;

import nornezo.android.data.Parameters;
import nornezo.android.utils.Utils;
import share.wechat.util.BitmapUtil;

/**
 * 抢购成功: 分享领优惠码 (微信好友 / 朋友圈), 我的保单, 立即投保 (按投保条件去 DynamicInsurance 或扫码)。
 * extras: plancode, coupon_use。
 */
public class RobSuccess extends InstonyActivity {
	/**
	 * shareAccount is replaced on every prepareRequest; share reads it.
	 */
	String planCode, couponUse, shareAccount, errorMessage;
	int robType;
	boolean isNetError, isServerError, sendSuccess;
	ProgressDialog progressDialog;
	IWXAPI wxApi;
	View popupView;
	PopupWindow popupWindow;
	RelativeLayout overlayLayout;
	Button shareSinaButton, shareWeixinFriendButton, shareWeixinButton, shareSmsButton, shareCancelButton;

	Handler codeHandler = new RobCodeResultHandler(this);
	Handler urlHandler = new RobResultHandler(this);
	View.OnClickListener weixinFriendClick = new CouponFetchOneClick(this);
	View.OnClickListener weixinClick = new CouponFetchTwoClick(this);
	View.OnClickListener cancelClick = new RobCloseClick(this);
	/**
	 * The overlay and the cancel button close the panel the same way.
	 */
	View.OnClickListener overlayClick = cancelClick;
	View.OnKeyListener overlayKey = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Reacts only on key-down; returning false lets the back event go on.
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
				closePopup();
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.robsuccess);
		planCode = getIntent().getStringExtra("plancode");
		couponUse = getIntent().getStringExtra("coupon_use");
		wxApi = WXAPIFactory.createWXAPI(this, null);
		// Registered with the app id before any sendReq, since createWXAPI was given no id.
		wxApi.registerApp(Parameters.getWXAPPID());
		findViewById(R.id.btnshare).setOnClickListener(new SharePopupClick(this));
		findViewById(R.id.btninsurecard).setOnClickListener(new InsureCardClick(this));
		findViewById(R.id.btninsure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Non-cancelable, so the user cannot dismiss it while the query runs.
				progressDialog = ProgressDialog.show(RobSuccess.this, "投保规则", "获取投保规则中..请稍后....", true, false);
				// Replaces the dialog's content with the custom progress layout after it is shown.
				progressDialog.setContentView(R.layout.progress);
				new PlanCodeQueryThread(RobSuccess.this, urlHandler, planCode).start();
			}
		});
	}

	/** 关闭分享面板, 为这次分享新建分享号 */
	final void prepareRequest() {
		closePopup();
		// A random UUID upper-cased with hyphens removed: its 36 characters become 32 hex digits.
		shareAccount = UUID.randomUUID().toString().toUpperCase(Locale.CHINA).replace("-", "");
	}

	final void closePopup() {
		if (popupWindow != null)
			popupWindow.dismiss();
	}

	final void handleCouponOne(String code, String productName) {
		// Chat session share: fixed title, with the product name in the description.
		share("送你一份意外惊喜，拆开看看！", "送给你一份“" + productName + "”，快来体验吧！", SendMessageToWX.Req.WXSceneSession);
	}

	final void handleCouponTwo(String code, String productName) {
		// Timeline share: product name in the title and no description.
		share("送给你一份“" + productName + "”，快来体验吧！", null, SendMessageToWX.Req.WXSceneTimeline);
	}

	/** 分享页凭分享号领取服务器为它发的优惠码 */
	private void share(String title, String description, int scene) {
		WXWebpageObject webObject = new WXWebpageObject();
		// The link is the share URL followed by shareAccount and an f parameter holding the MD5 of
		// shareAccount joined with Parameters.getInsureSplitString.
		webObject.webpageUrl = Parameters.getShareUrl() + shareAccount + "&f="
				+ Utils.getMD5Str(shareAccount + Parameters.getInsureSplitString());
		WXMediaMessage messageObject = new WXMediaMessage();
		messageObject.mediaObject = webObject;
		messageObject.title = title;
		messageObject.description = description;
		messageObject.thumbData = BitmapUtil.bmpToByteArray(Utils.readBitmap(getApplicationContext(), R.drawable.robshare, 2), true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// transaction tags this request in the SDK's reply; the millisecond time keeps it distinct
		// per send.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = messageObject;
		req.scene = scene;
		// sendReq hands the message to the WeChat app.
		wxApi.sendReq(req);
	}
}
