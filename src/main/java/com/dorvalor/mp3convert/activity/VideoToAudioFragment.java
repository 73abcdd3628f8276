/*
 * Fragment that lists the device's video folders for the video-to-audio flow and handles leaving
 * the screen. call_load_folder and call_loadVideo_list start background tasks, keeping at most one
 * of each kind. The static helpers loadAlbums and showAlbums take the fragment as an argument: the
 * first queries the media store per bucket, and the second binds the albums to the list view. A
 * view flipper and the expanded flag track the current list level. goBack either finishes the
 * activity or first offers a one-time rating dialog while online.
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

public class VideoToAudioFragment extends Fragment {

	/**
	 * Child 0 is displayed when the view is built; collapseRows moves back one child.
	 */
	ViewFlipper viewFlipper;
	/**
	 * Recreated empty by onCreateView; loadAlbums appends and never clears, so repeated loads keep
	 * earlier entries.
	 */
	ArrayList<GalleryPhotoAlbum> albums;
	GalleryAlbumAdapter albumAdapter;
	ListView albumListView;
	/**
	 * At most one folder task and one video-list task are kept; starting another cancels an
	 * unfinished one of the same kind.
	 */
	private VideoToAudioLoadTask folderTask;
	private VideoToAudioVideoListTask videoListTask;
	ListView folderListView = null;
	Cursor cursor = null;
	/**
	 * True while a folder's videos are shown; the home button checks it before collapsing.
	 */
	boolean expanded = false;
	/**
	 * Set once the rating dialog is shown, so this fragment instance shows it at most once.
	 */
	private boolean ratingShown=false;

	/**
	 * Counts the videos of this bucket, so buckets that share a name are counted apart. Any
	 * exception, or no matching rows, yields 0.
	 */
	private int countBucketVideos(long bucket_id) {
		try {
			String selection = MediaStore.Video.Media.BUCKET_ID
					+ " = ?";
			ContentResolver cr = getActivity().getContentResolver();

			// Only the row count is used, so the ordering does not change the result.
			Cursor cursor = cr.query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
					selection, new String[] { String.valueOf(bucket_id) },
					MediaStore.Video.Media.DATE_TAKEN + " DESC");

			// A null cursor throws here and is caught, giving 0.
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
	 * Only sets the flag; it leaves the view flipper where it is.
	 */
	static void markRowExpanded(VideoToAudioFragment fragment) {
		fragment.expanded = true;
	}

	/**
	 * Builds one album per media store bucket, grouped by bucket id and name and newest bucket
	 * first by latest date taken. Rows without a bucket name are skipped, and each kept album gets
	 * its own count query. A null cursor adds nothing. It must run after onCreateView has created
	 * the album list.
	 */
	static void loadAlbums(VideoToAudioFragment fragment) {
		String[] projection = { "bucket_id", "bucket_display_name", "datetaken", "_data" };
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		// the selection closes the WHERE clause early so the videos are grouped by bucket
		Cursor cursor = fragment.getActivity().getContentResolver().query(uri,
				projection, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
		// A null cursor from the provider leaves the album list as it was.
		if (cursor != null) {
			// An empty result skips the loop, but the cursor is still closed.
			if (cursor.moveToFirst()) {
				int nameColumn = cursor.getColumnIndex("bucket_display_name");
				int dateTakenColumn = cursor.getColumnIndex("datetaken");
				int dataColumn = cursor.getColumnIndex("_data");
				// Column indexes are resolved once, before iterating the rows.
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
						// Each kept bucket costs one extra query, so 4 named buckets mean 5
						// queries in total.
						album.setTotalCount(fragment.countBucketVideos(bucketId));
						fragment.albums.add(album);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

	/**
	 * Binds the album list to the list view and creates the adapter the first time. An empty list
	 * binds nothing and leaves any earlier adapter in place.
	 */
	static void showAlbums(VideoToAudioFragment fragment) {
		if (fragment.albums.size() > 0) {
			if (fragment.albumAdapter == null) {
				fragment.albumAdapter = new GalleryAlbumAdapter(fragment.getActivity());
			} else {
				// With an existing adapter, the change notice comes before setData; the setAdapter
				// call below makes the list view rebind regardless.
				fragment.albumAdapter.notifyDataSetChanged();
			}
			fragment.albumAdapter.setData(fragment.albums);
			fragment.albumListView.setAdapter(fragment.albumAdapter);
		}
	}

	/**
	 * Cancels an unfinished video-list task and starts a new one for the given folder path.
	 */
	public void call_loadVideo_list(String folderpath) {

		if ((videoListTask != null)
				&& (videoListTask.getStatus() != AsyncTask.Status.FINISHED)) {
			// cancel(true) allows the running work to be interrupted; the reference is then
			// overwritten.
			videoListTask.cancel(true);
		}
		videoListTask = new VideoToAudioVideoListTask(this);
		videoListTask.execute(folderpath);
	}

	/**
	 * Applies the same cancel-then-restart rule to the folder task, which takes no arguments.
	 */
	public void call_load_folder() {

		if ((folderTask != null)
				&& (folderTask.getStatus() != AsyncTask.Status.FINISHED)) {
			folderTask.cancel(true);
		}
		folderTask = new VideoToAudioLoadTask(this);
		folderTask.execute();
	}

	

	/**
	 * Steps the flipper back and clears expanded, so the next home press is consumed without
	 * action.
	 */
	public void collapseRows() {
		expanded = false;
		viewFlipper.showPrevious();
	}

	
	/**
	 * Leaves the screen, possibly via a rating dialog. When the app is already rated, no Wi-Fi or
	 * mobile network is connected, or the dialog was already shown here, it clears ad_shown and
	 * finishes the activity. Otherwise it shows the dialog and does not finish; the Rate and Later
	 * handlers receive the editor, the settings and the dialog.
	 */
	protected void goBack() {
		 SharedPreferences settings;
			settings = getActivity().getSharedPreferences("all_media_converter_rating", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor=settings.edit(); 
			// app_rated defaults to false, so the network check runs until it is stored as true.
			if(settings.getBoolean("app_rated", false)){
				
				editor.putBoolean("ad_shown", false);
				// commit is synchronous, so ad_shown is saved before finish is called.
				editor.commit();
				getActivity().finish();
			}
			else {
				 ConnectivityManager cm =(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				 
			        //Check if wifi or mobile network is connected
			    boolean check=false;
			    boolean check2=false;
			    // All listed networks are scanned, and type names are compared without regard to
			    // case. A single connected Wi-Fi or mobile entry is enough.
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
					// The flag is set before showing, so any later back press takes the finishing
					// branch instead of reopening the dialog.
					ratingShown=true;
					Dialog dialog = new Dialog(getActivity());
					 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					 dialog.setContentView(R.layout.rating_main_popup);
					 Button button_Later = (Button) dialog.findViewById(R.id.button_later_rating);
					 Button button_Rate = (Button) dialog.findViewById(R.id.button_rate_us_rating);
					 // The rating popup layout must provide these three ids; the rating bar goes
					 // to the rate handler along with the editor and dialog.
					 RatingBar rb=(RatingBar) dialog.findViewById(R.id.ratingBar_rating_main);
					 
					 button_Rate.setOnClickListener(new VideoToAudioRateClickListener(this, editor, rb, dialog));
					 button_Later.setOnClickListener(new VideoToAudioLaterClickListener(this, dialog, editor, settings));
					 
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
	 * Reports whether the flipper is on the video-list level rather than the folder level.
	 */
	public boolean hasRowExpanded() {
		return expanded;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Required so the action-bar home item reaches onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This layout reuses the cutter screen's view ids. The album list is created empty and the
		// flipper starts on child 0.
		View rootview = inflater.inflate(R.layout.video_to_mp3_fragment,
				container, false);
		viewFlipper = (ViewFlipper) rootview
				.findViewById(R.id.video_cutter_fragment_view_swipe_flipper);
		albumListView = (ListView) rootview
				.findViewById(R.id.video_cutter_fragment_vedio_list);
		// A tap on an album goes to VideoToAudioAlbumItemClickListener together with this
		// fragment.
		albumListView
				.setOnItemClickListener(new VideoToAudioAlbumItemClickListener(this));
		viewFlipper.setDisplayedChild(0);
		folderListView = (ListView) rootview.findViewById(R.id.video_cutter_fragment_folder_list);
		
		albums = new ArrayList<GalleryPhotoAlbum>();
		return rootview;
	}

	@Override
	public void onDestroy() {

		// Unfinished tasks are cancelled and cleared so they stop working for a destroyed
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
		// Without an expanded row, home is consumed and does nothing. With one, the rows collapse
		// and the item goes on to the default handling.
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
		// Focus is requested on every resume so that the freshly installed key listener receives
		// key events.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new VideoToAudioKeyListener(this));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		// Folder loading starts only after onCreateView has created the list views and the album
		// list.
		call_load_folder();
	}
}
