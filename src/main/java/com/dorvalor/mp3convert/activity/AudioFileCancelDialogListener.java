/*
 * Dialog button handler for the converter fragment that only cancels the dialog; the fragment it
 * holds is not used.
 */
package com.dorvalor.mp3convert.activity;

import android.content.DialogInterface;

final class AudioFileCancelDialogListener implements DialogInterface.OnClickListener {
    final AudioConverterFragment fragment;

    AudioFileCancelDialogListener(AudioConverterFragment audioConverterFragment) {
        this.fragment = audioConverterFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Cancelling, rather than dismissing, also runs any cancel listener set on the dialog.
        dialogInterface.cancel();
    }
}
