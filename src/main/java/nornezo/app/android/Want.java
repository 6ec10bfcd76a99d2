/*
 * Shows the result of a want request for one product, read from the launch intent's "wantjson"
 * extra, together with a list of other products to pick from. onCreate binds views, registers the
 * share API and fills the header from the stored current product. A worker thread then parses the
 * saved product list into parallel per-index arrays and signals the handler. ProductLoop builds
 * one row per kept index and tags its views with that index. A tap on a row reads the arrays at
 * the tag, stores the chosen product through Utils and opens SecondPage for CLASS entries or
 * ProductDetail otherwise, closing this screen.
 */
package nornezo.app.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import nornezo.android.data.InsuranceInfo;
import nornezo.android.data.Parameters;
import nornezo.android.data.ProductInfoBase;
import nornezo.android.data.SecondProductInfo;
import nornezo.android.utils.Utils;

public class Want extends InstonyActivity {
	
	private TextView titleView;
	private TextView buyInfoView;
	private Button shareButton;
	private String taskListId;
	/**
	 * The String and Bitmap arrays below are parallel: SetProductInfo sizes them all to the JSON
	 * array length and fills index i from element i, and ProductLoop and handleTouch read them by
	 * that same index, so all must be replaced together.
	 */
	private String[] inputConditions;
	private LinearLayout productContainer;
	private Button backButton;
	private Bitmap[] productBitmaps;
	private String[] image1Urls;
	private String[] image2Urls;
	private String[] planCodes;
	private String[] productNames;
	private String[] periods;
	private String[] actualPremiums;
	private String[] statuses;
	private String[] premiums;
	private String[] openUrls;
	private String[] taskListIds;
	private String[] maxCounts;
	private String[] actualCounts;
	private String[] descriptions;
	private String[] registerCounts;
	private String[] isNewFlags;
	private String[] sellRemarks;
	private View productItemView;
	private String pageType;
	private TextView infoText1;
	private TextView infoText2;
	private TextView imageText;
	IWXAPI wxApi;
	Button orderButton;
	PopupWindow popupWindow;
	Button cardButton;
	Button homeButton;
	Button refreshButton;
	Button callButton;
	RelativeLayout bottomLayout;
	View overlayView;
	
	/**
	 * Set in loadInsuranceInfo: insuranceId from productImageUrl, insuranceType from openUrl,
	 * premium from actualPremium and insureCode from planCode.
	 */
	String insuranceId,title,insuranceType,premium,insureCode;
	private String ageLimit;
	
	/**
	 * Press and release coordinates kept between the ACTION_DOWN and ACTION_UP calls of
	 * handleTouch, shared by every row's views.
	 */
	float downX=0,upX=0,downY=0,upY=0;
	
	ProductHandler handler = new ProductHandler(this);
		
