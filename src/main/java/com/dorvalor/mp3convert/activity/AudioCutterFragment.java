/*
 * The same song list as AudioConverterFragment, except that a tap opens AudioEditor. The popup and
 * its actions come from AudioConverterFragment's static helpers, which receive this fragment and
 * its own cancel listener.
 */
package com.dorvalor.mp3convert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvalor.mp3convert.R;
import com.dorvalor.mp3convert.adapter.SonglistAdapterFilter;
import com.dorvalor.mp3convert.audiotrimmer.AudioEditor;

import java.util.ArrayList;

/**
 * The music list of the audio cutter: a tap opens AudioEditor, a long press the song popup.
 */
public class AudioCutterFragment extends Fragment {

	ArrayList<String> songNames;
	ArrayList<String> songPaths;
	SonglistAdapterFilter songAdapter;
	ListView songListView;

	static void openSong(AudioCutterFragment fragment, String path) {
		Intent intent = new Intent(fragment.getActivity(), AudioEditor.class);
		// The path goes under "url", the same key the other lists use.
		intent.putExtra("url", path);
		fragment.startActivity(intent);
	}

	static boolean onSongMenuItemClick(AudioCutterFragment fragment, MenuItem item, int position) {
		// Shares the converter page's menu handling, with this page's own cancel listener passed
		// in.
		return AudioConverterFragment.onSongMenuItemClick(fragment, item, fragment.songAdapter.getPathList().get(position),
				new CutterFileCancelDialogListener(fragment));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// a rebuilt view loads the songs again into empty lists
		songNames = new ArrayList<String>();
		songPaths = new ArrayList<String>();
		songListView = (ListView) inflater.inflate(R.layout.song_list_fragment, container, false);
		songListView.setOnItemClickListener(new CutterFileItemClickListener(this));
		songListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				AudioConverterFragment.showSongPopup(AudioCutterFragment.this, view,
						new CutterFilePopupMenuListener(AudioCutterFragment.this, position));
				// Consumes the long press, so the tap listener does not also open AudioEditor.
				return true;
			}
		});
		// Song loading is left to CutterSongLoadTask, which starts once both listeners are set.
		new CutterSongLoadTask(this).execute();
		return songListView;
	}
}
