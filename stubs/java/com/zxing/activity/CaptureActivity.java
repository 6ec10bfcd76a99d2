// Stand-in for the camera QR scanner activity com.zxing.activity.CaptureActivity (a copy of the
// zxing Android sample that no registry serves). There is no camera here: it finishes at once with
// RESULT_CANCELED.
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
