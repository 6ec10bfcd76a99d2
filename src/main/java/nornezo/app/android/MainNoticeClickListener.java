/*
 * Opens Tips for the current notice with "showtype" "19", passing lastRemark as the title and
 * lastMessage as the url, as NoticeHandler sets them.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// 为通知按钮添加点击事件
class MainNoticeClickListener implements android.view.View.OnClickListener
{
	final Main main;

	MainNoticeClickListener(Main main)
	{
		this.main = main;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		bundle.putString("showtype", "19");
		bundle.putString("title", main.lastRemark);
		bundle.putString("url", main.lastMessage);

		intent.putExtras(bundle);
		intent.setClass(main, Tips.class);
		// Main is not finished here, unlike the other Main buttons, so it stays under Tips.
		main.startActivity(intent);
		main.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
