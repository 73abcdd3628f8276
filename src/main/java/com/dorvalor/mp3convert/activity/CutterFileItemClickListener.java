package com.dorvalor.mp3convert.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped song using the path at the same position in the adapter.
 */
final class CutterFileItemClickListener implements AdapterView.OnItemClickListener {
    final AudioCutterFragment fragment;

    CutterFileItemClickListener(AudioCutterFragment audioCutterFragment) {
        this.fragment = audioCutterFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String path = this.fragment.songAdapter.getPathList().get(position);
        AudioCutterFragment.openSong(this.fragment, path);
    }
}
