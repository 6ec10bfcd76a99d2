/*
 * Shows a member's profile screen with nickname, masked mobile, gender icon, round head image and
 * a paged, auto-scrolling strip of cards with count badges. onCreate binds views and listeners,
 * then loadFriendData branches on the "showtype" extra. Types 1, 3 and 4 take identity from extras
 * and the local friend table and load the cards on a background LoadCardListRunnable thread. Type
 * 2 parses a JSON extra and builds the cards at once. Package-visible fields such as memberId,
 * isFriend, cardViews and currentPage are shared with the helper listeners, handlers and runnables
 * built with this, and leaving always goes through exitPage.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.db.table.DbModel;

import org.json.JSONArray;
import org.json.JSONObject;

import nornezo.android.data.Parameters;
import nornezo.android.entities.Friend;
import nornezo.android.entities.FriendDB;
import nornezo.android.entities.FriendImage;
import nornezo.android.entities.FriendImageDB;
import nornezo.android.entities.LinkFriendDB;
import nornezo.android.tools.BadgeView;
import nornezo.android.tools.ScrollLayout;
import nornezo.android.tools.alert.AlertDialogBuilder;
import nornezo.android.utils.MemberIdCodec;
import nornezo.android.utils.Utils;

/**
 * Acts as the touch listener that spots horizontal swipes on cardScrollLayout and as the Runnable
 * posted on that layout for each auto-page step.
 */
public class FriendDetailInfo extends InstonyActivity implements OnTouchListener,Runnable
{
	/**
	 * Set by onActivityResult when result code 1 arrives, so that exitPage reports result 2 to the
	 * caller.
	 */
	private boolean resultChanged;
	/**
	 * Direction of the auto-scroll; run recomputes it only on the first and last page and keeps it
	 * on pages in between.
	 */
	private boolean scrollingBack;
	/**
	 * Gates confirmRequestCard. Type 1 sets it before its lookup; types 2 to 4 set it only when
	 * the member is found in FriendDB.
	 */
	private boolean isFriend;
	/**
	 * Page that run steps from; ShowCardList resets it to 0.
	 */
	int currentPage;
	/**
	 * Milliseconds between auto-page steps, and the pause restarted after a swipe: 6000 is 6
	 * seconds.
	 */
	private int scrollDelay = 6000;
	/**
	 * Touch positions recorded by onTouch on down and on up, compared to classify a swipe.
	 */
	float downX = 0, upX = 0;
	float downY = 0, upY = 0;
	
	ScrollLayout cardScrollLayout;
	LinearLayout pageIndicatorLayout;
	TextView pageIndicatorText;
	
	private Button backButton;
	private Button sendTipsButton;
	private Button sendCardButton;
	private Button sendMessageButton;
	Button secretFriendButton;
	private Button deleteFriendButton;
	TextView nicknameText;
	TextView phoneText;
	private TextView infoText;
	
	private ImageView headImage;
	ImageView genderImage;
	ImageView loadingImage;
	
	FrameLayout loadingFrame;
	RelativeLayout nicknameLayout;
	View loadingView;
	
	/**
	 * One inflated cardlist view per page, each with four card slots; it stays null until
	 * loadCardList builds it, and ShowCardList and run read its length.
	 */
	View[] cardViews;
	
	/**
	 * Key of the shown member in FriendDB, FriendImageDB and LinkFriendDB. Types 2 and 4 encode it
	 * with the local keys, while types 1 and 3 take the extra as given.
	 */
	String memberId;
	/**
	 * Chooses the branch in loadFriendData, whether saveHeadImage may add a new image row, and the
	 * exit route in exitPage.
	 */
	String showType; 
	/**
	 * Logged-in user's id from Utils.getJMMemberId, used as the owner key in friend lookups and
	 * deletes.
	 */
	String localMemberId;
	String pictureFlag;

	String pendingJson;
	boolean isLoaded;
	boolean hasPendingRequest;
	
	Toast toast;
	Friend friend;
	
	ProgressDialog progressDialog;
	
