package com.dorvalor.mp3convert.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped folder marks the row expanded, flips to the video list and loads that folder's videos.
 */
final class VideoToAudioAlbumItemClickListener implements AdapterView.OnItemClickListener {
	final VideoToAudioFragment fragment;

	VideoToAudioAlbumItemClickListener(VideoToAudioFragment videoToAudioFragment) {
		this.fragment = videoToAudioFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VideoToAudioFragment.markRowExpanded(fragment);
		fragment.viewFlipper.showNext();
		fragment.call_loadVideo_list(String.valueOf(fragment.albums.get(position).getBucketId()));
	}
}
