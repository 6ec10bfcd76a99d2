/*
 * Edits the member's personal details. onCreate binds views and listeners, and then loadLocalInfo
 * fills the fields from the locally stored MemberInfo, removing the touch listeners and side icons
 * of fields that may no longer change. Single fields come back through onActivityResult, keyed by
 * result code, and autoFillFromIdCard derives birthday and sex from an ID-card number.
 * validateInputs checks the form and shows every problem in one toast. The showtype extra read at
 * load decides in goBack whether PersonalData is reopened.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import nornezo.android.data.MemberInfo;
import nornezo.android.utils.Utils;

public class UpdatePersonalInfo extends InstonyActivity {
	View rootView;
	
	Button backButton;
	private Button saveButton;
	RelativeLayout rootLayout;
	EditText trueNameEdit,phoneEdit,emailEdit,mailingAddressEdit;
	RadioButton radioOption1, radioOption2,radioOption3,radioOption4,radioOption5;
	EditText documentTypeEdit,sexEdit,documentEdit,birthdayEdit;
	FrameLayout progressLayout;
	Button actionButton;
	ProgressDialog progressDialog;
	Typeface typeface;
	/**
	 * Holds the chosen birthday: set to the device date at load, then to the stored birthday or to
	 * the date read from an ID-card number.
	 */
	Calendar calendar;
    private RelativeLayout contentLayout;
	String text;
	Toast toast;
	PopupWindow popupWindow;
	/**
	 * The showtype extra from the launching intent; goBack reopens PersonalData only when it is
	 * "1".
	 */
	private String showType;
	boolean choosingSex, flag2;

	private OnTouchListener trueNameTouchListener = new UpdatePersonalInfoTrueNameTouchListener(this);
	private OnTouchListener phoneTouchListener = new UpdatePersonalInfoPhoneTouchListener(this);

	private OnTouchListener documentTouchListener = new UpdatePersonalInfoDocumentTouchListener(this);



	private OnTouchListener emailTouchListener = new UpdatePersonalInfoEmailTouchListener(this);

	private OnTouchListener mailingAddressTouchListener = new UpdatePersonalInfoMailingAddressTouchListener(this);


	private OnClickListener saveClickListener = new UpdatePersonalInfoSaveClickListener(this);

	Handler handler = new UpdatePersonalInfoHandler(this);

	private TextWatcher documentTextWatcher = new UpdatePersonalInfoDocumentTextWatcher(this);

	private OnTouchListener documentTypeTouchListener = new UpdatePersonalInfoDocumentTypeTouchListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updatepersonalinfo);
		bindViews();
		bindListeners();
		// loadLocalInfo has to follow bindListeners because it removes listeners that
		// bindListeners attached, such as the document-type one; in the other order its removals
		// would be overwritten.
		loadLocalInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog before the window goes keeps Android from reporting a leaked
		// window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			goBack();
		}
		return false;
	}

	private void bindViews() {
		contentLayout = (RelativeLayout)findViewById(R.id.rl3);
		progressLayout = (FrameLayout)findViewById(R.id.fl1);
		// The progress overlay starts hidden; hideProgress hides it again and dismisses the popup
		// if one exists.
		progressLayout.setVisibility(View.GONE);
		
		backButton = (Button) findViewById(R.id.btnback);
		saveButton = (Button) findViewById(R.id.btnsave);
		trueNameEdit = (EditText)findViewById(R.id.txttrueName);
		emailEdit = (EditText)findViewById(R.id.txtEmailAddress);
		phoneEdit = (EditText)findViewById(R.id.txtPhone);
		birthdayEdit = (EditText)findViewById(R.id.txtbirthday);
		documentEdit = (EditText)findViewById(R.id.txtdocument);
		documentTypeEdit = (EditText)findViewById(R.id.txtdocumenttype);
		sexEdit = (EditText)findViewById(R.id.txtsex);
		mailingAddressEdit =  (EditText)findViewById(R.id.txtmailingaddress);

	}

	private void bindListeners() {
		backButton.setOnClickListener(backClickListener);
		
		saveButton.setOnClickListener(saveClickListener);
		
		documentEdit.addTextChangedListener(documentTextWatcher);
		
		
	    birthdayEdit.setOnTouchListener(birthdayTouchListener);
	    
	    
	    
		documentTypeEdit.setOnTouchListener(documentTypeTouchListener);
		
		sexEdit.setOnTouchListener(sexTouchListener);
		
		trueNameEdit.setOnTouchListener(trueNameTouchListener);
		
		phoneEdit.setOnTouchListener(phoneTouchListener);
		
		emailEdit.setOnTouchListener(emailTouchListener);
		documentEdit.setOnTouchListener(documentTouchListener);
		
		mailingAddressEdit.setOnTouchListener(mailingAddressTouchListener);
		
		
	}

	/**
	 * Accepts a birthday in the yyyy年MM月dd日 form that is at least 30 days before the device date
	 * and no more than 100 whole 365-day years earlier. Both dates are cut to whole days, and then
	 * to whole years, since the epoch; for dates before 1970 the division truncates toward zero.
	 * Example: a date 20 days back gives a day gap of 20 and fails. A string that cannot be parsed
	 * returns false.
	 */
	private boolean isValidBirthday(String birthday){
		boolean status = false;
		try{
			Date currentDate = Utils.getCurrentMobileDate();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日",Locale.getDefault());
			Date birthdayMonth = sdf.parse(birthday);   
			long cmdays = currentDate.getTime() / (3600 * 24 * 1000) ;
			long cmyears = currentDate.getTime()/ (3600 * 24 * 1000)/365;
			long days = birthdayMonth.getTime()/ (3600 * 24 * 1000);
			long years = birthdayMonth.getTime()/ (3600 * 24 * 1000)/365;
			if(cmdays - days  >= 30 && cmyears - years <= 100){
				status = true;
			}
		} catch (Exception e) {
		  return false;
		} 
		
		return status;
	}

	final void hideProgress() {
		if (popupWindow != null) popupWindow.dismiss();
		progressLayout.setVisibility(View.GONE);
	}

	/**
	 * Collects one line per problem: empty name, empty document type, empty number, an ID card
	 * whose trimmed number is neither 15 nor 18 characters, a missing or out-of-range birthday,
	 * and an empty sex. The trailing newline is cut before the toast, and true is returned only
	 * when no line was added. Example: an ID card with a 16-character number and everything else
	 * valid gives one message and false.
	 */
	final boolean validateInputs(String trueName, String phone,
			String email,String document,String birthday) {
		boolean flag = false;
		StringBuilder suggestMsg = new StringBuilder();
		if(trueName.trim().equals("")){
			suggestMsg.append(getText(R.string.suggust_trueName) + "\n");
		}
		
		if(documentTypeEdit.getText().toString().trim().equals("")){
			suggestMsg.append(getText(R.string.suggust_errordocumenttype) + "\n");
		}


         if(document.trim().equals("")){
			
			suggestMsg.append(getText(R.string.suggust_documentNumber) + "\n");
		   }
		
		if(documentTypeEdit.getText().toString().trim().equals("身份证") && document.trim().length() != 15 
				&& document.trim().length() != 18){
			suggestMsg.append(getText(R.string.suggust_idcard) + "\n");
		}
		
		if(birthday.trim().equals("")){
			suggestMsg.append(getText(R.string.suggust_birthday) + "\n");
		}else if(!isValidBirthday(birthday)){
			suggestMsg.append(getText(R.string.suggust_birthday30) + "\n");
		}
		
		if(sexEdit.getText().toString().trim().equals("")){
			suggestMsg.append(getText(R.string.suggust_sex) + "\n");
		}		
	
		if (suggestMsg.length() > 0) {
			Utils.GetToastView(this, suggestMsg.subSequence(0, suggestMsg.length() - 1).toString());
		} else {
			flag = true;
		}
		return flag;
	}

	private void loadLocalInfo() {

		calendar = Calendar.getInstance();
		Date currentDate = Utils.getCurrentMobileDate();
		calendar.setTime(currentDate);
		// Requires the launching intent to carry extras; showType is read later by goBack.
		showType = this.getIntent().getExtras().getString("showtype");

		MemberInfo memberInfo = new Utils()
		.GetLocalMemberInfo(getApplicationContext());

		// The document type is locked in every case: its listener and drawables are removed
		// whatever the stored member data holds.
		this.documentTypeEdit.setOnTouchListener(null);
		this.documentTypeEdit
		.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		// A stored ID card keeps its number and locks birthday and sex. Any other stored type is
		// replaced by ID card with the number cleared, which also makes the documentNumber check
		// below false, so those fields stay editable.
		if (memberInfo.documentType.equals("身份证")) {
			this.documentTypeEdit.setText(memberInfo.documentType);
			this.birthdayEdit.setOnTouchListener(null);
			this.sexEdit.setOnTouchListener(null);
			this.birthdayEdit
			.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			this.sexEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			this.documentEdit.setText(memberInfo.documentNumber);
		} else {
			this.documentTypeEdit.setText("身份证");
			this.documentEdit.setText("");
			memberInfo.documentNumber = "";
		}

		this.trueNameEdit.setText(memberInfo.trueName);
		// Sex codes M and F are shown as 男 and 女; any other value is shown as stored.
		this.sexEdit.setText(memberInfo.sex.equals("M") ? "男" : memberInfo.sex.equals("F") ? "女" : memberInfo.sex);
		this.phoneEdit.setText(memberInfo.phone);
		this.birthdayEdit.setText(memberInfo.birthday);
		this.mailingAddressEdit.setText(memberInfo.mailingAddress);
		this.emailEdit.setText(memberInfo.email);
		// The phone field cannot be edited here, and the email field is hidden.
		this.phoneEdit.setEnabled(false);
		this.phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		this.emailEdit.setVisibility(View.GONE);

		// 读取用户的出生日期
		
		if (!memberInfo.birthday.equals("")) {
			// A stored birthday that does not parse as yyyy年MM月dd日 is ignored, and the calendar
			// stays at the device date.
			try {
				
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy年MM月dd日",Locale.getDefault());
						Date date = sdf.parse(memberInfo.birthday);
						calendar.setTime(date);
						this.birthdayEdit.setTextColor(Color.BLACK);
					
					}

				 catch (Exception e) {
			}
		}

	
		// A stored name locks the name field.
		if (!memberInfo.trueName.equals("")) {
			this.trueNameEdit.setOnTouchListener(null);
			this.trueNameEdit
			.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		}

		// A stored ID-card number locks the document, birthday and sex fields and hides
		// contentLayout.
		if (!memberInfo.documentNumber.equals("")) {
			this.documentTypeEdit.setOnTouchListener(null);
			this.documentTypeEdit
			.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
			this.documentEdit.setOnTouchListener(null);
			this.documentEdit
			.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			
			this.birthdayEdit.setOnTouchListener(null);
			this.birthdayEdit
			.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			
			this.sexEdit.setOnTouchListener(null);
			this.sexEdit
			.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            contentLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code, not the request code, chooses the field: 0 name, 1 phone, 2 document, 3
		// email, 4 mailing address. Other codes and a null intent change nothing, and a returned
		// intent must carry extras.
		String SendBack = "";
		if (data != null) {
			SendBack = data.getExtras().getString("inputvalue");
			switch (resultCode) {
			case 0:
				trueNameEdit.setText(SendBack);
				break;
			case 1:
				phoneEdit.setText(SendBack);
				break;
			case 2:
				// Document numbers are upper-cased with the Chinese locale, so a typed x is stored
				// as X.
				documentEdit.setText(SendBack.toUpperCase(Locale.CHINA));
				break;
			case 3:
				emailEdit.setText(SendBack);
				break;
			case 4:
				mailingAddressEdit.setText(SendBack);
				break;
			}
		}
	}

	
	/**根据身份证号码填写出生日期和性别*/
	final void autoFillFromIdCard() {
		// Acts only when the document type is ID card; a trimmed length other than 15 or 18 clears
		// the birthday.
		if (documentTypeEdit.getText().toString().equals("身份证")) {
			// For a 15-character number, characters 6–7 are the year after 19, characters 8–9 the
			// month, 10–11 the day, and character 14 the sex digit. Example: characters 6–11
			// "850317" with a 3 at index 14 give 1985年03月17日 and 男. The date is first checked by
			// Utils.isDate as 1985-03-17; if that check fails, the birthday is cleared.
			if (this.documentEdit.getText().toString().trim().length() == 15) {
				String birthYear = this.documentEdit.getText().toString().substring(6);
				String birthMonth = this.documentEdit.getText().toString().substring(8);
				String birthDay = this.documentEdit.getText().toString().substring(10);
				
				if(Utils.isDate("19" + birthYear.substring(0,2)
						+"" + "-" + birthMonth.substring(0,2)
						+"" + "-" + birthDay.substring(0,2))){
					this.birthdayEdit.setText("19" + birthYear.substring(0,2)
							+"年" + birthMonth.substring(0,2)
							+"月" + birthDay.substring(0,2) + "日");
					this.birthdayEdit.setTextColor(Color.BLACK);
					calendar.setTime(Utils.StringToDate(birthdayEdit
							.getText().toString()));
				}else{
					this.birthdayEdit.setText("");
				}
				
				// 性别自动填写
				String temp = this.documentEdit.getText().toString().substring(14);
				
				if (Utils.IsNumber(temp.substring(0,1))){
					// An even digit sets 女 and an odd one sets 男; a non-digit leaves sex
					// unchanged.
					if (Integer.parseInt(temp.substring(0,1)) % 2 == 0) {
						this.sexEdit
						.setText("女");
	
					} else {
						this.sexEdit
						.setText("男");
					}
				}
			} else if (this.documentEdit.getText().toString().trim().length() == 18) {
				// For an 18-character number, characters 6–9 are the year, 10–11 the month, 12–13
				// the day, and character 16 the sex digit. For example, characters 6–13 "19850317"
				// give 1985年03月17日.
				String birthYear = this.documentEdit.getText().toString()
						.substring(6);
				String birthMonth =  this.documentEdit.getText().toString()
						.substring(10);
				String birthDay =  this.documentEdit.getText().toString()
						.substring(12);
				
				if(Utils.isDate(birthYear.substring(0,4)
						+ "" + "-" + birthMonth.substring(0,2)
						+ "" + "-" + birthDay.substring(0,2))){
					this.birthdayEdit.setText(birthYear.substring(0,4)
							+ "年" + birthMonth.substring(0,2)
							+ "月" + birthDay.substring(0,2)
							+ "日");
					this.birthdayEdit.setTextColor(Color.BLACK);
					calendar.setTime(Utils.StringToDate(birthdayEdit
							.getText().toString()));
				}else{
					this.birthdayEdit.setText("");
				}
				
				// 性别自动填写
				String temp = this.documentEdit.getText().toString().substring(16);
				// Same parity rule as the 15-character case, read at index 16.
				if (Utils.IsNumber(temp.substring(0,1))) {
				if (Integer.parseInt(temp
						.substring(0,1))
						% 2 == 0) {
					this.sexEdit
					.setText("女");
				} else {
					this.sexEdit
					.setText("男");
				}
				}
			} else {
				this.birthdayEdit.setText("");
			}
		}
	}

	final void goBack() {
		// Cancels any toast still showing so it does not stay over the next screen.
		if (toast != null) {
			toast.cancel();
		}
		Intent intent = new Intent();
		// showType was set in loadLocalInfo: "1" starts PersonalData before this screen finishes,
		// and any other value just finishes.
		if (showType.equals("1")) {
			intent.setClass(this, PersonalData.class);
			startActivity(intent);
		}

		// finish runs in both cases, and the slide animation after it sets the transition.
		finish();
		overridePendingTransition(R.anim.in_from_left_normal,
				R.anim.out_to_right_normal);
	}
	View.OnTouchListener sexTouchListener = new UpdatePersonalInfoSexTouchListener(this);
	
	OnKeyListener keyListener = new UpdatePersonalInfoKeyListener(this);
	
	OnClickListener clickListener = new UpdatePersonalInfoPopupClickListener(this);
	OnTouchListener birthdayTouchListener = new UpdatePersonalInfoBirthdayTouchListener(this);
	private OnClickListener backClickListener = new UpdatePersonalInfoBackClickListener(this);
}
