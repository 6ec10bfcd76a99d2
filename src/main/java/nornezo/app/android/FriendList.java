/*
 * Lists the current member's friends from the local FriendDB under a pinned section header.
 * loadFriends splits the already sorted rows into sections with counts and wraps them in
 * ContactSectionIndexer. It hands these to FriendListAdapter, which posts clicks to itemHandler or
 * secretHandler on the main looper. Returning from a friend's details reloads the list. Add and
 * back leave by starting another activity and finishing this one.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import android.view.Window;
import java.util.ArrayList;
import java.util.List;

import nornezo.android.entities.Friend;
import nornezo.android.entities.FriendDB;
import nornezo.android.tools.headlistview.ContactSectionIndexer;
import nornezo.android.tools.headlistview.FriendListAdapter;
import nornezo.android.tools.headlistview.PinnedHeaderListView;
import nornezo.android.utils.Utils;

/**
 * 我的好友: 本地 FriendDB 中当前会员的好友, 密友("*")在前, 其余按字母分组, 分组标题固定在顶部
 */
public class FriendList extends InstonyActivity
{
	private PinnedHeaderListView listView;
	/**
	 * This is a field because secretHandler looks up the nickname by position in this same list,
	 * and loadFriends replaces it on each reload.
	 */
	private List<Friend> friends;

	// 点击好友: 打开好友资料 (showtype "1"), 返回后重新加载列表
	private Handler itemHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			Intent intent = new Intent();
			intent.putExtra("showtype", "1");
			intent.putExtra("friendmemberid", msg.getData().getString("memberid"));
			intent.setClass(FriendList.this, FriendDetailInfo.class);
			// It is started for a result only so that onActivityResult can reload; the result
			// itself is ignored.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
		}
	};

	// 点击密友标识: 打开该密友的电子保单 (Tips showtype "11")
	private Handler secretHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			Intent intent = new Intent();
			intent.putExtra("showtype", "11");
			// The position in the message must index into the current friends list.
			intent.putExtra("nickname", friends.get(msg.getData().getInt("position")).getNickname());
			intent.putExtra("friendmemberid", msg.getData().getString("memberid"));
			intent.setClass(FriendList.this, Tips.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friendlist);
		listView = (PinnedHeaderListView) findViewById(R.id.friendlistview);
		// The header is inflated with the list as parent for its layout params but not attached
		// (false); the list view is given it to pin.
		listView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.friendlist_header, listView, false));
		findViewById(R.id.btnadd).setOnClickListener(new FriendListClickListener(this));
		findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exitPage();
			}
		});
		loadFriends();
	}

	private void loadFriends()
	{
		friends = new FriendDB(getApplicationContext()).getFriendsByMyId(new Utils().getJMMemberId(getApplicationContext()));
		// 按 alphabet 分段 (查询已按 alphabet 排序)
		List<String> sections = new ArrayList<String>();
		List<Integer> counts = new ArrayList<Integer>();
		for (Friend friend : friends)
		{
			// A new section starts with count 0 each time the alphabet differs from the previous
			// row. Equal letters group only when adjacent, which relies on the query order.
			// Example: alphabets *, *, A, B, B give sections [*, A, B] and counts [2, 1, 2].
			if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(friend.getAlphabet()))
			{
				sections.add(friend.getAlphabet());
				counts.add(0);
			}
			// Adds one to the count of the section just opened or continued.
			counts.set(counts.size() - 1, counts.get(counts.size() - 1) + 1);
		}
		// The counts are copied to an int[] for ContactSectionIndexer. With no friends, both
		// arrays are empty.
		int[] countArray = new int[counts.size()];
		for (int i = 0; i < countArray.length; i++)
			countArray[i] = counts.get(i);
		FriendListAdapter adapter = new FriendListAdapter(listView, friends,
				new ContactSectionIndexer(sections.toArray(new String[0]), countArray), this, itemHandler, secretHandler);
		listView.setAdapter(adapter);
		// The adapter also acts as the list's scroll listener and item-click listener.
		listView.setOnScrollListener(adapter);
		listView.setOnItemClickListener(adapter);
	}

	// 添加好友
	void handleClick()
	{
		Intent intent = new Intent();
		intent.setClass(this, AddFriend.class);
		startActivity(intent);
		// This page finishes, and AddFriend is not started for a result, so no reload happens from
		// there.
		finish();
		overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
	}

	// 返回首页 (打开本页时首页已关闭)
	private void exitPage()
	{
		Intent intent = new Intent();
		intent.setClass(this, Main.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Reloads on any return, whatever the request or result code, and builds a fresh adapter.
		loadFriends();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Unlike DynamicInsurance, any back key event, including repeats, goes to exitPage.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			exitPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
