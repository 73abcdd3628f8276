/*
 * Ties one row position in the cutter's song list to its popup menu and passes each picked item to
 * the fragment's static handler, which performs the action.
 */
package com.dorvalor.mp3convert.activity;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class CutterFilePopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    final AudioCutterFragment fragment;
    /**
     * Fixed when the menu is created, so it refers to the row as listed at that moment.
     */
    private final int position;

    CutterFilePopupMenuListener(AudioCutterFragment audioCutterFragment, int position) {
        this.fragment = audioCutterFragment;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The returned flag reports to the menu whether the item was handled.
        return AudioCutterFragment.onSongMenuItemClick(this.fragment, menuItem, this.position);
    }
}
