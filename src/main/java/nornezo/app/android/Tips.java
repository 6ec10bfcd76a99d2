/*
 * Hosts one WebView screen whose content, title and navigation come from the "showtype" string
 * extra of the launching intent. onCreate binds views and listeners, registers a broadcast
 * receiver and calls loadPage. loadPage maps showType to a URL and title, configures the WebView,
 * starts the load, and falls back to the no-network image when the device is offline. The menu and
 * its dimming overlay are shown and hidden together, and several menu choices start a new Tips
 * with another showtype and finish this one. showType is state that loadPage sets and that the
 * refresh button and onKeyDown later branch on.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import nornezo.android.data.Parameters;
import nornezo.android.tools.alert.AlertDialogBuilder;
import nornezo.android.utils.Utils;

public class Tips extends InstonyActivity {
	private RelativeLayout closePanel;
	private RelativeLayout policyPanel;
	private RelativeLayout einsurancePanel;
	private RelativeLayout insuranceCloudPanel;
	private TextView cardNumberText;
	Button menuButton;
	private Button backButton;
	Button refreshButton;
	/**
	 * Value of the "showtype" extra, set on each loadPage call; refreshClick and onKeyDown branch
	 * on it, so they assume loadPage has already run.
	 */
	String showType;
	private String memberId;
	String extraValue;
	private String url;
	String extraUrl;
	String messageId;
	private String planCode;
	String friendMemberId;
	private TextView loginOutText;
	private TextView loginText;
	private RelativeLayout morePanel;
	private RelativeLayout cardRequestPanel;
	private RelativeLayout insureCardPanel;
	View menuView;
	ImageView loadingImage;
	Toast toast;
	boolean isLoading;
	WebView webView;
	boolean isLoggedIn;
	/**
	 * Window in milliseconds (2000) within which a second back press on the showtype 7 page
	 * finishes the activity; lastBackPressTime starts at 0, so the first press always shows the
	 * hint.
	 */
	long backPressInterval = 2 * 1000;
	long lastBackPressTime = 0;
	ProgressDialog progressDialog;
	FrameLayout loadingLayer;
	FrameLayout overlayLayer;
	ImageView noNetworkImage;
	/**
	 * Created and registered in onCreate and unregistered in onDestroy.
	 */
	private refreshBroadcast receiver = null;
	TextView titleText;
	private RelativeLayout titleBar;
	private RelativeLayout insuranceCardPanel;
	private TextView registerText;
	boolean backToMenu = false;

	/**
	 * Receives the broadcast registered in onCreate and only redraws the card count badge; the
	 * page itself is not reloaded.
	 */
	public class refreshBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshCardNumber();
		}
	}

	/**
	 * Closes the menu, then opens InsuranceCardDetail when isSign returns true and InsuranceCard
	 * otherwise, finishing this screen so the choice replaces it instead of stacking on it.
	 */
	private OnClickListener insuranceCardClick = new OnClickListener() {
		public void onClick(View v) {
			menuView.setVisibility(View.INVISIBLE);
			overlayLayer.setVisibility(View.INVISIBLE);
			Intent intent = new Intent();
			if (new Utils().isSign(getApplicationContext()))
				intent.setClass(Tips.this, InsuranceCardDetail.class);
			else
				intent.setClass(Tips.this, InsuranceCard.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_left_normal,
					R.anim.out_to_right_normal);
		}
	};

	/**
	 * Chooses on isEINSURANCELess6Month: when it returns false, this screen is reopened as
	 * showtype 11 with the stored nickname and the policy number passed as "friendmemberid", which
	 * loadPage puts into the friendsMemberid parameter; when it returns true, InsuranceTypeList
	 * opens instead.
	 */
	private OnClickListener policyClick = new OnClickListener() {
		public void onClick(View v) {
			menuView.setVisibility(View.INVISIBLE);
			overlayLayer.setVisibility(View.INVISIBLE);
			if (!new Utils().isEINSURANCELess6Month()) {
				Intent intent = new Intent();
				intent.setClass(Tips.this, Tips.class);
				intent.putExtra("showtype", "11");
				intent.putExtra("nickname", new Utils().GetNickName(getApplicationContext()));
				intent.putExtra("friendmemberid", new Utils().GetPolicyNumber(getApplicationContext()));
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_left_normal,
						R.anim.out_to_right_normal);
			} else {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), InsuranceTypeList.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_left_normal,
						R.anim.out_to_right_normal);
			}
		}
	};

	/**
	 * Reopens this activity as showtype 7, the page built from the member's own id, and finishes
	 * the current instance.
	 */
	private OnClickListener einsuranceClick = new OnClickListener() {
		public void onClick(View v) {
			menuView.setVisibility(View.INVISIBLE);
			overlayLayer.setVisibility(View.INVISIBLE);
			Intent intent = new Intent();
			intent.setClass(Tips.this, Tips.class);
			intent.putExtra("showtype", "7");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_left_normal,
					R.anim.out_to_right_normal);
		}
	};

	/**
	 * Reopens this activity as showtype 15; pressing back on that page leads to More.
	 */
	private OnClickListener insuranceCloudClick = new OnClickListener() {
		public void onClick(View v) {
			menuView.setVisibility(View.INVISIBLE);
			overlayLayer.setVisibility(View.INVISIBLE);
			Intent intent = new Intent();
			intent.setClass(Tips.this, Tips.class);
			intent.putExtra("showtype", "15");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_left_normal,
					R.anim.out_to_right_normal);
		}
	};

	/**
	 * Unlike most other menu entries, this one does not finish the current screen, so More opens
	 * on top of it.
	 */
	private OnClickListener moreClick = new OnClickListener() {
		public void onClick(View v) {
			menuView.setVisibility(View.INVISIBLE);
			overlayLayer.setVisibility(View.INVISIBLE);
			startActivity(new Intent(Tips.this, More.class));
		}
	};

	/**
	 * Reopens this activity as showtype 13 with the stored plan code, policy number and message
	 * id; loadPage adds the plan code to the card list URL and keeps the message id in messageId.
	 */
	private OnClickListener cardRequestClick = new OnClickListener() {
		public void onClick(View v) {
			menuView.setVisibility(View.INVISIBLE);
			overlayLayer.setVisibility(View.INVISIBLE);
			Intent intent = new Intent();
			intent.setClass(Tips.this, Tips.class);
			intent.putExtra("showtype", "13");
			intent.putExtra("plancode", new Utils().GetReceiverPlanCode(getApplicationContext()));
			intent.putExtra("friendMemberId", new Utils().GetPolicyNumber(getApplicationContext()));
			intent.putExtra("messageid", new Utils().GetReceiverMessageId(getApplicationContext()));
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_left_normal,
					R.anim.out_to_right_normal);
		}
	};

	/**
	 * Opens InsureCard when isSign returns false; when it returns true, the login prompt from
	 * showLoginAlert is shown and this screen stays.
	 */
	private OnClickListener insureCardClick = new OnClickListener() {
		public void onClick(View v) {
			menuView.setVisibility(View.INVISIBLE);
			overlayLayer.setVisibility(View.INVISIBLE);
			if (!new Utils().isSign(getApplicationContext()))
				startActivity(new Intent(Tips.this, InsureCard.class));
			else
				showLoginAlert();
		}
	};

	/**
	 * Returns to Main with the extra isexit set to "1", using a fade transition.
	 */
	private OnClickListener loginOutClick = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(Tips.this, Main.class);
			intent.putExtra("isexit", "1");
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	};

	// 未登录时的菜单: 登录或注册, 之后回到我的电子保单
	private OnClickListener loginClick = new OnClickListener() {
		// One listener serves both the login and register texts; comparing v with loginText picks
		// the target activity.
		public void onClick(View v) {
			Intent intent = new Intent(Tips.this, v == loginText ? Login.class : Register.class);
			intent.putExtra("backacitvicy", "einsurance");
			intent.putExtra("upbackacitvicy", "main");
			startActivity(intent);
			finish();
		}
	};

	private OnClickListener overlayClick = new OnClickListener() {
		public void onClick(View v) {
			menuView.setVisibility(View.INVISIBLE);
			overlayLayer.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Visibility 0 is View.VISIBLE, so a visible menu is hidden and a hidden one is shown, and the
	 * overlay follows the menu each time; closePanel uses this same listener.
	 */
	private OnClickListener menuClick = new OnClickListener() {
		public void onClick(View v) {
			if (menuView.getVisibility() == 0) {
				menuView.setVisibility(View.INVISIBLE);
				overlayLayer.setVisibility(View.INVISIBLE);
			}else{
				menuView.setVisibility(View.VISIBLE);
				overlayLayer.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Retry action: reruns loadPage, which reads the intent extras again and restarts the spinner
	 * and the load.
	 */
	private OnClickListener noNetworkClick = new OnClickListener() {
		public void onClick(View v) {
			loadPage();
		}
	};

	/**
	 * Always redraws the card count and dismisses any progress dialog first, then reports the
	 * outcome from the message bundle. The flags are tested in the order sendSuccess, isNetError,
	 * isServerError; when none is set, the Othererror text is shown, or a generic message if that
	 * key is absent.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshCardNumber();
			// 赠送权卡的结果 (CouponGiveAwayTask)
			if (progressDialog != null)
				progressDialog.dismiss();
			Bundle b = msg.getData();
			if (b.getBoolean("sendSuccess")) {
				Utils.GetToastView(Tips.this, "赠送成功!");
				// On success it also runs the refresh button's action, so the page is loaded
				// again.
				refreshButton.performClick();
			} else if (b.getBoolean("isNetError"))
				Utils.GetToastView(Tips.this, "连接失败:请检查您的网络连接!");
			else if (b.getBoolean("isServerError"))
				Utils.GetToastView(Tips.this, "连接服务器超时!");
			else
				Utils.GetToastView(Tips.this, b.getString("Othererror", "程序发生意外!"));
		}
	};

	// behaves like the hardware back key
	private OnClickListener backClick = new OnClickListener() {
		public void onClick(View v) {
			// Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN; a new event has repeat count
			// 0, so it passes the check in onKeyDown.
			onKeyDown(4, new KeyEvent(0, 4));
		}
	};

	private OnClickListener refreshClick = new OnClickListener() {
		public void onClick(View v) {

			// Pages 7 and 17 are loaded again from the stored url, which keeps the time stamp
			// added when loadPage built it, and the spinner is cleared right away. Every other
			// type reloads whatever page the WebView currently shows.
			if (showType.equals("7") || showType.equals("17")) {
				webView.loadUrl(url);
				loadingImage.setAnimation(null);
				loadingLayer.setVisibility(View.GONE);
			} else
				webView.reload();
		}
	};

	/**
	 * Must run before bindListeners and loadPage, which use these fields. The menu is looked up
	 * inside the title bar, and the card count starts hidden until refreshCardNumber decides.
	 */
	private void bindViews() {
		loadingLayer = (FrameLayout) findViewById(R.id.fl11);
		loadingImage = (ImageView) findViewById(R.id.imgloading);
		titleBar = (RelativeLayout) findViewById(R.id.acrl4);
		backButton = (Button) findViewById(R.id.btnback);
		webView = (WebView) findViewById(R.id.webview);
		refreshButton = (Button) findViewById(R.id.btnRefresh);
		titleText = (TextView) findViewById(R.id.tvtitle);
		overlayLayer = (FrameLayout) findViewById(R.id.fl1);
		menuView = titleBar.findViewById(R.id.menu);
		menuButton = (Button) findViewById(R.id.btnshowleftlist);
		noNetworkImage = (ImageView) findViewById(R.id.imgnonetwork);
		registerText = (TextView) findViewById(R.id.tvregister);
		loginText = (TextView) findViewById(R.id.tvlogin);
		loginOutText = (TextView) findViewById(R.id.tvloginout);

		this.insuranceCardPanel = ((RelativeLayout) findViewById(R.id.rl1));
		this.closePanel = ((RelativeLayout) findViewById(R.id.rl2));
		this.policyPanel = ((RelativeLayout) findViewById(R.id.rl3));
		this.einsurancePanel = ((RelativeLayout) findViewById(R.id.rl4));
		this.insuranceCloudPanel = ((RelativeLayout) findViewById(R.id.rl5));
		this.morePanel = ((RelativeLayout) findViewById(R.id.rl6));
		this.cardRequestPanel = ((RelativeLayout) findViewById(R.id.rl8));
		this.insureCardPanel = ((RelativeLayout) findViewById(R.id.rl9));
		this.cardNumberText = ((TextView) findViewById(R.id.tvcardnumber));
		this.cardNumberText.setVisibility(View.GONE);
	}

	private void bindListeners() {
		menuButton.setOnClickListener(menuClick);
		overlayLayer.setOnClickListener(overlayClick);
		backButton.setOnClickListener(backClick);
		refreshButton.setOnClickListener(refreshClick);
		// The retry image and the logout text use separate listener classes that are built with
		// this activity.
		noNetworkImage.setOnClickListener(new TipsRetryClickListener(this));
		loginOutText.setOnClickListener(new TipsLogoutClickListener(this));
		loginText.setOnClickListener(loginClick);
		registerText.setOnClickListener(loginClick);

		this.insuranceCardPanel.setOnClickListener(insuranceCardClick);
		// The close panel shares menuClick, so tapping it toggles the menu and the overlay.
		this.closePanel.setOnClickListener(menuClick);
		this.policyPanel.setOnClickListener(policyClick);
		this.einsurancePanel.setOnClickListener(einsuranceClick);
		this.insuranceCloudPanel.setOnClickListener(insuranceCloudClick);
		this.morePanel.setOnClickListener(moreClick);
		this.cardRequestPanel.setOnClickListener(cardRequestClick);
		this.insureCardPanel.setOnClickListener(insureCardClick);
	}

	/**
	 * When isSign returns false, only the logout text is shown; when it returns true, the login
	 * and register texts are shown and logout is hidden.
	 */
	private void refreshSignState() {
		if (!new Utils().isSign(getApplicationContext())) {
			loginText.setVisibility(View.GONE);
			registerText.setVisibility(View.GONE);
			loginOutText.setVisibility(View.VISIBLE);
		} else {
			loginText.setVisibility(View.VISIBLE);
			registerText.setVisibility(View.VISIBLE);
			loginOutText.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the badge only for a positive count and caps the text: 0 hides it, 42 shows "42", and
	 * 150 shows "99+".
	 */
	private void refreshCardNumber() {
		int num = new Utils().getCardNumber(getApplicationContext());
		if (num > 0)
			this.cardNumberText.setVisibility(View.VISIBLE);
		else
			this.cardNumberText.setVisibility(View.GONE);
		if (num > 99)
			this.cardNumberText.setText("99+");
		else
			this.cardNumberText.setText(String.valueOf(num));
	}

	/**
	 * Can run several times (from onCreate and the retry action), so it resets the back button,
	 * menu, overlay and error image each time before choosing the page. It needs the intent to
	 * carry extras with a "showtype" string; without them, the access to bundle or showType
	 * throws.
	 */
	final void loadPage() {
		backButton.setVisibility(View.GONE);

		refreshSignState();
		refreshCardNumber();

		menuView.setVisibility(View.INVISIBLE);
		overlayLayer.setVisibility(View.INVISIBLE);

		noNetworkImage.setVisibility(View.GONE);
		loadingLayer.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.rotateimage);
		animation.setInterpolator(new LinearInterpolator());
		// The spinner keeps rotating until showPage, showNetworkError or the refresh of types 7
		// and 17 clears it.
		loadingImage.startAnimation(animation);

		Bundle bundle = getIntent().getExtras();
		showType = bundle.getString("showtype");
		url = "";
		// Only type 7 leaves the menu button as it is; every other branch below hides it and shows
		// the back button. A showtype that no branch matches leaves url empty, and the empty URL
		// is what gets loaded.
		if (showType.equals("3")) {
			menuButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			// The millisecond time is appended to the license URL directly, with no parameter
			// name, unlike the "&time=" suffix used by several other types.
			url = Parameters.getLicenseUrl() + System.currentTimeMillis();
			titleText.setText(getResources().getString(
					R.string.instonyagreement));
		} else if (showType.equals("8")) {
			menuButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			// The time stamp is joined with "&", so it is added as one more query parameter of the
			// caller's URL.
			url = bundle.getString("url") + "&time=" + System.currentTimeMillis();
			titleText.setText(getResources().getString(R.string.ProductDetail));
		} else if (showType.equals("9")) {
			menuButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			// Types 9 and 10 load the same "claimurl" extra unchanged and differ only in their
			// title.
			url = bundle.getString("claimurl");
			titleText.setText(getResources().getString(R.string.claimnotice));
		} else if (showType.equals("10")) {
			menuButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			url = bundle.getString("claimurl");
			titleText.setText(getResources().getString(R.string.insurancenotice));
		} else if (showType.equals("7")) {
			// Clears the stored policy number before building the page for the member's own id;
			// types 12 and 13 clear it too.
			new Utils().setPolicyNumber(this.getApplicationContext(), "");
			// The value from Utils.JM is used below for both the member id and the friendsMemberid
			// parameter.
			memberId = Utils.JM(new Utils().GetLocalMemberInfo(getApplicationContext()).memberId);

			// "f" signs the member id together with the shared split string
			url = Parameters.getInsuranceUrl() + memberId + "&friendsMemberid="
					+ memberId + "&f="
					+ Utils.getMD5Str((memberId + Parameters.getInsureSplitString()))
					+ "&time=" + System.currentTimeMillis();
			titleText.setText(getResources().getString(R.string.EINSURANCE));
		} else if (showType.equals("11")) {
			titleText.setText(new StringBuilder(String.valueOf(bundle.getString("nickname"))).append(getResources().getText(R.string.FEINSURANCE)).toString());
			// Builds the same URL as type 7, except that friendsMemberid is the "friendmemberid"
			// extra, while f is still computed from the member's own id.
			String policyNumber = bundle.getString("friendmemberid");
			menuButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			memberId = Utils.JM(new Utils().GetLocalMemberInfo(getApplicationContext()).memberId);
			url = Parameters.getInsuranceUrl() + memberId + "&friendsMemberid="
					+ policyNumber + "&f="
					+ Utils.getMD5Str((memberId + Parameters.getInsureSplitString()))
					+ "&time=" + System.currentTimeMillis();
		} else if (showType.equals("12")) {
			// Type 12 sets messageId to empty and keeps friendMemberId; its card list URL carries
			// only the member id, f and time.
			friendMemberId = bundle.getString("friendMemberId");
			messageId = "";
			titleText.setText(getResources().getText(R.string.selectinsurancecard));
			menuButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			new Utils().setPolicyNumber(this.getApplicationContext(), "");
			memberId = Utils.JM(new Utils().GetLocalMemberInfo(getApplicationContext()).memberId);
			url = Parameters.getInsureCardListUrl() + memberId + "&f="
					+ Utils.getMD5Str((memberId + Parameters.getInsureSplitString()))
					+ "&time=" + System.currentTimeMillis();
		} else if (showType.equals("13")) {
			// Type 13 differs from 12 by adding the plancode extra to the URL and keeping the
			// messageid extra.
			friendMemberId = bundle.getString("friendMemberId");
			planCode = bundle.getString("plancode");
			messageId = bundle.getString("messageid");
			titleText.setText(getResources().getText(R.string.selectinsurancecard));
			menuButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			new Utils().setPolicyNumber(this.getApplicationContext(), "");
			memberId = Utils.JM(new Utils().GetLocalMemberInfo(getApplicationContext()).memberId);
			url = Parameters.getInsureCardListUrl() + memberId + "&plancode="
					+ planCode + "&f="
					+ Utils.getMD5Str((memberId + Parameters.getInsureSplitString()))
					+ "&time=" + System.currentTimeMillis();
		} else if (showType.equals("14")) {
			menuButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			// Types 14, 18 and 19 load the "url" extra unchanged, with no time stamp; they differ
			// only in how the title is set.
			url = bundle.getString("url");
			titleText.setText("");
		} else if (showType.equals("15")) {
			memberId = Utils.JM(new Utils().GetLocalMemberInfo(getApplicationContext()).memberId);
			// No f or time parameter is added for this page; the member id is appended straight to
			// the base URL.
			url = Parameters.getInsuranceCloudUrl() + memberId;
			menuButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getString(R.string.insurancecloud));
		} else if (showType.equals("16")) {
			url = Parameters.getHelpUrl();
			menuButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getString(R.string.menu_help));
		} else if (showType.equals("17")) {
			// Like type 7, type 17 is loaded again from this url by the refresh button, and
			// pressing back on it opens InsureCard.
			url = Parameters.getTB04Url();
			menuButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getString(R.string.tb04title));
		} else if (showType.equals("18")) {
			titleText.setText(new StringBuilder(String.valueOf(bundle.getString(
					"nickname"))).append(
					getResources().getText(R.string.FEINSURANCE)).toString());
			menuButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			url = bundle.getString("url");
		} else if (showType.equals("19")) {
			titleText.setText(bundle.getString("title"));
			menuButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			url = bundle.getString("url");
		}

		// The same WebView setup applies to every type: wide viewport with overview mode, zoom
		// off, JavaScript on, and LOAD_NO_CACHE so pages are not served from the cache.
		webView.setVerticalScrollbarOverlay(true);
		WebSettings settings = this.webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new TipsChromeClient(this));
		webView.setWebViewClient(new TipsWebViewClient(this));
		webView.loadUrl(url);

		// The load is started before the network check; when the device is offline,
		// showNetworkError then replaces the content with empty data and shows the retry image.
		if (!Utils.checkNetwork(this))
			showNetworkError();
	}

	/**
	 * Stops the spinner and hides the loading layer. Visibility 0 is VISIBLE, so while the
	 * no-network image is up the WebView only gets a white background; otherwise it gets the
	 * normal background and is made visible.
	 */
	final void showPage() {
		loadingImage.setAnimation(null);
		loadingLayer.setVisibility(View.GONE);
		if (noNetworkImage.getVisibility() == 0) {
			webView.setBackgroundColor(Color.WHITE);
		} else {
			webView.setBackgroundResource(R.color.webview_background);
			webView.setVisibility(View.VISIBLE);
		}
	}

	final void showNetworkError() {
		loadingImage.setAnimation(null);
		loadingLayer.setVisibility(View.GONE);
		// Loading empty data blanks the WebView content under the retry image.
		webView.loadData("", "", "");
		noNetworkImage.setVisibility(View.VISIBLE);
	}

	// 请先登录; 登录后打开我的保单
	final void showLoginAlert() {
		// The cancel button has no listener, so it only closes the dialog; the login button starts
		// Login with backacitvicy set to insurecard and finishes this screen.
		new AlertDialogBuilder(this).setTitle("提示").setMessage("请先登录")
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Tips.this, Login.class).putExtra("backacitvicy", "insurecard"));
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Result code 1 reloads through the refresh button's logic; code 2 reloads the current URL
	 * with "&view=comment" appended; any other code does nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == 1) {
			refreshButton.performClick();
			return;
		}

		if (resultCode == 2) {
			webView.loadUrl(new StringBuilder(String.valueOf(webView.getUrl())).append("&view=comment").toString());
			return;
		}
	}

	/**
	 * Order matters here: the no-title feature is requested before setContentView, views are bound
	 * before listeners, and the receiver is registered before loadPage runs.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tips);
		bindViews();
		bindListeners();
		receiver = new refreshBroadcast();
		IntentFilter filter = new IntentFilter(
				"nornezo.app.android.claimuploadsuccess");
		registerReceiver(receiver, filter);
		loadPage();
	}

	/**
	 * Undoes the registration from onCreate, releases the WebView and dismisses any open progress
	 * dialog.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		webView.removeAllViews();
		if(webView != null) webView.destroy();
		if (this.progressDialog != null)
			progressDialog.dismiss();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press acts; repeats fall through to the final
		// return. An open progress dialog is dismissed first, whatever the page type.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if ((this.progressDialog != null)
					&& (this.progressDialog.isShowing())) {
				progressDialog.dismiss();
			}
			// For these page types, back simply cancels any toast and finishes with a fade.
			if (this.showType.equals("3")
					|| this.showType.equals("8")
					|| this.showType.equals("9")
					|| this.showType.equals("10")
					|| this.showType.equals("11")
					|| this.showType.equals("12")
					|| this.showType.equals("13")
					|| this.showType.equals("14")
					|| this.showType.equals("18")
					|| this.showType.equals("19")) {
				if (toast != null) {
					toast.cancel();
				}
				// Result code 2 is set for type 8, and for type 14 when the title equals the
				// friendscomments text; onActivityResult treats code 2 as a reload with the
				// comment view.
				if (this.showType.equals("8") || 
					(this.showType.equals("14") && this.titleText.getText().equals(getResources().getText(R.string.friendscomments)))){
					setResult(2);
				}
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else if ((this.showType.equals("15"))
					|| (this.showType.equals("16"))) {
				// Types 15 and 16 go to More instead of going back, and finish this screen.
				Intent intent = new Intent();
				intent.setClass(this, More.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_left_normal,
						R.anim.out_to_right_normal);
			} else if (this.showType.equals("17")) {
				// Type 17 returns to InsureCard.
				Intent intent = new Intent();
				intent.setClass(Tips.this, InsureCard.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_left_normal,
						R.anim.out_to_right_normal);
			} else if (this.showType.equals("7")) {
				// On the type 7 page, an open menu is closed first by clicking the menu button,
				// which toggles it.
				if (menuView.getVisibility() == 0 && menuButton.isClickable()) {
					menuButton.performClick();
				} else {
					// a second back press within the interval exits
					long currentTime = System.currentTimeMillis();
					// Example: a first press at time 10000 is at least 2000 after the initial 0,
					// so the hint shows and 10000 is stored. A press at 11500 is only 1500 later
					// and finishes the activity, while a press at 12500 would show the hint again.
					if (currentTime - lastBackPressTime >= backPressInterval) {
						Utils.GetToastViewBottom(this, "再按一次退出!");
						lastBackPressTime = currentTime;
						return false;
					} else {
						finish();
					}
				}
			}
		}

		// Every path returns false, including the ones that finish the activity.
		return false;
	}
}
