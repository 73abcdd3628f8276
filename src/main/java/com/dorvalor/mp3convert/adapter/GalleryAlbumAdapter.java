/*
 * Feeds a list view one text row per folder from an album list that setData replaces as a whole;
 * getView reuses a recycled row or inflates list_row, whose root must be a TextView for the cast
 * to hold.
 */
package com.dorvalor.mp3convert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalor.mp3convert.R;
import com.dorvalor.mp3convert.model.GalleryPhotoAlbum;

import java.util.ArrayList;

/**
 * A row per video folder: its name and its video count, e.g. "Camera (3)".
 */
public class GalleryAlbumAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<GalleryPhotoAlbum> albums = new ArrayList<GalleryPhotoAlbum>();

	public GalleryAlbumAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is kept by reference and the adapter does not notify its view itself, so the caller
	 * must trigger a redraw after setting it.
	 */
	public void setData(ArrayList<GalleryPhotoAlbum> albums) {
		this.albums = albums;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays stable only while the list order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.list_row, parent, false));
		GalleryPhotoAlbum album = albums.get(position);
		row.setText(album.getBucketName() + " (" + album.getTotalCount() + ")");
		return row;
	}
}
