/*
 * Screen that looks up a member by mobile number. A tap on search shows a progress dialog that
 * can't be cancelled. A worker thread then calls the web service and packs the outcome into a
 * Message, which goes to AddFriendResultHandler. The package-private fields are left open for that
 * handler. Back, from the button or the key, opens the friend list explicitly instead of returning
 * to the previous screen.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import org.json.JSONObject;

import nornezo.android.data.WebServiceClient;

/**
 * 添加好友: 按手机号码查找会员 (GetMemberInfoByMobile), 找到后由 AddFriendResultHandler 打开好友资料 (showtype "2")
 */
public class AddFriend extends InstonyActivity
{
	boolean hasNetworkError;
	boolean hasServerError;
	String errorMessage;
	ProgressDialog progressDialog;
	Handler h = new AddFriendResultHandler(this);
	private EditText mobileEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addfriend);
		mobileEdit = (EditText) findViewById(R.id.etmobile);
		findViewById(R.id.btnsearch).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				search();
			}
		});
		findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exitPage();
			}
		});
	}

	private void search()
	{
		final String mobile = mobileEdit.getText().toString().trim();
		// Cancelable is false, so the dialog stays until the result handler closes it.
		progressDialog = ProgressDialog.show(this, "查找板友", "查找中..请稍后....", true, false);
		progressDialog.setContentView(R.layout.progress);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The network call runs off the UI thread; only the message crosses back through
				// the handler.
				h.sendMessage(lookup(mobile));
			}
		}).start();
	}

	// 与其他请求线程相同的消息格式: isNetError / isServerError / sendSuccess + memberJson / Othererror
	private Message lookup(String mobile)
	{
		Message msg = new Message();
		Bundle data = new Bundle();
		msg.setData(data);
		try
		{
			String reply = new WebServiceClient(getApplicationContext()).GetMemberInfoByMobile(mobile);
			// The client signals failures with the marker strings "neterror" and "servererror", so
			// they are checked before parsing.
			if (reply.equals("neterror"))
				data.putBoolean("isNetError", true);
			else if (reply.equals("servererror"))
				data.putBoolean("isServerError", true);
			else if (new JSONObject(reply).getString("Status").equals("true"))
			{
				data.putBoolean("sendSuccess", true);
				data.putString("memberJson", reply);
			}
			else
				data.putString("Othererror", new JSONObject(reply).getString("Message"));
		}
		catch (Exception e)
		{
		}
		return msg;
	}

	// 返回好友列表
	private void exitPage()
	{
		Intent intent = new Intent();
		// Starts FriendList as a new screen instead of going back to the previous one, then closes
		// this one.
		intent.setClass(this, FriendList.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is taken over so it goes through exitPage too; other keys keep their default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			exitPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