	/**
	 * Works on views whose Integer tag ProductLoop set to an array index, and returns true for
	 * every event. A press at (100,200) released at (102,201) counts as a tap; released at
	 * (105,200) it is ignored.
	 */
	final Boolean handleTouch(View view,MotionEvent event) {
    	switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getX();
				upY = event.getY();
				// A release within 3 pixels of the press counts as a tap.
				if(Math.abs(upX-downX)<3&&Math.abs(upY-downY)<3) {
					//判断是单次购买还是分类列表，不同选择不同页面，TB02和TB03产品特殊处理
					if(inputConditions[((Integer)view.getTag()).intValue()].equals("CLASS")) {
						// CLASS entries carry only the name and description on to SecondPage.
						SecondProductInfo secondProductInfo = new SecondProductInfo(new ProductInfoBase());
						secondProductInfo.name = productNames[((Integer)view.getTag()).intValue()];
						secondProductInfo.description = descriptions[((Integer)view.getTag()).intValue()];
						new Utils().setSecondProductInfo(getApplicationContext(), secondProductInfo);
						Intent intent = new Intent();
						intent.setClass(this, SecondPage.class);
						startActivity(intent);
					}
					else {
						// Other entries copy every per-index field into an InsuranceInfo, which is
						// stored through Utils before ProductDetail is started.
						InsuranceInfo insuranceInfo = new InsuranceInfo(new ProductInfoBase());
						insuranceInfo.taskListId = taskListIds[((Integer)view.getTag()).intValue()];
						insuranceInfo.productImageUrl = image1Urls[((Integer)view.getTag()).intValue()];
						insuranceInfo.secondaryImageUrl = image2Urls[((Integer)view.getTag()).intValue()];
						insuranceInfo.planName = productNames[((Integer)view.getTag()).intValue()];
						insuranceInfo.premium = premiums[((Integer)view.getTag()).intValue()];
						insuranceInfo.actualPremium = actualPremiums[((Integer)view.getTag()).intValue()];
						insuranceInfo.planCode = planCodes[((Integer)view.getTag()).intValue()];
						insuranceInfo.openUrl = openUrls[((Integer)view.getTag()).intValue()];
						insuranceInfo.maxCount = maxCounts[((Integer)view.getTag()).intValue()];
						insuranceInfo.actualCount = actualCounts[((Integer)view.getTag()).intValue()];
						insuranceInfo.status = statuses[((Integer)view.getTag()).intValue()];
						insuranceInfo.description = descriptions[((Integer)view.getTag()).intValue()];
						insuranceInfo.registerCount = registerCounts[((Integer)view.getTag()).intValue()];
						insuranceInfo.inputCondition = inputConditions[((Integer)view.getTag()).intValue()];
						insuranceInfo.sellRemark = sellRemarks[((Integer)view.getTag()).intValue()];
						// TB02 and TB03 get type "3" and use the secondary image when img2 is
						// non-empty; other BUY entries get "2"; everything else gets "1". A BUY
						// entry with plan code TB02 therefore still gets "3".
						if(insuranceInfo.planCode.equals("TB02") || insuranceInfo.planCode.equals("TB03")){
							insuranceInfo.productType = "3";
							if(!insuranceInfo.secondaryImageUrl.equals("")&&insuranceInfo.secondaryImageUrl != null)
								insuranceInfo.productImageUrl = insuranceInfo.secondaryImageUrl;
						}
						else if(inputConditions[((Integer)view.getTag()).intValue()].equals("BUY")){
							insuranceInfo.productType = "2";
						}
						else
							insuranceInfo.productType = "1";
						new Utils().setInsuranceInfo(getApplicationContext(), insuranceInfo);
						Intent intent = new Intent();
						intent.setClass(this, ProductDetail.class);
						startActivity(intent);
					}
					// Both branches close this screen after starting the next one.
					finish();
					overridePendingTransition(R.anim.in_from_right_normal,R.anim.out_to_left_normal);
				}
				break;
		}
		return true;
    }
	/**
	 * Appends the current time in milliseconds to url; a null url yields just the digits, so this
	 * never returns null.
	 */
	final String appendTimestamp(String url) {
		if(url==null)
			url = String.valueOf(System.currentTimeMillis());
		else
			url += System.currentTimeMillis();
		return url;
	}
		/**
		 * Must run after bindViews, since it writes to infoText1, infoText2, imageText and
		 * titleView.
		 */
		private void loadInsuranceInfo()
	{
		//准备产品基础信息
		InsuranceInfo insuranceInfo = new Utils().GetInsuranceInfo(this.getApplicationContext());
		this.title = insuranceInfo.planName;
		this.insuranceId = insuranceInfo.productImageUrl;
		this.insuranceType = insuranceInfo.openUrl;
		this.taskListId = insuranceInfo.taskListId;
		this.premium = insuranceInfo.actualPremium;
		// An empty actual premium is kept as "0".
		if(this.premium.equals(""))
			this.premium = "0";
		this.ageLimit = insuranceInfo.description;
		this.insureCode = insuranceInfo.planCode;
		
		//得到接口信息
		Bundle extras = getIntent().getExtras();
		// pageType decides in returnToMain where back leads; a missing "type" extra leaves it
		// null.
		pageType = extras.getString("type");
		String mainJson = extras.getString("wantjson");
		try {
			JSONObject jsonObject = new JSONObject(mainJson);
			// Status "true" shows only Message; any other value adds the warning icon and Remark.
			// A parse or missing-key failure is swallowed, and the title below is still set.
			if(jsonObject.getString("Status").equals("true")) {
				infoText1.setText(jsonObject.getString("Message"));
			}
			else {
				imageText.setBackgroundResource(R.drawable.icon_warning);
				infoText1.setText(jsonObject.getString("Message"));
				infoText2.setText(jsonObject.getString("Remark"));
			}
		} catch (Exception e) {}
		titleView.setText(insuranceInfo.planName);
	}
	private void bindViews()
	{

		this.backButton = (Button)this.findViewById(R.id.btnback);
		this.shareButton = (Button)this.findViewById(R.id.btnshare);
		this.infoText1 = (TextView)this.findViewById(R.id.tvwantinfo1);
		this.infoText2 = (TextView)this.findViewById(R.id.tvwantinfo2);
		this.imageText = (TextView)this.findViewById(R.id.tvwantimage);
		this.productContainer = (LinearLayout)findViewById(R.id.ll3);
		this.titleView = (TextView)findViewById(R.id.tvtitle);
		this.buyInfoView = (TextView)this.findViewById(R.id.tvbuyinfo);
		
	}
	private View.OnClickListener backClickListener = new WantBackListener(this);
	private View.OnClickListener shareClickListener=new WantShareListener(this);
	private void bindListeners()
	{

		this.backButton.setOnClickListener(this.backClickListener);
		this.shareButton.setOnClickListener(this.shareClickListener);
	}
	/**
	 * Goes to TomorrowForecast when the page type is "3" and to Main otherwise, using the reverse
	 * slide.
	 */
	final void returnToMain()
	{
		Intent intent = new Intent();
		if(this.pageType.equals("3"))
			intent.setClass(Want.this, TomorrowForecast.class);
		else
			intent.setClass(Want.this, Main.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.in_from_left_normal,R.anim.out_to_right_normal);
	}
	final void dismissPopup(){
		this.popupWindow.dismiss();
	}
	/**
	 * Rebuilds the product container from the arrays; indexes left null in SetProductInfo, such as
	 * the current product's own entry, are skipped by the taskListIds check.
	 */
	public void ProductLoop(){
		productContainer.removeAllViews();
        for(int i=0;i<productBitmaps.length;i++){
        	if(taskListIds[i] != null){
        			productItemView = View.inflate(this, R.layout.mainimageview, null);
        			ImageView imageView = (ImageView) productItemView.findViewById(R.id.imageproduct);
        			ImageView yuyueImage = (ImageView) productItemView.findViewById(R.id.imageyuyue);
        			ImageView isNewImage = (ImageView) productItemView.findViewById(R.id.imageisnew);
        			// A registercount of "1" shows the layout's own badge; otherwise BUY, TB02 and
        			// TB03 entries show icon_noyuyue, and any other entry hides the badge.
        			if(registerCounts[i].equals("1")) {
    					yuyueImage.setVisibility(View.VISIBLE);
    				}
    				else if(inputConditions[i].equals("BUY") || planCodes[i].equals("TB02") || planCodes[i].equals("TB03")){
    					yuyueImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_noyuyue));
    					yuyueImage.setVisibility(View.VISIBLE);
    				}
        			else
        				yuyueImage.setVisibility(View.GONE);
    				
    				if(isNewFlags[i].equals("Y")) {
    					isNewImage.setVisibility(View.VISIBLE);
    				}
    				else
    					isNewImage.setVisibility(View.GONE);
        			
	    			// CLASS rows show only the name and put their listener on the text view; the
	    			// image listener below is added for every row.
	    			if(inputConditions[i].equals("CLASS")) {
	    				TextView tvClass = (TextView) productItemView.findViewById(R.id.tvtext);
	    				tvClass.setText(productNames[i]);
	    				tvClass.setTag(Integer.valueOf(i));
	    				tvClass.setOnTouchListener(new ProductClassTouchListener(this));
	    			}
	    			else {
	    				TextView tvPrice = (TextView) productItemView.findViewById(R.id.tvprice);
		    			tvPrice.getBackground().setAlpha(210);
		    			tvPrice.setText(" " + getResources().getString(R.string.rmb) + actualPremiums[i] + "  ");
		    			// An actual premium of exactly "0" replaces the price with "免费".
		    			if(actualPremiums[i].equals("0")) {
		    				tvPrice.setText(" " + "免费" + "  ");
		    			}
		    			//按状态显示描述、剩余数量或抢光了
		    			if(statuses[i].equals("1")) {
		    				// Status "1" shows the description alone and status "3" shows "抢光了";
		    				// other values leave the piece text as the layout has it.
		    				final TextView tvMainGift = (TextView) productItemView.findViewById(R.id.tvpiece);
			    			tvMainGift.getBackground().setAlpha(210);
	    					tvMainGift.setText(" " + this.descriptions[i] + " ");
		    			}
		    			if(statuses[i].equals("2")) {
		    				// Status "2" shows maxcount minus acturalcount, so 50 and 12 give
		    				// "剩余38个"; a maxcount of 99999 shows "不限额" instead. Non-numeric counts
		    				// throw NumberFormatException out of ProductLoop.
		    				if(Integer.parseInt(maxCounts[i]) == 99999) {
		    					final TextView tvMainGift = (TextView) productItemView.findViewById(R.id.tvpiece);
				    			tvMainGift.getBackground().setAlpha(210);
		    					tvMainGift.setText(" " + "不限额" + " " + this.descriptions[i] + " ");
		    					tvMainGift.setBackgroundColor(Color.parseColor("#FF5A5F"));
		    				}
		    				else {
		    					final TextView tvMainGift = (TextView) productItemView.findViewById(R.id.tvpiece);
				    			tvMainGift.getBackground().setAlpha(210);
		    					tvMainGift.setText(" " + "剩余" + String.valueOf(Integer.parseInt(maxCounts[i]) - Integer.parseInt(actualCounts[i])) + "个" + " " + this.descriptions[i] + " ");
		    					tvMainGift.setBackgroundColor(Color.parseColor("#FF5A5F"));
		    				}
		    			}
		    			else if(statuses[i].equals("3")){
		    				tvPrice.getBackground().setAlpha(210);
		    				final TextView tvMainGift = (TextView) productItemView.findViewById(R.id.tvpiece);
			    			tvMainGift.getBackground().setAlpha(210);
		    				tvMainGift.setText(" " + "抢光了" + "  ");
		    			}

	        			
		    			//TB02、TB03产品和单次购买类产品不显示描述
		    			if(planCodes[i].equals("TB02") || planCodes[i].equals("TB03") || inputConditions[i].equals("BUY"))
		    				((TextView) productItemView.findViewById(R.id.tvpiece)).setVisibility(View.GONE);
		    				
		    			TextView tvType = (TextView) productItemView.findViewById(R.id.tvtext);
		    			//按期限显示 单次 年单 或天数
		    			String strPlanCodeType = "";
		    			// "0" becomes [单次], "365" becomes [年单], and any other value n becomes
		    			// [n天], so "30" gives [30天]; only the comparisons trim, and the label
		    			// keeps the raw value.
		    			if(this.periods[i].trim().equals("0")) {
		    				strPlanCodeType = "\n[单次]";
		    			}
		    			else if(this.periods[i].trim().equals("365")){
		    				strPlanCodeType = "\n[年单]";
		    			}
		    			else
		    				strPlanCodeType = "\n[" + this.periods[i] + "天]";
		    			tvType.setText(this.productNames[i] + strPlanCodeType);
		    			tvType.setTag(Integer.valueOf(i));
		    			tvType.setOnTouchListener(new ProductPriceTouchListener(this));
	    			}
    				
	    			// The image uses the same index tag, so a tap on the image or on the text
	    			// resolves to the same product.
	    			imageView.setTag(Integer.valueOf(i));
	    			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    			imageView.setImageBitmap(productBitmaps[i]);
	    			imageView.setOnTouchListener(new ProductImageTouchListener(this));
	    			productContainer.addView(productItemView);
        	}
        }
	}
	public void SendProductLoop(){
		this.handler.sendEmptyMessage(0);
	}
	
	/**
	 * Runs on the worker thread from onCreate. A null taskListId or a missing key throws and is
	 * swallowed, which can leave the arrays partly filled and no message sent.
	 */
	public void SetProductInfo(String TempJson)
	{
		try
		{
			//根据字符串生成JSON对象
			JSONArray jsonArray = new JSONArray(TempJson);
			int length = jsonArray.length();
			// Every array is reallocated before parsing, so a new call drops the previous list.
			this.inputConditions = new String[length];
			this.productBitmaps = new Bitmap[length];
			this.image1Urls = new String[length];
			this.image2Urls = new String[length];
			this.planCodes = new String[length];
			this.productNames = new String[length];
			this.actualPremiums = new String[length];
			this.premiums = new String[length];
			this.openUrls = new String[length];
			this.taskListIds = new String[length];
			this.maxCounts = new String[length];
			this.actualCounts = new String[length];
			this.descriptions = new String[length];
			this.periods = new String[length];
			this.statuses = new String[length];
			this.registerCounts = new String[length];
			this.isNewFlags = new String[length];
			this.sellRemarks = new String[length];
			if(length > 0){
				for(int i=0;i<length;i++){
					JSONObject result = jsonArray.getJSONObject(i);
					// The entry matching the current product is skipped, leaving every array null
					// at that index; ProductLoop uses the null taskListIds slot to skip it.
					if(!this.taskListId.equals(result.getString("tasklistid"))) {
						this.inputConditions[i] = result.getString("inputcondition");
						this.productBitmaps[i] = Utils.getBitmap(this.getApplicationContext(), result.getString("img1"),true);
						this.image1Urls[i] = result.getString("img1");
						this.image2Urls[i] = result.getString("img2");
						this.planCodes[i] = result.getString("plancode");
						this.productNames[i] = result.getString("productplanname");
						this.premiums[i] = result.getString("premium");
						this.actualPremiums[i] = result.getString("actualpremium");
						this.openUrls[i] = result.getString("openurl");
						this.taskListIds[i] = result.getString("tasklistid");
						this.maxCounts[i] = result.getString("maxcount");
						this.actualCounts[i] = result.getString("acturalcount");
						this.descriptions[i] = result.getString("description");
						this.periods[i] = result.getString("period");
						this.statuses[i] = result.getString("status");
						this.registerCounts[i] = result.getString("registercount");
						this.isNewFlags[i] = result.getString("isnew");
						this.sellRemarks[i] = result.getString("sellRemark");
						
						if(!this.image2Urls[i].equals("") && this.image2Urls[i] != null)
							Utils.getBitmap(this.getApplicationContext(), result.getString("img2"),true);
							
						// A failed image fetch falls back to the bundled default image.
						if(this.productBitmaps[i]==null)
							this.productBitmaps[i] = Utils.readBitmap(this.getApplicationContext(), R.drawable.defaultimage, 2);
						
					}
				}
				// Sent only when the list had at least one element; with an empty list the handler
				// is not signalled at all.
				this.SendProductLoop();
			}
		}
		catch(Exception ex){}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.want);
		bindViews();
		bindListeners();
    	// The share API is created and registered before the product list thread starts.
    	this.wxApi = WXAPIFactory.createWXAPI(this, null);
    	this.wxApi.registerApp(Parameters.getWXAPPID());
    	loadInsuranceInfo();
    	// 其他产品来自保存的产品列表; 图片要下载, 所以在工作线程解析
    	new Thread(new Runnable() {
    		public void run() {
    			SetProductInfo(new Utils().getProductJson(getApplicationContext()));
    		}
    	}).start();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back-key event, not its repeats, goes to returnToMain; every key returns
		// false.
		if((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
			returnToMain();    
		}
		return false;
	}
}
