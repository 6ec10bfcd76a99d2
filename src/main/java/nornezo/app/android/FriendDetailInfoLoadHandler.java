/*
 * Fills the friend detail header from a member lookup. It dismisses the progress dialog and, when
 * sendcheckSuccess is set, parses memberJson. The Message field of memberJson is itself a JSON
 * string holding pictureflag, nickname, mobile and gender. From these it sets the nickname or
 * masked phone, the gender icon and the head image, then removes the loading view. A false flag or
 * any parse failure calls showSmallError instead.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import nornezo.android.utils.Utils;

class FriendDetailInfoLoadHandler extends Handler {

    final FriendDetailInfo friendDetailInfoActivity;

    FriendDetailInfoLoadHandler(FriendDetailInfo friendDetailInfo) {

        friendDetailInfoActivity= friendDetailInfo;
    }

    @Override
    public void handleMessage(Message msg) {

        if(friendDetailInfoActivity.progressDialog != null)
            friendDetailInfoActivity.progressDialog.dismiss();
        //此处只根据checksuccess 进行判断显示
        boolean checkSuccess =msg.getData().getBoolean("sendcheckSuccess");

        if(checkSuccess){

            JSONObject json;
            JSONObject messageJson;
            try {
                json = new JSONObject(msg.getData().getString("memberJson"));
                // Message is decoded in two steps: it is read as a string, then parsed as its own
                // object.
                messageJson = new JSONObject(json.getString("Message"));
                //带有显示判断的显示逻辑
                friendDetailInfoActivity.pictureFlag=messageJson.getString("pictureflag");
                String nickName=messageJson.getString("nickname");
                String mobilephone=messageJson.getString("mobile");
                // An empty nickname puts the masked mobile in the nickname slot. Otherwise the
                // nickname is shown and the masked mobile goes to phoneText.
                if(nickName.equals("")){
                    friendDetailInfoActivity.nicknameText.setText(friendDetailInfoActivity.maskMobile(mobilephone));
                }else{
                    friendDetailInfoActivity.nicknameText.setText(nickName);
                    //同时保留手机号
                    friendDetailInfoActivity.phoneText.setText(friendDetailInfoActivity.maskMobile(mobilephone));;
                }

                //获取性别
                if(messageJson.getString("gender").equals("M"))
                    friendDetailInfoActivity.genderImage.setImageBitmap(Utils.readBitmap(friendDetailInfoActivity.getApplicationContext(), R.drawable.icon_gender_male, 0));
                else
                    friendDetailInfoActivity.genderImage.setImageBitmap(Utils.readBitmap(friendDetailInfoActivity.getApplicationContext(), R.drawable.icon_gender_female, 0));

                // Remark is read from the outer object, not from Message, and is passed to
                // saveHeadImage with the pictureflag.
                String remarkString= json.getString("Remark");
                friendDetailInfoActivity.saveHeadImage(remarkString,messageJson.getString("pictureflag"));

                //删除加载部分加载提示
                friendDetailInfoActivity.nicknameLayout.removeView(friendDetailInfoActivity.loadingView);

            }catch (Exception je){
                // Any exception, such as a missing key or a null memberJson, lands here. In that
                // case the loading view is never removed.
                friendDetailInfoActivity.showSmallError();
            }

        }else{
            friendDetailInfoActivity.showSmallError();
        }
    }
}
