package nornezo.app.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import java.net.URL;
import java.util.function.BooleanSupplier;

import nornezo.android.data.WebServiceClient;
import nornezo.stub.StandInServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Base of the tests: the stand-in server runs in-process on the port of the app's server_address setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected StandInServer server;
	protected Context context;

	@Before
	public void startServer() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = StandInServer.start(new URL(context.getString(R.string.server_address)).getPort());
		// Runs before every test, so server state changed by an earlier test does not carry over.
		server.reset();
	}

	/** Logs a seed member in through the app's own client (it stores the member). */
	protected void login(String mobile) {
		new WebServiceClient(context).UserLogin(mobile, "123456", context);
	}

	/** Runs the main looper until the condition holds (worker threads post to it), at most 10 s. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 20 ms make the 10 s bound; a condition already true returns without
		// sleeping.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// One more idle runs anything posted during the last sleep before the final check.
		ShadowLooper.idleMainLooper();
		assertTrue("condition not reached", condition.getAsBoolean());
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
