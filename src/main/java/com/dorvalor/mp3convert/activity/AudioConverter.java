/*
 * Previews one audio file with a MediaPlayer and asks a bound conversion service to convert it,
 * using the choices held in outputFormat, bitrateMode and qualityLevel. onCreate prepares the
 * player and hands this activity to a listener object for each control. It also posts the playback
 * progress loop, loads the banner and interstitial ads, and registers a call-state listener, a
 * local receiver for "test_broadcast" and the service binding. onDestroy undoes each of these
 * registrations and then releases the player. convertAudio works only after the binding has
 * connected, because converterService is set in onServiceConnected; onConversionStarted and
 * scanMedia are static and take the activity as a parameter.
 */
package com.dorvalor.mp3convert.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvalor.mp3convert.R;
import com.dorvalor.mp3convert.service.ConversionService;
import com.dorvalor.mp3convert.service.IConversionService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

/**
 * Previews the audio file in "url" and converts it to one of six formats, vbr or cbr, at one of
 * three quality levels, into <external storage>/<folder_name>/converted audio/.
 */
public class AudioConverter extends AppCompatActivity {

	/**
	 * The conversion choices are sent unchanged to the service by convertAudio. They start as mp3,
	 * vbr and level 1 until the format, mode and quality listeners change them.
	 */
	String audioPath;
	String outputFormat = "mp3";
	String bitrateMode = "vbr";
	int qualityLevel = 1;

	MediaPlayer mediaPlayer;
	boolean isPlaying;
	int pausedPosition;
	boolean seekPending;
	int seekPosition;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. onCreate posts progressRunnable on it and onDestroy removes it.
	 */
	Handler progressHandler = new Handler();
	PlaybackProgressRunnable progressRunnable;

	ImageButton playPauseButton;
	TextView currentDurationText;
	TextView totalDurationText;
	SeekBar playbackSeekBar;
	TextView bitrateModeText;
	SeekBar qualitySeekBar;
	TextView lowQualityText;
	TextView middleQualityText;
	TextView highQualityText;
	ProgressBar conversionProgress;
	AdView adView;
	InterstitialAd interstitialAd;
	IConversionService converterService;
	ConversionDoneReceiver2 conversionDoneReceiver;
	PausePlayerOnCallListener callListener;
	ConversionProgressTimer progressTimer;

