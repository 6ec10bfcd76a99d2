/*
 * Opens the InputInterFace editor from PersonalData to change the nickname. It passes the current
 * value, input type 1, result code 0 and the nickname label resource, and waits for the edit under
 * request code 3.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import nornezo.android.tools.InputInterFace;

/**
 * 昵称点击事件
 */
class NicknameClickListener implements View.OnClickListener {
    final PersonalData personalData;

    NicknameClickListener(PersonalData parentView) {
        this.personalData = parentView;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        // This placeholder text means no nickname is set yet, so the editor starts empty instead
        // of showing the placeholder.
        if (personalData.nicknameView.getText().toString().equals("请设置昵称")) {
            bundle.putString("inputvalue", "");
        } else {
            bundle.putString("inputvalue", personalData.nicknameView
                    .getText().toString());
        }
        bundle.putInt("resultcode", 0);
        bundle.putInt("inputtype", 1);
        bundle.putInt("inputname", R.string.nickname);
        it.putExtras(bundle);
        it.setClass(personalData, InputInterFace.class);
        personalData.startActivityForResult(it, 3);
        personalData.overridePendingTransition(R.anim.in_from_right_normal,
                R.anim.out_to_left_normal);
    }
}
