/*
 * Applies the outcome that RegisterTask posts to the registration screen. On success it saves the
 * entered phone number in a private preference file, parses the nested member JSON into the local
 * member store, and opens the screen named by returnTarget. If parsing fails, the user is sent to
 * Login instead. On failure it shows one toast, checking the phone-exists flag first, then
 * network, timeout and server text, and finally a generic message. The register button is made
 * clickable again on every path except the parse-failure return.
 */
package nornezo.app.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import nornezo.android.utils.Utils;

/**
 * 注册线程与UI线程交互Handle
 */
class RegisterResultHandler extends Handler {
    final Register owner;

    RegisterResultHandler(Register register) {
        this.owner = register;
    }

    @Override
    public void handleMessage(Message message) {           //异步消息响应
        // Keys absent from the Bundle read as false or null, so a success Bundle resets all four
        // shared fields.
        this.owner.isNetError = message.getData().getBoolean("isNetError");      //网络连接错误
        this.owner.isExist = message.getData().getBoolean("isExist");            //手机号码已存在
        this.owner.isServerError = message.getData().getBoolean("isServerError");   //连接服务器超时
        this.owner.errorMessage = message.getData().getString("Othererror");        //其他错误
        if (this.owner.progressDialog != null) {                                         //关闭对话框
            this.owner.progressDialog.dismiss();
        }
        // registerSuccess is present only in the Bundle RegisterTask builds when the reply's
        // Status was true.
        if (message.getData().getBoolean("registerSuccess")) {       //注册成功
            // The number is re-read from the input field, not taken from the server reply. commit
            // writes synchronously before parsing starts.
            this.owner.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE).edit().putString(this.owner.phoneKey, this.owner.phoneEdit.getText().toString()).commit();     //保存手机号码值
            try {
                // memberJson is the whole server reply. Its Message field is itself a JSON-encoded
                // string holding the member object, so it needs a second parse. Remark is kept as
                // raw text.
                JSONObject resultJson = new JSONObject(message.getData().getString("memberJson"));   //获取会员信息字符串
                String memberInfo = resultJson.getString("Message");                        //会员信息
                String remark = resultJson.getString("Remark");
                JSONObject memberJson = new JSONObject(memberInfo);
                // getString throws JSONException when a key is absent. Every listed field must
                // therefore be in the reply, or nothing is saved and the catch below runs.
                String memberId = memberJson.getString("memberid");               //会员编号
                String userName = memberJson.getString("username");               //会员真实姓名
                String gender = memberJson.getString("gender");                 //会员性别
                String mobile = memberJson.getString("mobile");                 //手机号码
                String isAdult = memberJson.getString("isadult");                //是否成年
                String idType = memberJson.getString("idtp");                  //证件类型
                String idNum = memberJson.getString("idnum");                  //证件号码
                String email = memberJson.getString("email");                 //邮箱地址
                String birthday = memberJson.getString("birthdayname");          //出生日期
                String expressAddress = memberJson.getString("expressaddress");        //会员地址
                String qqOpenId = memberJson.getString("qqopenid");              //QQopenid
                String balance = memberJson.getString("balance");               //账户余额
                String haveSuile = memberJson.getString("havesuile");
                String haveTb02 = memberJson.getString("havetb02");
                String nickname = memberJson.getString("nickname");              //昵称
                String pictureFlag = memberJson.getString("pictureflag");           //会员头像文件标志
                Utils utils = new Utils();
                Context context = this.owner.getApplicationContext();
                // Blank strings fill the positional slots for which this reply carries no value.
                // The argument order must match setLocalMemberInfo's parameter list exactly.
                utils.setLocalMemberInfo(context, memberId, "", idType, idNum, userName, mobile,
                        isAdult, "", "", "", email, birthday, gender, "", "", "", "",
                        expressAddress, "", "", qqOpenId, balance, haveSuile, haveTb02, nickname, remark, pictureFlag);
            } catch (JSONException e) {     //JSON解析异常处理
                // By this point the phone number is already saved but no member info is stored.
                // The user goes to Login with backacitvicy set to main, and the early return skips
                // re-enabling the button because this activity finishes.
                Utils.GetToastView(this.owner, "程序发生意外");
                Intent loginIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("backacitvicy", "main");
                loginIntent.putExtras(bundle);
                loginIntent.setClass(this.owner, Login.class);
                this.owner.startActivity(loginIntent);
                this.owner.finish();
                this.owner.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return;
            }
            // returnTarget is compared by exact string. The einsurance case opens Tips with
            // showtype 7, and each other match opens its own activity.
            Intent intent = new Intent();
            // equals is called on returnTarget, so it must be non-null when registration succeeds.
            if (this.owner.returnTarget.equals("einsurance")) {
                Bundle bundle = new Bundle();
                bundle.putString("showtype", "7");
                intent.putExtras(bundle);
                intent.setClass(this.owner, Tips.class);
            }
            else if (this.owner.returnTarget.equals("productdetail")){  //产品详情
                intent.setClass(this.owner, ProductDetail.class);
            }
            else if (this.owner.returnTarget.equals("personalinfo")) {  //个人中心
                intent.setClass(this.owner, PersonalInfo.class);
            }
            else if (this.owner.returnTarget.equals("coupon")) {      //优惠券
                intent.setClass(this.owner, Coupon.class);
            }
            else if (this.owner.returnTarget.equals("insurecard")) {
                intent.setClass(this.owner, InsureCard.class);
            }
            else if (this.owner.returnTarget.equals("friendlist")) {  //好友列表
                intent.setClass(this.owner, FriendList.class);
            }
            else if (this.owner.returnTarget.equals("link")) {
                intent.setClass(this.owner, Link.class);
            }
            else if (this.owner.returnTarget.equals("more")) {        //更多
                intent.setClass(this.owner, More.class);
            }
            else if (this.owner.returnTarget.equals("message")) {     //消息
                intent.setClass(this.owner, InstonyMessage.class);
            }
            else if (this.owner.returnTarget.equals("tipsdetail")) {
                intent.setClass(this.owner, TipsDetail.class);
            }
            else{
                // Any target not listed above falls back to Main.
                intent.setClass(this.owner, Main.class);      //主面板
            }
            this.owner.startActivity(intent);
            this.owner.finish();
            this.owner.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {   //注册失败，根据不同的错误类型进行消息提示
            // isExist is checked before the network and timeout flags, so it decides the toast if
            // several were set.
            if (this.owner.isExist)
                Utils.GetToastView(this.owner, "注册失败:\n手机号码已经存在!");
            else if (this.owner.isNetError)
                Utils.GetToastView(this.owner, "连接失败:请检查您的网络连接!");
            else if (this.owner.isServerError)
                Utils.GetToastView(this.owner, "连接服务器超时!");
            else if (this.owner.errorMessage != null)
                Utils.GetToastView(this.owner, this.owner.errorMessage);
            else
                Utils.GetToastView(this.owner, "程序发生意外!");
        }
        // Re-enabled after either outcome, because RegisterSubmitClick disabled it before starting
        // the request.
        this.owner.registerButton.setClickable(true);    //注册按钮可以点击
    }
}
