/*
 * Reuses SendVerification's compose-and-send flow for a chat message to a friend. The parent calls
 * readExtras at the end of onCreate, and this version takes the recipient from a Friend parsed
 * from JSON and shows the friend's nickname as the title.
 */
package nornezo.app.android;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import nornezo.android.entities.Friend;

/**
 * 给好友发消息: messageJson 为好友 (fastjson 的 Friend), 发送 PushMessageToSingle 类型 "2"
 */
public class SendMessage extends SendVerification
{
	@Override
	void readExtras(TextView title)
	{
		Friend friend = JSON.parseObject(getIntent().getStringExtra("messageJson"), Friend.class);
		memberId = friend.getMemberId();
		// Overwrites the parent's default type "1", and send() passes this value to
		// PushMessageToSingle.
		type = "2";
		title.setText(friend.getNickname());
		((TextView) findViewById(R.id.etmessage)).setHint(R.string.sendmessage_hint);
	}
}
