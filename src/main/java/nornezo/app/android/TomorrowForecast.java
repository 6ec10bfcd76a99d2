/*
 * Shows tomorrow's product list. onStart clears the rows and starts a spinning loader, and if the
 * network check passes, a new thread runs TomorrowForecastLoadRunnable. GetAvalableTaskTomorrow
 * unwraps the service reply, and SetProductInfo fills a set of parallel arrays with one slot per
 * product before calling SendProductLoop; ProductLoop then inflates one row per slot. Failures
 * post message 0 to errorHandler, and showState swaps the list for a no-network or no-data image
 * that carries the retry listener. Each row's reminder icon is kept in step with
 * NotificationAlertDB by addAlert, removeAlert and updateAlertIcon, using tag "0" for opened and
 * "1" for open.
 */
package nornezo.app.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import nornezo.android.data.WebServiceClient;
import nornezo.android.entities.NotificationAlert;
import nornezo.android.entities.NotificationAlertDB;
import nornezo.android.utils.Utils;

public class TomorrowForecast extends InstonyActivity{
	private TextView titleView;
	private FrameLayout loadingLayout;
	private Button backButton;
	private LinearLayout productContainer;
	private ImageView loadingImage;
	private ImageView noNetworkImage;
	/**
	 * One bitmap per product, filled in SetProductInfo with the same length as the string arrays
	 * below; onDestroy recycles them.
	 */
	private Bitmap[] images;
	/**
	 * Parallel arrays indexed by product position: slot i of every array describes the same JSON
	 * object, and SetProductInfo reallocates all of them to the array length on each load.
	 */
	String[] imageUrls1,imageUrls2, planCodes,productNames,actualPremiums
	,premiums,openUrls,taskListIds,maxCounts
	,actualCounts,descriptions,registerCounts,statuses,inputConditions,sellRemarks;
	private String[] isNewFlags,periods;
	/**
	 * Reminder time per product, read from the alerttime field; ProductLoop only consults the
	 * reminder database for rows whose value is above zero.
	 */
	private long[] alertTimes;

	/**
	 * Holds the row most recently inflated by ProductLoop; it is overwritten on each pass of the
	 * loop.
	 */
	private View itemView;

	float startX = 0,startY=0,endX=0,endY=0;
	private OnClickListener onRetryClickListener = new TomorrowForecastClickListener(this);

	Handler errorHandler = new TomorrowForecastHandler(this);

