package com.dorvalor.mp3convert;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Short media that the tests make with ffmpeg under external storage, and ffprobe's view of a file. */
public final class TestMedia {

	private TestMedia() {
	}

	/** A test-pattern video with noise for sound (so each bit rate is spent), seconds long, at
	 * <external storage>/relativePath. */
	public static File video(String relativePath, int seconds) {
		return make(relativePath, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds, "-f", "lavfi",
				"-i", "anoisesrc=amplitude=0.5:duration=" + seconds, "-pix_fmt", "yuv420p", "-shortest");
	}

	/** A tone, seconds long, at <external storage>/relativePath (the extension picks the format). */
	public static File audio(String relativePath, int seconds) {
		return make(relativePath, "-f", "lavfi", "-i", "sine=duration=" + seconds);
	}

	private static File make(String relativePath, String... args) {
		File file = new File(Environment.getExternalStorageDirectory(), relativePath);
		file.getParentFile().mkdirs();
		List<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-loglevel", "error", "-y"));
		command.addAll(Arrays.asList(args));
		command.add(file.getAbsolutePath());
		assertEquals(0, run(command).exitCode);
		return file;
	}

	/** ffprobe's values of these entries, e.g. "format=duration" or "stream=codec_name", one a line. */
	public static String probe(File file, String entries) {
		return run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", entries, "-of",
				"default=noprint_wrappers=1:nokey=1", file.getAbsolutePath())).output.trim();
	}

	/** The length in seconds that ffprobe reads. */
	public static double seconds(File file) {
		return Double.parseDouble(probe(file, "format=duration"));
	}

	private static final class Result {
		int exitCode;
		String output;
	}

	private static Result run(List<String> command) {
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			StringBuilder output = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (String line; (line = reader.readLine()) != null;) {
				output.append(line).append('\n');
			}
			Result result = new Result();
			result.exitCode = process.waitFor();
			result.output = output.toString();
			return result;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