	/**
	 * Sets converterService when the binding made in onCreate connects, and clears it when the
	 * service process goes away. Before the first connect the field is null.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface returns the local object when the service runs in this process, and a
			// proxy otherwise.
			converterService = IConversionService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			converterService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_converter);
		audioPath = getIntent().getStringExtra("url");

		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(audioPath);
			// prepare() blocks until the file is ready. An IOException is only printed, so the
			// screen still opens.
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.setOnCompletionListener(new AudioConverterCompletionListener(this));
		playPauseButton = (ImageButton) findViewById(R.id.play_pause_button);
		playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
		findViewById(R.id.forward_button).setOnClickListener(new SeekForwardClickListener(this));
		currentDurationText = (TextView) findViewById(R.id.current_duration);
		totalDurationText = (TextView) findViewById(R.id.total_duration);
		playbackSeekBar = (SeekBar) findViewById(R.id.playback_seekbar);
		progressRunnable = new PlaybackProgressRunnable(this);
		// Starts the playback progress loop. onDestroy removes it before releasing the player.
		progressHandler.post(progressRunnable);

		bitrateModeText = (TextView) findViewById(R.id.mode_text);
		lowQualityText = (TextView) findViewById(R.id.low_quality_text);
		middleQualityText = (TextView) findViewById(R.id.medium_quality_text);
		highQualityText = (TextView) findViewById(R.id.high_quality_text);
		qualitySeekBar = (SeekBar) findViewById(R.id.quality_seekbar);
		qualitySeekBar.setOnSeekBarChangeListener(new QualitySeekBarListener2(this));
		// This call comes after the listener is attached, so the move to 4 is reported to
		// QualitySeekBarListener2 with fromUser false, as long as 4 differs from the bar's
		// starting value.
		qualitySeekBar.setProgress(4);
		lowQualityText.setOnClickListener(new LowQualityClickListener2(this));
		middleQualityText.setOnClickListener(new MediumQualityClickListener2(this));
		highQualityText.setOnClickListener(new HighQualityClickListener2(this));
		((RadioGroup) findViewById(R.id.format_group)).setOnCheckedChangeListener(new FormatCheckedChangeListener(this));
		((RadioGroup) findViewById(R.id.mode_group)).setOnCheckedChangeListener(new BitrateModeCheckedChangeListener(this));
		findViewById(R.id.convert_button).setOnClickListener(new ExtractAudioClickListener(this));
		conversionProgress = (ProgressBar) findViewById(R.id.progress_bar);

		adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new AdLoadedListener2(this));
		adView.loadAd(new AdRequest.Builder().build());
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdListener(new AdClosedListener2(this));
		interstitialAd.loadAd(new AdRequest.Builder().build());

		callListener = new PausePlayerOnCallListener(this);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
		conversionDoneReceiver = new ConversionDoneReceiver2(this);
		// Local broadcasts stay inside this app's process. The receiver is unregistered in
		// onDestroy using the same instance.
		LocalBroadcastManager.getInstance(this).registerReceiver(conversionDoneReceiver, new IntentFilter("test_broadcast"));
		// BIND_AUTO_CREATE starts the service if it is not running. converterService stays null
		// until onServiceConnected runs.
		bindService(new Intent(this, ConversionService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/** The share of total that current is, in percent; 2500 of 10000 gives 25. */
	int getProgressPercentage(long current, long total) {
		// Working in doubles avoids truncating before the multiply: 3333 of 10000 gives 33.33,
		// which the cast cuts to 33. With total 0 the division gives infinity, which the cast
		// turns into Integer.MAX_VALUE; if current is also 0 it gives NaN, which becomes 0.
		return (int) (100.0 * current / total);
	}

	/**
	 * Asks the conversion service for <external storage>/<folder_name>/converted audio/<name>.<format>
	 * at the chosen mode and level.
	 */
	void convertAudio() {
		// Appending the File to a String uses its path text. The folder is passed on as a string,
		// and no directory is created here.
		String outputFolder = Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name)
				+ "/converted audio";
		try {
			// Needs converterService to be connected. The call throws RemoteException if the
			// service's process has died, and that exception is only printed.
			converterService.convert(audioPath, outputFolder, outputFormat, bitrateMode, qualityLevel);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs once the conversion is asked for: the bar counts a step a second and the interstitial
	 * shows.
	 */
	static void onConversionStarted(AudioConverter converter) {
		// Kept in the field so onDestroy can cancel it if the activity closes while a conversion
		// is running.
		converter.progressTimer = new ConversionProgressTimer(converter, 100000L, 1000L);
		converter.progressTimer.start();
		// show() is called only once the ad has loaded; otherwise no interstitial appears for this
		// conversion.
		if (converter.interstitialAd.isLoaded()) {
			converter.interstitialAd.show();
		}
	}

	/** Adds the new file to the media store, so other apps and the music lists see it. */
	static void scanMedia(AudioConverter converter, File file) {
		// Null MIME types let the scanner infer the type from the file extension. The null
		// callback means no notice of the result comes back.
		MediaScannerConnection.scanFile(converter, new String[] { file.getAbsolutePath() }, null, null);
	}

	@Override
	protected void onDestroy() {
		// Removed first, so no queued progress run is left on the handler after the player is
		// released below.
		progressHandler.removeCallbacks(progressRunnable);
		// Null when no conversion was started.
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(conversionDoneReceiver);
		// Matches the bindService call in onCreate.
		unbindService(serviceConnection);
		// Frees the player's native resources; the player cannot be used after this.
		mediaPlayer.release();
		super.onDestroy();
	}
}
