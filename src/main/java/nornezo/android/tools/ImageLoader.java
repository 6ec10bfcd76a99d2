/*
 * Fetches friends' head images in the background, stores them in FriendImageDB and hands a round
 * bitmap to the listener on the main thread. loadImage starts one worker thread per request, but
 * ignores a member whose load is still running. Each worker first blocks in waitTurn while lock()
 * is in force. After that it loads only if its row falls inside the range set by setLoadLimit. The
 * locked flag, the range and the in-flight set are shared between the UI and the workers, so every
 * access goes through this object's monitor, and unlock and setLoadLimit wake waiting workers with
 * notifyAll.
 */
package nornezo.android.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

import nornezo.android.data.Parameters;
import nornezo.android.data.WebServiceClient;
import nornezo.android.entities.FriendImage;
import nornezo.android.entities.FriendImageDB;
import nornezo.android.utils.MemberIdCodec;
import nornezo.android.utils.Utils;

/**
 * 在后台取好友头像，存入 FriendImageDB，再在界面线程回调圆形头像。
 * 列表滚动时 lock() 暂停加载；停下后 unlock()，setLoadLimit() 之后只加载可见范围内的行。
 */
public class ImageLoader {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Member ids with a load in progress; an id is added before its thread starts and removed in
	 * load's finally block, so a later request for it can run again.
	 */
	private final Set<String> loading = new HashSet<String>();
	private boolean locked;
	private int start = 0;
	/**
	 * The range starts open, 0 to Integer.MAX_VALUE, so before the first setLoadLimit call every
	 * row position passes the check.
	 */
	private int end = Integer.MAX_VALUE;

	public ImageLoader(Context context) {
		// Holds the application context when there is one, so worker threads that outlive a screen
		// don't keep that Activity alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Only stops workers that haven't yet reached waitTurn's check; a worker already past it
	 * finishes its request.
	 */
	public synchronized void lock() {
		locked = true;
	}

	public synchronized void unlock() {
		locked = false;
		notifyAll();
	}

	/**
	 * Wakes blocked workers as well, but they keep waiting until unlock clears the flag; the range
	 * is read when a worker leaves the wait.
	 */
	public synchronized void setLoadLimit(int start, int end) {
		this.start = start;
		this.end = end;
		notifyAll();
	}

	/** type 1：本地还没有头像；type 2：本地头像已过期。两种都按本地有无记录新增或更新 */
	public void loadImage(final int position, final String memberId, int type, final ImageLoadListener listener) {
		synchronized (this) {
			// A duplicate id returns at once, so its listener gets no callback for this call.
			if (!loading.add(memberId))
				return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				load(position, memberId, listener);
			}
		}).start();
	}

	/** 等到解锁；位置不在可见范围内时不加载 */
	private synchronized boolean waitTurn(int position) throws InterruptedException {
		while (locked)
			wait();
		// Both ends are inclusive: with start 3 and end 10, positions 3 and 10 load and position
		// 11 is skipped.
		return position >= start && position <= end;
	}

	private void load(final Integer position, String memberId, final ImageLoadListener listener) {
		try {
			// A skipped row gets neither onImageLoad nor onError, but the finally block still
			// clears its id.
			if (!waitTurn(position))
				return;
			// The stored id is encoded, so it is decoded with the local keys before it goes to the
			// web service.
			String reply = new WebServiceClient(context).GetOtherMemberInfoByMemberID(
					MemberIdCodec.decode(memberId, Parameters.getLocalKeys()), context);
			JSONObject root = new JSONObject(reply);
			String headImage = root.getString("Remark");
			// Message holds a second JSON document as a string, so it is parsed again to read
			// pictureflag.
			String pictureFlag = new JSONObject(root.getString("Message")).getString("pictureflag");
			// An empty Remark means there is no head image; the exception sends the row to onError
			// and nothing is written to the database.
			if (headImage.equals(""))
				throw new IllegalStateException("no head image");
			FriendImageDB db = new FriendImageDB(context);
			FriendImage image = db.getFriendImageDataByMemberId(memberId);
			if (image == null) {
				image = new FriendImage();
				image.setMemberId(memberId);
				image.setPictureFlag(pictureFlag);
				image.setHeadImage(headImage);
				db.AddFriendImage(image);
			} else {
				// 头像变了，大图也要重新取
				if (!pictureFlag.equals(image.getPictureFlag()))
					image.setBigHeadImage("");
				// The existing row is updated in place, so the big image is cleared only when the
				// flag changed.
				image.setPictureFlag(pictureFlag);
				image.setHeadImage(headImage);
				db.UpdateFriendImage(image);
			}
			// Bad Base64 throws and ends in onError; bytes that don't decode as an image give a
			// null bitmap, which reaches onImageLoad as null.
			final Bitmap bitmap = Utils.toRoundBitmap(Utils.base64ToBitmap(headImage));
			// Posted to the main-looper handler so the listener can touch views.
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onImageLoad(position, bitmap);
				}
			});
		} catch (Exception e) {
			// Every failure lands here: an interrupted wait, a network or JSON failure, a missing
			// field, a database error or an empty image.
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(position);
				}
			});
		} finally {
			// Takes the same monitor as loadImage so the set isn't changed by two threads at once.
			synchronized (this) {
				loading.remove(memberId);
			}
		}
	}
}
