/*
 * Plays the video from "url" in a VideoView and asks a bound conversion service to extract its
 * audio, using the choices in outputFormat, encodingMode and qualityLevel. onCreate gives each
 * control a listener object built with this activity and loads the banner and interstitial ads. It
 * also registers a call-state listener, a local receiver for "test_broadcast" and the service
 * binding. onDestroy cancels the progress timer and undoes those three registrations. extractAudio
 * needs conversionService, which is non-null only between onServiceConnected and
 * onServiceDisconnected.
 */
package com.dorvalor.mp3convert.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorvalor.mp3convert.R;
import com.dorvalor.mp3convert.service.ConversionService;
import com.dorvalor.mp3convert.service.IConversionService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * Extracts the audio of the video in "url" (previewed in videoPlayer) as mp3 or aac, vbr or cbr,
 * at one of three quality levels, into <external storage>/<folder_name>/extracted audio/.
 */
public class ExtractAudio extends AppCompatActivity {

	String videoPath;
	/**
	 * Sent unchanged to the service by extractAudio. They start as mp3, vbr and level 1 until the
	 * format, mode and quality listeners change them.
	 */
	String outputFormat = "mp3";
	String encodingMode = "vbr";
	int qualityLevel = 1;

	VideoView videoPlayer;
	TextView encodingModeText;
	SeekBar qualitySeekBar;
	TextView lowQualityText;
	TextView mediumQualityText;
	TextView highQualityText;
	ProgressBar progressBar;
	AdView adView;
	InterstitialAd interstitialAd;
	IConversionService conversionService;
	ConversionDoneReceiver conversionDoneReceiver;
	ExtractAudioCallListener callListener;
	ProgressCountDownTimer progressTimer;

	/**
	 * Sets conversionService when the binding from onCreate connects and clears it if the service
	 * process goes away. The field is null until the first connect.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Returns the local object when the service shares this process, and a proxy
			// otherwise.
			conversionService = IConversionService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			conversionService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extract_audio);
		videoPath = getIntent().getStringExtra("url");

		videoPlayer = (VideoView) findViewById(R.id.video_player);
		videoPlayer.setVideoPath(videoPath);
		// VideoView begins playback once the video is prepared, so start() can follow setVideoPath
		// directly.
		videoPlayer.start();

		encodingModeText = (TextView) findViewById(R.id.mode_text);
		lowQualityText = (TextView) findViewById(R.id.low_quality_text);
		mediumQualityText = (TextView) findViewById(R.id.medium_quality_text);
		highQualityText = (TextView) findViewById(R.id.high_quality_text);
		qualitySeekBar = (SeekBar) findViewById(R.id.quality_seekbar);
		qualitySeekBar.setOnSeekBarChangeListener(new QualitySeekBarListener(this));
		// Comes after the listener is attached, so the move to 4 reaches QualitySeekBarListener
		// whenever 4 differs from the bar's starting value.
		qualitySeekBar.setProgress(4);
		lowQualityText.setOnClickListener(new LowQualityClickListener(this));
		mediumQualityText.setOnClickListener(new MediumQualityClickListener(this));
		highQualityText.setOnClickListener(new HighQualityClickListener(this));
		((RadioGroup) findViewById(R.id.format_group)).setOnCheckedChangeListener(new OutputFormatCheckedListener(this));
		((RadioGroup) findViewById(R.id.mode_group)).setOnCheckedChangeListener(new EncodingModeCheckedListener(this));
		findViewById(R.id.start_button).setOnClickListener(new StartExtractionClickListener(this));
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new AdLoadedListener(this));
		adView.loadAd(new AdRequest.Builder().build());
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdListener(new AdClosedListener(this));
		interstitialAd.loadAd(new AdRequest.Builder().build());

		callListener = new ExtractAudioCallListener(this);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
		conversionDoneReceiver = new ConversionDoneReceiver(this);
		// The broadcast stays inside the app's process. onDestroy unregisters the same receiver
		// instance.
		LocalBroadcastManager.getInstance(this).registerReceiver(conversionDoneReceiver, new IntentFilter("test_broadcast"));
		// BIND_AUTO_CREATE starts the service if it is not running. The connection arrives later,
		// in onServiceConnected.
		bindService(new Intent(this, ConversionService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Asks the conversion service for <external storage>/<folder_name>/extracted audio/<video
	 * name>.<format> at the chosen mode and level.
	 */
	void extractAudio() {
		// Appending the File to a String uses its path text. No directory is created here.
		String outputFolder = Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name)
				+ "/extracted audio";
		try {
			// Requires a connected service. A RemoteException, thrown when the service's process
			// has died, is only printed.
			conversionService.convert(videoPath, outputFolder, outputFormat, encodingMode, qualityLevel);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs once the conversion is asked for: the bar counts a step a second and the interstitial
	 * shows.
	 */
	static void onExtractionStarted(ExtractAudio extractAudio) {
		// Stored in the field so onDestroy can cancel it while extraction is still running.
		extractAudio.progressTimer = new ProgressCountDownTimer(extractAudio, 100000L, 1000L);
		extractAudio.progressTimer.start();
		// Skips the interstitial when no ad has loaded yet.
		if (extractAudio.interstitialAd.isLoaded()) {
			extractAudio.interstitialAd.show();
		}
	}

	/** Adds the new file to the media store, so other apps and the music lists see it. */
	static void scanMedia(ExtractAudio extractAudio, File file) {
		// Null MIME types make the scanner infer the type from the extension, and no callback is
		// asked for.
		MediaScannerConnection.scanFile(extractAudio, new String[] { file.getAbsolutePath() }, null, null);
	}

	@Override
	protected void onDestroy() {
		// Null if no extraction was started.
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(conversionDoneReceiver);
		// Pairs with the bindService call in onCreate.
		unbindService(serviceConnection);
		super.onDestroy();
	}
}
