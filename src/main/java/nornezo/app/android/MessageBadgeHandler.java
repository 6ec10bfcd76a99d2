/*
 * Shows the unread count on cardNumberText and picks the message button icon, comparing the newest
 * server message id with the largest stored id for the member.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lidroid.xutils.db.table.DbModel;

import nornezo.android.entities.MessageDB;
import nornezo.android.utils.Utils;

//显示最新消息数量
class MessageBadgeHandler extends Handler
{
	final Main main;

	MessageBadgeHandler(Main main)
	{
		this.main = main;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// A missing key reads as 0, which hides the badge.
		int cardnumber = msg.getData().getInt("number");

		if(cardnumber > 0)
			main.cardNumberText.setVisibility(View.VISIBLE);
		else
			main.cardNumberText.setVisibility(View.GONE);

		// Example: 150 shows "99+", though setCardNumber below still stores 150.
		if(cardnumber > 99)
			main.cardNumberText.setText("99+");
		else
			main.cardNumberText.setText(String.valueOf(cardnumber));

		Utils utils = new Utils();
		utils.setCardNumber(main.getApplicationContext(), cardnumber);

		// A missing "maxid" reads as 0 and falls to the plain icon.
		Long newestmessageid = msg.getData().getLong("maxid");

		if (newestmessageid > 0)
		{
			MessageDB messageDB = new MessageDB(main.getApplicationContext());
			String jmmemberid = utils.getJMMemberId(main.getApplicationContext());
			// Largest stored message id for this member, queried with "1".
			DbModel dbModel = messageDB.getMaxMessageId(jmmemberid, "1");

			if (dbModel != null)
			{
				Long maxid = dbModel.getLong("messageid");
				// When the newest id is not larger, the icon is left as it was.
				if (newestmessageid > maxid)
					main.btnmsg.setBackgroundResource(R.drawable.btn_top_message_new);
			}
			else
				main.btnmsg.setBackgroundResource(R.drawable.btn_top_message_new);
		}
		else
			main.btnmsg.setBackgroundResource(R.drawable.btn_top_message);
	}
}
