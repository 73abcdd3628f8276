package com.dorvalor.mp3convert;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.dorvalor.mp3convert.service.ConversionService;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * What a device does for the app and Robolectric does not (the start and the tests call it, never
 * the app): the media store (the stand-in in stubs/), the bound conversion service, the media
 * player's knowledge of each file's length, the permissions granted at install, and network entries
 * that carry their type names (online on mobile data; Robolectric's own have none).
 */
public final class Host {

	private Host() {
	}

	/** Call once the media lie under external storage: the media store indexes them now. */
	public static void setUp() {
		// an AsyncTask's work runs at execute(); its result when the main looper idles
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Application app = RuntimeEnvironment.getApplication();
		ConversionService service = Robolectric.setupService(ConversionService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConversionService.class),
				service.onBind(null));
		ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		setOnline(true);
	}

	/** Mobile data connected or not; wifi off. */
	public static void setOnline(boolean online) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.DISCONNECTED));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE,
				"MOBILE", online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	private static NetworkInfo network(int type, String typeName, NetworkInfo.State state) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}

	/** The length of the file under external storage that the player was given, from ffprobe. */
	private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		File file = find(Environment.getExternalStorageDirectory(), source);
		return file == null ? null : new ShadowMediaPlayer.MediaInfo((int) MediaStoreProvider.duration(file), 0);
	}

	private static File find(File folder, DataSource source) {
		File[] files = folder.listFiles();
		for (File file : files == null ? new File[0] : files) {
			File found = file.isDirectory() ? find(file, source)
					: DataSource.toDataSource(file.getAbsolutePath()).equals(source) ? file : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Copies the folder's files and sub-folders into target. */
	public static void copyTree(File folder, File target) throws IOException {
		target.mkdirs();
		for (File file : folder.listFiles()) {
			File copy = new File(target, file.getName());
			if (file.isDirectory()) {
				copyTree(file, copy);
			} else {
				Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