	Handler productHandler = new TomorrowForecastLoopHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.secondpage);
		bindViews();
		bindListeners();	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the rows first means no ImageView is still attached to a bitmap that is about
		// to be recycled.
		productContainer.removeAllViews();
		try {
			if (images != null) {
				// Each bitmap not yet recycled is recycled and its slot set to null, so a repeated
				// pass skips it; any exception here is swallowed so teardown continues.
				for (int i = 0; i < images.length; i++) {
					if (images[i] != null && !images[i].isRecycled()) {
						images[i].recycle();
						images[i] = null;
					}
				}
				System.gc();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) leaves the screen; the method returns false
		// for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			goToMain();
		}
		return false;
	} 

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so coming back to it drops the old rows and
		// fetches the list again.
		productContainer.removeAllViews();
		startLoading();	
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private OnClickListener onBackClickListener = new TomorrowForecastBackClickListener(this);

	private void bindViews() {
		titleView = (TextView)findViewById(R.id.tvtitle);
		loadingLayout =(FrameLayout)findViewById(R.id.fl11);
		loadingImage = (ImageView)findViewById(R.id.imgloading);
		backButton =(Button)findViewById(R.id.btnback);
		productContainer =(LinearLayout)findViewById(R.id.ll3);
		noNetworkImage =(ImageView)findViewById(R.id.imgnonetwork);
	}

	private void bindListeners() {
		noNetworkImage.setOnClickListener(onRetryClickListener);
		backButton.setOnClickListener(onBackClickListener);
	}

	private OnClickListener onProductClickListener = new TomorrowForecastProductClickListener(this);

	/**
	 * Types 0 and 1 both stop the spinner, hide the loader and clear the rows before showing the
	 * retry image. Type 1 also switches that image to the no-data drawable and rebinds the retry
	 * listener. Any other value does nothing. Type 0 leaves the drawable as it is, so after a type
	 * 1 call the no-data icon stays.
	 */
	final void showState(int type) {
		switch (type) {
		case 0:
			loadingImage.setAnimation(null);
			loadingLayout.setVisibility(View.GONE);
			productContainer.removeAllViews();
			noNetworkImage.setVisibility(View.VISIBLE);
			break;
		case 1:
			loadingImage.setAnimation(null);
			loadingLayout.setVisibility(View.GONE);
			productContainer.removeAllViews();
			noNetworkImage.setVisibility(View.VISIBLE);
			noNetworkImage
			.setImageResource(R.drawable.icon_nodata);
			noNetworkImage
			.setOnClickListener(onRetryClickListener);

			break;
		default:
			break;
		}
	}

	/**
	 * Opens Main and finishes this screen; the slide animation is set after finish so that it
	 * applies to this transition.
	 */
	final void goToMain() {
		Intent intent = new Intent();
		intent.setClass(this, Main.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.in_from_left_normal,
				R.anim.out_to_right_normal);
	}

	final void startLoading() {
		titleView.setText(this.getResources().getText(R.string.tomorrowforecast));
		noNetworkImage.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		Animation rotate = AnimationUtils.loadAnimation(this,
				R.anim.rotateimage);
		// A LinearInterpolator keeps the loader turning at a constant speed through each cycle.
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
		loadingImage.startAnimation(rotate);
		// With a network, the load runs on a new thread; without one, the no-network state is
		// shown at once and no request is made.
		if (Utils.checkNetwork(this)) {
			new Thread(new TomorrowForecastLoadRunnable(this)).start();
		} else {
			showState(0);
		}
	}

	/**
	 * Stores a reminder for product i, stamped with the current time and the product's alerttime.
	 * Only when the insert reports success does the icon become the opened drawable with tag "0",
	 * the same pair updateAlertIcon shows for an existing reminder.
	 */
	final void addAlert(int i,ImageView alertImage) {
		NotificationAlert newNotificationAlert = new NotificationAlert();
		newNotificationAlert.setCreateDate(System.currentTimeMillis());
		newNotificationAlert.setProductName(this.productNames[i]);
		newNotificationAlert.setPlanCode(this.planCodes[i]);
		newNotificationAlert.setAlertDate(this.alertTimes[i]);
		NotificationAlertDB  notificationAlertDB = new NotificationAlertDB(getApplicationContext());
		if (notificationAlertDB.AddNotificationAlert(newNotificationAlert)) {
			alertImage.setImageBitmap(Utils.readBitmap(getApplicationContext(),
					R.drawable.opened, 1));
			alertImage.setTag("0");
			Utils.GetToastView(this, "开抢提醒已开启");
		}
	}

	/**
	 * Deletes reminders by plan code alone. On success it shows the open drawable with tag "1",
	 * the pair updateAlertIcon uses when no reminder is found.
	 */
	final void removeAlert(int i,ImageView alertImage) {
		NotificationAlertDB notificationAlertDB = new NotificationAlertDB(getApplicationContext());
		 if(notificationAlertDB.deleteNotificationAlertByPlanCode(this.planCodes[i])){
			 	alertImage.setImageBitmap(Utils.readBitmap(getApplicationContext(),
						R.drawable.open, 1));
			 	alertImage.setTag("1");
				Utils.GetToastView(this, "开抢提醒已关闭");
		 }
	}

	/**
	 * Returns the Message field of the service reply, or "" on any failure. The replies "neterror"
	 * and "servererror", and a Status other than "true", post message 0 to errorHandler; a reply
	 * that fails to parse returns "" without posting.
	 */
	public String GetAvalableTaskTomorrow(){
		String response = new WebServiceClient(this.getApplicationContext()).GetAvalableTaskTomorrow();
		String strReturn = "";
		if (!response.equals("neterror")) {
			if (!response.equals("servererror")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String status = jsonObject.getString("Status");
					if (status.equals("true")) {
						strReturn = jsonObject.getString("Message");
						return strReturn;
					} else {
						errorHandler.sendEmptyMessage(0);
						return strReturn;
					}
				} catch (Exception e1) {
					return "";
				}
			}
		}
		errorHandler.sendEmptyMessage(0);
		return "";
	}

	/**
	 * Rebuilds the visible list from the parallel arrays. It changes views, so under Android's
	 * rules it must run on the thread that owns them. An exception at any row stops the loop and
	 * keeps the rows already added.
	 */
	public void ProductLoop() {
		try {
			loadingLayout.setVisibility(View.GONE);
			noNetworkImage.setVisibility(View.GONE);
			productContainer.removeAllViews();
			loadingImage.setAnimation(null);

			// The loop bound is imageUrls1, which SetProductInfo sizes the same as every other
			// array.
			for (int i = 0; i < imageUrls1.length; i++) {

				itemView = View.inflate(this, R.layout.mainimageview, null);

				ImageView im = (ImageView) itemView
						.findViewById(R.id.imageproduct);
				// Index i is stored as the view's tag; the tvtext view gets the same tag below,
				// and both share one click listener.
				im.setTag(i);
				im.setScaleType(ScaleType.CENTER_CROP);
				im.setImageBitmap(images[i]);
				im.setOnClickListener(onProductClickListener);

				ImageView yuyueImage = (ImageView) itemView
						.findViewById(R.id.imageyuyue);
				ImageView isNewImage = (ImageView) itemView
						.findViewById(R.id.imageisnew);
				ImageView alertImage = (ImageView) itemView
						.findViewById(R.id.imagealert);
				// Rows with an alerttime of zero or less keep the alert icon as the layout defines
				// it; the click listener is attached either way.
				if(this.alertTimes[i] > 0){
					this.updateAlertIcon(this.planCodes[i],this.alertTimes[i], alertImage);
				}
				alertImage.setOnClickListener(new TomorrowForecastAlertClickListener(this,im,alertImage));
				// The reservation badge is shown for registercount "1". Otherwise it is hidden,
				// except that BUY products and plan codes TB02 and TB03 keep the layout's default
				// visibility.
				if (registerCounts[i].equals("1")) {
					yuyueImage.setVisibility(View.VISIBLE);
				} else {

					if (inputConditions[i].equals("BUY")
							|| planCodes[i].equals("TB02")
							|| planCodes[i].equals("TB03")) {

					} else {
						yuyueImage.setVisibility(View.GONE);
					}
				}

				if (isNewFlags[i].equals("Y")) {
					isNewImage.setVisibility(View.VISIBLE);
				} else {
					isNewImage.setVisibility(View.GONE);
				}

				// Products with input condition CLASS or TOMORROW get no price, status label or
				// name text; every other row fills these in below.
				if (inputConditions[i].equals("CLASS")
						|| inputConditions[i].equals("TOMORROW")) {

				} else {

					TextView tv = (TextView) itemView
							.findViewById(R.id.tvprice);
					tv.getBackground().setAlpha(210);
					// The price is the rmb string resource followed by actualpremium, padded with
					// spaces; an actualpremium of exactly "0" shows the free label instead.
					tv.setText(" " + getResources().getString(R.string.rmb)
							+ actualPremiums[i] + "  ");
					if (actualPremiums[i].equals("0")) {
						tv.setText(" 免费  ");
					}

					// Statuses 1, 2 and 3 each put the description into tvpiece, and status 2 also
					// gives it a solid red background. Other status values leave tvpiece unset.
					if (statuses[i].equals("1")) {

						TextView tv2 = (TextView) itemView
								.findViewById(R.id.tvpiece);
						tv2.getBackground().setAlpha(210);
						tv2.setText(" " + descriptions[i] + " ");

					}
					if (statuses[i].equals("2")) {

						TextView tv2 = (TextView) itemView
								.findViewById(R.id.tvpiece);
						tv2.getBackground().setAlpha(210);
						tv2.setText(" " + descriptions[i] + " ");
						tv2.setBackgroundColor(Color.parseColor("#FF5A5F"));
					} else if (statuses[i].equals("3")) {
						tv.getBackground().setAlpha(210);
						TextView tv2 = (TextView) itemView
								.findViewById(R.id.tvpiece);
						tv2.getBackground().setAlpha(210);
						tv2.setText(" " + descriptions[i] + " ");
					}
					// BUY products and plans TB02 and TB03 hide tvpiece, whatever the status block
					// above set.
					if (planCodes[i].equals("TB02")
							|| planCodes[i].equals("TB03")
							|| inputConditions[i].equals("BUY")) {
						TextView tv2 = (TextView) itemView
								.findViewById(R.id.tvpiece);
						tv2.setVisibility(View.GONE);
					}

					TextView tv2 = (TextView) itemView
							.findViewById(R.id.tvtext);
					// The period text goes on a new line: "0" gives the single label, "365" the
					// yearly label, and any other value, say "30", gives "[30天]". The comparison
					// trims the value, but the display uses it as received.
					String period="";
					if(this.periods[i].trim().equals("0")){
						period = "\n[单次]";
					}else if(this.periods[i].trim().equals("365")){
						period = "\n[年单]";
					}else{
						period = "\n["+this.periods[i]+"天]";

					}
					tv2.setText(productNames[i] + period);
					tv2.setTag(i);
					tv2.setOnClickListener(onProductClickListener);


				}

				productContainer.addView(itemView);
			}

		} catch (Exception e) {
			return;
		}

	}

	/**
	 * Makes the icon visible and asks the database about this plan code and alert date: a true
	 * reply shows the opened drawable with tag "0", otherwise the open drawable with tag "1".
	 */
	private void updateAlertIcon(String planCode,long alertDate,ImageView alertImageView){
		alertImageView.setVisibility(View.VISIBLE);
		NotificationAlertDB notificationAlertDB 
		= new NotificationAlertDB(getApplicationContext());
		if(notificationAlertDB.getNotificationAlert(planCode, alertDate)){
			alertImageView.setImageBitmap(Utils.readBitmap(getApplicationContext(),
					R.drawable.opened, 1));
			alertImageView.setTag("0");
		}else{
			alertImageView.setImageBitmap(Utils.readBitmap(getApplicationContext(),
					R.drawable.open, 1));
			alertImageView.setTag("1");
		}
	}

	/**
	 * SetProductInfo calls this once every slot has been read, posting message 0 to
	 * productHandler.
	 */
	public void SendProductLoop() {
		productHandler.sendEmptyMessage(0);
	}

	/**
	 * Passes the raw text to Utils.setProductJson, then fills every parallel array at the same
	 * index for each object. An empty array, or any exception (getString and getLong throw on a
	 * missing key), posts message 0 to errorHandler instead of calling SendProductLoop. Example: a
	 * two-object array gives arrays of length 2 and one SendProductLoop call after both objects
	 * are read.
	 */
	public void SetProductInfo(String data) {
		JSONObject jsonObject;
		try {
			JSONArray ja = new JSONArray(data);
			new Utils().setProductJson(getApplicationContext(), data);
			int size = ja.length();
			inputConditions = new String[size];
			// All arrays are replaced here, before any item is read, so a failure part way through
			// leaves the later slots null.
			images = new Bitmap[size];
			imageUrls1 = new String[size];
			imageUrls2 = new String[size];
			planCodes = new String[size];
			productNames = new String[size];
			actualPremiums = new String[size];
			premiums = new String[size];
			openUrls = new String[size];
			taskListIds = new String[size];
			maxCounts = new String[size];
			actualCounts = new String[size];
			descriptions = new String[size];
			this.periods = new String[size];
			statuses = new String[size];
			registerCounts = new String[size];
			isNewFlags = new String[size];
			alertTimes = new long[size];
			sellRemarks = new String[size];

			if (ja.length() > 0) {
				for (int i = 0; i < size; i++) {
					jsonObject = ja.getJSONObject(i);
					inputConditions[i] = jsonObject.getString("inputcondition");
					images[i] = Utils.getBitmap(getApplicationContext(),
							jsonObject.getString("img1"), true);
					imageUrls1[i] = jsonObject.getString("img1");
					imageUrls2[i] = jsonObject.getString("img2");
					planCodes[i] = jsonObject.getString("plancode");
					productNames[i] = jsonObject.getString("productplanname");
					premiums[i] = jsonObject.getString("premium");
					actualPremiums[i] = jsonObject.getString("actualpremium");
					openUrls[i] = jsonObject.getString("openurl");
					taskListIds[i] = jsonObject.getString("tasklistid");
					maxCounts[i] = jsonObject.getString("maxcount");
					actualCounts[i] = jsonObject.getString("acturalcount");
					descriptions[i] = jsonObject.getString("description");
					this.periods[i] = jsonObject.getString("period");
					statuses[i] = jsonObject.getString("status");
					registerCounts[i] = jsonObject.getString("registercount");
					alertTimes[i] = jsonObject.getLong("alerttime");
					sellRemarks[i] = jsonObject.getString("sellRemark");
					isNewFlags[i] = jsonObject.getString("isnew");
					if (!imageUrls2[i].equals("") && imageUrls2[i] != null) {
						Utils.getBitmap(getApplicationContext(),
								jsonObject.getString("img2"), true);
					}
					// A product whose img1 yields no bitmap gets the default image instead.
					if(images[i] == null){
						images[i] = Utils.readBitmap(getApplicationContext(),
								R.drawable.defaultimage, 2);
					}
				}
				SendProductLoop();
			} else {
				errorHandler.sendEmptyMessage(0);
			}

		} catch (Exception e) {
			errorHandler.sendEmptyMessage(0);
		}
	}
}
