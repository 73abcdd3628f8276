/*
 * Broadcast receiver for the extract-audio screen that completes a conversion run. It fills the
 * progress bar, shows a done toast, and asks the bound conversion service for the output path.
 * With a real path it scans the file and opens the result screen; otherwise it shows a failure
 * toast or stops. Intents with any other action are ignored.
 */
package com.dorvalor.mp3convert.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.RemoteException;
import android.widget.Toast;

import com.dorvalor.mp3convert.R;

import java.io.File;

final class ConversionDoneReceiver extends BroadcastReceiver {
    ConversionDoneReceiver(final ExtractAudio extractAudio) {
	this.extractAudio = extractAudio;
    }

    final ExtractAudio extractAudio;

    @Override
    public final void onReceive(final Context context, final Intent intent) {
	// Only the "test_broadcast" action is handled; a null intent is rejected before its action is
	// read.
	if ((intent != null) && intent.getAction().equals("test_broadcast")) {
	    this.extractAudio.progressBar.setProgress(100);
	    Toast.makeText(this.extractAudio, this.extractAudio.getString(R.string.conversion_done), Toast.LENGTH_SHORT).show();
	    String outputPath;
	    try {
		// A remote failure leaves the path null, so handling ends after the done toast and no
		// result screen opens.
		outputPath = this.extractAudio.conversionService.getOutputPath();
	    }
	    catch (final RemoteException e) {
		e.printStackTrace();
		outputPath = null;
	    }
	    if (outputPath != null) {
		// The literal "try again" is treated as a failure marker, not as a file path.
		if (!"try again".equals(outputPath)) {
		    ExtractAudio.scanMedia(this.extractAudio, new File(outputPath));
		    // The result screen gets the file path and this process id as extras; finishing here
		    // keeps this screen out of the back stack.
		    final int pid = Process.myPid();
		    final Intent intentobj = new Intent(this.extractAudio, ShowDialogueAudio.class);
		    intentobj.putExtra("file_path", outputPath);
		    intentobj.putExtra("pid", pid);
		    this.extractAudio.startActivity(intentobj);
		    this.extractAudio.finish();
		}
		else {
		    Toast.makeText(this.extractAudio, this.extractAudio.getString(R.string.conversion_fail), Toast.LENGTH_SHORT).show();
		}
	    }
	}
    }
}
