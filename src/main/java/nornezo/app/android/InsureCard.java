/*
 * Policy menu page. Each choice goes through goTo, which starts the next screen and finishes this
 * one. Back therefore returns to Main by starting it again. The e-policy row builds a web address
 * from the local member id and a digest of it.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import nornezo.android.data.Parameters;
import nornezo.android.utils.Utils;

/**
 * 我的保单: 电子保单一行打开 WebInsurance, 返回到首页
 */
public class InsureCard extends InstonyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.insurecard);
		findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(new Intent(InsureCard.this, Main.class));
			}
		});
		findViewById(R.id.rleinsurance).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String memberId = Utils.JM(new Utils().GetLocalMemberInfo(getApplicationContext()).memberId);
				// The url is the insurance base address plus Utils.JM of the member id, then "&f="
				// and the MD5 of that same converted id with Parameters.getInsureSplitString
				// appended.
				goTo(new Intent(InsureCard.this, WebInsurance.class).putExtra("url", Parameters.getInsuranceUrl() + memberId
						+ "&f=" + Utils.getMD5Str(memberId + Parameters.getInsureSplitString())));
			}
		});
	}

	/**
	 * Every exit finishes this page, so it never stays on the back stack. The in-from-right
	 * animation is used even when going to Main.
	 */
	private void goTo(Intent intent) {
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event acts; held-key repeats fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goTo(new Intent(this, Main.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