	/**
	 * Each handler and listener below is given this, so it can read and change the activity's
	 * package-visible fields.
	 */
	Handler headHandler = new FriendDetailInfoLoadHandler(this);
	Handler planHandler = new DeleteFriendHandler(this);
	Handler loadHandler = new SendRequestHandler(this);
	Handler noNetHandler = new RemoveSecretHandler(this);
	Handler remarkHandler = new FriendDetailInfoCardResultHandler(this);
	Handler deleteHandler = new FriendDetailInfoCardHandler(this);
	
	private OnClickListener backClickListener = new FriendDetailInfoRefreshClickListener(this);
	private OnClickListener deleteClickListener = new DeleteFriendClickListener(this);
	private OnClickListener sendTipsClickListener = new OpenVerificationClickListener(this);
	private OnClickListener sendMessageClickListener = new SendMessageClickListener(this);
	private OnClickListener headClickListener = new FriendDetailInfoClaimClickListener(this);
	private OnClickListener sendCardClickListener = new OpenTipsClickListener(this);
	private OnClickListener secretClickListener = new SecretFriendClickListener(this);
	
	// Hides digits 4-7 of the mobile number; returns "" if it is too short
	String maskMobile(String mobile)
	{
		// Stays "" when substring throws, that is for null or fewer than 7 characters. Example:
		// "13812345678" gives "138" + "****" + "5678", while a 7-character mobile gives its first
		// three characters followed by "****".
		String str = "";
		try
		{
			str = mobile.substring(0, 3) + "****" + mobile.substring(7);
		}
		catch (Exception e)
		{
			
		}
		return str;
	}
	
