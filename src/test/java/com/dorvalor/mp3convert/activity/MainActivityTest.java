/*
 * Builds MainActivity under Robolectric and walks its ViewPager through every position. At each
 * one it checks that the fragment there has the expected class and that the action bar title
 * follows the page. At the end it checks that the banner ad view is visible.
 */
package com.dorvalor.mp3convert.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dorvalor.mp3convert.Host;
import com.dorvalor.mp3convert.R;
import com.dorvalor.mp3convert.result.ResultConvAudio;
import com.dorvalor.mp3convert.result.ResultExAudio;
import com.dorvalor.mp3convert.result.ResultTrimAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pager holds the seven pages in order, the title follows the page, the banner shows. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void pagerHoldsTheSevenPagesAndTheTitleFollowsThePage() {
		Host.setUp();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Positions 4 to 6 are the three result lists, and all three share the title "Results".
		Class<?>[] pages = { VideoToAudioFragment.class, AudioConverterFragment.class, VideoCutterFragment.class,
				AudioCutterFragment.class, ResultConvAudio.class, ResultExAudio.class, ResultTrimAudio.class };
		String[] titles = { "MP3 Convert", "Audio Converter", "Video Cutter", "Audio Cutter", "Results", "Results",
				"Results" };
		assertEquals(pages.length, pager.getAdapter().getCount());
		assertEquals(titles[0], activity.getSupportActionBar().getTitle());
		for (int i = 0; i < pages.length; i++) {
			// Passing false turns off smooth scrolling, so the page switch happens at once instead
			// of being animated.
			pager.setCurrentItem(i, false);
			// Runs the main looper's pending tasks, so work posted by the page change is done
			// before the checks read the fragment and the title.
			shadowOf(Looper.getMainLooper()).idle();
			// FragmentPagerAdapter tags each fragment it adds as "android:switcher:<pager
			// id>:<item id>", and the item id defaults to the position, so this finds the fragment
			// at position i.
			assertEquals(pages[i], activity.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getClass());
			assertEquals(titles[i], activity.getSupportActionBar().getTitle());
		}
		assertEquals(android.view.View.VISIBLE, activity.adView.getVisibility());
	}
}
