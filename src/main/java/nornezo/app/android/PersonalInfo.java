/*
 * The back button, both menu rows and the back key all lead through open, which starts the target,
 * finishes this screen and plays the slide-in-from-right transition; back and the back key both go
 * to Main.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 个人信息: 打开个人资料或我的二维码 (两者返回时重新打开本界面); 返回首页
 */
public class PersonalInfo extends InstonyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personalinfo);
		findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(new Intent(PersonalInfo.this, Main.class));
			}
		});
		findViewById(R.id.prlpersonaldata).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(new Intent(PersonalInfo.this, PersonalData.class));
			}
		});
		findViewById(R.id.prlmyqrcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The showtype extra is passed as the string "1", not as a number.
				open(new Intent(PersonalInfo.this, MyQRCode.class).putExtra("showtype", "1"));
			}
		});
	}

	@Override
	public void onBackPressed() {
		open(new Intent(this, Main.class));
	}

	/**
	 * Finishing right after starting takes this screen off the back stack, so it exists again only
	 * when another screen starts it.
	 */
	private void open(Intent intent) {
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
	}
}
