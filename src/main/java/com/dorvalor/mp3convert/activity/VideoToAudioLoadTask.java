/*
 * Runs the fragment's album loading off the main thread, then has the fragment show the albums on
 * the main thread once loading has finished.
 */
package com.dorvalor.mp3convert.activity;

import android.os.AsyncTask;

final class VideoToAudioLoadTask extends AsyncTask<Object, Object, Object> {
    final VideoToAudioFragment fragment;

    VideoToAudioLoadTask(VideoToAudioFragment videoToAudioFragment) {
        this.fragment = videoToAudioFragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // This runs on a worker thread, so loadAlbums must not touch views; the UI work belongs in
        // showAlbums.
        VideoToAudioFragment.loadAlbums(this.fragment);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        VideoToAudioFragment.showAlbums(this.fragment);
    }
}
