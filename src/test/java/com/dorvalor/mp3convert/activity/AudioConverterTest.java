/*
 * Drives the converter end to end under Robolectric with real ffmpeg. Each test first makes its
 * media with TestMedia, then calls Host.setUp so that the media store and the service see it, and
 * idles the main looper after each action so that posted results land. The conversion test checks
 * the output path, codec and length with ffprobe. The preview test moves the paused looper's clock
 * forward to move the shadow player, and the timer test checks the formatting boundaries.
 */
package com.dorvalor.mp3convert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dorvalor.mp3convert.Host;
import com.dorvalor.mp3convert.R;
import com.dorvalor.mp3convert.TestMedia;
import com.dorvalor.mp3convert.util.TimerUtils;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The audio converter from the music list, its preview player and a ringing call. */
@RunWith(RobolectricTestRunner.class)
public class AudioConverterTest {

	@Test
	public void songFromTheMusicListConvertsToFlacAndWmaAndAFileOntoItself() {
		File song = TestMedia.audio("Music/song.mp3", 3);
		Host.setUp();
		// Registered for "media" after Host.setUp, so that the activity's queries reach this
		// recording subclass.
		CursorKeepingStore store = Robolectric.setupContentProvider(CursorKeepingStore.class, "media");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// every media store cursor of the start, the music lists' among them, is closed
		for (Cursor cursor : store.cursors) {
			assertTrue(cursor.isClosed());
		}
		AudioConverterFragment page = (AudioConverterFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		shadowOf(page.songListView).clickFirstItemContainingText("song");
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(AudioConverter.class.getName(), open.getComponent().getClassName());
		assertEquals(song.getPath(), open.getStringExtra("url"));
		// The third pass picks flac again and takes the first pass's flac as its input, so input
		// and output are the same file; this works because ConversionService writes a dot-prefixed
		// file beside the output and then renames it.
		int[] buttons = { R.id.radiobutton_flac, R.id.radiobutton_wma, R.id.radiobutton_flac };
		String[] codecs = { "flac", "wmav2", "flac" };
		for (int i = 0; i < 3; i++) {
			File out = new File(Environment.getExternalStorageDirectory(),
					"MP3Convert/converted audio/song." + (i == 1 ? "wma" : "flac"));
			if (i == 2) {
				// the flac converted onto itself, as the converted list's convert action offers
				open = new Intent().putExtra("url", out.getPath());
			}
			AudioConverter converter = Robolectric.buildActivity(AudioConverter.class, open).setup().get();
			idle();
			converter.findViewById(buttons[i]).performClick();
			converter.findViewById(R.id.convert_button).performClick();
			// Runs the conversion's posted result; Host makes AsyncTask work run at execute, so
			// ffmpeg has already finished by this point.
			idle();
			Intent shown = shadowOf(converter).getNextStartedActivity();
			assertEquals(ShowDialogueAudio.class.getName(), shown.getComponent().getClassName());
			assertEquals(out.getPath(), shown.getStringExtra("file_path"));
			assertEquals(codecs[i], TestMedia.probe(out, "stream=codec_name"));
			// The lengths must agree within 0.1 s: each re-encode keeps the 3-second song whole.
			assertEquals(TestMedia.seconds(song), TestMedia.seconds(out), 0.1);
		}
	}

	@Test
	public void previewPlaysPausesSkipsWhilePausedResetsAtTheEndAndPausesOnACall() {
		File song = TestMedia.audio("Music/song.mp3", 15);
		Host.setUp();
		AudioConverter converter = Robolectric
				.buildActivity(AudioConverter.class, new Intent().putExtra("url", song.getPath())).setup().get();
		idle();
		assertEquals("0:15", converter.totalDurationText.getText().toString());
		play(converter, true);
		// Moves the paused looper's clock forward by 2.1 s, which the shadow player follows, so
		// the shown position reads 0:02 rather than 0:01.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals("0:02", converter.currentDurationText.getText().toString());
		play(converter, false);
		int paused = converter.mediaPlayer.getCurrentPosition();
		converter.findViewById(R.id.forward_button).performClick();
		idle();
		play(converter, true);
		// The skip is taken while paused, and playing resumes exactly 10000 ms past the paused
		// position, at about 12.1 s.
		assertEquals(paused + 10000, converter.mediaPlayer.getCurrentPosition());
		// Four more seconds from about 12.1 s passes the 15 s end, so completion has fired.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// at the end: the play icon, and the next play starts from 0
		assertFalse(converter.mediaPlayer.isPlaying());
		assertEquals(R.drawable.ic_play, shadowOf(converter.playPauseButton.getDrawable()).getCreatedFromResId());
		play(converter, true);
		// After completion, the next play restarts at 0 instead of staying at the end.
		assertEquals(0, converter.mediaPlayer.getCurrentPosition());
		TelephonyManager phone = (TelephonyManager) converter.getSystemService(Context.TELEPHONY_SERVICE);
		// Setting the shadow's call state notifies registered listeners; the preview is expected
		// to pause on ringing.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertFalse(converter.mediaPlayer.isPlaying());
	}

	@Test
	public void timesReadMinutesAndSecondsThenHoursFromOneHourOn() {
		// 999 ms truncates to 0 s rather than rounding up.
		assertEquals("0:00", TimerUtils.milliSecondsToTimer(999));
		assertEquals("1:15", TimerUtils.milliSecondsToTimer(75000));
		assertEquals("59:59", TimerUtils.milliSecondsToTimer(3599999));
		// 3600000 ms is the first value with an hour part, so the format switches to h:mm:ss.
		assertEquals("1:00:00", TimerUtils.milliSecondsToTimer(3600000));
		assertEquals("10:02:03", TimerUtils.milliSecondsToTimer(36123000));
	}

	/** The media store, keeping each cursor that it hands out. */
	public static final class CursorKeepingStore extends MediaStoreProvider {
		final List<Cursor> cursors = new ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
			cursors.add(cursor);
			return cursor;
		}
	}

	/** Taps play/pause and checks that the player and the icon now say playing (or paused). */
	private static void play(AudioConverter converter, boolean playing) {
		converter.playPauseButton.performClick();
		idle();
		assertEquals(playing, converter.mediaPlayer.isPlaying());
		assertEquals(playing ? R.drawable.ic_pause : R.drawable.ic_play,
				shadowOf(converter.playPauseButton.getDrawable()).getCreatedFromResId());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
