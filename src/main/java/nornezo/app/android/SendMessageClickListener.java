/*
 * Opens the SendMessage screen with the current friend passed under messageJson, then plays the
 * right-to-left slide transition.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;

class SendMessageClickListener implements View.OnClickListener {

	final FriendDetailInfo detail;
	
	SendMessageClickListener(FriendDetailInfo detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// fastjson serializes the friend through its bean getters, so only properties exposed that
		// way reach the next screen.
		bundle.putString("messageJson",JSON.toJSONString(detail.friend));
		intent.putExtras(bundle);
		intent.setClass(detail,SendMessage.class);
		detail.startActivity(intent);
		detail.overridePendingTransition(R.anim.in_from_right_normal,R.anim.out_to_left_normal);
	}

}
