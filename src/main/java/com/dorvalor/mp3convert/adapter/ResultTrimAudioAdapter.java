/*
 * Shows the given file names, one per row, as the text of row_text inside list_row, in the order
 * of the list passed in.
 */
package com.dorvalor.mp3convert.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;

import com.dorvalor.mp3convert.R;

import java.util.ArrayList;

/**
 * A row per file name of the ResultTrimAudio list.
 */
public class ResultTrimAudioAdapter extends ArrayAdapter<String> {

	public ResultTrimAudioAdapter(Fragment fragment, Context context, ArrayList<String> fileNames) {
		super(context, R.layout.list_row, R.id.row_text, fileNames);
	}
}