	// type 1 shows the "no data" image, anything else the retryable error image
	void showEmptyView(int type)
	{
		// The view is wrapped in a centered RelativeLayout and added as a page of
		// cardScrollLayout, so it shows where the card pages would be.
		View emptyView = View.inflate(getApplicationContext(),
				R.layout.nonetwork, null);
		ImageView emptyImage = (ImageView) emptyView
				.findViewById(R.id.imgnonetwork);
		if (type == 1)
		{
			emptyImage.setImageResource(R.drawable.icon_nodata);
		}
		else
		{
			emptyImage.setImageResource(R.drawable.icon_error);
			// Only the error image gets a click listener; the no-data image does not react to
			// taps.
			emptyImage.setOnClickListener(new RefreshViewClickListener(this));
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout layout = new RelativeLayout(this);
		layout.setGravity(Gravity.CENTER);
		layout.addView(emptyView, params);
		cardScrollLayout.addView(layout);
	}
	
	/**
	 * Asks for confirmation before requesting the tapped card, quoting the card's text. For a
	 * non-friend, or for the user's own profile, it does nothing. The positive button passes the
	 * tapped TextView on to SaveFieldConfirmListener.
	 */
	void confirmRequestCard(TextView view)
	{
		if (isFriend)
		{
			if (!isSelf())
			{
				AlertDialogBuilder dialog =
						new AlertDialogBuilder(this);
				dialog.setMessage("是否向TA索要“" + view.getText().toString()
								  + "”权卡");
				dialog.setTitle("提示");
				dialog.setPositiveButton("确认", new SaveFieldConfirmListener(
						this,view));
				dialog.setNegativeButton("取消", new DismissDialogListener(this));
				dialog.create().show();
			}
		}
	}
	
	/**
	 * Shows the base64 head image rounded and caches it in FriendImageDB under memberId. An empty
	 * string shows the default head and stores nothing. The argument must not be null, since
	 * equals is called on it.
	 */
	final void saveHeadImage(String headImageData, String flag)
	{
		if (!headImageData.equals(""))
		{
			headImage.setImageBitmap(Utils.toRoundBitmap(Utils.base64ToBitmap(headImageData)));
			FriendImageDB imageDb = new FriendImageDB(getApplicationContext());
			new FriendImage();
			FriendImage friendImage = imageDb.getFriendImageDataByMemberId(memberId);
			// A new row is added only when none exists and showType is not "4". An existing row is
			// updated for every showType.
			if (friendImage == null)
			{
				if (!showType.equals("4"))
				{
					FriendImage image = new FriendImage();
					image.setPictureFlag(flag);
					image.setMemberId(memberId);
					image.setHeadImage(headImageData);
					imageDb.AddFriendImage(image);
				}
			}
			else
			{
				// A changed flag blanks the stored big head image. Example: stored "a", new "b",
				// so bigHeadImage becomes "" and the flag becomes "b".
				if (!flag.equals(friendImage.getPictureFlag()))
					friendImage.setBigHeadImage("");
				friendImage.setPictureFlag(flag);
				friendImage.setMemberId(memberId);
				friendImage.setHeadImage(headImageData);
				imageDb.UpdateFriendImage(friendImage);
			}
			// The head becomes tappable only when a real picture was shown.
			headImage.setOnClickListener(headClickListener);
		}
		else
		{
			headImage.setImageBitmap(Utils.toRoundBitmap(new BitmapDrawable(
					Utils.readBitmap(
							getApplicationContext(),
							R.drawable.icon_headimg_default, 2)).getBitmap()));
		}
	}
	
	/**
	 * Must run after setContentView, because findViewById searches the inflated layout and would
	 * return null before it.
	 */
	private void bindViews()
	{
		cardScrollLayout = (ScrollLayout) findViewById(R.id.scroll_layout);
		backButton = ((Button) findViewById(R.id.btnback));
		nicknameText = ((TextView) findViewById(R.id.tvnickname));
		phoneText = ((TextView) findViewById(R.id.tvphone));
		headImage = ((ImageView) findViewById(R.id.imagehead));
		genderImage = ((ImageView) findViewById(R.id.imagesex));
		pageIndicatorText = ((TextView) findViewById(R.id.tvpoint));
		infoText = ((TextView) findViewById(R.id.tvinfo));
		pageIndicatorLayout = ((LinearLayout) findViewById(R.id.linear1));
		cardScrollLayout = ((ScrollLayout) findViewById(R.id.scroll_layout));
		sendTipsButton = ((Button) findViewById(R.id.btnsendaddfriendtips));
		sendCardButton = ((Button) findViewById(R.id.btnsendcard));
		sendMessageButton = ((Button) findViewById(R.id.btnsendmessage));
		secretFriendButton = ((Button) findViewById(R.id.btnsendsecretfriend));
		deleteFriendButton = ((Button) findViewById(R.id.btndeletefriend));
		loadingFrame = ((FrameLayout) findViewById(R.id.fl11));
		loadingImage = ((ImageView) findViewById(R.id.imgloading));
		nicknameLayout = ((RelativeLayout) findViewById(R.id.prlnickname));
	}
	
	// Builds one page per four cards; missing slots on the last page are hidden
	final void loadCardList(String cardJson)
	{
		try
		{
			// Only the exact text "[]" counts as empty; any other text is parsed, and a parse
			// error falls to the outer catch and leaves the card area blank.
			if (!cardJson.equals("[]"))
			{
				JSONArray remarkArray = new JSONArray(cardJson);
				int remarkLength = remarkArray.length();
				// Ceiling of length/4 with at least one page. 9 cards give 9/4 = 2 plus 1 for the
				// remainder, so 3 pages; 8 give 2 pages; 3 give 0, raised to 1.
				int pageCount = remarkLength / 4;
				if (pageCount == 0)
					pageCount = 1;
				else if (remarkLength % 4 > 0)
					pageCount += 1;
				cardViews = new View[pageCount];
				String[] planNames = new String[remarkLength];
				String[] planCodes = new String[remarkLength];
				String[] plans = new String[remarkLength];
				// Every element needs "planname", "plancode" and "count". A missing key throws
				// before any page is built, and the outer catch ends the method.
				for (int i = 0; i < remarkLength; i++)
				{
					JSONObject remarkObj = remarkArray.getJSONObject(i);
					planNames[i] = remarkObj.getString("planname");
					planCodes[i] = remarkObj.getString("plancode");
					plans[i] = remarkObj.getString("count");
				}
				// Page j holds cards 4j to 4j+3. An index past the arrays throws
				// ArrayIndexOutOfBounds, and that slot's catch hides its TextView. With 9 cards,
				// page 2 shows card 8 in tv1 and hides tv2 to tv4.
				for (int j = 0; j < pageCount; j++)
				{
					cardViews[j] = View.inflate(this, R.layout.cardlist, null);
					TextView tv1 = (TextView) cardViews[j].findViewById(R.id.tv1);
					try
					{
						tv1.setText(planNames[j * 4 + 0]);
						tv1.setTag(planCodes[j * 4 + 0]);
						// The plan code goes in the view's tag next to its name. Each of the four
						// slot positions gets its own listener class.
						tv1.setOnClickListener(new TextEditClickListener(this));
						RelativeLayout rl = (RelativeLayout) cardViews[j].findViewById(R.id.cardrl1);
						// The badge is attached to the slot's RelativeLayout and shows the card's
						// "count" value.
						BadgeView bv = new BadgeView(this, rl);
						bv.setText(plans[j * 4 + 0]);
						bv.show();
					}
					catch (Exception e)
					{
						tv1.setVisibility(View.GONE);
					}
					TextView tv2 = (TextView) cardViews[j].findViewById(R.id.tv2);
					try
					{
						tv2.setText(planNames[j * 4 + 1]);
						tv2.setTag(planCodes[j * 4 + 1]);
						tv2.setOnClickListener(new ValueEditClickListener(this));
						RelativeLayout rl = (RelativeLayout) cardViews[j].findViewById(R.id.cardrl2);
						BadgeView bv = new BadgeView(this, rl);
						bv.setText(plans[j * 4 + 1]);
						bv.show();
					}
					catch (Exception e)
					{
						tv2.setVisibility(View.GONE);
					}
					TextView tv3 = (TextView) cardViews[j].findViewById(R.id.tv3);
					try
					{
						tv3.setText(planNames[j * 4 + 2]);
						tv3.setTag(planCodes[j * 4 + 2]);
						tv3.setOnClickListener(new NameEditClickListener(this));
						RelativeLayout rl = (RelativeLayout) cardViews[j].findViewById(R.id.cardrl3);
						BadgeView bv = new BadgeView(this, rl);
						bv.setText(plans[j * 4 + 2]);
						bv.show();
					}
					catch (Exception e)
					{
						tv3.setVisibility(View.GONE);
					}
					TextView tv4 = (TextView) cardViews[j].findViewById(R.id.tv4);
					try
					{
						tv4.setText(planNames[j * 4 + 3]);
						tv4.setTag(planCodes[j * 4 + 3]);
						tv4.setOnClickListener(new TagEditClickListener(this));
						RelativeLayout rl = (RelativeLayout) cardViews[j].findViewById(R.id.cardrl4);
						BadgeView bv = new BadgeView(this, rl);
						bv.setText(plans[j * 4 + 3]);
						bv.show();
					}
					catch (Exception e)
					{
						tv4.setVisibility(View.GONE);
					}
				}
				// Pages go to ShowCardList only once all of them are built.
				ShowCardList();
			}
			else
			{
				// An empty list hides the page dots and shows the no-data image as the only page.
				pageIndicatorLayout.setVisibility(View.GONE);
				showEmptyView(1);
			}
		}
		catch (Exception e)
		{
		
		}
	}
	
	/**
	 * Shows a progress dialog, then starts RequestCardThread with the plan code and the codes to
	 * send. onDestroy dismisses the dialog if it is still set.
	 */
	final void sendCardRequest(String planCode, String sendPlanCodes)
	{
		progressDialog = ProgressDialog.show(this, "发送索要权卡请求", "发送中..请稍后....",
				true, true);
		progressDialog.setContentView(R.layout.progress);
		// show was called as cancelable, so this turns that off again and the back key cannot
		// dismiss the dialog while the thread runs.
		progressDialog.setCancelable(false);
		Thread t = new RequestCardThread(this, planCode, sendPlanCodes);
		t.start();
	}
	
	private void bindClickListeners()
	{
		// Must follow bindViews, because every button field here is dereferenced.
		backButton.setOnClickListener(backClickListener);
		deleteFriendButton.setOnClickListener(deleteClickListener);
		sendTipsButton.setOnClickListener(sendTipsClickListener);
		sendMessageButton.setOnClickListener(sendMessageClickListener);
		sendCardButton.setOnClickListener(sendCardClickListener);
		secretFriendButton.setOnClickListener(secretClickListener);
	}
	
	/**
	 * Resets flags and hides the page dots, the delete button and the loading frame before
	 * branching. The intent must carry extras with "showtype", or getExtras or equals throws. An
	 * unknown type leaves these defaults and loads nothing.
	 */
	private void loadFriendData()
	{
		localMemberId = new Utils().getJMMemberId(getApplicationContext());
		isFriend = false;
		resultChanged = false;
		pageIndicatorLayout.setVisibility(View.GONE);
		Bundle bundle = getIntent().getExtras();
		showType = bundle.getString("showtype");
		deleteFriendButton.setVisibility(View.GONE);
		loadingFrame.setVisibility(View.GONE);
		// Type 1 makes the member a friend and shows the delete button before the lookup. If
		// FriendDB has no row, nothing else is filled and no cards load.
		if (showType.equals("1"))
		{
			isFriend = true;
			sendTipsButton.setVisibility(View.GONE);
			deleteFriendButton.setVisibility(View.VISIBLE);
			memberId = bundle.getString("friendmemberid");
			friend = new FriendDB(getApplicationContext()).getFriendByMemberId(
					localMemberId, memberId);
			if (friend != null)
			{
				infoText.setText(getResources().getText(R.string.tacardlistbyfriend));
				pictureFlag = friend.getPictureFlag();
				String str = friend.getNickname();
				String phone = friend.getMobile();
				// With no nickname the masked mobile fills the nickname line and the phone line is
				// left as it was; otherwise each line gets its own value.
				if (str.equals(""))
				{
					nicknameText.setText(maskMobile(phone));
				}
				else
				{
					nicknameText.setText(str);
					phoneText.setText(maskMobile(phone));
				}
				// Any gender other than "M", including "", gets the female icon.
				if (friend.getGender().equals("M"))
					genderImage.setImageBitmap(Utils.readBitmap(
							getApplicationContext(),
							R.drawable.icon_gender_male, 0));
				else
					genderImage.setImageBitmap(Utils.readBitmap(
							getApplicationContext(),
							R.drawable.icon_gender_female, 0));
				// Remark1 "Y" relabels the secret button with the removal text.
				if (friend.getRemark1().equals("Y"))
				{
					secretFriendButton.setText(getResources().getText(R.string.deletesecretfriend));
				}
				FriendImageDB fDb = new FriendImageDB(getApplicationContext());
				// This branch uses only the cached head image; with no row or an empty value the
				// default head is shown and is not tappable.
				DbModel liModel = fDb.getFriendImageByMemberId(memberId);
				String headimage = "";
				if (liModel != null)
					headimage = liModel.getString("headimage");
				if (!headimage.equals(""))
				{
					headImage.setImageBitmap(Utils.toRoundBitmap(Utils.base64ToBitmap(headimage)));
					headImage.setOnClickListener(headClickListener);
				}
				else
				{
					headImage.setImageBitmap(Utils.toRoundBitmap(new BitmapDrawable(
							Utils.readBitmap(getApplicationContext(),
									R.drawable.icon_headimg_default, 2))
							.getBitmap()));
				}
				// Same spinner and background card load as startLoadingAnimation.
				loadingFrame.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.rotateimage);
				LinearInterpolator li = new LinearInterpolator();
				animation.setInterpolator(li);
				loadingImage.startAnimation(animation);
				new Thread(new LoadCardListRunnable(this)).start();
			}
		}
		else if (showType.equals("2"))
		{
			// The whole profile comes as one JSON string. "Remark" holds the card array text, and
			// "Message" holds a further JSON string with memberid, pictureflag, nickname, mobile,
			// gender and picture. Any missing key jumps to the empty catch, leaving the screen
			// partly filled.
			String temp = bundle.getString("memberJson");
			try
			{
				JSONObject root = new JSONObject(temp);
				String traceData = root.getString("Remark");
				JSONObject messageObject = new JSONObject(root.getString("Message"));
				// The raw member id is encoded with the local keys so it matches the stored friend
				// rows.
				memberId = MemberIdCodec.encode(messageObject.getString("memberid"), Parameters.getLocalKeys());
				friend = new FriendDB(getApplicationContext()).getFriendByMemberId(
						localMemberId,memberId);
				// isFriend here follows the lookup; a non-friend sees only the add-friend tips
				// button.
				if (friend != null)
				{
					isFriend = true;
					sendTipsButton.setVisibility(View.GONE);
					sendCardButton.setVisibility(View.VISIBLE);
					sendMessageButton.setVisibility(View.VISIBLE);
					infoText.setText(getResources().getText(
							R.string.tacardlistbyfriend));
					if (friend.getRemark1().equals("Y"))
					{
						secretFriendButton.setText(getResources().getText(R.string.deletesecretfriend));
					}
				}
				else
				{
					sendTipsButton.setVisibility(View.VISIBLE);
					sendCardButton.setVisibility(View.GONE);
					sendMessageButton.setVisibility(View.GONE);
					secretFriendButton.setVisibility(View.GONE);
				}
				pictureFlag = messageObject.getString("pictureflag");
				String str = messageObject.getString("nickname");
				String mobile = messageObject.getString("mobile");
				if (str.equals(""))
				{
					nicknameText.setText(maskMobile(mobile));
				}
				else
				{
					nicknameText.setText(str);
					phoneText.setText(maskMobile(mobile));
				}
				if (messageObject.getString("gender").equals("M"))
					genderImage.setImageBitmap(Utils.readBitmap(
							getApplicationContext(),
							R.drawable.icon_gender_male, 0));
				else
					genderImage.setImageBitmap(Utils.readBitmap(
							getApplicationContext(),
							R.drawable.icon_gender_female, 0));
				String msg = messageObject.getString("picture");
				// Caches the picture as well, since showType "2" is allowed to add a new image
				// row.
				saveHeadImage(msg, messageObject.getString("pictureflag"));
				// Cards are built right away from the Remark text, with no spinner or background
				// thread.
				loadCardList(traceData);
			}
			catch (Exception e)
			{

			}
		}
		else if (showType.equals("3"))
		{
			// Type 3 takes every profile value from individual extras, and the id is used as
			// given.
			memberId = bundle.getString("friendmemberid");
			friend = new FriendDB(getApplicationContext()).getFriendByMemberId(
					localMemberId, memberId);
			if (friend != null)
			{
				isFriend = true;
				sendTipsButton.setVisibility(View.GONE);
				sendCardButton.setVisibility(View.VISIBLE);
				sendMessageButton.setVisibility(View.VISIBLE);
				infoText.setText(getResources().getText(R.string.tacardlistbyfriend));
				if (friend.getRemark1().equals("Y"))
				{
					secretFriendButton.setText(getResources().getText(R.string.deletesecretfriend));
				}
			}
			else
			{
				sendTipsButton.setVisibility(View.VISIBLE);
				sendCardButton.setVisibility(View.GONE);
				sendMessageButton.setVisibility(View.GONE);
				secretFriendButton.setVisibility(View.GONE);
			}
			String str = bundle.getString("nickname");
			String mobile = bundle.getString("mobile");
			if (str.equals(""))
			{
				nicknameText.setText(maskMobile(mobile));
			}
			else
			{
				nicknameText.setText(str);
				phoneText.setText(maskMobile(mobile));
			}
			if (bundle.getString("gender").equals("M"))
				genderImage.setImageBitmap(Utils.readBitmap(
						getApplicationContext(), R.drawable.icon_gender_male,
						0));
			else
				genderImage.setImageBitmap(Utils.readBitmap(
						getApplicationContext(), R.drawable.icon_gender_female,
						0));
			pictureFlag = bundle.getString("pictureflag");
			// The "headimage" extra must be present, since saveHeadImage calls equals on it.
			saveHeadImage(bundle.getString("headimage"), pictureFlag);
			loadingFrame.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.rotateimage);
			LinearInterpolator li = new LinearInterpolator();
			animation.setInterpolator(li);
			loadingImage.startAnimation(animation);
			new Thread(new LoadCardListRunnable(this)).start();
		}
		else if (showType.equals("4"))
		{
			// the id arrives encoded with the shared keys; re-encode it with the local keys
			memberId = bundle.getString("friendmemberid");
			memberId = MemberIdCodec.decode(memberId, Parameters.getKeys());
			memberId = MemberIdCodec.encode(memberId, Parameters.getLocalKeys());
			friend = new FriendDB(getApplicationContext()).getFriendByMemberId(
					localMemberId, memberId);
			if (friend != null)
			{
				isFriend = true;
				sendTipsButton.setVisibility(View.GONE);
				sendCardButton.setVisibility(View.VISIBLE);
				sendMessageButton.setVisibility(View.VISIBLE);
				infoText.setText(getResources().getText(R.string.tacardlistbyfriend));
				if (friend.getRemark1().equals("Y"))
				{
					secretFriendButton.setText(getResources().getText(R.string.deletesecretfriend));
				}
			}
			else
			{
				sendTipsButton.setVisibility(View.VISIBLE);
				sendCardButton.setVisibility(View.GONE);
				sendMessageButton.setVisibility(View.GONE);
				secretFriendButton.setVisibility(View.GONE);
			}
			// Viewing one's own profile hides every action button, whatever the friend lookup
			// gave.
			if (isSelf())
			{
				sendTipsButton.setVisibility(View.GONE);
				sendMessageButton.setVisibility(View.GONE);
				deleteFriendButton.setVisibility(View.GONE);
				sendCardButton.setVisibility(View.GONE);
				secretFriendButton.setVisibility(View.GONE);
			}
			// Member info, under a small spinner over the nickname area, and the card list each
			// load on their own background thread.
			showSmallLoading();
			startLoadingAnimation();
		}
	}

	// true when the shown member is the logged-in user
	private Boolean isSelf()
	{
		boolean flag = memberId.equals(MemberIdCodec.encode(
				(Utils.JM(localMemberId)), Parameters.getLocalKeys()));
		return flag;
	}

	final void showSmallLoading()
	{
		// Kept in loadingView so showSmallError can remove this spinner later.
		loadingView = View.inflate(this, R.layout.imageloading_small, null);
		ImageView img = (ImageView) loadingView.findViewById(R.id.imgloading);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.rotateimage);
		LinearInterpolator li = new LinearInterpolator();
		animation.setInterpolator(li);
		img.startAnimation(animation);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		nicknameLayout.addView(loadingView, layout);
		new Thread(new LoadMemberInfoRunnable(this)).start();
	}

	/**
	 * Shows the spinning loading frame, then loads the card list on a background thread.
	 */
	final void startLoadingAnimation()
	{
		loadingFrame.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.rotateimage);
		LinearInterpolator li = new LinearInterpolator();
		animation.setInterpolator(li);
		loadingImage.startAnimation(animation);
		new Thread(new LoadCardListRunnable(this)).start();
	}

	/**
	 * Swaps the small spinner over the nickname area for an error image whose listener is given
	 * the error view.
	 */
	final void showSmallError()
	{
		nicknameLayout.removeView(loadingView);
		View errorView = View.inflate(getApplicationContext(),
				R.layout.nonetwork_small, null);
		ImageView errorImage = (ImageView) errorView
				.findViewById(R.id.imgnonetwork);
		errorImage.setImageResource(R.drawable.icon_error);
		errorImage.setOnClickListener(new FriendDetailInfoRemoveClickListener(this,errorView));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		nicknameLayout.addView(errorView, params);
	}
	
	final void deleteFriendLocal()
	{
		// The friend and link rows are keyed by owner and friend, the cached image by the member
		// alone.
		new FriendDB(getApplicationContext()).deleteByFriendMemberID(localMemberId, memberId);
		new FriendImageDB(getApplicationContext()).deleteByFriendImageMemberID(memberId);
		new LinkFriendDB(getApplicationContext()).deleteByLinkFriendMemberID(localMemberId, memberId);
	}
	
	final void exitPage()
	{
		if (toast != null)
		{
			toast.cancel();
		}
		// Type 1 overrides result 2 with 3 just below, because the later setResult replaces the
		// earlier one.
		if (resultChanged)
		{
			setResult(2);
		}
		if (showType.equals("1"))
		{
			setResult(3);
			finish();
		}
		else if (showType.equals("2"))
		{
			// Type 2 opens AddFriend before finishing; every other type only finishes.
			Intent i = new Intent();
			i.setClass(this, AddFriend.class);
			startActivity(i);
			finish();
		}
		else
		{
			finish();
		}
		// Runs after finish so this exit slides out to the right.
		overridePendingTransition(R.anim.in_from_left_normal,R.anim.out_to_right_normal);
	}
	
	public void ShowCardList()
	{
		try
		{
			// Clearing pending posts first keeps one auto-scroll callback even if this method runs
			// again.
			cardScrollLayout.removeCallbacks(this);
			int pageIndex = 0;
			currentPage = pageIndex;
			cardScrollLayout.snapToScreen(pageIndex);
			cardScrollLayout.removeAllViews();
			String pageIndicatorStr = "";
			// Builds the dots with the first page filled: 3 pages give "● ○ ○ ".
			for (int i = 0; i < cardViews.length; i++)
			{
				cardScrollLayout.addView(cardViews[i]);
				if (i == 0)
				{
					pageIndicatorStr += "● ";
				}
				else
				{
					pageIndicatorStr += "○ ";
				}
			}
			cardScrollLayout.setOnTouchListener(this);
			// First auto step comes after scrollDelay.
			cardScrollLayout.postDelayed(this, scrollDelay);
			pageIndicatorText.setText(pageIndicatorStr);
			cardScrollLayout.setOnScreenChangeListener(new PageIndicatorListener(this));
			// The dots show only for two or more pages. A null cardViews throws above and the
			// catch hides them.
			if (cardViews.length > 1)
			{
				pageIndicatorLayout.setVisibility(View.VISIBLE);
				pageIndicatorLayout.setBackgroundColor(0x00000000);
			}
		}
		catch (Exception e)
		{
			pageIndicatorLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Any request code is accepted. On result 1 the head image is reloaded from FriendImageDB;
		// a missing row throws and is ignored, while resultChanged is already set.
		if (resultCode == 1)
		{
			try
			{
				resultChanged = true;
				FriendImageDB db = new FriendImageDB(getApplicationContext());
				headImage.setImageBitmap(Utils.toRoundBitmap(Utils.base64ToBitmap(db.getFriendImageByMemberId(memberId).getString("headimage"))));
			}
			catch (Exception e)
			{
			
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frienddetailinfo);
		// Order matters: views are bound, then listeners set on them, then data filled in.
		bindViews();
		bindClickListeners();
		loadFriendData();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		friend = null;
		// Stops the self-reposting auto-scroll so run does not fire after destroy.
		cardScrollLayout.removeCallbacks(this);
		if (progressDialog != null)
		{
			// Closes a request dialog still showing, so it stays attached to no destroyed window.
			progressDialog.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event, with repeat count 0, leaves the page; held-key repeats are
		// ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0))
		{
			exitPage();
		}
		return false;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Returns false in all cases, so the ScrollLayout still gets the touch and does its own
		// paging.
		switch (event.getAction())
		{
		default:
			break;
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Swipe rule: vertical travel of at most 50 and horizontal travel over 50. Down (100,
			// 200) and up (20, 230) give dy 30 and dx 80, so the timer restarts.
			upX = event.getX();
			upY = event.getY();
			// a horizontal swipe restarts the auto-scroll delay
			if (!(downY - upY > 50) && !(upY - downY > 50)
					&& (downX - upX > 50.0F || upX - downX > 50.0F))
			{
				cardScrollLayout.removeCallbacks(this);
				cardScrollLayout.postDelayed(this, scrollDelay);
			}
			break;
		}
		return false;
	}
	
	// Auto-scrolls the card pages back and forth between the first and last page
	@Override
	public void run()
	{
		// Ping-pong paging: on the last page it turns back, on the first it turns forward. With a
		// single page (length 1) page 0 is also the last, so it steps to -1, which snapToScreen
		// clamps to 0 (PageIndicatorListener then resets currentPage).
		if (currentPage == cardViews.length - 1)
			scrollingBack = true;
		else if (currentPage == 0)
			scrollingBack = false;
		// With 3 pages the steps go 0→1→2→1→0→1. At 1 the earlier direction is kept, at 2 it turns
		// back, at 0 it turns forward. cardViews must be set, since run is posted only after
		// ShowCardList has set up the pages.
		if (scrollingBack)
			currentPage -= 1;
		else
			currentPage += 1;
		cardScrollLayout.snapToScreen(currentPage);
		// Reposts itself, so the loop runs until removeCallbacks(this) is called; ShowCardList and
		// onTouch clear it before posting to keep only one pending callback, and onDestroy ends it.
		cardScrollLayout.postDelayed(this, scrollDelay);
	}
}
