/*
 * Binds one song row's list position to its popup menu and hands each chosen item to the
 * fragment's static handler, which decides what the item does.
 */
package com.dorvalor.mp3convert.activity;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class AudioFilePopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    final AudioConverterFragment fragment;
    /**
     * Fixed when the menu is built, so it refers to the row as the list stood at that moment.
     */
    private final int position;

    AudioFilePopupMenuListener(AudioConverterFragment audioConverterFragment, int position) {
        this.fragment = audioConverterFragment;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The returned flag tells the popup menu whether the click was handled.
        return AudioConverterFragment.onSongMenuItemClick(this.fragment, menuItem, this.position);
    }
}
