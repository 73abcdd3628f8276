/*
 * Queries the media store for music off the main thread and appends each title and file path to
 * the cutter fragment's paired lists. On the UI thread it then wraps those lists in a filtered
 * song adapter and attaches it to the song list view. Nothing here clears the lists, so a second
 * run adds every song again.
 */
package com.dorvalor.mp3convert.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.dorvalor.mp3convert.adapter.SonglistAdapterFilter;

final class CutterSongLoadTask extends AsyncTask<Object, Void, Object> {
    final AudioCutterFragment fragment;

    CutterSongLoadTask(AudioCutterFragment audioCutterFragment) {
        this.fragment = audioCutterFragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The loop reads column 2 (title) and column 3 (file path), so this order must stay as it
        // is.
        String[] projection = {"_id", "artist", "title", "_data", "_display_name", "duration"};
        // Without an attached activity there is no resolver to query, and the lists are left as
        // they were.
        if (this.fragment.getActivity() != null) {
            // Restricts rows to those flagged as music and orders them by title.
            Cursor query = this.fragment.getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "is_music != 0", null, "title");
            if (query == null) {
                return null;
            }
            // Names and paths are added in the same step, so the adapter can pair them by index.
            while (query.moveToNext()) {
                this.fragment.songNames.add(query.getString(2));
                this.fragment.songPaths.add(query.getString(3));
            }
            query.close();
            return null;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            // An empty result sets no adapter, so the list view keeps its previous contents.
            if (this.fragment.songNames.size() > 0) {
                this.fragment.songAdapter = new SonglistAdapterFilter(this.fragment, this.fragment.getContext(), this.fragment.songNames, this.fragment.songPaths);
                this.fragment.songListView.setAdapter(this.fragment.songAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
