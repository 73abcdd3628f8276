package com.dorvalor.mp3convert.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the files of one folder, sorted by name, so that index i of getFileList and
 * getFilePathList names the same file. A folder that does not exist gives empty lists.
 */
public class FileUtils {

	private static File[] listFiles(String folderPath) {
		File[] files = new File(folderPath).listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	public static ArrayList<String> getFileList(String folderPath) {
		ArrayList<String> names = new ArrayList<String>();
		for (File file : listFiles(folderPath)) {
			names.add(file.getName());
		}
		return names;
	}

	public static ArrayList<String> getFilePathList(String folderPath) {
		ArrayList<String> paths = new ArrayList<String>();
		for (File file : listFiles(folderPath)) {
			paths.add(file.getAbsolutePath());
		}
		return paths;
	}
}
