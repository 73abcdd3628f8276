/*
 * Handles the broadcast sent when a conversion ends. It fills the progress bar and shows a done
 * toast, then asks the bound conversion service for the output path. On success it registers the
 * file with the media scanner, opens the result dialogue activity and finishes the converter.
 */
package com.dorvalor.mp3convert.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.widget.Toast;

import com.dorvalor.mp3convert.R;

import java.io.File;

final class ConversionDoneReceiver2 extends BroadcastReceiver {
    final AudioConverter converter;

    ConversionDoneReceiver2(AudioConverter audioConverter) {
        this.converter = audioConverter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String outputPath;
        // Only the "test_broadcast" action is handled; a null intent or any other action is
        // ignored.
        if (intent == null || !intent.getAction().equals("test_broadcast")) {
            return;
        }
        this.converter.conversionProgress.setProgress(100);
        Toast.makeText(this.converter, this.converter.getString(R.string.conversion_done), Toast.LENGTH_SHORT).show();
        try {
            // If the remote call fails, the path is treated as absent, and nothing happens after
            // the done toast.
            outputPath = this.converter.converterService.getOutputPath();
        } catch (RemoteException e) {
            e.printStackTrace();
            outputPath = null;
        }
        if (outputPath != null) {
            // The service returns the text "try again" in place of a path when conversion failed;
            // that case only shows the failure toast.
            if (!"try again".equals(outputPath)) {
                AudioConverter.scanMedia(this.converter, new File(outputPath));
                int myPid = android.os.Process.myPid();
                Intent dialogueIntent = new Intent(this.converter, ShowDialogueAudio.class);
                dialogueIntent.putExtra("file_path", outputPath);
                // The process id travels with the output path to the dialogue activity.
                dialogueIntent.putExtra("pid", myPid);
                this.converter.startActivity(dialogueIntent);
                // The converter is finished right after launching the dialogue, which takes it off
                // the back stack.
                this.converter.finish();
                return;
            }
            Toast.makeText(this.converter, this.converter.getString(R.string.conversion_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
