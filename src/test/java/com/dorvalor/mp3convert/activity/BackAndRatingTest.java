/*
 * Each scenario makes a one-second clip in Camera, calls Host.setUp and builds a fresh
 * MainActivity on a chosen pager page. Back is sent as a down and up key pair, followed by an idle
 * looper. Pages 0 and 2 both flip from a folder list to a video list, and back or home flips back
 * without finishing. At the folder list, back shows the rating dialog only when online and
 * unrated, and its buttons record the choice in shared preferences and finish the activity.
 */
package com.dorvalor.mp3convert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.dorvalor.mp3convert.Host;
import com.dorvalor.mp3convert.R;
import com.dorvalor.mp3convert.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Back and home on both video-folder pages, and the rating dialog. */
@RunWith(RobolectricTestRunner.class)
public class BackAndRatingTest {

	private MainActivity activity;

	private Fragment open(int page) {
		TestMedia.video("Camera/clip.mp4", 1);
		Host.setUp();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
	}

	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backAndHomeStepOutOfAnOpenFolderOnBothPages() {
		for (int page : new int[] { 0, 2 }) {
			Fragment fragment = open(page);
			ViewFlipper flipper = (ViewFlipper) fragment.getView();
			ListView folders = (ListView) activity.findViewById(R.id.video_cutter_fragment_vedio_list);
			// Step 0 leaves the video list with back and step 1 with the action bar's home item.
			for (int step = 0; step < 2; step++) {
				// Row 0 is the Camera folder that holds the clip; tapping it flips to the video
				// list, child 1.
				folders.performItemClick(null, 0, 0);
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(1, flipper.getDisplayedChild());
				if (step == 0) {
					back();
				} else {
					shadowOf(activity).clickMenuItem(android.R.id.home);
				}
				assertEquals(0, flipper.getDisplayedChild());
				assertFalse(activity.isFinishing());
			}
			// other keys are left to the activity
			assertFalse(fragment.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		}
	}

	@Test
	public void backAtTheFoldersAsksForARatingOnceThenFinishes() {
		open(2);
		// Back at the folder list reaches the activity, which asks for a rating instead of
		// finishing.
		back();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		dialog.findViewById(R.id.button_rate_us_rating).performClick();
		assertTrue(activity.getSharedPreferences("all_media_converter_rating", 0).getBoolean("app_rated", false));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.dorvalor.mp3convert", store.getDataString());
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());

		// rated: back finishes without a dialog
		open(0);
		// Cleared so that getLatestDialog shows only whether this back made a dialog.
		ShadowDialog.reset();
		back();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theDialogShowsOnceLaterFinishesAndOfflineBackFinishes() {
		open(0);
		back();
		// A plain dismiss still uses up the activity's one showing: the next back finishes
		// straight away.
		ShadowDialog.getLatestDialog().dismiss();
		ShadowDialog.reset();
		back();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(activity.isFinishing());

		// A fresh activity shows the dialog again after that plain dismiss.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		back();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button_later_rating).performClick();
		// The default of true makes a missing ad_shown key fail, so Later must have written false.
		assertFalse(activity.getSharedPreferences("all_media_converter_rating", 0).getBoolean("ad_shown", true));
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());

		ShadowDialog.reset();
		// While offline, back finishes without showing the dialog.
		Host.setOnline(false);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		back();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(activity.isFinishing());
	}
}
