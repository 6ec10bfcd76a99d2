/*
 * Builds and shows a full-screen single-choice popup for a field. Each touch release inflates a
 * new popup and stores its views and the choosingSex flag on the screen. Up to two radio buttons
 * are labelled from the options. The screen's shared click and key listeners handle selection,
 * cancel and Back.
 */
package nornezo.app.android;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

/** 点击性别: 弹出 男/女 单选框 (choosingSex 为 true: 选中项填入性别) */
class UpdatePersonalInfoSexTouchListener implements View.OnTouchListener {
	final UpdatePersonalInfo updatePersonalInfo;
	/**
	 * Copied into the screen's choosingSex, so the shared popup click listener knows which field
	 * to fill.
	 */
	private final boolean isSex;
	private final String[] options;

	UpdatePersonalInfoSexTouchListener(UpdatePersonalInfo updatePersonalInfo) {
		// Default configuration: choosing sex, with the two sex options.
		this(updatePersonalInfo, true, "男", "女");
	}

	UpdatePersonalInfoSexTouchListener(UpdatePersonalInfo updatePersonalInfo, boolean isSex, String... options) {
		this.updatePersonalInfo = updatePersonalInfo;
		this.isSex = isSex;
		this.options = options;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		UpdatePersonalInfo upi = updatePersonalInfo;
		upi.choosingSex = isSex;
		// A new popup is inflated on every touch release, overwriting the screen's popup fields
		// each time.
		upi.rootView = LayoutInflater.from(upi).inflate(R.layout.popupwindow_select, null);
		// The last argument makes the popup focusable, so it can receive key events such as Back.
		upi.popupWindow = new PopupWindow(upi.rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		upi.rootLayout = (RelativeLayout) upi.rootView.findViewById(R.id.rl1);
		upi.radioOption1 = (RadioButton) upi.rootView.findViewById(R.id.rb1);
		upi.radioOption2 = (RadioButton) upi.rootView.findViewById(R.id.rb2);
		upi.actionButton = (Button) upi.rootView.findViewById(R.id.btncancel);
		RadioButton[] radios = { upi.radioOption1, upi.radioOption2 };
		for (int i = 0; i < radios.length; i++) {
			// Buttons beyond the option count are hidden; for example, the document-type listener
			// passes one option, so rb2 becomes GONE.
			radios[i].setVisibility(i < options.length ? View.VISIBLE : View.GONE);
			if (i < options.length) {
				radios[i].setText(options[i]);
				// Pre-checks the option equal to the field's current text; v must be an EditText
				// or the cast throws.
				radios[i].setChecked(options[i].equals(((EditText) v).getText().toString()));
			}
			radios[i].setOnClickListener(upi.clickListener);
		}
		upi.actionButton.setOnClickListener(upi.clickListener);
		upi.rootLayout.setOnClickListener(upi.clickListener);
		upi.rootLayout.setOnKeyListener(upi.keyListener);
		upi.popupWindow.setAnimationStyle(R.style.popupAnimation);
		// Shown at the bottom of v's window; with MATCH_PARENT in both dimensions it covers the
		// screen.
		upi.popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		return true;
	}
}
