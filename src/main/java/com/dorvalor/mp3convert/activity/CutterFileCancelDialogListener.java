/*
 * Dialog button handler for the cutter fragment that only cancels the dialog; the fragment it
 * holds is not used.
 */
package com.dorvalor.mp3convert.activity;

import android.content.DialogInterface;

final class CutterFileCancelDialogListener implements DialogInterface.OnClickListener {
    final AudioCutterFragment fragment;

    CutterFileCancelDialogListener(AudioCutterFragment audioCutterFragment) {
        this.fragment = audioCutterFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Cancel also runs any cancel listener set on the dialog before it closes.
        dialogInterface.cancel();
    }
}
