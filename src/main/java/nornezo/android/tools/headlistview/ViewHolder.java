/*
 * Holds one friend row's views, including the secret mark; FriendListAdapter stores it as the
 * row's tag for reuse.
 */
package nornezo.android.tools.headlistview;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Item中的组件对象
 *
 *
 */
public class ViewHolder {
    public TextView groupTitle;    //联系人分组
    public TextView nickname;      //联系人昵称
    public ImageView headImage;    //联系人头像
    public TextView secretFlag;    //密友标识
}
