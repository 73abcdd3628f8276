package com.dorvalor.mp3convert.activity;

import android.os.AsyncTask;

import com.dorvalor.mp3convert.audiotrimmer.AudioEditor;

import java.util.ArrayList;

/**
 * Loads the videos of one folder (its bucket id) into folderListView; a tapped video
 * opens AudioEditor with its path in "url".
 */
final class CutterVideoListTask extends AsyncTask<String, Void, Object> {
	final VideoCutterFragment fragment;
	final ArrayList<String> names = new ArrayList<String>();
	final ArrayList<String> paths = new ArrayList<String>();

	CutterVideoListTask(VideoCutterFragment videoCutterFragment) {
		this.fragment = videoCutterFragment;
	}

	@Override
	protected Object doInBackground(String... folders) {
		VideoListAdapter.loadVideos(fragment.getActivity(), folders[0], names, paths);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		VideoListAdapter.show(fragment, fragment.folderListView, names, paths, AudioEditor.class);
	}
}
