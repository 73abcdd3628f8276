/*
 * Copies the optional media folder into external storage before Host.setUp, because setUp makes
 * the media store index whatever is already there. It then starts MainActivity and idles the main
 * looper so that queued loading results reach the views. Next it finds the current page by the tag
 * the pager's fragment adapter gives it, prints that page's rows and draws the whole window into a
 * PNG.
 */
package com.dorvalor.mp3convert;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorvalor.mp3convert.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (see README): MainActivity under Robolectric on the media folder given as -Dmedia
 * (copied into external storage, sub-folders kept). Prints the action bar title and the rows of
 * the page shown, and writes a PNG of the screen to -Dscreenshot.dir.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String media = System.getProperty("media");
		if (media != null) {
			Host.copyTree(new File(media), Environment.getExternalStorageDirectory());
		}
		Host.setUp();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Title: " + activity.getSupportActionBar().getTitle());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		Fragment page = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
		// A page whose root is a ViewFlipper shows one child at a time, so the child on display is
		// taken; the cast below needs that view to be a ListView.
		View shown = page.getView() instanceof ViewFlipper ? ((ViewFlipper) page.getView()).getCurrentView() : page.getView();
		ListView list = (ListView) shown;
		// A list with no adapter yet prints no rows; each row is built fresh with a null
		// convertView and must be a TextView.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			System.out.println("Row: " + ((TextView) list.getAdapter().getView(i, null, list)).getText());
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Falls back to target/screenshots when -Dscreenshot.dir is not given.
		File png = new File(System.getProperty("screenshot.dir", "target/screenshots"), "main.png");
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
	}
}
