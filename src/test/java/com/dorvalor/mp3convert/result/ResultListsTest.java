/*
 * Writes a.mp3 and b.mp3 into each of the three MP3Convert output folders. On MainActivity's
 * result pages 4 to 6, it taps the first row and then each popup item in turn. Edit and Convert
 * start AudioEditor and AudioConverter with the file, and Share starts a chooser around an
 * ACTION_SEND whose stream reads back the file's bytes. Properties shows the file name, Delete
 * follows its confirm dialog for both the file and its media store row, and Set as ringtone writes
 * the ringtone row. A second test checks empty lists for missing folders and the trimmed list's
 * reload when AudioEditor returns RESULT_OK.
 */
package com.dorvalor.mp3convert.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dorvalor.mp3convert.Host;
import com.dorvalor.mp3convert.R;
import com.dorvalor.mp3convert.TestMedia;
import com.dorvalor.mp3convert.activity.AudioConverter;
import com.dorvalor.mp3convert.activity.MainActivity;
import com.dorvalor.mp3convert.audiotrimmer.AudioEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** The three result lists, the six actions of their popup, the trimmed list's reload. */
@RunWith(RobolectricTestRunner.class)
public class ResultListsTest {

	/**
	 * The folder for a page is FOLDERS[page - 4]: page 4 is converted, 5 is extracted and 6 is
	 * trimmed, matching the result fragments' order in the pager.
	 */
	private static final String[] FOLDERS = { "converted audio", "extracted audio", "trimmed audio" };
	/**
	 * Shared by list, tap, assertStarted, read and rows, so it must be set before they are called;
	 * the first test replaces it to see the lists as rebuilt.
	 */
	private MainActivity main;

