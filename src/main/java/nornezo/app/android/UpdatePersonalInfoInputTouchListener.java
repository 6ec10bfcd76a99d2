/*
 * Base listener for fields edited on the separate InputInterFace screen. When a touch is released
 * it passes the field's current text, the result code, input type 0 and the label resource. It
 * starts that screen for a result with the same code, so the result tells the screen which field
 * to fill.
 */
package nornezo.app.android;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import nornezo.android.tools.InputInterFace;

/**
 * 点击一个输入框: 在单项输入界面中编辑它; 返回的 resultcode 决定填回哪个输入框 (见 onActivityResult)
 */
class UpdatePersonalInfoInputTouchListener implements View.OnTouchListener {
	final UpdatePersonalInfo updatePersonalInfo;
	/**
	 * resultCode is used both as the request code and as an extra; inputName is a string resource
	 * id for the label.
	 */
	private final int resultCode, inputName;

	UpdatePersonalInfoInputTouchListener(UpdatePersonalInfo updatePersonalInfo, int resultCode, int inputName) {
		this.updatePersonalInfo = updatePersonalInfo;
		this.resultCode = resultCode;
		this.inputName = inputName;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Intent intent = new Intent(updatePersonalInfo, InputInterFace.class);
			intent.putExtra("inputvalue", ((EditText) v).getText().toString());
			intent.putExtra("resultcode", resultCode);
			intent.putExtra("inputtype", 0);
			intent.putExtra("inputname", inputName);
			updatePersonalInfo.startActivityForResult(intent, resultCode);
			updatePersonalInfo.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
		}
		// Every action is consumed, so the field never handles the touch itself.
		return true;
	}
}
