/*
 * Tests the video-to-audio path. On the first page, tapping a folder flips to its videos, and
 * tapping a video starts ExtractAudio with the video's path. ExtractAudio, driven by clicks on its
 * format, mode and quality views and then Start, writes the audio and opens ShowDialogueAudio with
 * a "file_path" extra. The extract helper returns that path, so the tests can read the output back
 * through TestMedia.probe, compare bit rates across levels and see the failure toast. The last
 * test checks the quality seek bar's three stops and the labels under each encoding mode.
 */
package com.dorvalor.mp3convert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalor.mp3convert.Host;
import com.dorvalor.mp3convert.R;
import com.dorvalor.mp3convert.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Video folders, their videos, ExtractAudio and the conversion service. */
@RunWith(RobolectricTestRunner.class)
public class VideoToAudioTest {

	@Test
	public void aTappedVideoExtractsToTheChosenFormat() {
		// Written before Host.setUp, so the folder list built after it can show the clip.
		File video = TestMedia.video("Camera/clip.mp4", 3);
		Host.setUp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		VideoToAudioFragment page = (VideoToAudioFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		assertEquals("Camera (1)", tapFirstRow(page.albumListView));
		// Tapping a folder shows the ViewFlipper's second child, the list of that folder's videos.
		assertEquals(1, page.viewFlipper.getDisplayedChild());
		assertEquals("clip.mp4", tapFirstRow(page.folderListView));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ExtractAudio.class.getName(), intent.getComponent().getClassName());
		assertEquals(video.getPath(), intent.getStringExtra("url"));

		// Selects AAC, CBR and high quality, then Start. The output goes to MP3Convert/extracted
		// audio, named after the video with the format's extension.
		String path = extract(intent, R.id.radio_aac, R.id.radio_cbr, R.id.high_quality_text);
		File out = new File(Environment.getExternalStorageDirectory(), "MP3Convert/extracted audio/clip.aac");
		assertEquals(out.getPath(), path);
		assertEquals(main.getString(R.string.conversion_done), ShadowToast.getTextOfLatestToast());
		assertEquals("aac", TestMedia.probe(out, "stream=codec_name"));
		// The extracted audio must last as long as the video, within 0.3 s.
		assertEquals(TestMedia.seconds(video), TestMedia.seconds(out), 0.3);

		// Builds the dialogue from an intent like the one extract captured, since Robolectric does
		// not launch started activities itself.
		Intent shown = new Intent().putExtra("file_path", path);
		ShowDialogueAudio dialogue = Robolectric.buildActivity(ShowDialogueAudio.class, shown).setup().get();
		assertEquals(path, ((TextView) dialogue.findViewById(R.id.saved_file_path)).getText().toString());
		dialogue.findViewById(R.id.close_button).performClick();
		assertTrue(dialogue.isFinishing());
	}

	@Test
	public void anUnreadableVideoEndsInTheFailToast() throws Exception {
		Host.setUp();
		File bad = new File(Environment.getExternalStorageDirectory(), "Camera/bad.mp4");
		bad.getParentFile().mkdirs();
		Files.write(bad.toPath(), "not a video".getBytes());
		// With no ShowDialogueAudio intent, extract returns null; it has still asserted that the
		// progress bar reached 100.
		assertNull(extract(new Intent().putExtra("url", bad.getPath())));
		assertEquals("Conversion failed, try again", ShadowToast.getTextOfLatestToast());
	}

	/** Each mode and level reaches ffmpeg: the bit rate rises with the level, cbr's are as labelled. */
	@Test
	public void eachModeAndLevelGivesItsOwnBitRate() {
		Intent intent = new Intent().putExtra("url", TestMedia.video("Camera/clip.mp4", 3).getPath());
		Host.setUp();
		int[] levels = { R.id.low_quality_text, R.id.medium_quality_text, R.id.high_quality_text };
		int[] labelled = { 80000, 160000, 320000 };
		for (int format : new int[] { R.id.radio_mp3, R.id.radio_aac }) {
			for (int mode : new int[] { R.id.radio_vbr, R.id.radio_cbr }) {
				// Starting at 0 means the first level only needs a positive rate.
				int last = 0;
				for (int i = 0; i < 3; i++) {
					int rate = bitRate(extract(intent, format, mode, levels[i]));
					assertTrue(rate > last);
					last = rate;
					if (format == R.id.radio_mp3 && mode == R.id.radio_cbr) {
						assertEquals(labelled[i], rate);
					}
				}
			}
		}
	}

