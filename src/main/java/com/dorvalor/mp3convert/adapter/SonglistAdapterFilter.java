package com.dorvalor.mp3convert.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;

import com.dorvalor.mp3convert.R;

import java.util.ArrayList;

/**
 * A row per song name; index i of names and of getPathList is the same song.
 */
public class SonglistAdapterFilter extends ArrayAdapter<String> {
	private final ArrayList<String> paths;

	public SonglistAdapterFilter(Fragment fragment, Context context, ArrayList<String> names, ArrayList<String> paths) {
		super(context, R.layout.list_row, R.id.row_text, names);
		this.paths = paths;
	}

	public ArrayList<String> getPathList() {
		return paths;
	}
}
