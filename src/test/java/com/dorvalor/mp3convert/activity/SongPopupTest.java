/*
 * Long-presses the first song on the audio converter page (1) and the audio cutter page (3), three
 * times on each page. Each press must open a popup with the items Edit, Convert and Properties in
 * that order. Choosing Edit or Convert starts AudioEditor or AudioConverter with the song's path
 * as the "url" extra. Properties opens a dialog showing the file name, which its negative button
 * closes. After any item, the popup must be gone.
 */
package com.dorvalor.mp3convert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorvalor.mp3convert.Host;
import com.dorvalor.mp3convert.R;
import com.dorvalor.mp3convert.TestMedia;
import com.dorvalor.mp3convert.audiotrimmer.AudioEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

/** A long press on a song of either music list shows the popup; its items do what they say. */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class SongPopupTest {

	@Test
	public void popupOnBothMusicListsEditsConvertsAndShowsProperties() {
		// This is written before Host.setUp, like every media file in these tests that a list must
		// show; MediaStoreProvider reads storage only in its onCreate.
		File song = TestMedia.audio("Music/song.mp3", 2);
		Host.setUp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int pageIndex : new int[] { 1, 3 }) {
			((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(pageIndex, false);
			idle();
			ListView songs = (ListView) main.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + pageIndex).getView();
			String[] titles = { "Edit", "Convert", "Properties" };
			Class<?>[] opened = { AudioEditor.class, AudioConverter.class };
			// Each pass opens a new popup, because choosing an item must dismiss the one before;
			// item is the index into titles and opened.
			for (int item = 0; item < 3; item++) {
				PopupWindow popup = longPress(songs);
				ListView menu = (ListView) popup.getContentView();
				assertEquals(3, menu.getAdapter().getCount());
				for (int i = 0; i < 3; i++) {
					assertEquals(titles[i], ((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
				}
				// The view argument is null, and the position and the id are both the item index.
				menu.performItemClick(null, item, item);
				idle();
				assertFalse(popup.isShowing());
				// Items 0 and 1 start an activity, and item 2 shows a dialog instead.
				if (item < 2) {
					// getNextStartedActivity removes the intent it returns, so each pass reads
					// only the intent started by this click.
					android.content.Intent intent = shadowOf(main).getNextStartedActivity();
					assertEquals(opened[item].getName(), intent.getComponent().getClassName());
					assertEquals(song.getPath(), intent.getStringExtra("url"));
				} else {
					AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
					assertEquals("song.mp3", shadowOf(dialog).getMessage().toString());
					dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
					idle();
					assertFalse(dialog.isShowing());
				}
			}
		}
	}

	/** Holds a finger on the first row past the long-press timeout; returns the popup that shows. */
	private static PopupWindow longPress(ListView list) {
		// Only the first row is pressed, so the song must be the first row of each list.
		View row = list.getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Both the down time and the event time are now; x 10 and 10 px below the row's top put
		// the touch inside the first row.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, row.getTop() + 10, 0));
		// Advancing the looper clock by one second runs the delayed long-press check, which needs
		// the finger held past the long-press timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The up event is dated now + 1000, which matches the second that idleFor advanced.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 10, row.getTop() + 10, 0));
		idle();
		// Robolectric's shadow application records the last popup window shown, and that is the
		// one the long press opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
