/*
 * Shows the outcome of an insurance order that arrives as JSON text in the intent extras. onCreate
 * binds the views and the shared close listener, then loadResult reads the "Status" and "Message"
 * fields and picks title, heading, icon and message text from the status and from substrings of
 * the plan code. The status field is shared: loadResult sets it, and finishWithResult later reads
 * it to decide the result code the caller receives.
 */
package nornezo.app.android;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;

public class DynamicInsuranceSuccess extends InstonyActivity {

	private TextView titleText;
	private TextView messageTitleText;
	private TextView messageText;
	private TextView iconImage;

	private Button backButton;
	private Button closeButton;

	/**
	 * status holds the raw "Status" string, or "false" when the order JSON is empty or fails
	 * before that field is read.
	 */
	private String status, showType, planCode;

	private View.OnClickListener clickListener = new CloseClickListener(this);

	private void loadResult() {
		// Set before parsing so finishWithResult always has a non-null value to compare, even when
		// the JSON is empty or malformed.
		status = "false";
		Bundle bundle = getIntent().getExtras();
		planCode = bundle.getString("plancode");
		showType = bundle.getString("showtype");
		String resultInfo = bundle.getString("orderJson");

		// An empty orderJson keeps the layout's default texts and leaves status at "false".
		if (!resultInfo.equals("")) {
			try {
				JSONObject jo = new JSONObject(resultInfo);
				status = jo.getString("Status");

				if (status.equals("true")) {
					// A plan code containing any of the four substrings gets the ins* strings,
					// e.g. "XPA01" matches on "PA"; any other code gets the insurance* strings.
					if (planCode.contains("INS")||planCode.contains("PA")||planCode.contains("TB")||planCode.contains("RBC")) {
						titleText.setText(getResources().getText(
								R.string.inssuccess));
						messageTitleText.setText(getResources().getText(
								R.string.inssuccess));
					} else {
						titleText.setText(getResources().getText(
								R.string.insurancesuccess));
						messageTitleText.setText(getResources().getText(
								R.string.insurancesuccess));
					}

					// Turns each literal backslash-n pair in the server message into a real line
					// break.
					messageText.setText(jo.getString("Message").replace("\\n",
							"\n"));
				} else {
					if (planCode.contains("INS")||planCode.contains("PA")||planCode.contains("TB")||planCode.contains("RBC")) {
						titleText.setText(getResources().getText(
								R.string.inserror));
					} else {
						titleText.setText(getResources().getText(
								R.string.insuranceerror));
					}
					// The failure branch also swaps in the warning icon and sets a fixed orange
					// heading.
					iconImage.setBackgroundResource(R.drawable.icon_warning);
					messageTitleText.setText("出错了哦");
					messageTitleText.setTextColor(Color.parseColor("#FF9900"));
					messageText.setText(jo.getString("Message").replace("\\n",
							"\n"));
				}
			} catch (Exception e) {

			}
		}
	}

	private void bindViews() {
		titleText = (TextView) this.findViewById(R.id.tvtitle);

		backButton = (Button) this.findViewById(R.id.btnback);
		closeButton = (Button) this.findViewById(R.id.btnclose);

		iconImage = (TextView) this.findViewById(R.id.tvrobimage);

		messageTitleText = (TextView) this.findViewById(R.id.tvrobinfo1);
		messageText = (TextView) this.findViewById(R.id.tvrobinfo2);

	}

	private void bindListeners() {
		backButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
	}

	final void finishWithResult() {
		// Only a status of exactly "true" sets result code 1; otherwise setResult is not called.
		if (status.equals("true")) {
			setResult(1);
		}
		finish();
		overridePendingTransition(R.anim.in_from_left_normal,
				R.anim.out_to_right_normal);
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dynamicinsurancesuccess);

		bindViews();
		bindListeners();

		// Must follow bindViews, because loadResult writes into the bound TextViews.
		loadResult();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeated events from a held back key; every key returns
		// false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finishWithResult();
		}
		return false;
	}
}
