package com.dorvalor.mp3convert.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs ffmpeg on one input in the background, keeps the output path ("try again" on failure) and
 * then sends the "test_broadcast" broadcast to the app's own receivers.
 */
public class ConversionService extends Service {

	/** vbr quality (-q:a) per level: lame's scale for mp3 (0 best), the native encoder's for aac. */
	private static final String[] MP3_VBR = { "7", "4", "0" };
	private static final String[] AAC_VBR = { "0.5", "1", "2" };
	/** cbr bitrate per level, as the labels progress_txt8, progress_txt16 and progress_txt32 say. */
	private static final String[] CBR = { "80k", "160k", "320k" };

	String outputPath;

	private final IConversionService.Stub binder = new IConversionService.Stub() {
		@Override
		public void convert(String inputPath, String outputFolder, String format, String mode, int level) {
			final List<String> args = new ArrayList<String>(Arrays.asList("-i", inputPath, "-vn"));
			args.addAll(codecArgs(format, mode, level));
			String name = new File(inputPath).getName();
			int dot = name.lastIndexOf('.');
			final File output = new File(outputFolder, (dot > 0 ? name.substring(0, dot) : name) + "." + format);
			// written beside the output first (ffmpeg takes the format from the extension), so that a
			// file can be converted onto itself
			final File part = new File(output.getParentFile(), "." + output.getName());
			args.add(part.getPath());
			output.getParentFile().mkdirs();
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					boolean done = runFfmpeg(args) && part.renameTo(output);
					part.delete();
					return done;
				}

				@Override
				protected void onPostExecute(Boolean done) {
					ConversionService.this.outputPath = done ? output.getPath() : "try again";
					LocalBroadcastManager.getInstance(ConversionService.this).sendBroadcast(new Intent("test_broadcast"));
				}
			}.execute();
		}

		@Override
		public String getOutputPath() {
			return outputPath;
		}
	};

	/** The encoder and its setting; wma and ac3 have no vbr and take the cbr bitrates. */
	static List<String> codecArgs(String format, String mode, int level) {
		boolean vbr = "vbr".equals(mode);
		if ("mp3".equals(format)) {
			return Arrays.asList("-c:a", "libmp3lame", vbr ? "-q:a" : "-b:a", vbr ? MP3_VBR[level] : CBR[level]);
		} else if ("aac".equals(format)) {
			return Arrays.asList("-c:a", "aac", vbr ? "-q:a" : "-b:a", vbr ? AAC_VBR[level] : CBR[level]);
		} else if ("wma".equals(format)) {
			return Arrays.asList("-c:a", "wmav2", "-b:a", CBR[level]);
		} else if ("ac3".equals(format)) {
			return Arrays.asList("-c:a", "ac3", "-b:a", CBR[level]);
		} else if ("wav".equals(format)) {
			return Arrays.asList("-c:a", "pcm_s16le");
		}
		return Arrays.asList("-c:a", "flac");
	}

	/** Runs Debian's ffmpeg with these arguments, overwriting the output; true when it exits 0. */
	public static boolean runFfmpeg(List<String> args) {
		List<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
		command.addAll(args);
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			InputStream log = process.getInputStream();
			byte[] buffer = new byte[4096];
			while (log.read(buffer) != -1) {
				// drained, so ffmpeg never blocks on a full pipe
			}
			return process.waitFor() == 0;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
