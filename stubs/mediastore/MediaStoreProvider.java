// Stand-in for the device's MediaStore provider (authority "media"), which Robolectric does not
// run. Only the tests and the start register it. At creation it indexes the video and audio files
// lying under external storage into an SQLite table, with durations from Debian's ffprobe, and
// answers through SQLiteQueryBuilder, so the app's selections and sort orders work as written.
// Uris: content://media/<volume>/video/media, /audio/media and /file, each with an optional id.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
	private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");
	private static final List<String> AUDIO = Arrays.asList("mp3", "aac", "m4a", "wav", "flac", "ogg", "wma", "ac3");
	private static final int MEDIA_TYPE_AUDIO = 2;
	private static final int MEDIA_TYPE_VIDEO = 3;

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// The table lives in an in-memory database, so unlike the device's media provider, nothing
		// outlives this provider instance.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, media_type INTEGER,"
				+ " _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT, artist TEXT, _size INTEGER,"
				+ " bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER, duration INTEGER,"
				+ " is_music INTEGER, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, UNIQUE (volume, _data))");
		index(Environment.getExternalStorageDirectory());
		return true;
	}

	private void index(File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				index(file);
				continue;
			}
			String name = file.getName();
			String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
			boolean audio = AUDIO.contains(extension);
			if (!audio && !VIDEO.contains(extension)) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("volume", "external");
			values.put("media_type", audio ? MEDIA_TYPE_AUDIO : MEDIA_TYPE_VIDEO);
			values.put("_data", file.getAbsolutePath());
			values.put("_display_name", name);
			values.put("title", name.substring(0, name.length() - extension.length() - 1));
			values.put("mime_type", (audio ? "audio/" : "video/") + ("mp3".equals(extension) ? "mpeg" : extension));
			values.put("_size", file.length());
			values.put("bucket_id", folder.getAbsolutePath().hashCode());
			values.put("bucket_display_name", folder.getName());
			values.put("datetaken", file.lastModified());
			values.put("duration", duration(file));
			values.put("is_music", audio ? 1 : 0);
			db.insert("files", null, values);
		}
	}

	/** The length of a media file in milliseconds, as ffprobe reads it; 0 when it can't. */
	public static long duration(File file) {
		try {
			Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
					"-of", "default=noprint_wrappers=1:nokey=1", file.getAbsolutePath()).start();
			String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
			process.waitFor();
			return Math.round(Double.parseDouble(line) * 1000);
		} catch (Exception e) {
			return 0;
		}
	}

	/** The clause that the uri's volume, kind and id stand for; their values are added to args. */
	private static String uriWhere(Uri uri, List<String> args) {
		List<String> segments = uri.getPathSegments();
		args.add(segments.get(0));
		String where = "volume = ?";
		String kind = segments.get(1);
		if (!"file".equals(kind)) {
			where += " AND media_type = ?";
			// Any kind other than file and video is taken as audio, so a path such as images gets
			// the audio filter, unlike on a device, where each kind has its own.
			args.add(String.valueOf("video".equals(kind) ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_AUDIO));
		}
		String last = uri.getLastPathSegment();
		if (last.matches("\\d+")) {
			where += " AND _id = ?";
			args.add(last);
		}
		return where;
	}

	private static String where(Uri uri, String selection, List<String> args) {
		return uriWhere(uri, args) + (selection != null ? " AND (" + selection + ")" : "");
	}

	private static String[] withArgs(List<String> args, String[] selectionArgs) {
		if (selectionArgs != null) {
			args.addAll(Arrays.asList(selectionArgs));
		}
		return args.toArray(new String[0]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("files");
		List<String> args = new ArrayList<String>();
		builder.appendWhere(uriWhere(uri, args));
		return builder.query(db, projection, selection, withArgs(args, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<String> segments = uri.getPathSegments();
		ContentValues row = new ContentValues(values);
		row.put("volume", segments.get(0));
		if (!"file".equals(segments.get(1))) {
			row.put("media_type", "video".equals(segments.get(1)) ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_AUDIO);
		}
		long id = db.insert("files", null, row);
		// as on a device, a second row for the same file in a volume is refused
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		return db.delete("files", where(uri, selection, args), withArgs(args, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		return db.update("files", values, where(uri, selection, args), withArgs(args, selectionArgs));
	}

	private String column(Uri uri, String column) {
		Cursor cursor = query(uri, new String[] { column }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public String getType(Uri uri) {
		return column(uri, "mime_type");
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String data = column(uri, "_data");
		if (data == null) {
			throw new FileNotFoundException(uri.toString());
		}
		// The mode argument is ignored and the file always opens read-only, whereas the device's
		// media provider opens it in the mode asked for.
		return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.MODE_READ_ONLY);
	}
}
