/*
 * Lists songs in a ListView and routes taps and long presses to other screens. onCreateView makes
 * empty name and path lists, sets a tap listener and a long-press popup, and starts a load task.
 * The static helpers showSongPopup and the path-taking onSongMenuItemClick are also called by
 * AudioCutterFragment, so the popup and its three actions behave the same on both pages. The
 * position-taking overload turns a row number into a path through songAdapter's path list.
 */
package com.dorvalor.mp3convert.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvalor.mp3convert.R;
import com.dorvalor.mp3convert.adapter.SonglistAdapterFilter;
import com.dorvalor.mp3convert.audiotrimmer.AudioEditor;

import java.io.File;
import java.util.ArrayList;

/**
 * The music list of the audio converter: a tap opens AudioConverter, a long press the song popup.
 */
public class AudioConverterFragment extends Fragment {

	ArrayList<String> songNames;
	ArrayList<String> songPaths;
	SonglistAdapterFilter songAdapter;
	ListView songListView;

	static void openSong(AudioConverterFragment fragment, String path) {
		// The path goes under "url", the key AudioConverter reads in onCreate.
		Intent intent = new Intent(fragment.getActivity(), AudioConverter.class);
		intent.putExtra("url", path);
		fragment.startActivity(intent);
	}

	static boolean onSongMenuItemClick(AudioConverterFragment fragment, MenuItem item, int position) {
		// The row position is looked up in the adapter's path list, so it must index the same list
		// the adapter shows.
		return onSongMenuItemClick(fragment, item, fragment.songAdapter.getPathList().get(position),
				new AudioFileCancelDialogListener(fragment));
	}

	/**
	 * The song popup's items on either music list: edit opens AudioEditor, convert AudioConverter,
	 * properties a dialog with the file's name that cancelListener closes.
	 */
	static boolean onSongMenuItemClick(Fragment fragment, MenuItem item, String path,
			DialogInterface.OnClickListener cancelListener) {
		// Returns true for the three known items, marking them handled, and false for any other
		// id.
		switch (item.getItemId()) {
		case R.id.edit_audio:
			fragment.startActivity(new Intent(fragment.getActivity(), AudioEditor.class).putExtra("url", path));
			return true;
		case R.id.convert_audio:
			fragment.startActivity(new Intent(fragment.getActivity(), AudioConverter.class).putExtra("url", path));
			return true;
		case R.id.audio_properties:
			// getName keeps only the last path part, so /music/a.mp3 shows as a.mp3. The dialog's
			// only button is cancel, and cancelListener handles it.
			new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.audio_properties_title)
					.setMessage(new File(path).getName())
					.setNegativeButton(android.R.string.cancel, cancelListener).show();
			return true;
		default:
			return false;
		}
	}

	/** The song popup (edit, convert, properties) at a long-pressed row of either music list. */
	static void showSongPopup(Fragment fragment, View row, PopupMenu.OnMenuItemClickListener listener) {
		// The menu is anchored to the pressed row. Each long press builds and inflates a new menu.
		PopupMenu popupMenu = new PopupMenu(fragment.getActivity(), row);
		popupMenu.inflate(R.menu.song_popupmenu);
		popupMenu.setOnMenuItemClickListener(listener);
		popupMenu.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// a rebuilt view loads the songs again into empty lists
		songNames = new ArrayList<String>();
		songPaths = new ArrayList<String>();
		songListView = (ListView) inflater.inflate(R.layout.song_list_fragment, container, false);
		songListView.setOnItemClickListener(new AudioFileItemClickListener(this));
		songListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showSongPopup(AudioConverterFragment.this, view,
						new AudioFilePopupMenuListener(AudioConverterFragment.this, position));
				// Returning true consumes the long press, so the row's tap listener does not also
				// fire.
				return true;
			}
		});
		// The songs load through AudioFileSongLoadTask, which starts only after both listeners are
		// set.
		new AudioFileSongLoadTask(this).execute();
		return songListView;
	}
}
