/*
 * Reads the file's length with a short-lived MediaPlayer, then lets the user pick a start and an
 * end on two seek bars that both range over that length in milliseconds. Save hands the span to
 * ConversionService.runFfmpeg on a background task. The save button stays disabled while ffmpeg
 * runs and is enabled again after a failure, so the user can retry with the same span.
 */
package com.dorvalor.mp3convert.audiotrimmer;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalor.mp3convert.R;
import com.dorvalor.mp3convert.service.ConversionService;
import com.dorvalor.mp3convert.util.TimerUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Cuts the span between the chosen start and end out of the audio or video file in "url" with
 * ffmpeg, in the same container, into <external storage>/<folder_name>/trimmed audio/. On success
 * the result is RESULT_OK and the editor closes.
 */
public class AudioEditor extends AppCompatActivity {

	String filePath;
	SeekBar startSeekBar;
	SeekBar endSeekBar;
	TextView startTimeText;
	TextView endTimeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_editor);
		filePath = getIntent().getStringExtra("url");

		// Stays 0 when the file can't be opened, which gives both bars a maximum of 0, so every
		// save is refused as an empty span.
		int duration = 0;
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			duration = mediaPlayer.getDuration();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Released after an IOException as well; only the duration is needed, so the player is not
		// kept.
		mediaPlayer.release();

		((TextView) findViewById(R.id.editor_file_name)).setText(new File(filePath).getName());
		((TextView) findViewById(R.id.editor_length)).setText(TimerUtils.milliSecondsToTimer(duration));
		startTimeText = (TextView) findViewById(R.id.start_time);
		endTimeText = (TextView) findViewById(R.id.end_time);
		startSeekBar = (SeekBar) findViewById(R.id.start_seekbar);
		endSeekBar = (SeekBar) findViewById(R.id.end_seekbar);
		// One listener serves both bars and redraws both labels on any change, whether it comes
		// from the user or from code.
		SeekBar.OnSeekBarChangeListener timeListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				showTimes();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		startSeekBar.setMax(duration);
		endSeekBar.setMax(duration);
		// The end starts at the full length, so saving without moving either bar covers the whole
		// file.
		endSeekBar.setProgress(duration);
		startSeekBar.setOnSeekBarChangeListener(timeListener);
		endSeekBar.setOnSeekBarChangeListener(timeListener);
		// Needed because setProgress ran before the listener was attached, so the labels have not
		// yet seen that value.
		showTimes();

		findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	void showTimes() {
		startTimeText.setText(getString(R.string.cut_start) + " " + TimerUtils.milliSecondsToTimer(startSeekBar.getProgress()));
		endTimeText.setText(getString(R.string.cut_end) + " " + TimerUtils.milliSecondsToTimer(endSeekBar.getProgress()));
	}

	/**
	 * Writes <name>_<start>-<end>.<extension> (times in ms); an end not after the start writes
	 * nothing and says so.
	 */
	void save() {
		final int start = startSeekBar.getProgress();
		final int end = endSeekBar.getProgress();
		if (end <= start) {
			Toast.makeText(this, R.string.cut_bad_span, Toast.LENGTH_SHORT).show();
			return;
		}
		String name = new File(filePath).getName();
		// For "clip.mp4" cut from 1500 to 4000 ms, the name becomes clip_1500-4000.mp4 in the
		// trimmed audio folder.
		int dot = name.lastIndexOf('.');
		final String outputPath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name)
				+ "/trimmed audio/" + name.substring(0, dot) + "_" + start + "-" + end + name.substring(dot);
		// Creates the trimmed audio folder so that ffmpeg has an existing folder to write into.
		new File(outputPath).getParentFile().mkdirs();
		// Disabled before the task starts, so a second tap can't start a second ffmpeg run on the
		// same output.
		findViewById(R.id.save_button).setEnabled(false);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// re-encoded, so the cut falls on the times asked for and not on the nearest key frame
				return ConversionService.runFfmpeg(Arrays.asList("-ss", String.valueOf(start / 1000.0), "-i", filePath,
						"-t", String.valueOf((end - start) / 1000.0), outputPath));
			}

			@Override
			protected void onPostExecute(Boolean done) {
				if (done) {
					Toast.makeText(AudioEditor.this, R.string.cut_saved, Toast.LENGTH_SHORT).show();
					// RESULT_OK tells the caller that a new file exists; the failure branch keeps
					// the editor open with the chosen span.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(AudioEditor.this, R.string.cut_failed, Toast.LENGTH_SHORT).show();
					findViewById(R.id.save_button).setEnabled(true);
				}
			}
		}.execute();
	}
}
