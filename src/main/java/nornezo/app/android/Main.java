/*
 * Drives the home screen: it wires the side menu and toolbar to listeners, fetches an
 * available-task record and a product list from the web service on two background threads, and
 * lays the products out as inflated image cards with price, period, badge and alert icons. Parsed
 * products live in parallel arrays indexed by product position; SetProductInfo fills them and
 * ProductLoop and the alert methods read them. GetAvailableTask and SetProductInfo report results
 * only through handler messages. onStart clears the container and reloads, onStop raises isOnStop
 * so the parse and layout loops stop early and cancels the countdown, and onDestroy recycles the
 * product bitmaps.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import nornezo.android.data.WebServiceClient;
import nornezo.android.entities.NotificationAlert;
import nornezo.android.entities.NotificationAlertDB;
import nornezo.android.tools.CustomerScrollView;
import nornezo.android.tools.alert.AlertDialogBuilder;
import nornezo.android.tools.lock.LockPatternStore;
import nornezo.android.utils.Utils;

public class Main extends InstonyActivity {
	/**
	 * Per product, "Y" shows the new badge on its card and any other value hides it.
	 */
	private String[] isNew = null;
	ProgressDialog pd;
	/**
	 * Set in GetAvailableTask to Remark3 minus the device clock at receipt, so a Remark3 that is
	 * 60000 above currentTimeMillis gives 60000; reset to 0 at the start of every load.
	 */
	long cl = 0L;// 统计剩余时间
	/**
	 * Reset to 0 in ProductLoop just before a new TokenCountdownTimer is built.
	 */
	long countdownLeft = 0L;// 统计剩余时间
	/**
	 * Taken from TokenId only when isSign returns false, otherwise 0; zeroed on every load and by
	 * showNoNetwork, and a positive value starts the countdown once the cards are laid out.
	 */
	private long tokenid = 0L;// 统计剩余时间
	String lastRemark;
	String lastMessage;
	/**
	 * Cancelled and set to null in refreshData, onStop and onDestroy.
	 */
	TokenCountdownTimer timer = null;
	private FrameLayout loadingFrame;// 正在加载FrameLayout
	TextView cardNumberText;
	private ImageView loadingImage;// 正在加载imageview
	private CustomerScrollView sv1;// 滚动view
	private LinearLayout ll3;// 主页面载入产品的容器
	private FrameLayout flipper;// 左侧menu ，右侧主页面容器
	FrameLayout contentFrame;// 右侧主页面容器
	// 左侧list
	View menu;
	private TextView tvreg;
	private TextView tvlog;
	private TextView tvlout;
	private RelativeLayout rl1;
	private RelativeLayout rl2;
	private RelativeLayout rl3;
	private RelativeLayout rl4;
	private RelativeLayout rl5;
	private RelativeLayout rl6;
	private RelativeLayout rl8;
	private RelativeLayout rl9;
	private Bitmap[] productBitmap;// 产品图片存放数组
	private View viewItem;// 动态加载图片View
	Button btnleftList;
	// 每个产品的属性
	String[] inputcondition = null;// 产品类型
	/**
	 * Every per-product array here has the length of the last parsed JSON array, and index i in
	 * each describes the same product.
	 */
	String[] pImgUrl1 = null;// 单个产品第一张图片URL
	String[] pImgUrl2 = null;// 单个产品第二张图片URL
	String[] plancode = null;
	String[] productplanname = null;// 产品名称
	String[] premium = null;// 产品原价格
	String[] actualpremium = null;// 产品售价
	String[] openUrls = null;
	String[] tasklistid = null;
	String[] maxcount = null;
	String[] acturalcount = null;
	String[] description = null;
	private String[] period = null;
	String[] status = null;
	String[] registercount = null;
	String[] sellRemark = null;
	String[] openType = null;// 打开方式
	/**
	 * A value of zero or less skips the alert icon lookup for that card; a positive value is
	 * stored as the alert date and used with the plan code to find an existing alert.
	 */
	long[] alertTimes = null;

	/**
	 * Receives a Bundle with key noticeJson when GetAvailableTask finds a non-empty disCount.
	 */
	Handler handler = new NoticeHandler(this);
	/**
	 * Receives a Bundle with the int "number" and the long "maxid" from each successful task
	 * response.
	 */
	Handler taskinfo = new MessageBadgeHandler(this);
	Button btnmsg;
	RelativeLayout rlinfo;
	TextView tvinfo;
	private ImageView imgerror;
	/**
	 * Time of the back press that showed the exit toast; a second press less than spaceTime later
	 * finishes the activity.
	 */
	long backKeyPressedTime = 0;
	long spaceTime = 2000;
	/**
	 * Read by onKeyDown: while true and btnleftList is clickable, back clicks that button instead
	 * of running the exit logic.
	 */
	boolean leftListOpen = false;
	float x1 = 0.0f;
	float y1 = 0.0f;
	float x2 = 0.0f;
	float y2 = 0.0f;
	/**
	 * Set in onStop and cleared in onStart; the parse loop and the layout loop both break as soon
	 * as it is true.
	 */
	private boolean isOnStop = false;// 进入其他页面和退出程序时使用
	private OnClickListener refreshClickListener = new MainRefreshClickListener(Main.this);
	private OnClickListener friendListClickListener = new MainFriendListClickListener(Main.this);
	private OnClickListener messageClickListener = new MainMessageClickListener(Main.this);// 跳转到消息页面
	/**
	 * Sent an empty message with what 0 on every network, server, status or parse failure in the
	 * load path.
	 */
	Handler errorhandler = new MainRefreshHandler(Main.this);
	/**
	 * Sent an empty message with what 0 by SendProductLoop once all products are parsed.
	 */
	Handler prohandler = new ProductLoopHandler(Main.this);
	/**
	 * 产品图片点击事件
	 */
	private OnClickListener productItemClickListener = new ProductItemClickListener(
			Main.this);
	/**
	 * 启用产品提醒
	 */
	void enableProductAlert(int pos, ImageView imghuiyi) {
		// The record carries the product at pos and its alertTimes value; if the insert reports
		// failure, the icon, tag and toast stay unchanged.
		NotificationAlert na = new NotificationAlert();
		na.setCreateDate(System.currentTimeMillis());
		na.setProductName(productplanname[pos]);
		na.setPlanCode(plancode[pos]);
		na.setAlertDate(alertTimes[pos]);
		NotificationAlertDB notificationAlertDB = new NotificationAlertDB(getApplicationContext());
		boolean isAdded = notificationAlertDB.AddNotificationAlert(na);
		if (isAdded) {
			// Tag "0" marks the alert as on, matching the opened icon; refreshAlertIcon uses the
			// same convention.
			imghuiyi.setImageBitmap(Utils.readBitmap(getApplicationContext(), nornezo.app.android.R.drawable.opened, 1));
			imghuiyi.setTag("0");
			Utils.GetToastView(Main.this,"开抢提醒已开启");
		}
	}

	/**
	 * 关闭产品提醒
	 */
	final void disableProductAlert(int pos, ImageView imghuiyi) {
		// Deletes by plan code only, so the alert time is not part of the match here.
		NotificationAlertDB notificationAlertDB = new NotificationAlertDB(
				getApplicationContext());
		boolean isDeleted = notificationAlertDB
				.deleteNotificationAlertByPlanCode(plancode[pos]);
		if (isDeleted) {
			// Only a reported deletion flips the icon back to the open image and the tag to "1".
			imghuiyi.setImageBitmap(Utils.readBitmap(
					getApplicationContext(), nornezo.app.android.R.drawable.open,1));
			imghuiyi.setTag("1");
			Utils.GetToastView(Main.this,"开抢提醒已关闭");
		}
	}

	/**
	 * 刷新产品提醒图标状态
	 */
	private void refreshAlertIcon(String plancode, long alerttime,
			ImageView imghuiyi) {
		// Shown unconditionally, because ProductLoop calls this only for products with a positive
		// alert time.
		imghuiyi.setVisibility(View.VISIBLE);
		NotificationAlertDB notificationAlertDB = new NotificationAlertDB(
				getApplicationContext());
		// Lookup needs both plan code and alert time, so a product whose alert time has changed
		// reads as not alerted.
		boolean isAlerted = notificationAlertDB.getNotificationAlert(plancode,
				alerttime);
		if (isAlerted) {
			imghuiyi.setImageBitmap(Utils.readBitmap(
					getApplicationContext(), nornezo.app.android.R.drawable.opened,1));
			imghuiyi.setTag("0");
		} else {
			imghuiyi.setImageBitmap(Utils.readBitmap(
					getApplicationContext(), nornezo.app.android.R.drawable.open,1));
			imghuiyi.setTag("1");
		}
	}

	private View.OnClickListener noticeClickListener = new MainNoticeClickListener(Main.this);
	private OnClickListener linkClickListener = new MainLinkClickListener(Main.this);
	/**
	 * 系统通知对话框handler
	 */
	private Handler mHandler = new MainMessageHandler(Main.this);
	private DialogInterface.OnKeyListener blockBackKeyListener = new BlockBackKeyListener(Main.this);
	private OnClickListener loginClickListener = new MainLoginClickListener(Main.this);
	private OnClickListener registerClickListener = new MainToRegisterClickListener(Main.this);
	private OnClickListener logoutClickListener = new MainLogoutClickListener(Main.this);
	private OnClickListener menuCloseClickListener = new MenuCloseClickListener(Main.this);
	private OnClickListener menuToggleClickListener = new MenuToggleClickListener(Main.this);
	private OnClickListener tipsClickListener = new MainTipsClickListener(Main.this);
	private OnClickListener insureCardClickListener = new MainInsureCardClickListener(Main.this);
	private OnClickListener couponClickListener = new MainCouponClickListener(Main.this);
	private OnClickListener personalInfoClickListener = new MainPersonalInfoClickListener(Main.this);
	private OnClickListener moreClickListener = new MainMoreClickListener(Main.this);

	/**
	 * 显示更新提示框
	 * 
	 * @param str_msg
	 * @param str_url
	 */
	void showUpdateDialog(String str_msg, String str_url) {
		try {
			AlertDialogBuilder centerAlertDialog = new AlertDialogBuilder(
					Main.this);
			// With setCancelable(false), neither touching outside nor back dismisses the dialog,
			// and the key listener also receives its key events.
			centerAlertDialog.setCancelable(false);
			centerAlertDialog.setOnKeyListener(blockBackKeyListener);
			centerAlertDialog.setMessage(str_msg);
			// The download URL goes to the positive button's listener; the negative button gets an
			// exit listener.
			centerAlertDialog.setPositiveButton("更新", new DownloadConfirmClickListener(Main.this, str_url));
			centerAlertDialog.setNegativeButton("取消", new ExitDialogClickListener(Main.this));
			centerAlertDialog.create().show();
		} catch (Exception e) {
		}
	}

	/**
	 * 锁屏
	 */
	private void showLockIfNeeded() {
		// The lock screen opens only when the launching intent carries extras, isSign returns
		// false and a non-empty lock pattern is stored.
		if (getIntent().getExtras() != null) {
			if (!new Utils().isSign(getApplicationContext())) {
				if (new LockPatternStore(getApplicationContext())
						.getLockPaternString() != null
						&& !new LockPatternStore(getApplicationContext())
								.getLockPaternString().equals("")) {
					showLockScreen();
				}
			}
		}
	}

	/**
	 * 打开解锁页面
	 */
	void showLockScreen() {
		// The extra key is spelled "backacitvicy" and must match what DynamicLogin reads.
		startActivity(new Intent(this, DynamicLogin.class).putExtra("backacitvicy", "unlock"));
	}

	private void findViews() {
		// Must run after setContentView, and before bindClickListeners, which dereferences every
		// view looked up here.
		sv1 = (CustomerScrollView) findViewById(nornezo.app.android.R.id.sv1);
		flipper = (FrameLayout) findViewById(nornezo.app.android.R.id.flipper);// 主页面整个布局
		contentFrame = (FrameLayout) findViewById(nornezo.app.android.R.id.fl1);// 右侧主页面容器
		menu = flipper.findViewById(nornezo.app.android.R.id.menu);// 左侧菜单list
		btnleftList = (Button) findViewById(nornezo.app.android.R.id.btnshowleftlist);// 左上角menu
		btnmsg = (Button) findViewById(nornezo.app.android.R.id.btnmessage);// 右上角消息
		tvreg = (TextView) findViewById(nornezo.app.android.R.id.tvregister);
		tvlog = (TextView) findViewById(nornezo.app.android.R.id.tvlogin);
		tvlout = (TextView) findViewById(nornezo.app.android.R.id.tvloginout);
		rl1 = (RelativeLayout) findViewById(nornezo.app.android.R.id.rl1);
		rl2 = (RelativeLayout) findViewById(nornezo.app.android.R.id.rl2);
		rl3 = (RelativeLayout) findViewById(nornezo.app.android.R.id.rl3);
		rl4 = (RelativeLayout) findViewById(nornezo.app.android.R.id.rl4);
		rl5 = (RelativeLayout) findViewById(nornezo.app.android.R.id.rl5);
		rl6 = (RelativeLayout) findViewById(nornezo.app.android.R.id.rl6);
		rl8 = (RelativeLayout) findViewById(nornezo.app.android.R.id.rl8);
		rl9 = (RelativeLayout) findViewById(nornezo.app.android.R.id.rl9);
		cardNumberText = (TextView) findViewById(nornezo.app.android.R.id.tvcardnumber);
		// The card number stays hidden; nothing shown here makes it visible again.
		cardNumberText.setVisibility(View.GONE);
		loadingFrame = (FrameLayout) findViewById(nornezo.app.android.R.id.fl11);
		loadingImage = (ImageView) findViewById(nornezo.app.android.R.id.imgloading);
		ll3 = (LinearLayout) findViewById(nornezo.app.android.R.id.ll3);
		rlinfo = (RelativeLayout) findViewById(nornezo.app.android.R.id.rlinfo);
		tvinfo = (TextView) findViewById(nornezo.app.android.R.id.tvinfo);
		imgerror = (ImageView) findViewById(nornezo.app.android.R.id.imgnonetwork);
	}

	private void bindClickListeners() {
		btnleftList.setOnClickListener(menuToggleClickListener);// 左上角菜单按钮
		btnmsg.setOnClickListener(messageClickListener);// 转到消息页面
		// A tap on the main content area goes to the menu-close listener.
		contentFrame.setOnClickListener(menuCloseClickListener);
		tvlog.setOnClickListener(loginClickListener);
		tvreg.setOnClickListener(registerClickListener);// 登录，注册按钮

		tvlout.setOnClickListener(logoutClickListener);
		// rl1 shares the toggle listener with the top-left button, so both open and close the menu
		// the same way.
		rl1.setOnClickListener(menuToggleClickListener);
		rl2.setOnClickListener(tipsClickListener);
		rl3.setOnClickListener(insureCardClickListener);
		rl4.setOnClickListener(couponClickListener);
		rl5.setOnClickListener(personalInfoClickListener);
		rl6.setOnClickListener(moreClickListener);
		rl8.setOnClickListener(friendListClickListener);//好友列表
		rl9.setOnClickListener(linkClickListener);
		rlinfo.setOnClickListener(noticeClickListener);
		// The no-network image doubles as the retry button.
		imgerror.setOnClickListener(refreshClickListener);// 异常网络展示
	}

	/**
	 * 无网络时显示异常图
	 */
	final void showNoNetwork() {
		// Zeroing tokenid keeps a token from an earlier load from starting a countdown.
		tokenid = 0L;
		loadingImage.setAnimation(null);
		loadingFrame.setVisibility(View.GONE);// 正在加载FrameLayout
		ll3.removeAllViews();//清空产品容器
		// INVISIBLE rather than GONE keeps the scroll view's space in the layout while the error
		// image shows.
		sv1.setVisibility(View.INVISIBLE);
		imgerror.setVisibility(View.VISIBLE);// 异常网络展示
	}

	/**
	 * 载入主页面数据
	 */
	final void loadMainData() {
		// Both counters are cleared first so a stale token or time difference from the previous
		// load cannot leak into this one.
		cl = 0L;// 统计剩余时间
		tokenid = 0L;// 统计剩余时间
		updateLoginButtons();
		rlinfo.setVisibility(View.GONE);
		imgerror.setVisibility(View.GONE);// 异常网络展示
		sv1.setVisibility(View.VISIBLE);
		Utils util = new Utils();
		// Clears the stored plan code before new products arrive.
		util.setPlanCode(getApplicationContext(), "");
		loadingFrame.setVisibility(View.VISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(this,nornezo.app.android.R.anim.rotateimage);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the spinner's rotation speed constant instead of easing at
		// each turn.
		operatingAnim.setInterpolator(lin);
		loadingImage.startAnimation(operatingAnim);// 启动旋转动画
		boolean isNetWorkAvailable = Utils.checkNetwork(Main.this);
		if (isNetWorkAvailable) {
			// Both requests run at once, so the order in which tokenid and the product arrays are
			// filled is not fixed; ProductLoop starts the timer only if tokenid is already
			// positive when it runs.
			new Thread(new AvailableTaskRunnable(Main.this)).start();// 异步请求可抢任务
			new Thread(new LoadProductsRunnable(Main.this)).start();
		} else {
			// 标志：刷新显示图片
			showNoNetwork();
		}
	}

	final void refreshData() {
		// The old countdown is stopped before anything reloads.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// loadMainData checks the network again itself, so this check only decides which branch
		// runs.
		boolean isNetWorkAvailable = Utils.checkNetwork(Main.this);
		if (isNetWorkAvailable) {
			loadMainData();
		} else {
			// 标志：刷新显示图片
			showNoNetwork();
		}
	}

	/**
	 * 根据登录状态显示登录、注册或注销按钮
	 */
	private void updateLoginButtons() {
		Utils util = new Utils();
		// When isSign returns false, only the logout entry shows; otherwise login and register
		// show and logout hides.
		if (!util.isSign(getApplicationContext())) {
			tvlog.setVisibility(View.GONE);
			tvreg.setVisibility(View.GONE);
			tvlout.setVisibility(View.VISIBLE);
		} else {
			tvlog.setVisibility(View.VISIBLE);
			tvreg.setVisibility(View.VISIBLE);
			tvlout.setVisibility(View.GONE);
		}
	}

	/**
	 * 系统更新
	 */
	final void checkSystemUpdate() {
		try {
			WebServiceClient web = new WebServiceClient(getApplicationContext());
			String messagenoticejson = web.UpdateSystemForHeiBanCha(Build.VERSION.RELEASE);
			// These three replies mean nothing to show and are silently ignored.
			if (messagenoticejson.equals("neterror")// 网络异常
					|| messagenoticejson.equals("servererror")// 服务器端异常
					|| messagenoticejson.equals("false")) {
			} else {
				JSONObject json = new JSONObject(messagenoticejson);
				String statusValue = json.getString("Status");
				if (statusValue.equals("true")) {
					// The server sends line breaks as the two characters backslash and n, which
					// are turned into real newlines for the dialog.
					String version = json.getString("Message").replace("\\n","\n");
					// "Remark" 为下载URL
					String url = json.getString("Remark");
					Message msg = new Message();
					Bundle bd = new Bundle();
					bd.putString("Message", version);
					bd.putString("url", url);
					msg.setData(bd);
					// mHandler gets the text under "Message" and the download URL under "url".
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			// Any exception here, including a null reply or malformed JSON, finishes the activity.
			finish();

		}
	}

	/**
	 * 抢
	 * 
	 * @return
	 */
	public String GetAvailableTask() {
		WebServiceClient web = new WebServiceClient(getApplicationContext());
		String response = web.GetAvailableTask();
		// Transport and server failures go to errorhandler and fall through to the final return of
		// "".
		if (response.equals("neterror")
				|| response
						.equals("servererror")) {
			errorhandler.sendEmptyMessage(0);
		} else {
			try {
				JSONObject json = new JSONObject(response);
				String statusValue = json.getString("Status");
				if (statusValue.equals("true")) {
					// The token is kept only when isSign returns false; otherwise tokenid is
					// forced to 0 so no countdown starts.
					if (!new Utils().isSign(getApplicationContext())) {
						tokenid = json.getInt("TokenId");//获取抢token
					}else{
						tokenid =0;
					}
					String noticenumber = json.getString("Remark2");
					// Example: Remark3 equal to currentTimeMillis plus 60000 gives cl = 60000.
					cl = json.getLong("Remark3") - System.currentTimeMillis();// 时间差
					String lastid = json.getString("Remark");
					// An empty Remark2 becomes "0", so the badge message still carries a number.
					if (noticenumber.equals("") || noticenumber == null) {
						noticenumber = "0";
					}
					Message msg = new Message();
					Bundle bd = new Bundle();
					// A non-numeric Remark2 or Remark throws here, landing in the catch that
					// returns "" without notifying errorhandler.
					bd.putInt("number", Integer.parseInt(noticenumber));
					bd.putLong("maxid", Long.parseLong(lastid));
					msg.setData(bd);
					taskinfo.sendMessage(msg);
					// disCount is read after the badge message is sent, so a missing key still
					// leaves the badge updated.
					String noticejson = json.getString("disCount");
					// 通知信息

					if (!noticejson.equals("")) {
						Message noticeMsg = new Message();
						Bundle noticeBundle = new Bundle();
						noticeBundle.putString("noticeJson", noticejson);
						noticeMsg.setData(noticeBundle);
						handler.sendMessage(noticeMsg);

					}
					String message = json.getString("Message");
					return message;
				} else {
					// A Status other than "true" shows the error state and yields "".
					errorhandler.sendEmptyMessage(0);
					return "";
				}
			} catch (Exception e) {
				// Parse failures return "" but send nothing to errorhandler.
				return "";
			}
		}
		return "";
	}

	/**
	 * 载入产品表格
	 */
	public void ProductLoop() {
		try {
			// 循环载入产品
			loadingFrame.setVisibility(View.GONE);// 正在加载FrameLayout
			imgerror.setVisibility(View.GONE);// 异常网络展示
			ll3.removeAllViews();//清空产品容器
			loadingImage.setAnimation(null);
			// Iterates over pImgUrl1's length; all the arrays read below were allocated with that
			// same length in SetProductInfo.
			for (int i = 0; i < pImgUrl1.length; i++) {
				// Stops adding cards once the activity has stopped.
				if (isOnStop) {
					break;
				}
				viewItem = View.inflate(Main.this, nornezo.app.android.R.layout.mainimageview,null);
				ImageView iv = (ImageView) viewItem.findViewById(nornezo.app.android.R.id.imageproduct);// 获取产品图像imageview
				// The position tag lets the shared productItemClickListener find which product was
				// tapped.
				iv.setTag(i);//设置ImageView tag值为该产品position
				iv.setScaleType(ScaleType.CENTER_CROP); // 设置为居中裁剪
				iv.setImageBitmap(productBitmap[i]);// 设置产品图像
				iv.setOnClickListener(productItemClickListener);
				ImageView imgyuyue = (ImageView) viewItem.findViewById(nornezo.app.android.R.id.imageyuyue);
				ImageView imgisnew = (ImageView) viewItem.findViewById(nornezo.app.android.R.id.imageisnew);// ISNEW
				final ImageView imghuiyi = (ImageView) viewItem.findViewById(nornezo.app.android.R.id.imagealert);// 手动提醒
				// 设置提醒图标
				if (!(alertTimes[i] > 0)) {

				} else {
					// Only products with a positive alert time get their icon set from the
					// database; others keep the layout default.
					refreshAlertIcon(plancode[i], alertTimes[i], imghuiyi);
				}
				// The toggle listener is attached whatever the alert time, and gets both the
				// product image and the alert icon.
				imghuiyi.setOnClickListener(new MainImageToggleClickListener(Main.this,iv,imghuiyi));
				// registercount "1" always shows the booking icon; BUY products and plan codes
				// TB02 and TB03 keep the layout's visibility; all others hide it.
				if (registercount[i].equals("1")) {
					imgyuyue.setVisibility(View.VISIBLE);
				} else if (inputcondition[i].equals("BUY") || plancode[i].equals("TB02") || plancode[i].equals("TB03")) {
					// 保持布局中的默认可见性
				} else {
					imgyuyue.setVisibility(View.GONE);
				}
				// 标识产品是否是new
				if (isNew[i].equals("Y")) {
					imgisnew.setVisibility(View.VISIBLE);
				} else {
					imgisnew.setVisibility(View.GONE);
				}
				// 标识产品 原价，status状态描述
				if (inputcondition[i].equals("ADVERTIS")) {// 如果是ADVERTIS
					// ADVERTIS cards keep only the image and badges: price, status and title text
					// are hidden; CLASS and TOMORROW cards fall to an empty branch and keep the
					// layout defaults.
					TextView tv_price = (TextView) viewItem.findViewById(nornezo.app.android.R.id.tvprice);
					tv_price.setVisibility(View.GONE);
					TextView tv_piece = (TextView) viewItem.findViewById(nornezo.app.android.R.id.tvpiece);
					tv_piece.setVisibility(View.GONE);
					TextView tv_text = (TextView) viewItem.findViewById(nornezo.app.android.R.id.tvtext);
					tv_text.setVisibility(View.GONE);
				} else if (inputcondition[i].equals("CLASS")|| inputcondition[i].equals("TOMORROW")) {
				} else {
					// Every other product type gets price, status label and title filled in.
					TextView tv_price = (TextView) viewItem.findViewById(nornezo.app.android.R.id.tvprice);
					// Alpha 210 of 255 leaves the price background about 82 percent opaque.
					tv_price.getBackground().setAlpha(210);// 设置背景的透明度
					tv_price.setText(" "+ getResources().getString(nornezo.app.android.R.string.rmb)
							+ actualpremium[i] + "  ");
					// 免费
					if (actualpremium[i].equals("0")) {
						// A price of exactly "0" replaces the currency text with the free label;
						// "0.00" would not match.
						tv_price.setText(" 免费  ");
					}
					// Status "1" and "3" write the description on the status label; status "2"
					// does the same and then swaps its background for solid #FF5A5F.
					if (status[i].equals("1")) {
						TextView tv_piece = (TextView) viewItem.findViewById(nornezo.app.android.R.id.tvpiece);
						tv_piece.getBackground().setAlpha(210);// 设置背景的透明度
						tv_piece.setText(" " + description[i] + " ");
					}
					if (status[i].equals("2")) {
						TextView tv_piece = (TextView) viewItem.findViewById(nornezo.app.android.R.id.tvpiece);
						tv_piece.getBackground().setAlpha(210);// 设置背景的透明度
						tv_piece.setText(" " + description[i] + " ");
						tv_piece.setBackgroundColor(Color.parseColor("#FF5A5F"));
					} else if (status[i].equals("3")) {
						tv_price.getBackground().setAlpha(210);
						TextView tv_piece = (TextView) viewItem.findViewById(nornezo.app.android.R.id.tvpiece);
						tv_piece.getBackground().setAlpha(210);// 设置背景的透明度
						tv_piece.setText(" " + description[i] + " ");
					}
					// 如果是TB02/TB03 或者 产品类型是BUY
					if (plancode[i].equals("TB02")
							|| plancode[i].equals("TB03")
							|| inputcondition[i].equals("BUY")) {

						// This runs after the status branches, so for TB02, TB03 and BUY the
						// status label is hidden whatever the status.
						TextView tv_piece = (TextView) viewItem.findViewById(nornezo.app.android.R.id.tvpiece);
						tv_piece.setVisibility(View.GONE);
					}
					TextView tv_text = (TextView) viewItem.findViewById(nornezo.app.android.R.id.tvtext);
					String text = "";
					// Period "0" adds [单次], "365" adds [年单], and anything else, for example "30",
					// adds [30天], using the untrimmed value.
					if (period[i].trim().equals("0")) {
						text = "\n[单次]";
					} else if (period[i].trim().equals("365")) {
						text = "\n[年单]";
					} else {
						text = "\n[" + period[i] + "天]";
					}
					tv_text.setText(productplanname[i]+ text);// 产品标题内容
					// Tagged with the same position as the image so both open the same product.
					tv_text.setTag(i);//设置TextView tag值为该产品position。
					tv_text.setOnClickListener(productItemClickListener);// 给产品文本添加Click listener
				}
				// 最后将每个产品加入到容器里面
				ll3.addView(viewItem);

			}
			//在页面载完了，若有token
			if (tokenid > 0 && !isOnStop) {
				// The countdown starts only after every card is added and only if the activity is
				// still running.
				countdownLeft = 0;
				timer = new TokenCountdownTimer(Main.this,tokenid, 1000);
				timer.start();// 开始计时
			}

		} catch (Exception ex) {
		}

	}

	/**
	 * 发送载入产品表格的消息
	 */
	public void SendProductLoop() {
		// The handler message lets the card layout run apart from the parsing code that calls
		// this.
		prohandler.sendEmptyMessage(0);
	}

	/**
	 * 获取产品信息
	 * 
	 * @param JSONString
	 */
	public void SetProductInfo(String JSONString) {
		try {
			// Invalid JSON throws and reaches the catch, which sends the error message.
			JSONArray jsonarray = new JSONArray(JSONString);
			Utils util = new Utils();
			// The raw product JSON is saved before any parsing of its items.
			util.setProductJson(getApplicationContext(), JSONString);
			int pcount = jsonarray.length();

			// Every array is reallocated to the new count, replacing the previous load's data and
			// bitmaps.
			inputcondition = new String[pcount];
			productBitmap = new Bitmap[pcount];
			pImgUrl1 = new String[pcount];
			pImgUrl2 = new String[pcount];
			plancode = new String[pcount];
			productplanname = new String[pcount];
			actualpremium = new String[pcount];
			premium = new String[pcount];
			openUrls = new String[pcount];
			tasklistid = new String[pcount];
			maxcount = new String[pcount];
			acturalcount = new String[pcount];
			description = new String[pcount];
			period = new String[pcount];
			status = new String[pcount];
			registercount = new String[pcount];
			isNew = new String[pcount];
			sellRemark = new String[pcount];
			openType = new String[pcount];
			alertTimes = new long[pcount];
			// An empty array is treated as an error, not as an empty page.
			if (pcount > 0) {
				for (int i = 0; i < pcount; i++) {
					// Breaking here leaves later slots at null or 0, and SendProductLoop is still
					// called after the loop.
					if (isOnStop) {
						break;
					}
					JSONObject json = jsonarray.getJSONObject(i);
					inputcondition[i] = json.getString("inputcondition");
					// The first image is fetched and decoded inline, so this loop does network or
					// cache work for each product.
					productBitmap[i] = Utils.getBitmap(
							getApplicationContext(), json.getString("img1"),
							true);
					pImgUrl1[i] = json.getString("img1");
					pImgUrl2[i] = json.getString("img2");
					plancode[i] = json.getString("plancode");
					productplanname[i] = json.getString("productplanname");
					premium[i] = json.getString("premium");
					actualpremium[i] = json.getString("actualpremium");
					openUrls[i] = json.getString("openurl");
					tasklistid[i] = json.getString("tasklistid");
					maxcount[i] = json.getString("maxcount");
					acturalcount[i] = json.getString("acturalcount");
					description[i] = json.getString("description");
					period[i] = json.getString("period");
					status[i] = json.getString("status");
					registercount[i] = json.getString("registercount");
					sellRemark[i] = json.getString("sellRemark");
					isNew[i] = json.getString("isnew");
					openType[i] = json.getString("opentype");
					alertTimes[i] = json.getLong("alerttime");
					// A non-empty second image URL is fetched only to warm the cache; the returned
					// bitmap is dropped.
					if (pImgUrl2[i].equals("") || pImgUrl2[i] == null) {
					} else {
						// 预先缓存第二张图片
						Utils.getBitmap(getApplicationContext(),json.getString("img2"),true);
					}
					// A product whose first image fails to load falls back to the bundled default
					// image.
					if (productBitmap[i] == null) {
						productBitmap[i] = Utils.readBitmap(
								getApplicationContext(), nornezo.app.android.R.drawable.defaultimage, 2);
					}

				}
				// Reached only when the loop ends, whether it finished or broke on isOnStop.
				SendProductLoop();
			} else {
				errorhandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			errorhandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		setContentView(nornezo.app.android.R.layout.main);
		findViews();
		bindClickListeners();
		// Menu and content start invisible; showing them is left to the listeners.
		menu.setVisibility(View.INVISIBLE);
		contentFrame.setVisibility(View.INVISIBLE);
		// Data is not loaded here; onStart does that on every return to the foreground.
		showLockIfNeeded();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cards are detached before their bitmaps are recycled, since drawing a recycled bitmap
		// throws.
		ll3.removeAllViews();
		try {
			if (productBitmap != null) {
				for (int i = 0; i < productBitmap.length; i++) {
					if (productBitmap[i] != null
							&& !productBitmap[i].isRecycled()) {
						// Recycled slots are nulled so a second pass skips them.
						productBitmap[i].recycle();
						productBitmap[i] = null;
					}
				}
				System.gc();
			}
		} catch (Exception e) {
		}
		// Dismissing the progress dialog keeps a showing dialog from outliving the window.
		if (pd != null) {
			pd.dismiss();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeated events from holding back are ignored; only the first press counts.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// With the menu open, back clicks the menu button rather than counting toward exit.
			if (leftListOpen && btnleftList.isClickable()) {
				btnleftList.performClick();
			} else {
				long pressedTime = System.currentTimeMillis();
				// Example: a first press at 10000 ms stores the time and shows the toast; a second
				// at 11500 ms is 1500 below spaceTime and finishes.
				if (pressedTime - backKeyPressedTime >= spaceTime) {

					backKeyPressedTime = pressedTime;
					Utils.GetToastViewBottom(Main.this,"再按一次退出!");
				} else {
					finish();
				}
			}
		}

		// Returns false for every key and never calls super.onKeyDown.
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		isOnStop = false;// 进入其他页面和退出程序时使用
		// Clearing the container first means a reload never shows cards from the previous visit.
		ll3.removeAllViews();
		loadMainData();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Raising the flag lets running parse and layout loops stop at their next check.
		isOnStop = true;// 进入其他页面和退出程序时使用
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}
