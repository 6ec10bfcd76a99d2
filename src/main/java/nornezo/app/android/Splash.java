/*
 * Starts NotificationService on every launch, then branches on a stored guide flag. A value of "1"
 * forwards straight to Main and finishes this screen. Any other value inflates the splash layout
 * and feeds four guide fragments to the ViewPager.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import java.util.Arrays;

import nornezo.android.tools.c.GuideFragment1;
import nornezo.android.tools.c.GuideFragment2;
import nornezo.android.tools.c.GuideFragment3;
import nornezo.android.tools.c.GuideFragment4;
import nornezo.android.tools.c.GuidePagerAdapter;
import nornezo.android.utils.Utils;

/**
 * 启动页：启动提醒服务；第一次运行显示四页引导（第 4 页的进入按钮打开首页），以后直接打开首页
 */
public class Splash extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Started before the branch, so the service runs whether or not the guide is shown.
		startService(new Intent(this, NotificationService.class));
		if (new Utils().getBeginSlidingGuide(getApplicationContext()).equals("1")) {
			startActivity(new Intent(this, Main.class));
			finish();
			// The return skips setContentView, so a forwarding splash never inflates its layout.
			return;
		}
		// The guide fragments are handed to GuidePagerAdapter in fixed order, through the support
		// fragment manager.
		setContentView(R.layout.splash);
		((ViewPager) findViewById(R.id.guidepager)).setAdapter(new GuidePagerAdapter(getSupportFragmentManager(),
				Arrays.<Fragment>asList(new GuideFragment1(), new GuideFragment2(), new GuideFragment3(), new GuideFragment4())));
	}
}
