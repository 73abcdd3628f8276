/*
 * Fragment that lists the device's video folders for the cutting flow and handles leaving the
 * screen. call_load_folder and call_loadVideo_list start background tasks, keeping at most one of
 * each kind. The static helpers loadAlbums and showAlbums query the media store per folder bucket
 * and bind the result to the album list. A view flipper switches between lists, and the expanded
 * flag records whether the home button should step back. goBack either finishes the activity or
 * first offers a one-time rating dialog when a network is connected.
 */
package com.dorvalor.mp3convert.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ViewFlipper;

import com.dorvalor.mp3convert.R;
import com.dorvalor.mp3convert.adapter.GalleryAlbumAdapter;
import com.dorvalor.mp3convert.model.GalleryPhotoAlbum;

import java.util.ArrayList;

public class VideoCutterFragment extends Fragment {

	/**
	 * Child 0 is displayed when the view is built; collapseRows steps back one child.
	 */
	ViewFlipper viewFlipper;
	/**
	 * Created empty in onCreateView; loadAlbums only appends to it, so entries from earlier loads
	 * stay in the list.
	 */
	ArrayList<GalleryPhotoAlbum> albums;
	GalleryAlbumAdapter albumAdapter;
	ListView albumListView;
	/**
	 * Starting a new folder task or video-list task cancels an unfinished one of the same kind, so
	 * at most one of each runs.
	 */
	private CutterFolderLoadTask folderTask;
	private CutterVideoListTask videoListTask;
	ListView folderListView = null;
	Cursor cursor = null;
	/**
	 * True while a folder's video list is shown; markRowExpanded sets it and collapseRows clears
	 * it.
	 */
	boolean expanded = false;
	/**
	 * Set when the rating dialog is shown, so this fragment instance offers it at most once.
	 */
	private boolean ratingShown=false;

