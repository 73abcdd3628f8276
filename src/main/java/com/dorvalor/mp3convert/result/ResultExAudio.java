/*
 * Shows the audio files found in the app's "extracted audio" folder and offers a popup of actions
 * for each one. onCreateView lists the folder twice: the names feed the adapter, and the paths,
 * matched by row position, feed the actions. It also creates a MediaPlayer that lives until
 * onDestroyView. A row tap calls onContextPopupMenu, whose item listener forwards the choice and
 * position to handleContextItem. That method then opens the editor or converter, shares the file,
 * shows its name, deletes it after confirmation, or records it in the media store and makes it the
 * default ringtone.
 */
package com.dorvalor.mp3convert.result;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvalor.mp3convert.R;
import com.dorvalor.mp3convert.activity.AudioConverter;
import com.dorvalor.mp3convert.adapter.ResultExAudioAdapter;
import com.dorvalor.mp3convert.audiotrimmer.AudioEditor;
import com.dorvalor.mp3convert.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ResultExAudio extends Fragment
{
    /**
     * Created in onCreateView; the action popup is anchored on whichever of its rows is tapped.
     */
    ListView listView;
    /**
     * Shows the file names; deleting a file also removes its name here.
     */
    ResultExAudioAdapter adapter;
    /**
     * Names displayed in the list; onCreateView swaps this empty starting list for the folder
     * listing.
     */
    ArrayList<String> fileNames = new ArrayList<String>();
    /**
     * Paths parallel to the displayed names; row i's action uses entry i.
     */
    ArrayList<String> filePaths = new ArrayList<String>();
    /**
     * Scanned in onCreateView: "<external storage>/<folder_name string>/extracted audio".
     */
    String folderPath;
    /**
     * Only used to read durations for ringtone entries; onCreateView creates it and onDestroyView
     * releases it.
     */
    MediaPlayer mediaPlayer;

    /**
     * Carries out one popup action for the row at list_item_id. It returns true for each of the
     * six item ids in the switch and false for anything else. The path lookup happens first, so a
     * bad index throws before any action runs.
     */
    private boolean handleContextItem(MenuItem item, int list_item_id)
    {
        String path = filePaths.get(list_item_id);

        switch (item.getItemId())
        {
            case R.id.edit_audio:
                try
                {
                    // The path travels to the editor under the "url" extra. Exceptions are caught
                    // and dropped, so a launch failure does nothing visible and the item still
                    // counts as handled.
                    Intent intent = new Intent(getActivity(), AudioEditor.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("url", path);
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
                catch (Exception ex)
                {

                }

                return true;
            case R.id.convert_audio:
                try
                {
                    // Same "url" extra as the edit action, addressed to the converter.
                    Intent intent = new Intent(getActivity(), AudioConverter.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("url", path);
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
                catch (Exception ex)
                {

                }

                return true;
            case R.id.share_audio:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // getUriForFile maps the path to a content URI under "<package
                // name>.fileprovider". It throws IllegalArgumentException if that authority's
                // provider does not cover the folder.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(path)));
                // Without this read grant, the app that receives the share could not open the
                // content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("audio/*");
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_title)));

                return true;
            case R.id.audio_properties:
                File file = new File(path);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.audio_properties_title));

                // The message is only the file name; setCancelable(false) leaves the button as the
                // one way to close the dialog.
                builder.setMessage(file.getName())
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // The dialog closes by itself
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                return true;
            case R.id.delete_audio:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                builder2.setTitle(getString(R.string.delete_title));
                // Asks first; back does not dismiss this dialog, and only OK deletes.
                builder2.setMessage(getString(R.string.delete_message))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener()
                        {
                            // Only reached through OK. The disk file goes first, then the media
                            // store entry that would otherwise still list it, then this list's row.
                            public void onClick(DialogInterface dialogInterface, int id)
                            {
                                File file = new File(path);
                                file.delete();
                                deleteFileFromMediaStore(getActivity(), getActivity().getContentResolver(), file);
                                // Removing the same index from both lists keeps the remaining
                                // positions paired with their paths.
                                filePaths.remove(list_item_id);
                                adapter.remove(fileNames.get(list_item_id));
                            }
                        });
                builder2.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // The dialog closes by itself
                        }
                    });
                AlertDialog alert2 = builder2.create();
                alert2.show();

                return true;
            case R.id.set_as_ringtone:
                File file2 = new File(path);

                // Byte count, or 0 if the file does not exist.
                long fileSize = file2.length();
                String bareFileName = file2.getName();
                // Only the last dot counts: "live.take2.mp3" becomes "live.take2", and a name
                // without a dot is kept whole.
                String nameWithoutExtension = bareFileName.lastIndexOf(".") < 0 ? bareFileName : bareFileName.substring(0, bareFileName.lastIndexOf("."));

                // Suffixes are compared case-sensitively, with "audio/mpeg" as the fallback:
                // "x.wav" gives "audio/wav", but "x.WAV" or "x.flac" keep "audio/mpeg".
                String mimeType = "audio/mpeg";
                if (path.endsWith(".m4a"))
                    mimeType = "audio/mp4a-latm";
                else if (path.endsWith(".wav"))
                    mimeType = "audio/wav";
                else if (path.endsWith(".mp3"))
                    mimeType = "audio/mp3";
                else if (path.endsWith(".aac"))
                    mimeType = "audio/aac";

                // Prefixing an empty string converts the CharSequence from resources into a
                // String.
                String artist = "" + getResources().getText(R.string.ringtone_artist);

                // Converting to a file Uri and back yields the same path; its absolute form only
                // selects the content table.
                File existingFile = new File(Uri.fromFile(new File(path)).getPath());
                ContentValues newValues = new ContentValues();

                // The raw path stored here is what the fallback query searches for.
                newValues.put(MediaStore.MediaColumns.DATA, path);
                newValues.put(MediaStore.MediaColumns.TITLE, nameWithoutExtension);
                newValues.put(MediaStore.MediaColumns.SIZE, fileSize);
                newValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

                newValues.put(MediaStore.Audio.Media.ARTIST, artist);
                int duration = 0;
                try
                {
                    // reset returns the reused player to idle, which setDataSource requires;
                    // prepare loads the file synchronously, and getDuration reports milliseconds.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepare();
                    duration = mediaPlayer.getDuration();
                }
                catch (IOException ex)
                {
                    // An unreadable file is recorded with no length.
                }
                newValues.put(MediaStore.Audio.Media.DURATION, duration);
                newValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                newValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                newValues.put(MediaStore.Audio.Media.IS_ALARM, false);
                // Marked as a ringtone while still counted as music.
                newValues.put(MediaStore.Audio.Media.IS_MUSIC, true);

                // Chooses the internal or external audio content URI according to where the path
                // lies.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(existingFile.getAbsolutePath());
                Uri newUri = getActivity().getContentResolver().insert(uri, newValues);
                // The insert fails when the media store already holds the file; that row is marked
                // instead.
                if (newUri == null)
                {
                    // Finds the row whose DATA equals the path; with _ID as the only projected
                    // column, index 0 is the id.
                    Cursor row = getActivity().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
                    if (row.moveToFirst())
                    {
                        newUri = ContentUris.withAppendedId(uri, row.getLong(0));
                        getActivity().getContentResolver().update(newUri, newValues, null, null);
                    }
                    row.close();
                }

                // Sets the system default ringtone to the resulting row URI.
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                Toast.makeText(getActivity(), getString(R.string.ringtone_set2), Toast.LENGTH_SHORT).show();

                return true;
            default:
                break;
        }

        // Reached only for item ids with no case.
        return false;
    }

    /**
     * Deletes the media store row whose DATA equals the file's canonical path, and tries the
     * absolute path if that removes nothing. If getCanonicalPath throws, the absolute path stands
     * in for it. Example: a file reached through a symbolic link has two different path strings,
     * so the second try catches a row stored under the unresolved form.
     */
    public static void deleteFileFromMediaStore(final FragmentActivity activity, final ContentResolver contentResolver, File file)
    {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // The Files content URI first appeared in Honeycomb; older systems skip the delete
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Uri uri = MediaStore.Files.getContentUri("external");
            // The external Files table covers every media type, audio included; the return value
            // counts the deleted rows.
            final int result = contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{canonicalPath});
            // The retry runs only after zero deletions, and only when the absolute string differs,
            // which avoids a repeat of the identical query.
            if (result == 0) {
                final String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        }
    }

    /**
     * Builds the action popup on the tapped row view; position is declared final so the click
     * listener, which runs later, can read it.
     */
    @SuppressLint("NewApi")
    public void onContextPopupMenu(View v, final int position)
    {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        final MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.audio_item_popupmenu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // True is returned on both paths, so the popup treats every item click as
                // consumed.
                if (handleContextItem(item, position))
                {
                    return true;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Built on every view creation; the storage directory File becomes a string through
        // concatenation.
        folderPath = Environment.getExternalStorageDirectory() + "/" + getContext().getResources().getString(R.string.folder_name) + "/extracted audio";

        View rootView = inflater.inflate(R.layout.result_layout, container, false);
        listView = (ListView) rootView.findViewById(R.id.res_listView);

        // Two independent listings of one folder; row positions reach the right paths only while
        // both come back in the same order.
        fileNames = FileUtils.getFileList(folderPath);
        filePaths = FileUtils.getFilePathList(folderPath);

        // This fragment and the application context are both handed to the adapter.
        adapter = new ResultExAudioAdapter(this, getActivity().getApplicationContext(), fileNames);
        mediaPlayer = new MediaPlayer();

        listView.setAdapter(adapter);
        // A simple tap brings up the action popup.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
            {
                onContextPopupMenu(view, position);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // Releases the player's native resources; the next onCreateView makes a fresh one.
        mediaPlayer.release();
        super.onDestroyView();
    }
}
