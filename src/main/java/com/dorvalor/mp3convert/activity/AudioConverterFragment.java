package com.dorvalor.mp3convert.activity;

import android.app.AlertDialog;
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
		Intent intent = new Intent(fragment.getActivity(), AudioConverter.class);
		intent.putExtra("url", path);
		fragment.startActivity(intent);
	}

	/**
	 * The song popup's items for the row at position: edit, convert, or a properties dialog with
	 * the file's name.
	 */
	static boolean onSongMenuItemClick(AudioConverterFragment fragment, MenuItem item, int position) {
		String path = fragment.songAdapter.getPathList().get(position);
		switch (item.getItemId()) {
		case R.id.edit_audio:
			fragment.startActivity(new Intent(fragment.getActivity(), AudioEditor.class).putExtra("url", path));
			return true;
		case R.id.convert_audio:
			openSong(fragment, path);
			return true;
		case R.id.audio_properties:
			new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.audio_properties_title)
					.setMessage(new File(path).getName())
					.setNegativeButton(android.R.string.cancel, new AudioFileCancelDialogListener(fragment)).show();
			return true;
		default:
			return false;
		}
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
				PopupMenu popupMenu = new PopupMenu(getActivity(), view);
				popupMenu.inflate(R.menu.song_popupmenu);
				popupMenu.setOnMenuItemClickListener(new AudioFilePopupMenuListener(AudioConverterFragment.this, position));
				popupMenu.show();
				return true;
			}
		});
		new AudioFileSongLoadTask(this, (byte) 0).execute();
		return songListView;
	}
}
