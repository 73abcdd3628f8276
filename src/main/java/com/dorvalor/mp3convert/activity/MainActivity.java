/*
 * Builds the app's single pager of seven pages, four file lists followed by three result pages,
 * and loads one banner ad. Page changes go to MainPageChangeListener and the banner's ad events go
 * to MainAdLoadedListener, each of which is given this activity.
 */
package com.dorvalor.mp3convert.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.dorvalor.mp3convert.R;
import com.dorvalor.mp3convert.result.ResultConvAudio;
import com.dorvalor.mp3convert.result.ResultExAudio;
import com.dorvalor.mp3convert.result.ResultTrimAudio;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The seven pages in a ViewPager; MainPageChangeListener keeps the action bar title on the page.
 * The banner stays hidden until MainAdLoadedListener shows it.
 */
public class MainActivity extends AppCompatActivity {

	ActionBar actionBar;
	AdView adView;
	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		actionBar = getSupportActionBar();
		// home steps back out of an open video folder (the fragments' onOptionsItemSelected)
		actionBar.setDisplayHomeAsUpEnabled(true);

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			// FragmentPagerAdapter calls getItem only when the fragment manager does not already
			// hold that page's fragment, so each case builds a new fragment.
			@Override
			public Fragment getItem(int position) {
				// Positions 0 to 3 are the four lists and 4 to 6 the result pages. The default
				// branch serves 6, so getCount must stay 7 to match.
				switch (position) {
				case 0:
					return new VideoToAudioFragment();
				case 1:
					return new AudioConverterFragment();
				case 2:
					return new VideoCutterFragment();
				case 3:
					return new AudioCutterFragment();
				case 4:
					return new ResultConvAudio();
				case 5:
					return new ResultExAudio();
				default:
					return new ResultTrimAudio();
				}
			}

			@Override
			public int getCount() {
				return 7;
			}
		});
		viewPager.addOnPageChangeListener(new MainPageChangeListener(this));

		// Loading starts here, but the banner stays hidden until MainAdLoadedListener shows it.
		adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new MainAdLoadedListener(this));
		adView.loadAd(new AdRequest.Builder().build());
	}
}
