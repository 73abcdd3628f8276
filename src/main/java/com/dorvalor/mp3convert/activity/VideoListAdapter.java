package com.dorvalor.mp3convert.activity;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
	 * Adds the name and path of every video with this bucket display name, newest first: the
	 * same videos that the fragments' countBucketVideos counts.
	 */
	static void loadVideos(Context context, String bucketName, ArrayList<String> names, ArrayList<String> paths) {
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA },
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?", new String[] { bucketName },
				MediaStore.Video.Media.DATE_TAKEN + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
			paths.add(cursor.getString(1));
		}
		cursor.close();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
			holder = new SongViewHolder((byte) 0);
			holder.textView = (TextView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (SongViewHolder) convertView.getTag();
		}
		holder.textView.setText(names.get(position));
		return convertView;
	}
}
