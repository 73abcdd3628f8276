package com.dorvalor.mp3convert.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped folder marks the row expanded, flips to the video list and loads that folder's videos.
 */
final class CutterAlbumItemClickListener implements AdapterView.OnItemClickListener {
	final VideoCutterFragment fragment;

	CutterAlbumItemClickListener(VideoCutterFragment videoCutterFragment) {
		this.fragment = videoCutterFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VideoCutterFragment.markRowExpanded(fragment);
		fragment.viewFlipper.showNext();
		fragment.call_loadVideo_list(String.valueOf(fragment.albums.get(position).getBucketId()));
	}
}