	@Test
	public void qualitySnapsToThreeStopsAndTheLabelsFollow() {
		Host.setUp();
		ExtractAudio a = Robolectric.buildActivity(ExtractAudio.class, new Intent().putExtra("url", "/v.mp4"))
				.setup().get();
		assertChosen(a, 1);
		for (int progress = 0; progress <= 8; progress++) {
			a.qualitySeekBar.setProgress(progress);
			// Progress 0 to 2 maps to level 0, 3 to 5 to level 1, and 6 to 8 to level 2.
			assertChosen(a, progress < 3 ? 0 : progress < 6 ? 1 : 2);
		}
		a.lowQualityText.performClick();
		assertChosen(a, 0);
		a.mediumQualityText.performClick();
		assertChosen(a, 1);
		a.highQualityText.performClick();
		assertChosen(a, 2);

		// Under CBR the labels name bit rates, and under VBR they name quality levels; the first
		// entry of each row is the mode text.
		String[][] labels = { { "CBR: constant bitrate", "80 kbps", "160 kbps", "320 kbps" },
				{ "VBR: variable bitrate, by quality", "Low quality", "Medium quality", "High quality" } };
		int[] modes = { R.id.radio_cbr, R.id.radio_vbr };
		for (int i = 0; i < 2; i++) {
			// Switching mode must keep the level at 2, the one chosen by the high-quality click
			// above.
			a.findViewById(modes[i]).performClick();
			TextView[] views = { a.encodingModeText, a.lowQualityText, a.mediumQualityText, a.highQualityText };
			for (int j = 0; j < 4; j++) {
				assertEquals(labels[i][j], views[j].getText().toString());
			}
			assertChosen(a, 2);
		}
	}

	/**
	 * Checks every view tied to the level: the progress must be level × 4, the qualityLevel field
	 * must match, and only the chosen label uses timer_text while the other two use timer_text3.
	 */
	private static void assertChosen(ExtractAudio a, int level) {
		assertEquals(level * 4, a.qualitySeekBar.getProgress());
		assertEquals(level, a.qualityLevel);
		TextView[] views = { a.lowQualityText, a.mediumQualityText, a.highQualityText };
		for (int i = 0; i < 3; i++) {
			int color = i == level ? R.color.timer_text : R.color.timer_text3;
			assertEquals(a.getResources().getColor(color), views[i].getCurrentTextColor());
		}
	}

	/**
	 * Gets the first row's view straight from the adapter, so it works whether or not the list has
	 * laid out children. The row must be a TextView.
	 */
	private static String tapFirstRow(ListView list) {
		TextView row = (TextView) list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return row.getText().toString();
	}

	/** Opens ExtractAudio on the intent, clicks these views and Start; the "file_path" shown, or null. */
	private static String extract(Intent intent, int... clicks) {
		// setup takes the activity through create, start and resume before any click.
		ActivityController<ExtractAudio> controller = Robolectric.buildActivity(ExtractAudio.class, intent).setup();
		ExtractAudio a = controller.get();
		for (int id : clicks) {
			a.findViewById(id).performClick();
		}
		a.findViewById(R.id.start_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The progress bar must reach 100 whether the conversion succeeded or failed.
		assertEquals(100, a.progressBar.getProgress());
		Intent done = shadowOf(a).getNextStartedActivity();
		// The activity is destroyed in both outcomes, after the intent it started has been read.
		controller.destroy();
		if (done == null) {
			return null;
		}
		assertEquals(ShowDialogueAudio.class.getName(), done.getComponent().getClassName());
		return done.getStringExtra("file_path");
	}

	/**
	 * The probe output is parsed as bits per second; output that is not a number throws
	 * NumberFormatException.
	 */
	private static int bitRate(String path) {
		return Integer.parseInt(TestMedia.probe(new File(path), "stream=bit_rate"));
	}
}
