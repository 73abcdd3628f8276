/*
 * Lists the audio files in the app's "converted audio" folder on external storage and gives each
 * row a popup menu of actions. onCreateView reads the folder into two parallel lists: file names
 * for the adapter and full paths for the actions. It also creates a MediaPlayer, which
 * onDestroyView releases. Tapping a row opens the popup through onContextPopupMenu, whose listener
 * passes the chosen item and the row position to handleContextItem. That method looks up the path
 * by position, then starts the editor or converter, shares the file, shows its name, deletes it
 * after confirmation, or registers it in the media store as the default ringtone.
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
import com.dorvalor.mp3convert.adapter.ResultConvAudioAdapter;
import com.dorvalor.mp3convert.audiotrimmer.AudioEditor;
import com.dorvalor.mp3convert.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ResultConvAudio extends Fragment
{
    /**
     * Set in onCreateView; each tap on a row of this list opens the action popup.
     */
    ListView listView;
    /**
     * Shows the file names; the delete action removes the deleted name from it, so that row
     * disappears.
     */
    ResultConvAudioAdapter adapter;
    /**
     * Display names; onCreateView replaces this empty initial list with the folder listing.
     */
    ArrayList<String> fileNames = new ArrayList<String>();
    /**
     * Full paths; handleContextItem takes index i here as the file shown at row i.
     */
    ArrayList<String> filePaths = new ArrayList<String>();
    /**
     * Folder scanned in onCreateView: "<external storage>/<folder_name string>/converted audio".
     */
    String folderPath;
    /**
     * Used only to measure a file's duration for the ringtone entry; it lives from onCreateView
     * until onDestroyView.
     */
    MediaPlayer mediaPlayer;

    /**
     * Runs one popup action on the file at list_item_id. It returns true for each of the six
     * handled item ids and false for any other. The path is read before the switch, so an index
     * outside filePaths throws before any action starts.
     */
    private boolean handleContextItem(MenuItem item, int list_item_id)
    {
        String path = filePaths.get(list_item_id);

        switch (item.getItemId())
        {
            case R.id.edit_audio:
                try
                {
                    // The editor gets the path under the "url" extra. Any exception while building
                    // or starting the intent is swallowed, so a failed launch leaves the screen as
                    // it was and still counts as handled.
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
                    // Same "url" hand-off as the edit action, sent to the converter activity.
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
                // FileProvider turns the path into a content URI under the authority "<package
                // name>.fileprovider". getUriForFile throws IllegalArgumentException when no
                // provider with that authority covers the file's folder.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(path)));
                // Lets the app that receives the share read that content URI, which it could not
                // open otherwise.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("audio/*");
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_title)));

                return true;
            case R.id.audio_properties:
                File file = new File(path);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.audio_properties_title));

                // Shows only the file name; because the dialog is not cancelable, only its button
                // closes it.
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
                // Nothing is deleted unless OK is tapped, and back cannot dismiss the prompt.
                builder2.setMessage(getString(R.string.delete_message))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener()
                        {
                            // Runs only after OK. The file is removed from disk first, then its
                            // media store row, so other apps stop listing it, then its row here.
                            public void onClick(DialogInterface dialogInterface, int id)
                            {
                                File file = new File(path);
                                file.delete();
                                deleteFileFromMediaStore(getActivity(), getActivity().getContentResolver(), file);
                                // Both lists drop the same index, so later row positions still map
                                // to their own paths.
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

                // Size in bytes; File.length gives 0 for a missing file.
                long fileSize = file2.length();
                String bareFileName = file2.getName();
                // Cuts at the last dot only: "my.song.mp3" becomes "my.song", while "tone", with
                // no dot, stays "tone".
                String nameWithoutExtension = bareFileName.lastIndexOf(".") < 0 ? bareFileName : bareFileName.substring(0, bareFileName.lastIndexOf("."));

                // The suffix match is case-sensitive and falls back to "audio/mpeg": "a.m4a" gives
                // "audio/mp4a-latm", while "A.MP3" or "a.ogg" keep "audio/mpeg".
                String mimeType = "audio/mpeg";
                if (path.endsWith(".m4a"))
                    mimeType = "audio/mp4a-latm";
                else if (path.endsWith(".wav"))
                    mimeType = "audio/wav";
                else if (path.endsWith(".mp3"))
                    mimeType = "audio/mp3";
                else if (path.endsWith(".aac"))
                    mimeType = "audio/aac";

                // Concatenating with an empty string turns the resource CharSequence into a plain
                // String for ContentValues.
                String artist = "" + getResources().getText(R.string.ringtone_artist);

                // A round trip through a file Uri gives back a File for the same path; only its
                // absolute path is used, to choose the content table.
                File existingFile = new File(Uri.fromFile(new File(path)).getPath());
                ContentValues newValues = new ContentValues();

                // DATA holds the raw path, the same value the fallback query below matches on.
                newValues.put(MediaStore.MediaColumns.DATA, path);
                newValues.put(MediaStore.MediaColumns.TITLE, nameWithoutExtension);
                newValues.put(MediaStore.MediaColumns.SIZE, fileSize);
                newValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

                newValues.put(MediaStore.Audio.Media.ARTIST, artist);
                int duration = 0;
                try
                {
                    // reset puts the shared player back in its idle state, the only state in which
                    // setDataSource is allowed, so it can be reused on later taps. prepare reads
                    // the file synchronously, and getDuration gives milliseconds.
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
                // The file is flagged as a ringtone but stays listed as music as well.
                newValues.put(MediaStore.Audio.Media.IS_MUSIC, true);

                // getContentUriForPath picks the internal or external audio table, depending on
                // whether the path lies under external storage.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(existingFile.getAbsolutePath());
                Uri newUri = getActivity().getContentResolver().insert(uri, newValues);
                // The insert fails when the media store already holds the file; that row is marked
                // instead.
                if (newUri == null)
                {
                    // Looks up the existing row by its exact DATA path; the projection holds only
                    // _ID, so column 0 is the row id.
                    Cursor row = getActivity().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
                    if (row.moveToFirst())
                    {
                        newUri = ContentUris.withAppendedId(uri, row.getLong(0));
                        getActivity().getContentResolver().update(newUri, newValues, null, null);
                    }
                    row.close();
                }

                // Points the system default ringtone at the URI of the inserted or updated row.
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                Toast.makeText(getActivity(), getString(R.string.ringtone_set2), Toast.LENGTH_SHORT).show();

                return true;
            default:
                break;
        }

        // Item ids the switch does not handle end up here.
        return false;
    }

    /**
     * Removes a file's media store row by matching its path in DATA. The canonical form is tried
     * first, then the absolute form. getCanonicalPath resolves ".", ".." and symbolic links; if it
     * throws, the absolute path is used in its place. Example: when the folder is reached through
     * a link, the two strings differ, so a row stored under either form is found.
     */
    public static void deleteFileFromMediaStore(final FragmentActivity activity, final ContentResolver contentResolver, File file)
    {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // MediaStore.Files exists from Honeycomb on; on older versions the method removes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Uri uri = MediaStore.Files.getContentUri("external");
            // Deletes from the external Files table, which holds audio rows as well; the result is
            // the number of rows removed.
            final int result = contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{canonicalPath});
            // A second try runs only when the first matched nothing and the absolute path is a
            // different string, since equal strings would repeat the same delete.
            if (result == 0) {
                final String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        }
    }

    /**
     * Anchors the action popup at the tapped row view; position is final so the listener can use
     * it when an item is chosen later.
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
                // Both branches return true, so every item click, handled or not, is reported as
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
        // Rebuilt each time the view is created; concatenation turns the storage directory File
        // into its path string.
        folderPath = Environment.getExternalStorageDirectory() + "/" + getContext().getResources().getString(R.string.folder_name) + "/converted audio";

        View rootView = inflater.inflate(R.layout.result_layout, container, false);
        listView = (ListView) rootView.findViewById(R.id.res_listView);

        // Names and paths come from two separate listings of the same folder, and their orders
        // must agree for row positions to reach the right paths.
        fileNames = FileUtils.getFileList(folderPath);
        filePaths = FileUtils.getFilePathList(folderPath);

        // The adapter receives this fragment as well as the application context.
        adapter = new ResultConvAudioAdapter(this, getActivity().getApplicationContext(), fileNames);
        mediaPlayer = new MediaPlayer();

        listView.setAdapter(adapter);
        // A plain tap, not a long press, opens the action popup.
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
        // Frees the player's native resources; onCreateView creates a new one if the view is built
        // again.
        mediaPlayer.release();
        super.onDestroyView();
    }
}
