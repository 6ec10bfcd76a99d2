/*
 * Opens a date picker when a touch is released, starting from the screen's shared calendar. A
 * chosen date is written into the birthday field in black text and stored back into that calendar,
 * so the next picker opens on it.
 */
package nornezo.app.android;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/** 点击出生日期: 日期选择框, 以 yyyy年MM月dd日 填入 */
class UpdatePersonalInfoBirthdayTouchListener implements View.OnTouchListener {
	final UpdatePersonalInfo updatePersonalInfo;

	UpdatePersonalInfoBirthdayTouchListener(UpdatePersonalInfo updatePersonalInfo) {
		this.updatePersonalInfo = updatePersonalInfo;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			final Calendar calendar = updatePersonalInfo.calendar;
			new DatePickerDialog(updatePersonalInfo, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker picker, int year, int month, int day) {
					// DatePicker months are zero-based, hence month + 1; for example, year 1990,
					// month 0, day 5 renders as 1990年01月05日.
					updatePersonalInfo.birthdayEdit.setText(String.format(Locale.CHINA, "%d年%02d月%02d日", year, month + 1, day));
					updatePersonalInfo.birthdayEdit.setTextColor(Color.BLACK);
					calendar.set(year, month, day);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
		}
		// Every touch is consumed, so the field's own touch handling, such as focus and cursor
		// placement, never runs.
		return true;
	}
}