	/**
	 * Counts the videos of the given bucket, so different buckets with the same name are counted
	 * apart. Returns 0 when there are no rows or when any exception is thrown.
	 */
	private int countBucketVideos(long bucket_id) {
		try {
			String selection = MediaStore.Video.Media.BUCKET_ID
					+ " = ?";
			ContentResolver cr = getActivity().getContentResolver();

			// The sort order does not affect the result; only the row count is read from this
			// cursor.
			Cursor cursor = cr.query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
					selection, new String[] { String.valueOf(bucket_id) },
					MediaStore.Video.Media.DATE_TAKEN + " DESC");

			// A null cursor throws here, and the catch turns that into a count of 0.
			if (cursor.getCount() > 0) {
				int count = cursor.getCount();
				cursor.close();
				return count;
			} else {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Only sets the flag; unlike collapseRows, it does not move the view flipper.
	 */
	static void markRowExpanded(VideoCutterFragment fragment) {
		fragment.expanded = true;
	}

	/**
	 * Fills the fragment's album list from the media store with one row per bucket, grouped by
	 * bucket id and name and ordered by each bucket's latest date taken. Rows with a null or empty
	 * bucket name are skipped. Each kept album gets a second query for its video count. It must
	 * run after onCreateView, which creates the album list.
	 */
	static void loadAlbums(VideoCutterFragment fragment) {
		String[] projection = { "bucket_id", "bucket_display_name", "datetaken", "_data" };
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		// the selection closes the WHERE clause early so the videos are grouped by bucket
		Cursor cursor = fragment.getActivity().getContentResolver().query(uri,
				projection, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
		// An empty result skips the loop, and the cursor is still closed below.
		if (cursor.moveToFirst()) {
			int nameColumn = cursor.getColumnIndex("bucket_display_name");
			int dateTakenColumn = cursor.getColumnIndex("datetaken");
			int dataColumn = cursor.getColumnIndex("_data");
			// Column indexes are looked up once, before the loop, instead of once per row.
			int bucketIdColumn = cursor.getColumnIndex("bucket_id");
			do {
				String bucketName = cursor.getString(nameColumn);
				String dateTaken = cursor.getString(dateTakenColumn);
				String data = cursor.getString(dataColumn);
				long bucketId = cursor.getInt(bucketIdColumn);
				if (bucketName != null && bucketName.length() > 0) {
					GalleryPhotoAlbum album = new GalleryPhotoAlbum();
					album.setBucketId(bucketId);
					album.setBucketName(bucketName);
					album.setDateTaken(dateTaken);
					album.setData(data);
					// One extra count query per kept bucket, so a load with 10 named buckets runs
					// 11 queries in all.
					album.setTotalCount(fragment.countBucketVideos(bucketId));
					fragment.albums.add(album);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Binds the album list to the list view and creates the adapter on first use. With an empty
	 * list nothing is bound, and any earlier adapter stays in place.
	 */
	static void showAlbums(VideoCutterFragment fragment) {
		if (fragment.albums.size() > 0) {
			if (fragment.albumAdapter == null) {
				fragment.albumAdapter = new GalleryAlbumAdapter(fragment.getActivity());
			} else {
				// With an existing adapter, the change notice comes before setData, but the
				// setAdapter call below rebinds the list view anyway.
				fragment.albumAdapter.notifyDataSetChanged();
			}
			fragment.albumAdapter.setData(fragment.albums);
			fragment.albumListView.setAdapter(fragment.albumAdapter);
		}
	}

	/**
	 * Replaces an unfinished video-list task with a new one for the given folder path; a finished
	 * task is simply replaced.
	 */
	public void call_loadVideo_list(String folderpath) {

		if ((videoListTask != null)
				&& (videoListTask.getStatus() != AsyncTask.Status.FINISHED)) {
			// cancel(true) allows the running background work to be interrupted; the old task
			// object is then dropped.
			videoListTask.cancel(true);
		}
		videoListTask = new CutterVideoListTask(this);
		videoListTask.execute(folderpath);
	}

	/**
	 * Follows the same replace-and-restart rule for the folder task, which is started with no
	 * arguments.
	 */
	public void call_load_folder() {

		if ((folderTask != null)
				&& (folderTask.getStatus() != AsyncTask.Status.FINISHED)) {
			folderTask.cancel(true);
		}
		folderTask = new CutterFolderLoadTask(this);
		folderTask.execute();
	}

	/**
	 * Returns the flipper to its previous child and clears the flag that the home button checks.
	 */
	public void collapseRows() {
		expanded = false;
		viewFlipper.showPrevious();
	}

	 /**
	  * Leaves the screen, possibly through a rating dialog. If the app is already marked rated, no
	  * Wi-Fi or mobile network is connected, or the dialog was already shown, it clears ad_shown
	  * and finishes the activity. Otherwise it shows the dialog without finishing; the Rate and
	  * Later handlers get the preference editor and the dialog.
	  */
	 protected void goBack() {
		 SharedPreferences settings;
			settings = getActivity().getSharedPreferences("all_media_converter_rating", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor=settings.edit(); 
			// app_rated defaults to false, so the network check runs until something stores true.
			if(settings.getBoolean("app_rated", false)){
				
				editor.putBoolean("ad_shown", false);
				// commit writes synchronously, so the cleared flag is stored before the activity
				// finishes.
				editor.commit();
				getActivity().finish();
			}
			else {
				 ConnectivityManager cm =(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				 
			        //Check if wifi or mobile network is connected
			    boolean check=false;
			    boolean check2=false;
			    // Every listed network is checked, matching type names without regard to case.
			    // Either a connected Wi-Fi entry or a connected mobile entry is enough.
			    NetworkInfo[] info=cm.getAllNetworkInfo(); 
	            for(NetworkInfo i : info){
	                    if(i.getTypeName().equalsIgnoreCase("WIFI"))
	                            if(i.isConnected()){
	                                    check=true;
	                            }
	                    if(i.getTypeName().equalsIgnoreCase("MOBILE"))
	                           
				                if(i.isConnected()){
				                        check2=true;
				                }
			    }
			    
			    if((check||check2) && !ratingShown){	// If we are connected to internet,then only rating dialog is shown 
					// The flag is set before the dialog opens, so a later back press goes straight
					// to the finishing branch.
					ratingShown=true;
					Dialog dialog = new Dialog(getActivity());
					 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					 dialog.setContentView(R.layout.rating_main_popup);
					 Button button_Later = (Button) dialog.findViewById(R.id.button_later_rating);
					 Button button_Rate = (Button) dialog.findViewById(R.id.button_rate_us_rating);
					 // The popup layout must contain these three ids; the rating bar is handed to
					 // the rate handler together with the editor and dialog.
					 RatingBar rb=(RatingBar) dialog.findViewById(R.id.ratingBar_rating_main);
					 
					 button_Rate.setOnClickListener(new CutterRateClickListener(this, editor, rb, dialog));
					 button_Later.setOnClickListener(new CutterLaterClickListener(this, dialog, editor, settings));
					 
					 dialog.show();
				}
				
			    else{
			    	editor.putBoolean("ad_shown", false);
					editor.commit();
					
					getActivity().finish();      	
			    }
				}
	}

	/**
	 * Reports whether the video list, not the folder list, is the current level.
	 */
	public boolean hasRowExpanded() {
		return expanded;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for the fragment to receive the action-bar home item in onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up here each time the view is built. The album list starts empty and
		// the flipper starts on child 0.
		View rootview = inflater.inflate(R.layout.video_cutter_fragment,
				container, false);
		viewFlipper = (ViewFlipper) rootview
				.findViewById(R.id.video_cutter_fragment_view_swipe_flipper);
		albumListView = (ListView) rootview
				.findViewById(R.id.video_cutter_fragment_vedio_list);
		// A tap on an album is handed to CutterAlbumItemClickListener together with this fragment.
		albumListView
				.setOnItemClickListener(new CutterAlbumItemClickListener(this));
		viewFlipper.setDisplayedChild(0);
		folderListView = (ListView) rootview.findViewById(R.id.video_cutter_fragment_folder_list);
		
		albums = new ArrayList<GalleryPhotoAlbum>();
		return rootview;
	}

	@Override
	public void onDestroy() {

		// Unfinished tasks are cancelled and dropped so they stop working for a destroyed
		// fragment.
		if ((folderTask != null)
				&& (folderTask.getStatus() != AsyncTask.Status.FINISHED)) {
			folderTask.cancel(true);
			folderTask = null;
		}
		if ((videoListTask != null)
				&& (videoListTask.getStatus() != AsyncTask.Status.FINISHED)) {
			videoListTask.cancel(true);
			videoListTask = null;
		}

		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// back button of action bar
		switch (item.getItemId()) {
		// With no expanded row, home is consumed and nothing happens. With one, the rows collapse
		// and the item falls through to the default handling.
		case android.R.id.home:
			if (!hasRowExpanded()) {
				return true;
			} else {
				collapseRows();
			}
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus is taken on every resume so that the key listener, installed fresh each time,
		// receives key events.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new CutterKeyListener(this));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		// Folder loading starts only after onCreateView has created the list views and the album
		// list.
		call_load_folder();
	}

}
