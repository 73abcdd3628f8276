package com.dorvalor.mp3convert.activity;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Loads the videos of one folder (its bucket id) into folderListView; a tapped video
 * opens ExtractAudio with its path in "url".
 */
final class VideoToAudioVideoListTask extends AsyncTask<String, Void, Object> {
	final VideoToAudioFragment fragment;
	final ArrayList<String> names = new ArrayList<String>();
	final ArrayList<String> paths = new ArrayList<String>();

	VideoToAudioVideoListTask(VideoToAudioFragment videoToAudioFragment) {
		this.fragment = videoToAudioFragment;
	}

	@Override
	protected Object doInBackground(String... folders) {
		VideoListAdapter.loadVideos(fragment.getActivity(), folders[0], names, paths);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		VideoListAdapter.show(fragment, fragment.folderListView, names, paths, ExtractAudio.class);
	}
}
