/*
 * Lists the audio files in the app's "trimmed audio" folder and attaches a popup of actions to
 * each row. onCreateView loads the folder names into the adapter and the matching paths into a
 * parallel list, and creates a MediaPlayer that onDestroyView frees. A tap goes through
 * onContextPopupMenu to handleContextItem, which uses the row position to find the path. From
 * there it edits, converts, shares, shows, deletes or sets the file as the ringtone. Editing
 * starts the editor with request code 1, and onActivityResult rebuilds both lists and the adapter
 * from the folder when that request returns, so the list reflects whatever the editor wrote.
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
import com.dorvalor.mp3convert.adapter.ResultTrimAudioAdapter;
import com.dorvalor.mp3convert.audiotrimmer.AudioEditor;
import com.dorvalor.mp3convert.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ResultTrimAudio extends Fragment
{
    /**
     * Set in onCreateView; onActivityResult gives it a new adapter after an edit.
     */
    ListView listView;
    /**
     * Replaced by onActivityResult after each edit; the delete action removes names through it.
     */
    ResultTrimAudioAdapter adapter;
    /**
     * Displayed names; replaced by the folder listing in onCreateView and again after an edit
     * returns.
     */
    ArrayList<String> fileNames = new ArrayList<String>();
    /**
     * Paths in the same order as the displayed names; row i's actions read entry i.
     */
    ArrayList<String> filePaths = new ArrayList<String>();
    /**
     * Set in onCreateView to "<external storage>/<folder_name string>/trimmed audio";
     * onActivityResult builds its own copy of that path.
     */
    String folderPath;
    /**
     * Reads durations for ringtone entries only; created in onCreateView and released in
     * onDestroyView.
     */
    MediaPlayer mediaPlayer;

    /**
     * Handles one popup item for the row at list_item_id, returning true for the six ids in the
     * switch and false for others. The path is fetched before the switch, so a bad index throws
     * before anything happens.
     */
    private boolean handleContextItem(MenuItem item, int list_item_id)
    {
        String path = filePaths.get(list_item_id);

        switch (item.getItemId())
        {
            case R.id.edit_audio:
                try
                {
                    // The editor receives the path as the "url" extra. Any exception is swallowed,
                    // so a failed launch shows nothing and the list is not reloaded.
                    Intent intent = new Intent(getActivity(), AudioEditor.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("url", path);
                    intent.putExtras(bundle);

                    // request code 1: onActivityResult reloads the list with the new cut
                    startActivityForResult(intent, 1);
                }
                catch (Exception ex)
                {

                }

                return true;
            case R.id.convert_audio:
                try
                {
                    // Unlike editing, converting uses a plain startActivity, so no reload follows.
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
                // The path becomes a content URI under "<package name>.fileprovider";
                // getUriForFile throws IllegalArgumentException if that provider does not cover
                // the folder.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(path)));
                // The temporary read grant lets the receiving app open the shared URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("audio/*");
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_title)));

                return true;
            case R.id.audio_properties:
                File file = new File(path);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.audio_properties_title));

                // Only the file name is shown, and since back cannot cancel the dialog, the button
                // is the only way out.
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
                // Confirmation step: deletion happens only on OK, and back does not dismiss the
                // prompt.
                builder2.setMessage(getString(R.string.delete_message))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener()
                        {
                            // Executes only on OK. It deletes the disk file, then removes the
                            // matching media store row so the file stops appearing in other apps,
                            // and then its row in this list.
                            public void onClick(DialogInterface dialogInterface, int id)
                            {
                                File file = new File(path);
                                file.delete();
                                deleteFileFromMediaStore(getActivity(), getActivity().getContentResolver(), file);
                                // Dropping the same index from both lists keeps the remaining rows
                                // paired with their paths.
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

                // Bytes on disk; 0 when the file is absent.
                long fileSize = file2.length();
                String bareFileName = file2.getName();
                // Splits at the final dot: "cut.part1.m4a" gives "cut.part1", and a name with no
                // dot is left as it is.
                String nameWithoutExtension = bareFileName.lastIndexOf(".") < 0 ? bareFileName : bareFileName.substring(0, bareFileName.lastIndexOf("."));

                // Case-sensitive suffix test defaulting to "audio/mpeg": "t.aac" maps to
                // "audio/aac", while "t.AAC" or "t.opus" stay "audio/mpeg".
                String mimeType = "audio/mpeg";
                if (path.endsWith(".m4a"))
                    mimeType = "audio/mp4a-latm";
                else if (path.endsWith(".wav"))
                    mimeType = "audio/wav";
                else if (path.endsWith(".mp3"))
                    mimeType = "audio/mp3";
                else if (path.endsWith(".aac"))
                    mimeType = "audio/aac";

                // The empty-string prefix turns the resource text into a String.
                String artist = "" + getResources().getText(R.string.ringtone_artist);

                // A file Uri round trip returns the same path; its absolute form is used only to
                // pick the content table.
                File existingFile = new File(Uri.fromFile(new File(path)).getPath());
                ContentValues newValues = new ContentValues();

                // This raw path is also the value the fallback lookup compares DATA against.
                newValues.put(MediaStore.MediaColumns.DATA, path);
                newValues.put(MediaStore.MediaColumns.TITLE, nameWithoutExtension);
                newValues.put(MediaStore.MediaColumns.SIZE, fileSize);
                newValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

                newValues.put(MediaStore.Audio.Media.ARTIST, artist);
                int duration = 0;
                try
                {
                    // reset brings the shared player back to idle so setDataSource is legal on
                    // every tap; prepare is synchronous, and getDuration is in milliseconds.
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
                // Flagged as a ringtone yet still visible as music.
                newValues.put(MediaStore.Audio.Media.IS_MUSIC, true);

                // The audio table, internal or external, is chosen from where the path lives.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(existingFile.getAbsolutePath());
                Uri newUri = getActivity().getContentResolver().insert(uri, newValues);
                // The insert fails when the media store already holds the file; that row is marked
                // instead.
                if (newUri == null)
                {
                    // Looks up the existing row by exact path; the only projected column is _ID,
                    // so getLong(0) returns it.
                    Cursor row = getActivity().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
                    if (row.moveToFirst())
                    {
                        newUri = ContentUris.withAppendedId(uri, row.getLong(0));
                        getActivity().getContentResolver().update(newUri, newValues, null, null);
                    }
                    row.close();
                }

                // Makes the inserted or updated row the system default ringtone.
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                Toast.makeText(getActivity(), getString(R.string.ringtone_set2), Toast.LENGTH_SHORT).show();

                return true;
            default:
                break;
        }

        // Item ids outside the switch come here.
        return false;
    }

    /**
     * Deletes the media store row matching the file's canonical path, falling back to the absolute
     * path when that deletes nothing. getCanonicalPath resolves links and "." or ".." parts; if it
     * throws, the absolute path is used for the first try too. Example: a file opened through a
     * linked folder has two path strings, and either stored form is matched.
     */
    public static void deleteFileFromMediaStore(final FragmentActivity activity, final ContentResolver contentResolver, File file)
    {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // MediaStore.Files was added in Honeycomb; earlier versions skip the deletion.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Uri uri = MediaStore.Files.getContentUri("external");
            // The external Files table spans all media, audio rows included; result is how many
            // rows went.
            final int result = contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{canonicalPath});
            // Retried only when nothing was deleted and the absolute string differs from the
            // canonical one, since the same string would just repeat the query.
            if (result == 0) {
                final String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        }
    }

    /**
     * Reloads after the editor launched with request code 1 returns. resultCode and data are not
     * checked, so a cancelled edit also triggers a fresh folder scan. Any other request code goes
     * straight to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 1:
                // A local variable holding the same path onCreateView builds; the field keeps its
                // value.
                String folderPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name) + "/trimmed audio";

                // New name and path lists plus a new adapter replace the old ones, so row lookups
                // and deletions use the fresh listing and rows stay paired with paths.
                fileNames = FileUtils.getFileList(folderPath);
                filePaths = FileUtils.getFilePathList(folderPath);
                adapter = new ResultTrimAudioAdapter(this, getActivity().getApplicationContext(), fileNames);

                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Anchors the action popup on the tapped row; position is final so the listener can read it
     * when an item is picked.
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
                // Either branch returns true, so every item click counts as handled.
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
        // Recomputed whenever the view is created; concatenation turns the storage directory into
        // text.
        folderPath = Environment.getExternalStorageDirectory() + "/" + getContext().getResources().getString(R.string.folder_name) + "/trimmed audio";

        View rootView = inflater.inflate(R.layout.result_layout, container, false);
        listView = (ListView) rootView.findViewById(R.id.res_listView);

        // Two separate scans of the folder; row positions reach the right path only while both
        // lists come back in the same order.
        fileNames = FileUtils.getFileList(folderPath);
        filePaths = FileUtils.getFilePathList(folderPath);

        // This fragment and the application context are passed to the adapter.
        adapter = new ResultTrimAudioAdapter(this, getActivity().getApplicationContext(), fileNames);
        mediaPlayer = new MediaPlayer();

        listView.setAdapter(adapter);
        // A plain tap on a row shows the popup.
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
        // Frees the player's native resources; onCreateView allocates a new one if the view is
        // rebuilt.
        mediaPlayer.release();
        super.onDestroyView();
    }
}
