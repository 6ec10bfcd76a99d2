/*
 * Composes one text and pushes it to a single member. onCreate wires the back and send buttons,
 * then calls the overridable readExtras to fill memberId, the title and the hint. send shows a
 * progress dialog and calls PushMessageToSingle on a worker thread. The reply string goes back to
 * the UI thread, where showReply dismisses the dialog, shows the server message and closes the
 * screen only when Status is "true".
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import nornezo.android.data.Parameters;
import nornezo.android.data.WebServiceClient;
import nornezo.android.utils.MemberIdCodec;
import nornezo.android.utils.Utils;

/**
 * 加好友: 给 friendMemberId (本地编码) 发送一条验证信息 (PushMessageToSingle 类型 "1"), 成功后关闭
 */
public class SendVerification extends InstonyActivity
{
	/**
	 * Encoded member id taken from the intent; it is decoded with the local keys only at send
	 * time.
	 */
	String memberId;
	/**
	 * Push type sent with every message; subclasses replace it in readExtras.
	 */
	String type = "1";
	private EditText messageEdit;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sendmessage);
		messageEdit = (EditText) findViewById(R.id.etmessage);
		findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		findViewById(R.id.btnsend).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				send();
			}
		});
		// Runs last, after setContentView and after messageEdit is found, because readExtras
		// implementations use the title view and the message field.
		readExtras((TextView) findViewById(R.id.tvtitle));
	}

	void readExtras(TextView title)
	{
		memberId = getIntent().getStringExtra("friendMemberId");
		title.setText(R.string.sendaddfriendtips);
		messageEdit.setHint(R.string.sendverification_hint);
	}

	private void send()
	{
		final String text = messageEdit.getText().toString().trim();
		// The dialog is not cancelable (last argument false), so it stays up until showReply
		// dismisses it.
		progressDialog = ProgressDialog.show(this, "发送", "发送中..请稍后....", true, false);
		progressDialog.setContentView(R.layout.progress);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The network call runs off the UI thread; only the result is posted back through
				// runOnUiThread.
				final String reply = new WebServiceClient(getApplicationContext()).PushMessageToSingle(
						MemberIdCodec.decode(memberId, Parameters.getLocalKeys()), text, "", type);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						showReply(reply);
					}
				});
			}
		}).start();
	}

	private void showReply(String reply)
	{
		progressDialog.dismiss();
		try
		{
			JSONObject jo = new JSONObject(reply);
			Utils.GetToastView(this, jo.getString("Message"));
			// When the status is not "true", the screen stays open so the text can be edited and
			// sent again.
			if (jo.getString("Status").equals("true"))
				finish();
		}
		catch (Exception e)
		{
			// Reached for any non-JSON reply or a missing key: the literal "neterror" gets the
			// network-failure text and anything else gets the timeout text.
			Utils.GetToastView(this, reply.equals("neterror") ? "连接失败:请检查您的网络连接!" : "连接服务器超时!");
		}
	}
}
