/*
 * Screen that edits one text value and returns it to its caller. The extras set the title from a
 * string resource, the initial text, the input type and the result code to send back. For most
 * types, OK returns the trimmed text at once. For a nickname (type 1), a worker thread first saves
 * the text on the server, and the reply is handled back on the UI thread. Only a "true" status
 * updates the local record and closes the screen; otherwise it shows a toast and stays open.
 */
package nornezo.android.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import nornezo.android.data.WebServiceClient;
import nornezo.android.utils.Utils;
import nornezo.app.android.R;

/**
 * 单项输入: 标题为 inputname (字符串资源), 输入框填入 inputvalue; 确定后以 resultcode 返回 inputvalue (去掉首尾空格)。
 * inputtype 1 为昵称: 先保存到服务器 (UpdateNickName) 和本地, 再返回。
 */
public class InputInterFace extends Activity {
	private EditText inputEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inputinterface);
		final Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.tvtitle)).setText(extras.getInt("inputname"));
		inputEdit = (EditText) findViewById(R.id.txtinput);
		inputEdit.setText(extras.getString("inputvalue"));
		findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes without calling setResult, so the caller gets the default cancelled
				// result and no value.
				finish();
			}
		});
		findViewById(R.id.btnok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extras are read when the button is tapped, so a missing inputtype reads as
				// 0, which takes the direct-return path.
				save(extras.getInt("inputtype"), extras.getInt("resultcode"));
			}
		});
	}

	private void save(int inputType, final int resultCode) {
		final String value = inputEdit.getText().toString().trim();
		// Only type 1 talks to the server; every other type returns the value without checking it.
		if (inputType != 1) {
			done(resultCode, value);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the UI thread; its reply is passed back through
				// runOnUiThread because nickNameSaved shows toasts and finishes the Activity.
				final String reply = new WebServiceClient(getApplicationContext()).UpdateNickName(value);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nickNameSaved(resultCode, value, reply);
					}
				});
			}
		}).start();
	}

	private void nickNameSaved(int resultCode, String value, String reply) {
		try {
			JSONObject json = new JSONObject(reply);
			// The local nickname is changed only after the server accepts it, so the two don't
			// drift apart on failure.
			if (json.getString("Status").equals("true")) {
				new Utils().setNickName(getApplicationContext(), value);
				done(resultCode, value);
			} else {
				Utils.GetToastView(this, json.getString("Message"));
			}
		} catch (JSONException e) {
			// A reply that isn't JSON is either the client's "neterror" marker or some other
			// server output, which gets the generic message; the screen stays open in both cases.
			Utils.GetToastView(this, reply.equals("neterror") ? "连接失败:\n请检查您的网络连接!" : "服务器异常,请稍后重试!");
		}
	}

	private void done(int resultCode, String value) {
		// resultCode is used as the result code itself, and the value goes back under the same
		// "inputvalue" key it came in on.
		setResult(resultCode, new Intent().putExtra("inputvalue", value));
		finish();
		overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
	}
}