	@Test
	public void everyActionWorksOnTheFilesOfEachList() {
		for (String folder : FOLDERS) {
			// All files are written before Host.setUp, so the lists built after it can show them.
			TestMedia.audio("MP3Convert/" + folder + "/a.mp3", 1);
			TestMedia.audio("MP3Convert/" + folder + "/b.mp3", 1);
		}
		Host.setUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int page = 4; page < 7; page++) {
			File a = file(page, "a.mp3");
			File b = file(page, "b.mp3");
			ListView list = list(page);
			tap(list, 0, R.string.edit);
			assertStarted(AudioEditor.class, a);
			tap(list, 0, R.string.convert_menu);
			assertStarted(AudioConverter.class, a);
			tap(list, 0, R.string.share);
			Intent chooser = shadowOf(main).getNextStartedActivity();
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " audio/*",
					chooser.getAction() + " " + send.getAction() + " " + send.getType());
			// the receiving app reads the file through the stream's uri
			assertEquals(a.length(), read(send.getParcelableExtra(Intent.EXTRA_STREAM)));
			tap(list, 0, R.string.properties);
			assertEquals("a.mp3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			tap(list, 0, R.string.delete);
			// The negative answer must leave the file in place and keep its one media store row.
			answer(DialogInterface.BUTTON_NEGATIVE);
			assertTrue(a.exists());
			assertEquals(1, rows(a));
			tap(list, 0, R.string.delete);
			answer(DialogInterface.BUTTON_POSITIVE);
			// The positive answer removes both the file and its row, leaves b alone, and shrinks
			// the list to one row.
			assertFalse(a.exists());
			assertEquals(0, rows(a));
			assertEquals(1, rows(b));
			assertEquals(1, list.getCount());
			// set twice: the second time the media store already holds the row, which is used again
			tap(list, 0, R.string.set_as_ringtone);
			tap(list, 0, R.string.set_as_ringtone);
			assertEquals("Ringtone set", ShadowToast.getTextOfLatestToast());
			// The default ringtone uri leads to the row that the second set left behind.
			Cursor row = main.getContentResolver().query(
					RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE), null, null, null, null);
			assertTrue(row.moveToFirst());
			String[] columns = { "_data", "title", "_size", "mime_type", "artist", "duration", "is_ringtone",
					"is_notification", "is_alarm", "is_music" };
			// Each value is followed by a space, which the expected string below repeats.
			String found = "";
			for (String column : columns) {
				found += row.getString(row.getColumnIndexOrThrow(column)) + " ";
			}
			row.close();
			// "audio/mp3" and "MP3 Convert" are not what MediaStoreProvider indexes (audio/mpeg
			// and no artist), so they come from the app's own write. For a 1 s file, the duration
			// reads 1000 if TestMedia.seconds gives 1.0.
			assertEquals(b + " b " + b.length() + " audio/mp3 MP3 Convert " + Math.round(TestMedia.seconds(b) * 1000)
					+ " 1 0 0 1 ", found);
		}
		// A new activity reads the folders afresh, so each list must now hold only b.mp3.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int page = 4; page < 7; page++) {
			ListView list = list(page);
			assertEquals(1, list.getCount());
			assertEquals("b.mp3", list.getItemAtPosition(0));
		}
	}

	@Test
	public void missingFoldersListNothingAndTheTrimmedListShowsTheCutOnceTheEditorReturns() {
		TestMedia.audio("MP3Convert/trimmed audio/song.mp3", 3);
		Host.setUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only the trimmed folder was written, so pages 4 and 5 have no folder and must list
		// nothing.
		assertEquals(0, list(4).getCount());
		assertEquals(0, list(5).getCount());
		ListView list = list(6);
		tap(list, 0, R.string.edit);
		Intent edit = shadowOf(main).getNextStartedActivity();
		AudioEditor editor = Robolectric.buildActivity(AudioEditor.class, edit).setup().get();
		((SeekBar) editor.findViewById(R.id.start_seekbar)).setProgress(1000);
		((SeekBar) editor.findViewById(R.id.end_seekbar)).setProgress(2000);
		editor.findViewById(R.id.save_button).performClick();
		idle();
		assertTrue(editor.isFinishing());
		// The cut is named after the song, with the start and end in milliseconds joined by a
		// dash.
		assertTrue(file(6, "song_1000-2000.mp3").exists());
		// Until the result arrives, the trimmed list still shows only the original song.
		assertEquals(1, list.getCount());
		// Delivers RESULT_OK for the edit intent to MainActivity. After idling, the list holds the
		// cut as its second row.
		shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
		idle();
		assertEquals(2, list.getCount());
		assertEquals("song_1000-2000.mp3", list.getItemAtPosition(1));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File file(int page, String name) {
		// Valid only for pages 4 to 6; any other page is outside FOLDERS and throws
		// ArrayIndexOutOfBoundsException.
		return new File(Environment.getExternalStorageDirectory(), "MP3Convert/" + FOLDERS[page - 4] + "/" + name);
	}

	/**
	 * Switches the pager to the page and returns its fragment's root view, so each result
	 * fragment's root must be a ListView.
	 */
	private ListView list(int page) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page, false);
		idle();
		return (ListView) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)
				.getView();
	}

	/** Taps the row, then the popup's item: the support PopupMenu's list is the newest window. */
	private void tap(ListView list, int row, int item) {
		shadowOf(list).performItemClick(row);
		idle();
		// The last root name is the newest window, which is the popup that the row click opened.
		String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
		ViewGroup popup = (ViewGroup) WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]);
		// The menu list is the first child of the popup root's first child; a change in that
		// nesting breaks this cast.
		shadowOf((ListView) ((ViewGroup) popup.getChildAt(0)).getChildAt(0)).clickFirstItemContainingText(main.getString(item));
		idle();
	}

	private void assertStarted(Class<?> screen, File file) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Comparing one joined string checks both the started class and the "url" extra in a
		// single assertion.
		assertEquals(screen.getName() + " " + file, intent.getComponent().getClassName() + " " + intent.getStringExtra("url"));
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/**
	 * Counts the bytes that the content resolver serves for the uri, one read at a time. An
	 * IOException becomes an AssertionError, so the test fails instead of needing a throws clause.
	 */
	private long read(Uri uri) {
		try (InputStream in = main.getContentResolver().openInputStream(uri)) {
			long length = 0;
			while (in.read() != -1) {
				length++;
			}
			return length;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Counts the media store rows whose _data is the file's path; the Files uri for "external"
	 * matches rows of any media type.
	 */
	private int rows(File file) {
		Cursor cursor = main.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
				MediaStore.MediaColumns.DATA + "=?", new String[] { file.getPath() }, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
