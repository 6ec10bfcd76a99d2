/*
 * Runs off the UI thread to submit the phone number, password and SMS code to the web service,
 * then reports back through registerHandler. The reply is classified as a network error, a server
 * timeout, or a JSON body whose Status decides between success and a server-supplied error text.
 * RegisterResultHandler reads the Bundle keys set here.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import nornezo.android.data.WebServiceClient;

/**
 * 账号注册请求线程处理
 */
class RegisterTask implements Runnable {
    final Register owner;

    RegisterTask(Register register) {
        this.owner = register;
    }

    @Override
    public void run() {
        //获取用户输入信息
        String phone = this.owner.phoneEdit.getText().toString().trim();           //手机号码
        // The fields are read again here rather than passed in. The confirm password serves only
        // validation and is not sent.
        String password = this.owner.passwordEdit.getText().toString().trim();     //密码
        String smsCode = this.owner.smsCodeEdit.getText().toString().trim();            //短信验证码
        //调用会员注册方法
        try {
            WebServiceClient client = new WebServiceClient(this.owner.getApplicationContext());
            String UserRegister  = client.UserRegister(phone, password, smsCode);
            Message message;
            // The strings neterror and servererror are checked before any JSON parsing, since they
            // are not JSON.
            if (UserRegister.equals("neterror")) {   //未连接网络
                message = new Message();
                Bundle netWorkError = new Bundle();
                netWorkError.putBoolean("isNetError", true);
                message.setData(netWorkError);
                this.owner.registerHandler.sendMessage(message);
            }
            else if (UserRegister.equals("servererror")) {   //连接服务器超时
                message = new Message();
                Bundle serverError = new Bundle();
                serverError.putBoolean("isServerError", true);
                message.setData(serverError);
                this.owner.registerHandler.sendMessage(message);
            }
            else {            //解析服务器返回结果
                JSONObject otherMessage = new JSONObject(UserRegister);
                String result = otherMessage.getString("Status");
                if (result.equals("true")) {     //注册成功,向UI线程交互注册json数据
                    message = new Message();
                    Bundle register = new Bundle();
                    // The full raw reply is forwarded, leaving the nested member parsing to the
                    // handler.
                    register.putString("memberJson", UserRegister);
                    register.putBoolean("registerSuccess", true);
                    message.setData(register);
                    this.owner.registerHandler.sendMessage(message);
                }
                else { //其它服务器返回错误,向UI线程交互错误提示信息
                    message = new Message();
                    Bundle server = new Bundle();
                    // The server's Message text becomes the toast. A missing Message throws and
                    // ends in the catch below.
                    server.putString("Othererror", otherMessage.getString("Message"));
                    message.setData(server);
                    this.owner.registerHandler.sendMessage(message);
                }
            }
        } catch (Exception e) {   //程序意外异常，向UI线程交互错误信息
            // Any exception, including a null reply or malformed JSON, posts an empty Bundle,
            // which the handler reports with its generic message.
            Message Exception = new Message();
            Bundle other = new Bundle();
            Exception.setData(other);
            this.owner.registerHandler.sendMessage(Exception);
        }
    }
}
