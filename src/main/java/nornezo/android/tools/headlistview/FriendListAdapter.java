/*
 * Binds friends to a sectioned list with a pinned header. It shows a section title on the first
 * row of each section, a mark on rows flagged as secret, and a head image. Section lookups go
 * through the ContactSectionIndexer, which must match the friends list in order and size. Head
 * images come from the local FriendImageDB or from an ImageLoader; the loader is locked while the
 * list scrolls and is limited to the visible rows once scrolling stops, and finished loads come
 * back through ListImageCallback. Row clicks go to itemHandler and secret-mark clicks to
 * secretHandler, both as messages.
 */
package nornezo.android.tools.headlistview;

import android.content.Context;
import android.graphics.Color;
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
 * 联系人列表
 *
 */
public class FriendListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PinnedHeaderAdapter {
    private LayoutInflater inflater;
    private ContactSectionIndexer indexer;
    /**
     * Package-visible so ListImageCallback can find rows by their tag.
     */
    PinnedHeaderListView listView;
    private ImageLoader imageLoader;
    private Handler itemHandler;       //点击列表项
    /**
     * Package-visible so SecretClickListener can send to it.
     */
    Handler secretHandler; //点击隐秘好友
    private Context context;           //当前视图对应的上下文对象
    private int pinnedPosition = ListView.INVALID_POSITION;
    private List<Friend> friends;
    ImageLoadListener imageCallback = new ListImageCallback(this);

    /**
     * 构造函数
     *
     * @param friends 展示在列表中的记录
     */
    public FriendListAdapter(PinnedHeaderListView listView, List<Friend> friends, ContactSectionIndexer indexer, Context context, Handler itemHandler, Handler secretHandler) {
        this.friends = friends;
        this.indexer = indexer;
        this.context = context;
        this.listView = listView;
        this.itemHandler = itemHandler;
        this.secretHandler = secretHandler;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
    }

    /**
     * Swapping the indexer does not refresh anything by itself; callers must notify the adapter so
     * that rows and the header pick up the new sections.
     */
    public void setIndexer(ContactSectionIndexer indexer) {
        this.indexer = indexer;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        try {
            // A section of -1, which comes from a position past the end, makes the array lookup
            // throw. The catch swallows it and the header keeps its previous text.
            int section = indexer.getSectionForPosition(position);
            String title = (String) indexer.getSections()[section];
            // The "*" section is shown under the label 密友.
            if (title.equals("*")) {
                title = "密友";
            }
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
        if (position < 0) {
            return 0;
        }
        if (pinnedPosition != ListView.INVALID_POSITION && pinnedPosition == position) {
            return 0;
        }
        pinnedPosition = ListView.INVALID_POSITION;

        // With starts {0, 3, 5}, position 2 is in section 0 and the next section starts at 3, so
        // this returns 2 and the header is pushed up; position 4 returns 1. For the last section
        // getPositionForSection gives -1, so that header is never pushed.
        int section = indexer.getSectionForPosition(position);
        int nextSectionPosition = indexer.getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup arg2) {
        /**
         * 每个Item中的组件对象。
         */
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored as their tag, so every field below is set
        // again on each call instead of relying on inflated defaults.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.select_friend_item, null);
            holder = new ViewHolder();
            holder.groupTitle = (TextView) contentView.findViewById(R.id.group_title);
            holder.nickname = (TextView) contentView.findViewById(R.id.nickname);
            holder.headImage = (ImageView) contentView.findViewById(R.id.imagehead);
            holder.secretFlag = (TextView) contentView.findViewById(R.id.tvsecretfriendshow);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        try {
            Friend friend = (Friend) friends.get(position);

            // Both branches set the background and the mark, because a recycled row may still show
            // the other state. If getRemark1 returns null, the catch below leaves the row only
            // partly bound.
            if (friend.getRemark1().equals("Y")) {
                contentView.setBackgroundColor(Color.parseColor("#FFFFF2"));
                holder.secretFlag.setVisibility(View.VISIBLE);
            } else {
                contentView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.secretFlag.setVisibility(View.GONE);
            }


            int section = indexer.getSectionForPosition(position);
            int cPosition = indexer.getPositionForSection(section);

            // Only the first row of a section shows the title; with starts {0, 3, 5}, rows 0, 3
            // and 5 show it.
            if (cPosition == position) {
                holder.groupTitle.setVisibility(View.VISIBLE);
                holder.groupTitle.setText(friend.getAlphabet().equals("*") ? "密友" : friend.getAlphabet());
            } else {
                holder.groupTitle.setVisibility(View.GONE);
            }

            holder.nickname.setText(friend.getNickname());
            // The tag is the row position boxed as an Integer; ListImageCallback finds this
            // ImageView with an equal Integer when a load finishes.
            holder.headImage.setTag(position);
            // A new listener is made on each bind so it captures the current position and friend,
            // not those from the row's earlier use.
            holder.secretFlag.setOnClickListener(new SecretClickListener(this, position, friend));

            //判断本地是否有该头像
            FriendImageDB frid = new FriendImageDB(context);
            // The database is queried once for each bound row, on the thread that calls getView.
            DbModel model = frid.getFriendImageByMemberId(friend.getMemberId());
            if (model == null) {
                //本地没有头像，则加载默认的头像
                BitmapDrawable bd = new BitmapDrawable(Utils.readBitmap(context, R.drawable.icon_headimg_default, 2));
                holder.headImage.setImageBitmap(Utils.toRoundBitmap(bd.getBitmap()));
                // A mode 1 request is queued only when the friend's picture flag is non-empty;
                // otherwise the default image stays.
                if (!friend.getPictureFlag().equals("")) {
                    imageLoader.loadImage(position, friend.getMemberId(), 1, imageCallback);
                }
            } else {
                holder.headImage.setImageBitmap(Utils.toRoundBitmap(Utils.base64ToBitmap(model.getString("headimage"))));
                // The stored image is shown at once. A mode 2 request is queued when the stored
                // picture flag differs from the friend's, so the cached image can be replaced.
                if (!model.getString("pictureflag").equals(friend.getPictureFlag())) {
                    imageLoader.loadImage(position, friend.getMemberId(), 2, imageCallback);
                }
            }
        } catch (Exception ex) {

        }
        return contentView;
    }


    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        try {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            // The message carries the clicked position and member id. An out-of-range position or
            // a null handler throws, the exception is swallowed, and nothing is sent.
            bundle.putString("memberid", friends.get(position).getMemberId());
            msg.setData(bundle);
            itemHandler.sendMessage(msg);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int vitibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView has a header to reposition; it receives the first visible
        // position.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Touch scrolling and flinging both lock the loader; only the idle state unlocks it
            // and hands over the visible range.
            case SCROLL_STATE_TOUCH_SCROLL:           //正在滚动
                imageLoader.lock();
                break;
            case SCROLL_STATE_FLING:                  //快速滚动
                imageLoader.lock();
                break;
            case SCROLL_STATE_IDLE:                   //滚动静止
                imageLoader.unlock();
                loadImage();
                break;
        }
    }

    public void loadImage() {
        //将要加载的图片索引范围传递给图片加载类
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        // Clamps end to the last data index: with 10 friends, a last visible position of 11
        // becomes 9. With no friends, end becomes -1.
        if (end >= getCount())
            end = getCount() - 1;
        imageLoader.setLoadLimit(start, end);
    }
}
