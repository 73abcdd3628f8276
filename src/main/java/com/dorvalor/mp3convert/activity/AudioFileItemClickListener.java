package com.dorvalor.mp3convert.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped song using the path at the same position in the adapter.
 */
final class AudioFileItemClickListener implements AdapterView.OnItemClickListener {
    final AudioConverterFragment fragment;

    AudioFileItemClickListener(AudioConverterFragment audioConverterFragment) {
        this.fragment = audioConverterFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String path = this.fragment.songAdapter.getPathList().get(position);
        AudioConverterFragment.openSong(this.fragment, path);
    }
}
