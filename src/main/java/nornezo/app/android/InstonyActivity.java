package nornezo.app.android;

import android.app.Activity;

/** 界面基类 */
public class InstonyActivity extends Activity {
}
