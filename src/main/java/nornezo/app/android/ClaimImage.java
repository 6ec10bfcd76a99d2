/*
 * Shows one friend's stored picture full screen and closes when it is tapped. onCreate reads the
 * "friendMemberId" extra, looks that record up in FriendImageDB and converts its big image with
 * Utils.base64ToBitmap, falling back to the head image when the big one is an empty string.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import nornezo.android.entities.FriendImage;
import nornezo.android.entities.FriendImageDB;
import nornezo.android.utils.Utils;

/**
 * 好友头像大图: friendMemberId (本地编码) 在 FriendImageDB 中存的大图, 没有大图时为头像; 点击关闭
 */
public class ClaimImage extends InstonyActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.claimimage);
		ImageView image = (ImageView) findViewById(R.id.imgclaim);
		image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		FriendImage stored = new FriendImageDB(getApplicationContext())
				.getFriendImageDataByMemberId(getIntent().getStringExtra("friendMemberId"));
		// With no stored record the view keeps whatever image the layout gives it.
		if (stored != null)
			image.setImageBitmap(Utils.base64ToBitmap(
					stored.getBigHeadImage().equals("") ? stored.getHeadImage() : stored.getBigHeadImage()));
	}
}
