/*
 * Loads the saved product once in onCreate and shows its name, price and description; buy, rob and
 * goBack all read that same InsuranceInfo. Robbing disables the button, sends the request on a
 * worker thread and hands the reply back to the UI thread, where robResult picks the next screen
 * or shows an error. An optional countdown keeps the rob button disabled until it ends, and
 * onDestroy cancels it.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;

import nornezo.android.data.InsuranceInfo;
import nornezo.android.data.WebServiceClient;
import nornezo.android.utils.Utils;

/**
 * 产品详情: 显示保存的 InsuranceInfo; 购买类 (productType "2") 去支付, 其他抢购 (RobTask),
 * 成功去 RobSuccess, 否则去 Want。extra leasecountdown (毫秒) 大于 0 时抢购按钮倒计时。
 */
public class ProductDetail extends InstonyActivity {
	InsuranceInfo insuranceInfo;
	Button actionButton;
	/**
	 * Null unless a rob-type product was opened with a positive leasecountdown.
	 */
	CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.productdetail);
		insuranceInfo = new Utils().GetInsuranceInfo(getApplicationContext());
		((TextView) findViewById(R.id.tvname)).setText(insuranceInfo.planName);
		((TextView) findViewById(R.id.tvprice)).setText(getString(R.string.rmb) + insuranceInfo.actualPremium);
		((TextView) findViewById(R.id.tvdescription)).setText(insuranceInfo.description);
		findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		actionButton = (Button) findViewById(R.id.btnrob);
		if (insuranceInfo.productType.equals("2")) {
			actionButton.setText(R.string.productdetail_buy);
			actionButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					buy();
				}
			});
			// Buy products stop here, so they never get the rob listener or a countdown.
			return;
		}
		actionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rob();
			}
		});
		// A missing extra reads as 0, which skips the countdown.
		long countdown = getIntent().getLongExtra("leasecountdown", 0);
		if (countdown > 0) {
			actionButton.setEnabled(false);
			countDownTimer = new CountDownTimer(countdown, 1000) {
				public void onTick(long left) {
					// Adding 999 before dividing rounds up: 4500 ms left shows 5, 4000 ms shows 4,
					// and 1 ms still shows 1 rather than 0.
					actionButton.setText(getString(R.string.robcountdown, (left + 999) / 1000));
				}

				public void onFinish() {
					actionButton.setText(R.string.productdetail_rob);
					actionButton.setEnabled(true);
				}
			}.start();
		}
	}

	final void buy() {
		Intent intent = new Intent(this, PaymentPlatform.class);
		intent.putExtra("showtype", "3");
		intent.putExtra("orderJson", "");
		intent.putExtra("plancode", insuranceInfo.planCode);
		intent.putExtra("productname", insuranceInfo.planName);
		intent.putExtra("price", insuranceInfo.actualPremium);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
	}

	/** 抢购在工作线程请求, 应答交回界面线程 */
	final void rob() {
		// Disabled while the request runs so a second tap cannot send another one.
		actionButton.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				// Network work stays off the UI thread, where Android forbids it.
				final String reply = new WebServiceClient(getApplicationContext()).RobTask(insuranceInfo.taskListId);
				// robResult touches views, so it must run on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						robResult(reply);
					}
				});
			}
		}).start();
	}

	final void robResult(String reply) {
		// Re-enabled before parsing, so the button works again even when an error toast is shown.
		actionButton.setEnabled(true);
		Intent intent = new Intent();
		try {
			JSONObject jo = new JSONObject(reply);
			// Status is compared as the string "true"; a missing Status, or a missing Remark on
			// success, throws into the catch.
			if (jo.getString("Status").equals("true")) {
				intent.setClass(this, RobSuccess.class);
				intent.putExtra("plancode", insuranceInfo.planCode);
				intent.putExtra("coupon_use", jo.getString("Remark"));
			} else {
				intent.setClass(this, Want.class);
				intent.putExtra("type", insuranceInfo.flag);
				intent.putExtra("wantjson", reply);
			}
		} catch (Exception e) {
			// Reached when the reply is not JSON with the expected keys; the exact text "neterror"
			// means a network failure and anything else is shown as a server timeout, and the user
			// stays on this screen.
			Utils.GetToastView(this, reply.equals("neterror") ? "连接失败:请检查您的网络连接!" : "连接服务器超时!");
			return;
		}
		startActivity(intent);
		// Finished after starting, so this screen leaves the back stack.
		finish();
		overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
	}

	/** 来自明日预告 (flag "3") 回明日预告, 否则回首页 */
	final void goBack() {
		startActivity(new Intent(this, insuranceInfo.flag.equals("3") ? TomorrowForecast.class : Main.class));
		finish();
		overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			goBack();
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled so no further tick touches the button of a destroyed screen.
		if (countDownTimer != null)
			countDownTimer.cancel();
	}
}
