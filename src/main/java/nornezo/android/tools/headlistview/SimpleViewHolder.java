/*
 * Holds one row's views for SimpleFriendAdapter, stored as the row's tag so recycled rows skip the
 * lookups.
 */
package nornezo.android.tools.headlistview;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Item中组件对象
 *
 */
public class SimpleViewHolder {
    public TextView groupTitle;    //联系人分组
    public TextView nickname;      //联系人昵称
    public ImageView headImage;    //联系人头像
}
