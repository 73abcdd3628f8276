/*
 * Holds the single text view of a song list row.
 */
package com.dorvalor.mp3convert.activity;

import android.widget.TextView;

final class SongViewHolder {
    TextView textView;
}
