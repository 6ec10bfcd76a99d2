/*
 * Binds friends to a sectioned list with a pinned header, like FriendListAdapter but without the
 * secret mark and with a single handler for row clicks. The ContactSectionIndexer must match the
 * friends list in order and size, because it decides which rows open a section and what the header
 * reads. Head images come from FriendImageDB or from an ImageLoader that is locked while scrolling
 * and given the visible range once the list stops; results return through SimpleImageCallback.
 */
package nornezo.android.tools.headlistview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.table.DbModel;

import java.util.List;

import nornezo.android.entities.Friend;
import nornezo.android.entities.FriendImageDB;
import nornezo.android.tools.ImageLoadListener;
import nornezo.android.tools.ImageLoader;
import nornezo.android.utils.Utils;
import nornezo.app.android.R;

/**
 * 联系人一览表
 *
 *
 */
public class SimpleFriendAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PinnedHeaderAdapter {

    private LayoutInflater inflater;

    private ContactSectionIndexer indexer;
    /**
     * Package-visible so SimpleImageCallback can search rows by their tag.
     */
    PinnedHeaderListView listView;
    private ImageLoader imageLoader;
    private Handler handler;
    private Context context; //当前视图对应的上下文对象
    private int pinnedPosition = ListView.INVALID_POSITION;   //置顶项
    private List<Friend> friends;
    ImageLoadListener imageCallback = new SimpleImageCallback(this);


    /**
     * 构造函数
     *
     * @param friends 展示在列表中的记录
     */
    public SimpleFriendAdapter(PinnedHeaderListView listView, List<Friend> friends, ContactSectionIndexer indexer, Context context, Handler handler) {
        this.friends = friends;
        this.indexer = indexer;
        this.context = context;
        this.listView = listView;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        try {
            // A section of -1, from a position beyond the end, makes the array lookup throw; the
            // catch leaves the header text unchanged.
            int section = indexer.getSectionForPosition(position);
            String title = (String) indexer.getSections()[section];
            // The "*" section reads 密友 in the header, while the row titles in getView show the raw
            // alphabet.
            title = title.equals("*") ? "密友" : title;
            TextView lSectionHeader = (TextView) header.findViewById(R.id.group_title);
            lSectionHeader.setText(title);
        } catch (Exception ex) {

        }
    }


    public int getCount() {
        // A null list counts as empty.
        return null == friends ? 0 : friends.size();
    }


    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        //0: 不显示, 1: 显示, 2: 被下一组推上
        if (position < 0) return 0;
        if (pinnedPosition != ListView.INVALID_POSITION && pinnedPosition == position)
            return 0;
        pinnedPosition = ListView.INVALID_POSITION;
        // With starts {0, 3, 5}, position 2 returns 2 because the next section starts at 3, and
        // position 4 returns 1. Positions in the last section always return 1, since the
        // next-section lookup gives -1.
        int section = indexer.getSectionForPosition(position);
        int nextSectionPosition = indexer.getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup arg2) {
        SimpleViewHolder holder;
        // Recycled rows carry their SimpleViewHolder as a tag, so each visible field is set again
        // below.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.select_friend_item, null);
            holder = new SimpleViewHolder();
            holder.groupTitle = (TextView) contentView.findViewById(R.id.group_title);
            holder.nickname = (TextView) contentView.findViewById(R.id.nickname);
            holder.headImage = (ImageView) contentView.findViewById(R.id.imagehead);
            contentView.setTag(holder);
        } else {
            holder = (SimpleViewHolder) contentView.getTag();
        }
        try {
            Friend friend = friends.get(position);
            int section = indexer.getSectionForPosition(position);
            int sectionPosition = indexer.getPositionForSection(section);
            // Only the first row of its section shows the title.
            if (sectionPosition == position) {
                holder.groupTitle.setVisibility(View.VISIBLE);
                holder.groupTitle.setText(friend.getAlphabet());
            } else holder.groupTitle.setVisibility(View.GONE);
            holder.nickname.setText(friend.getNickname());
            // SimpleImageCallback uses this boxed position tag to find the ImageView when an image
            // arrives.
            holder.headImage.setTag(position);
            //判断本地是否有该头像
            FriendImageDB frid = new FriendImageDB(context);
            // One database lookup is made for each bound row.
            DbModel model = frid.getFriendImageByMemberId(friend.getMemberId());
            if (model == null) {
                //本地没有头像，则加载默认的头像
                BitmapDrawable bd = new BitmapDrawable(Utils.readBitmap(context, R.drawable.icon_headimg_default, 2));
                holder.headImage.setImageBitmap(Utils.toRoundBitmap(bd.getBitmap()));
                // Without a local image, a mode 1 request is made only for a non-empty picture
                // flag.
                if (!friend.getPictureFlag().equals("")) {
                    imageLoader.loadImage(position, friend.getMemberId(), 1, imageCallback);
                }
            } else {
                holder.headImage.setImageBitmap(Utils.toRoundBitmap(Utils.base64ToBitmap(model.getString("headimage"))));
                // With a local image, a mode 2 request is made only when its stored picture flag
                // differs from the friend's.
                if (!model.getString("pictureflag").equals(friend.getPictureFlag())) {
                    imageLoader.loadImage(position, friend.getMemberId(), 2, imageCallback);
                }
            }
        } catch (Exception e) {

        }
        return contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        try {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            // The keys match FriendListAdapter: position and memberid. Failures are swallowed and
            // nothing is sent.
            bundle.putString("memberid", friends.get(position).getMemberId());
            msg.setData(bundle);
            handler.sendMessage(msg);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int vitibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Touch scrolling and flinging both lock the loader; idle unlocks it and passes the
            // visible range.
            case SCROLL_STATE_TOUCH_SCROLL:
                imageLoader.lock();
                break;
            case SCROLL_STATE_FLING:
                imageLoader.lock();
                break;
            case SCROLL_STATE_IDLE:
                imageLoader.unlock();
                loadImage();
                break;
        }
    }

    public void loadImage() {
        //将要加载的图片索引范围传递给图片加载类
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        // Clamps end to count - 1; with no friends this gives -1.
        if (end >= getCount())
            end = getCount() - 1;
        imageLoader.setLoadLimit(start, end);
    }
}
