/*
 * Loads the cutter fragment's folders off the main thread, then shows them once loading has
 * returned, so showAlbums never runs before loadAlbums.
 */
package com.dorvalor.mp3convert.activity;

import android.os.AsyncTask;

final class CutterFolderLoadTask extends AsyncTask<Object, Object, Object> {
    final VideoCutterFragment fragment;

    CutterFolderLoadTask(VideoCutterFragment videoCutterFragment) {
        this.fragment = videoCutterFragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        VideoCutterFragment.loadAlbums(this.fragment);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Runs on the main thread, where the fragment's views may be changed.
        VideoCutterFragment.showAlbums(this.fragment);
    }
}
