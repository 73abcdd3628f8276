/*
 * Loads and shows the videos of one media-store folder. loadVideos fills parallel name and path
 * lists; CutterVideoListTask calls it in doInBackground and calls show in onPostExecute. show
 * binds the names to a ListView and, on a tap, opens the given screen with the matching path. The
 * adapter itself reads only the name list and recycles rows through SongViewHolder.
 */
package com.dorvalor.mp3convert.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalor.mp3convert.R;

import java.util.ArrayList;

/**
 * The videos of one folder, a row each, held by SongViewHolder.
 */
final class VideoListAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<String> names;

	VideoListAdapter(Context context, ArrayList<String> names) {
		this.context = context;
		this.names = names;
	}

	/**
	 * Adds the name and path of every video of this bucket, newest first: the
	 * same videos that the fragments' countBucketVideos counts.
	 */
	static void loadVideos(Context context, String bucketId, ArrayList<String> names, ArrayList<String> paths) {
		// Column 0 is the display name and column 1 the file path, in the projection's order. The
		// bucket id goes in as a selection argument rather than being pasted into the query.
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA },
				MediaStore.Video.Media.BUCKET_ID + " = ?", new String[] { bucketId },
				MediaStore.Video.Media.DATE_TAKEN + " DESC");
		// A null cursor leaves both lists as they were.
		if (cursor == null) {
			return;
		}
		// Rows are appended and the lists are never cleared. Both lists grow together, so
		// names.get(i) and paths.get(i) always describe the same video.
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
			paths.add(cursor.getString(1));
		}
		cursor.close();
	}

	/** Shows the videos in list; a tapped one opens screen with its path in "url". */
	static void show(final Fragment fragment, ListView list, ArrayList<String> names, final ArrayList<String> paths,
			final Class<?> screen) {
		list.setAdapter(new VideoListAdapter(fragment.getActivity(), names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes paths, which works because the adapter shows names in the same
				// order.
				fragment.startActivity(new Intent(fragment.getActivity(), screen).putExtra("url", paths.get(position)));
			}
		});
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SongViewHolder holder;
		// A new row is inflated only when there is nothing to recycle. Otherwise the holder stored
		// in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
			holder = new SongViewHolder();
			// The row layout's root is the TextView itself, hence the cast.
			holder.textView = (TextView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (SongViewHolder) convertView.getTag();
		}
		holder.textView.setText(names.get(position));
		return convertView;
	}
}
