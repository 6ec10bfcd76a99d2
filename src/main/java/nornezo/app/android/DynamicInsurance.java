/*
 * Order form for one insurance plan. onCreate fills the plan name, plan code and the local
 * member's name and document fields. submit sends the order on a worker thread, and submitHandler
 * either shows a toast for an error or passes the raw reply to the success page. The user stays
 * here until that page reports success or they press back.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.json.JSONObject;

import nornezo.android.data.MemberInfo;
import nornezo.android.data.WebServiceClient;
import nornezo.android.utils.Utils;

/**
 * 在线投保：显示产品（paramsJson 的 Remark）与被保险人（本地会员信息），提交投保（SubmitInsuranceOrder），
 * 应答作为 orderJson 交给 DynamicInsuranceSuccess；返回时以结果码 2（退出）结束
 */
public class DynamicInsurance extends InstonyActivity {
	/**
	 * showType and planCode are passed on to the success page; couponUse and scanResult are only
	 * sent with the order.
	 */
	private String showType, planCode, couponUse, scanResult;
	private ProgressDialog progressDialog;

	// 提交线程的结果: isNetError / isServerError, 其他应答原样作为 orderJson
	private final Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (progressDialog != null)
				progressDialog.dismiss();
			// An error reply never reaches the success page. Any other reply, including a failed
			// order, is passed on unchanged, so the success page decides what it means.
			if (message.getData().getBoolean("isNetError"))
				Utils.GetToastView(DynamicInsurance.this, "连接失败:请检查您的网络连接!");
			else if (message.getData().getBoolean("isServerError"))
				Utils.GetToastView(DynamicInsurance.this, "连接服务器超时!");
			else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("showtype", showType);
				bundle.putString("plancode", planCode);
				bundle.putString("orderJson", message.getData().getString("orderJson"));
				intent.putExtras(bundle);
				intent.setClass(DynamicInsurance.this, DynamicInsuranceSuccess.class);
				// Request code 0 is not checked; onActivityResult looks only at resultCode.
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dynamicinsurance);
		Bundle b = getIntent().getExtras();
		showType = b.getString("showtype");
		planCode = b.getString("plancode");
		couponUse = b.getString("coupon_use");
		scanResult = b.getString("scanresult");
		try {
			// Remark is itself a JSON string inside the paramsJson object, so it is parsed twice.
			// Any parse failure leaves the layout's default plan name.
			JSONObject remark = new JSONObject(new JSONObject(b.getString("paramsJson")).getString("Remark"));
			((TextView) findViewById(R.id.tvplanname)).setText(remark.getString("productplanname"));
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.tvplancode)).setText(getString(R.string.dynamicinsurance_plancode, planCode));
		// The insured person shown is read from local storage, not from the server.
		MemberInfo member = new Utils().GetLocalMemberInfo(getApplicationContext());
		((TextView) findViewById(R.id.tvtruename)).setText(member.trueName);
		((TextView) findViewById(R.id.tvdocumenttype)).setText(member.documentType);
		((TextView) findViewById(R.id.tvdocumentnumber)).setText(member.documentNumber);
		findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		findViewById(R.id.btnsubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// The dialog is not cancelable (last argument false), so the user cannot dismiss it while
		// the request runs.
		progressDialog = ProgressDialog.show(this, "提交投保", "提交中..请稍后....", true, false);
		progressDialog.setContentView(R.layout.progress);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Bundle data = new Bundle();
				String reply = new WebServiceClient(getApplicationContext()).SubmitInsuranceOrder(planCode, couponUse, scanResult);
				// Both flags are always written so the handler can test them in order. orderJson
				// is written for error replies too, but the handler ignores it then.
				data.putBoolean("isNetError", reply.equals("neterror"));
				data.putBoolean("isServerError", reply.equals("servererror"));
				data.putString("orderJson", reply);
				msg.setData(data);
				submitHandler.sendMessage(msg);
			}
		}).start();
	}

	// 投保成功（结果码 1）后离开，否则留在表单上可再次提交
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1)
			goBack();
	}

	private void goBack() {
		// Code 2 is set for every exit: the back button, the back key, and return after a
		// successful order.
		setResult(2);
		finish();
		overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press event acts, not the repeats from a held
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
