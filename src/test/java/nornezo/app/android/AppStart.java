/*
 * Runs the launch path in Robolectric against the server from ServerTest. It builds Splash with a
 * launcher intent, reports the started service, then keeps building the activity from each
 * recorded start intent until a Main appears. Guide pages are captured one by one before the enter
 * view is tapped. Every screen is drawn to a PNG and its visible texts are printed, and the test
 * ends once Main's product list has children.
 */
package nornezo.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README: mvn -B test -Dtest=AppStart): starts the stand-in server, launches Splash as the launcher
 * does, follows the screens it starts to Main (passing the guide on a first run), and saves each screen shown as
 * target/screens/<Name>.png while printing its name and visible texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-hdpi")
public class AppStart extends ServerTest {

	@Test
	public void start() throws Exception {
		System.out.println("[start] stand-in server on port " + server.port());
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, Splash.class);
		// setup() drives create, start and resume, so the service and activity starts from
		// onCreate are recorded before they are inspected.
		Activity screen = Robolectric.buildActivity(Splash.class, intent).setup().get();
		Intent service = shadowOf(screen).getNextStartedService();
		System.out.println("[start] Splash started " + (service == null ? "no service" : service.getComponent().getShortClassName()));
		// Loops on the real activity type; a screen that starts nothing fails the test rather than
		// looping forever.
		while (!(screen instanceof Main)) {
			ViewPager pager = screen.findViewById(R.id.guidepager);
			if (pager != null) { // the guide: page through, then tap the enter view on page 4
				for (int page = 0; page < pager.getAdapter().getCount(); page++) {
					// The false argument turns off smooth scrolling, so the page is current before
					// show draws it.
					pager.setCurrentItem(page, false);
					show(screen, "Splash-" + (page + 1));
				}
				// The enter view on the last guide page starts the next activity, which is picked
				// up below.
				screen.findViewById(R.id.tvInNew).performClick();
			} else
				show(screen, screen.getClass().getSimpleName());
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null)
				throw new AssertionError(screen.getClass().getSimpleName() + " started no screen");
			// Built from the recorded intent, so the next screen receives the same component and
			// extras.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		ViewGroup products = screen.findViewById(R.id.ll3);
		// Main's products arrive asynchronously from the server, so the test waits until the list
		// has at least one child.
		await(() -> products.getChildCount() > 0);
		show(screen, "Main");
		System.out.println("[start] Main shows " + products.getChildCount() + " products");
	}

	/** Saves the screen's window as target/screens/name.png and prints its visible texts. */
	private static void show(Activity screen, String name) throws Exception {
		// Idling the main looper runs pending posts and layout, so the decor view has a size and
		// current content before drawing.
		ShadowLooper.idleMainLooper();
		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// Creates target/screens when it is missing; the mkdirs result is not checked.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = new ArrayList<>();
		texts(decor, texts);
		// Texts are joined with " | " on one output line per screen.
		System.out.println("[screen] " + name + " (" + file + "): " + String.join(" | ", texts));
	}

	private static void texts(View view, List<String> texts) {
		// Keeps only shown, on-screen, non-empty TextViews, with newlines flattened so each text
		// stays on one printed line.
		if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString().replace('\n', ' ').trim());
		// Recurses depth-first through children, so texts come out in view-tree order.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), texts);
	}
}
