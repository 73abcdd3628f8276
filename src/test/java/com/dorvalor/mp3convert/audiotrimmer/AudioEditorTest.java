/*
 * Opens AudioEditor through MainActivity's lists, as a tap would, and checks the cut it saves. On
 * the audio cutter page (3) the editor is reached through the song list; on the video cutter page
 * (2) it is reached through two list taps. Start and end are set on the seek bars in milliseconds
 * before pressing save. The file written under MP3Convert/trimmed audio is checked for length,
 * extension and stream kinds. An end at or before the start must write nothing and leave the
 * editor open.
 */
package com.dorvalor.mp3convert.audiotrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.dorvalor.mp3convert.Host;
import com.dorvalor.mp3convert.R;
import com.dorvalor.mp3convert.TestMedia;
import com.dorvalor.mp3convert.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** AudioEditor, opened from the audio and video cutter pages, cuts the chosen span. */
@RunWith(RobolectricTestRunner.class)
public class AudioEditorTest {

	@Test
	public void songFromTheAudioCutterCutsFromOneToThreeSeconds() {
		File song = TestMedia.audio("Music/song.mp3", 6);
		AudioEditor editor = open(song, 3, "song");
		// Cutting from 1000 to 3000 ms must leave 2.0 s of audio, within 0.1.
		File cut = cut(editor, 1000, 3000);
		assertEquals(2.0, TestMedia.seconds(cut), 0.1);
		assertTrue(cut.getName().endsWith(".mp3"));
		// The editor returns RESULT_OK and finishes after a successful save.
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void videoFromTheVideoCutterKeepsItsVideo() {
		File clip = TestMedia.video("Camera/clip.mp4", 3);
		File cut = cut(open(clip, 2, "Camera", "clip"), 500, 2500);
		assertEquals(2.0, TestMedia.seconds(cut), 0.1);
		assertTrue(cut.getName().endsWith(".mp4"));
		// Comparing the codec_type lists shows the cut has the same kinds of streams as the clip,
		// video included.
		assertEquals(TestMedia.probe(clip, "stream=codec_type"), TestMedia.probe(cut, "stream=codec_type"));
	}

	@Test
	public void anEndNotAfterTheStartWritesNothingAndSaysSo() {
		AudioEditor editor = open(TestMedia.audio("Music/song.mp3", 6), 3, "song");
		// An end of 3000 equals the start, and 2000 comes before it; both must be rejected.
		for (int end : new int[] { 3000, 2000 }) {
			editor.startSeekBar.setProgress(3000);
			editor.endSeekBar.setProgress(end);
			editor.findViewById(R.id.save_button).performClick();
			idle();
			assertEquals("The end must be after the start", ShadowToast.getTextOfLatestToast());
			// trimmed gives an empty array when the folder does not exist, so this holds whether
			// the folder was never made or stayed empty.
			assertEquals(0, trimmed().length);
			assertFalse(editor.isFinishing());
		}
	}

	/** The editor that taps on these rows of the page's lists open (page 2: folder, then video). */
	private static AudioEditor open(File file, int pageIndex, String... rows) {
		Host.setUp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(pageIndex, false);
		idle();
		View page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pageIndex)
				.getView();
		int[] lists = { R.id.video_cutter_fragment_vedio_list, R.id.video_cutter_fragment_folder_list, R.id.song_list };
		for (int i = 0; i < rows.length; i++) {
			// On page 2, row i is clicked in lists[i], so the first row goes to
			// video_cutter_fragment_vedio_list and the second to
			// video_cutter_fragment_folder_list. On any other page, every row goes to song_list.
			shadowOf((ListView) page.findViewById(lists[pageIndex == 2 ? i : 2])).clickFirstItemContainingText(rows[i]);
			idle();
		}
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AudioEditor.class.getName(), intent.getComponent().getClassName());
		assertEquals(file.getPath(), intent.getStringExtra("url"));
		// The editor is built from the captured intent, since Robolectric does not start
		// activities itself.
		return Robolectric.buildActivity(AudioEditor.class, intent).setup().get();
	}

	/** Sets start and end (ms) on the seek bars, saves, and returns the one file written. */
	private static File cut(AudioEditor editor, int start, int end) {
		editor.startSeekBar.setProgress(start);
		editor.endSeekBar.setProgress(end);
		editor.findViewById(R.id.save_button).performClick();
		idle();
		File[] files = trimmed();
		// Exactly one file must exist, so the trimmed folder must have held nothing before this
		// save.
		assertEquals(1, files.length);
		return files[0];
	}

	private static File[] trimmed() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "MP3Convert/trimmed audio").listFiles();
		return files == null ? new File[0] : files;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
