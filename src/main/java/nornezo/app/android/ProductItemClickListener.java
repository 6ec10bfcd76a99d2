/*
 * Routes a tap on a product row by the row's index, taken from the view tag, into Main's parallel
 * product arrays. The inputcondition value picks the path: "ADVERTIS" and any other row with a
 * non-empty openType either open openUrls with the VIEW action or go to TipsDetail, "CLASS" goes
 * to SecondPage, "TOMORROW" to TomorrowForecast, and remaining rows save a full InsuranceInfo
 * through Utils and open ProductDetail with a countdown. Every path except opening a URL finishes
 * Main.
 */
package nornezo.app.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import nornezo.android.data.InsuranceInfo;
import nornezo.android.data.ProductInfoBase;
import nornezo.android.data.SecondProductInfo;
import nornezo.android.utils.Utils;

// 为产品的线性布局添加点击事件
class ProductItemClickListener implements android.view.View.OnClickListener
{
	final Main main;

	ProductItemClickListener(Main main)
	{
		this.main = main;
	}

	@Override
	public void onClick(View v)
	{
		// The tag must be an Integer within the bounds of every array read below; a mismatch
		// throws.
		if(main.inputcondition[(int)(v.getTag())].equals("ADVERTIS"))
		{
			// Opening the URL with the VIEW action leaves Main running.
			if(main.openType[(int)(v.getTag())].equals("URL"))
			{
				Intent intent = new Intent();      
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(main.openUrls[(int)(v.getTag())]);   
				intent.setData(content_url);
				main.startActivity(intent);
			}
			else
			{
				// Saved through Utils before starting TipsDetail; unlike the later branch, Main is
				// finished before the new activity starts.
				InsuranceInfo insuranceInfo = new InsuranceInfo(new ProductInfoBase());
				insuranceInfo.planName = (main.productplanname[(int)(v.getTag())]);
				insuranceInfo.openUrl = (main.openUrls[(int)(v.getTag())]);
				Utils ut = new Utils();
				ut.setInsuranceInfo(main.getApplicationContext(), insuranceInfo);

				Intent intent = new Intent();
				intent.setClass(main, TipsDetail.class);
				main.finish();
				main.startActivity(intent);
				main.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
			}
		}
		else if(main.inputcondition[(int)(v.getTag())].equals("CLASS"))
		{
			// Category rows pass name, description and type "1" to SecondPage through Utils.
			SecondProductInfo secondProductInfo = new SecondProductInfo(new ProductInfoBase());
			secondProductInfo.name = main.productplanname[(int)(v.getTag())];
			secondProductInfo.description = main.description[(int)(v.getTag())];
			secondProductInfo.type = "1";
			Utils ut = new Utils();
			ut.setSecondProductInfo(main.getApplicationContext(), secondProductInfo);

			Intent intent = new Intent();
			intent.setClass(main, SecondPage.class);
			main.startActivity(intent);
			main.finish();
			main.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);

		}
		else if(main.inputcondition[(int)(v.getTag())].equals("TOMORROW"))
		{
			Intent intent = new Intent();
			intent.setClass(main, TomorrowForecast.class);
			main.startActivity(intent);
			main.finish();
			main.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
		}
		else if(!main.openType[(int)(v.getTag())].equals(""))
		{
			// Only reached for rows that are not ADVERTIS, CLASS or TOMORROW; an empty openType
			// falls to the full product path.
			if(main.openType[(int)(v.getTag())].equals("URL"))
			{
				Intent intent = new Intent();      
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(main.openUrls[(int)(v.getTag())]);   
				intent.setData(content_url);
				main.startActivity(intent);
			}
			else
			{
				InsuranceInfo insuranceInfo = new InsuranceInfo(new ProductInfoBase());
				insuranceInfo.planName = (main.productplanname[(int)(v.getTag())]);
				insuranceInfo.openUrl = (main.openUrls[(int)(v.getTag())]);
				Utils ut = new Utils();
				ut.setInsuranceInfo(main.getApplicationContext(), insuranceInfo);

				Intent intent = new Intent();
				intent.setClass(main, TipsDetail.class);
				main.startActivity(intent);
				main.finish();
				main.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
			}
		}
		else
		{
			// Copies every per-row field into one InsuranceInfo for ProductDetail; premiumValue
			// comes from the status array.
			InsuranceInfo insuranceInfo = new InsuranceInfo(new ProductInfoBase());
			insuranceInfo.taskListId = (main.tasklistid[(int)(v.getTag())]);
			insuranceInfo.productImageUrl = (main.pImgUrl1[(int)(v.getTag())]);
			insuranceInfo.secondaryImageUrl = (main.pImgUrl2[(int)(v.getTag())]);
			insuranceInfo.planName = (main.productplanname[(int)(v.getTag())]);
			insuranceInfo.premium = (main.premium[(int)(v.getTag())]);
			insuranceInfo.actualPremium = (main.actualpremium[(int)(v.getTag())]);
			insuranceInfo.planCode = (main.plancode[(int)(v.getTag())]);
			insuranceInfo.openUrl = (main.openUrls[(int)(v.getTag())]);
			insuranceInfo.maxCount = (main.maxcount[(int)(v.getTag())]);
			insuranceInfo.actualCount = (main.acturalcount[(int)(v.getTag())]);
			insuranceInfo.premiumValue = (main.status[(int)(v.getTag())]);
			insuranceInfo.description = (main.description[(int)(v.getTag())]);
			insuranceInfo.registerCount = (main.registercount[(int)(v.getTag())]);
			insuranceInfo.inputCondition = (main.inputcondition[(int)(v.getTag())]);
			insuranceInfo.sellRemark = (main.sellRemark[(int)(v.getTag())]);


			// Plan code wins over inputcondition: a "TB02" row marked "BUY" still gets type "3";
			// other "BUY" rows get "2", the rest "1".
			if(insuranceInfo.planCode.equals("TB02") || insuranceInfo.planCode.equals("TB03"))
				insuranceInfo.productType = "3";
			else if(main.inputcondition[(int)(v.getTag())].equals("BUY"))
				insuranceInfo.productType = "2";
			else
				insuranceInfo.productType = "1";

			// A non-empty secondary image URL replaces the primary one.
			if(!(insuranceInfo.secondaryImageUrl.equals("")) && insuranceInfo.secondaryImageUrl != null)
				insuranceInfo.productImageUrl = insuranceInfo.secondaryImageUrl;

			insuranceInfo.flag = "1";
			Utils ut = new Utils();
			ut.setInsuranceInfo(main.getApplicationContext(), insuranceInfo);

			// Milliseconds from the current time plus cl to this row's alertTimes entry; e.g.
			// alertTimes 1,000,600,000 against a sum of 1,000,000,000 gives 600,000.
			main.countdownLeft = (main.alertTimes[(int)(v.getTag())]) - (System.currentTimeMillis() + main.cl);
			// Integer division in seconds: 1,200,999 ms gives 1200 and is kept, 1,201,000 gives
			// 1201 and becomes 0; negative values are kept.
			if(main.countdownLeft / 1000 > 1200)
				main.countdownLeft = 0;

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Passed to ProductDetail as "leasecountdown" in milliseconds.
			bundle.putLong("leasecountdown", main.countdownLeft);

			intent.putExtras(bundle);
			intent.setClass(main, ProductDetail.class);
			main.startActivity(intent);
			main.finish();
			main.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);

		}
	}
}
