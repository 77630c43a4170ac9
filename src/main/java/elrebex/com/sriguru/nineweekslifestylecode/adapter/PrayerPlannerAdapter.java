/*
 * Shows a list of prayers and lets the user play each one in a popup audio player or download it
 * as an mp3 under /Sriguru/Audio on external storage. Tapping a row copies that prayer's name and
 * URL into the shared fields title and prayerSong and then opens the popup. The popup plays the
 * local file if one exists, and streams the URL otherwise. The popup's MediaPlayer, seek bar and
 * buttons are kept in adapter fields, so the progress loop and seek handler always act on the most
 * recently opened dialog. The download button runs DownloadFileFromURL, which on success
 * broadcasts DOWNLOAD_SUCCESS and refreshes the rows so that button hides.
 */
package elrebex.com.sriguru.nineweekslifestylecode.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.activities.PushWebViewActivity;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Prayers;
import elrebex.com.sriguru.nineweekslifestylecode.utility.NetworkAvailableCheck;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class PrayerPlannerAdapter extends BaseAdapter {
	
	/**
	 * True after a download threw and left no file behind; doInBackground sets it, and
	 * onPostExecute reads it and then resets it to false.
	 */
	boolean deleted;
	private Context context;
	private ArrayList<Prayers> mPrayers;
	/**
	 * Both title and prayerSong are written by the row and download click handlers;
	 * audio_player_popup reads them, so they must be set before it is called.
	 */
	private String title = "";
	private String prayerSong = "";
	public static final int progress_bar_type = 0;
	private ProgressDialog mPDialog;
	/**
	 * The player and its view fields are replaced each time the popup opens;
	 * startPlayProgressUpdater and seekChange use whatever they hold at that moment.
	 */
	MediaPlayer mediaPlayer;
    SeekBar seekBar;
    /**
     * Playback position in milliseconds saved on pause and used by the play button's seekTo; it
     * resets to 0 when a track completes.
     */
    int resumePosition = 0;
    private String downloadAudioPath;
    ImageView playButton;
    ImageView pauseButton;
    /**
     * Bound to the thread that builds the adapter, so both the progress loop and the download
     * task's offline toast run there.
     */
    private final Handler handler = new Handler();
	
	public PrayerPlannerAdapter(Context context, ArrayList<Prayers> prayers) {
		super();
		this.context = context;
		this.mPrayers = prayers;
	}
	
	@Override
	public int getCount() {
		return mPrayers.size();
	}

	@Override
	public Prayers getItem(int position) {
		return mPrayers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first element equal to this one, so items equal by equals() share an
		// ID; for distinct items it is the position itself.
		return mPrayers.indexOf(getItem(position));
	}
	
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Prayers prayer = mPrayers.get(position);
		
		// A new row is inflated only when there is no convertView to reuse; text, visibility and
		// listeners are set for this position either way.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.prayer_list_item, null);
		}
			
			ImageView thumbImg = (ImageView) convertView.findViewById(R.id.thumbImg);
			TextView titleTxt = (TextView) convertView.findViewById(R.id.titleTxt);
			final ImageView scientificBtn = (ImageView) convertView.findViewById(R.id.scientificBtn);
			final ImageView downloadFileBtn = (ImageView) convertView.findViewById(R.id.downloadBtn);
			
			titleTxt.setText(prayer.prayer_name);
			
			// Every row, the popup and the download task build the same path
			// /Sriguru/Audio/<prayer_name>.mp3, which is how a download is recognised.
			File sdCard = Environment.getExternalStorageDirectory();
            
			// Only positions 0 to 3 set button visibility; a row at a higher position keeps
			// whatever visibility its recycled view last had.
			if(position == 0){
				scientificBtn.setVisibility(View.GONE);
				File downloadedFile = new File(sdCard.getAbsolutePath() + "/Sriguru/Audio/" + mPrayers.get(0).prayer_name+".mp3");
           	 	// INVISIBLE hides the download button while keeping its space in the row layout.
           	 	if (downloadedFile.exists()) {
           	 		downloadFileBtn.setVisibility(View.INVISIBLE);
           	 	} else {
           	 		downloadFileBtn.setVisibility(View.VISIBLE);
           	 	} 
			}
			
			if(position == 1){
				scientificBtn.setVisibility(View.GONE);
				File downloadedFile = new File(sdCard.getAbsolutePath() + "/Sriguru/Audio/" + mPrayers.get(1).prayer_name+".mp3");
           	 	if (downloadedFile.exists()) {
           	 		downloadFileBtn.setVisibility(View.INVISIBLE);
           	 	} else {
           	 		downloadFileBtn.setVisibility(View.VISIBLE);
           	 	} 
			}
			
			if(position == 2){
				scientificBtn.setVisibility(View.GONE);
				File downloadedFile = new File(sdCard.getAbsolutePath() + "/Sriguru/Audio/" + mPrayers.get(2).prayer_name+".mp3");
           	 	if (downloadedFile.exists()) {
           	 		downloadFileBtn.setVisibility(View.INVISIBLE);
           	 	} else {
           	 		downloadFileBtn.setVisibility(View.VISIBLE);
           	 	} 
			}
			
			if(position == 3){
				scientificBtn.setVisibility(View.VISIBLE);
				File downloadedFile = new File(sdCard.getAbsolutePath() + "/Sriguru/Audio/" + mPrayers.get(3).prayer_name+".mp3");
           	 	if (downloadedFile.exists()) {
           	 		downloadFileBtn.setVisibility(View.INVISIBLE);
           	 	} else {
           	 		downloadFileBtn.setVisibility(View.VISIBLE);
           	 	} 
			}
			
			// The popup opens at once when the local file exists; otherwise it needs a network
			// connection, and when offline only a toast is shown.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					title = prayer.prayer_name;
	                prayerSong = prayer.prayer;
	                
	                File sdCard = Environment.getExternalStorageDirectory();
	                File downloadedFile = new File(sdCard.getAbsolutePath() + "/Sriguru/Audio/" + title+".mp3");
	                
	                if(downloadedFile.exists()){
	                	audio_player_popup();
	                } else{
	                	if (NetworkAvailableCheck.isNetworkAvailable(context)) {
		                	audio_player_popup();
		                } else{
		    				Log.d("NETWORK","offline");
		    				Toast.makeText(context,context.getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();
		    			}
	                }
				}
			});
			
			scientificBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PushWebViewActivity.class);
        	        // The same fixed article URL opens whichever row's button is pressed.
        	        intent.putExtra("url", Settings.SERVER_URL + "cosmicconnect/blog/14-yr-old-girl-discovers-magic-of-om/?device=android");
        	        intent.putExtra("title", context.getResources().getString(R.string.app_name));
        	        context.startActivity(intent);
				}
			});
			
			// The execute arguments become f_url[0] (the source URL) and f_url[1] (the base file
			// name) in doInBackground.
			downloadFileBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					title = prayer.prayer_name;
	                prayerSong = prayer.prayer;
	                
	                if (NetworkAvailableCheck.isNetworkAvailable(context)) {
	                	new DownloadFileFromURL().execute(prayerSong, title);
	                } else{
        				Log.d("NETWORK","offline");
        				Toast.makeText(context,context.getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();
        			}
				}
			});
		return convertView;
	}
	
    /**
     * Builds and shows the player dialog for the current title and prayerSong, then wires the
     * player's and buttons' listeners.
     */
    public void audio_player_popup() {
    	
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.audio_player);
		dialog.setCancelable(true);
		dialog.show();
		seekBar = (SeekBar) dialog.findViewById(R.id.seekBar);
		TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
		playButton = (ImageView) dialog.findViewById(R.id.playBtn);
        pauseButton = (ImageView) dialog.findViewById(R.id.pauseBtn);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        
        titleTxt.setText(title);
        
         try {
        	 
        	// The spinner stays visible until onPrepared hides it.
        	progressBar.setVisibility(View.VISIBLE);
        	 
        	File sdCard = Environment.getExternalStorageDirectory();
            File file = new File(sdCard.getAbsolutePath() + "/Sriguru/Audio/" + title+".mp3");
            
            Log.d("PRAYER","read file : "+file);
            
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            
            // play the downloaded copy if present, otherwise stream it
            if(file.exists()){
            	
            	Log.d("PRAYER","----file exist----");
            	
            	String filename = title+".mp3";
            	String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Sriguru/Audio/"; 
            	String filenamepath =  filepath+filename;
     			mediaPlayer.setDataSource(filenamepath);
     			
            }else{
            	Log.d("PRAYER","----file doesn't exist----");
            	// If offline, no data source is set and prepareAsync throws an
            	// IllegalStateException from the idle state; the catch logs it and the spinner
            	// stays up.
            	if (NetworkAvailableCheck.isNetworkAvailable(context)) { 	 
        			mediaPlayer.setDataSource(prayerSong);
                } else{
    				Log.d("NETWORK","offline");
    				Toast.makeText(context,context.getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();
    			}
            }
					
			// Returns at once; playback and the seek bar setup start only in onPrepared.
			mediaPlayer.prepareAsync();
            
            } catch(Exception e) {
            	 Log.e("ERROR","audio player exception : "+e.getMessage());
            }
         
            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
    			
				@Override
				public void onPrepared(MediaPlayer mp) {
				   progressBar.setVisibility(View.GONE);
	               mediaPlayer.start();
	               playButton.setVisibility(View.INVISIBLE);
	               pauseButton.setVisibility(View.VISIBLE);
	               // The seek bar max is the duration in milliseconds, so progress values from
	               // getCurrentPosition line up; for example, 90000 of 180000 puts the thumb
	               // halfway.
	               seekBar.setMax(mediaPlayer.getDuration());
	               startPlayProgressUpdater();
				}
    	   });
   		 
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE); 
                // After completion the player is paused and resumePosition is zeroed, so the next
                // play press starts from the beginning.
                mediaPlayer.pause();
                resumePosition = 0;
                seekBar.setProgress(0);
			}
		});
        
        mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				  seekBar.setSecondaryProgress(percent);
			}
		});
        
        // A freshly created player is not playing yet, so this shows the play button until
        // onPrepared swaps the two buttons.
        if(mediaPlayer.isPlaying()) {
			playButton.setVisibility(View.INVISIBLE);
			pauseButton.setVisibility(View.VISIBLE);
		} else{
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.INVISIBLE);		
		}
        
        seekBar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs on every touch event (down, move, up); returning false lets the SeekBar
				// still move its own thumb.
				seekChange(v);
				return false;
			}
		});
        
        playButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playButton.setVisibility(View.INVISIBLE);
				pauseButton.setVisibility(View.VISIBLE);
     		   try {
     			    // The player seeks to the saved position before starting, then restarts the
     			    // once-a-second progress loop.
     			    mediaPlayer.seekTo(resumePosition);
     			    mediaPlayer.start();
     			    startPlayProgressUpdater();
     		     } catch (Exception e) {
     		    	 Log.e("ERROR","audio exception : "+e.getMessage());
     		    	 mediaPlayer.pause();
     		     } 
			}
		});
        
        pauseButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pauseButton.setVisibility(View.INVISIBLE);
				playButton.setVisibility(View.VISIBLE);
				mediaPlayer.pause();
	            seekBar.setProgress(mediaPlayer.getCurrentPosition());
	            // Saves the paused position so the play button can resume from it.
	            resumePosition = mediaPlayer.getCurrentPosition();
			}
		});
        
        // Cancelling pauses; closing the dialog in any way then releases the player and stops the
        // seek bar updates that read it.
        dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mediaPlayer.isPlaying())
                    mediaPlayer.pause();
			}
		});

        dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(mediaPlayer.isPlaying())
                    mediaPlayer.pause();
				// Passing null removes every pending post on this handler, including the progress
				// loop, before the player is released.
				handler.removeCallbacksAndMessages(null);
				mediaPlayer.release();
			}
		});
		
	}
    
	/**
	 * Seeks only while playing; dragging while paused moves the bar but leaves the player and
	 * resumePosition unchanged.
	 */
	private void seekChange(View v){
        if(mediaPlayer.isPlaying()){
            SeekBar sb = (SeekBar)v;
            mediaPlayer.seekTo(sb.getProgress());
        }
    }
    
    /**
     * Each pass copies the current position to the seek bar and schedules itself again 1000 ms
     * later. Once the player stops playing, it pauses the player, shows the play button and does
     * not reschedule, which ends the chain.
     */
    public void startPlayProgressUpdater() {
         if (mediaPlayer.isPlaying()) {
        	 playButton.setVisibility(View.INVISIBLE);
        	 pauseButton.setVisibility(View.VISIBLE);
        	 seekBar.setProgress(mediaPlayer.getCurrentPosition());
		
       		Runnable progressUpdate = new Runnable() {
       			public void run() {
       				startPlayProgressUpdater();
       			}
       		};
	 	 handler.postDelayed(progressUpdate,1000);
        } else{
        	   mediaPlayer.pause();
        	   pauseButton.setVisibility(View.INVISIBLE);
        	   playButton.setVisibility(View.VISIBLE);		
	        } 	 
	}
    
    /**
	 * Background Async Task to download file
	 * */
	public class DownloadFileFromURL extends AsyncTask<String, String, String> {
 
		/**
		 * Each task has its own progress dialog, built on the thread that creates the task; it
		 * hides the adapter's field of the same name.
		 */
		ProgressDialog mPDialog = new ProgressDialog(context);
		
		/**
		 * Before starting background thread
		 * Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mPDialog.setMessage(context.getResources().getString(R.string.downloading_file_please_wait));
			mPDialog.setIndeterminate(false);
			mPDialog.setMax(100);
			mPDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The dialog cannot be cancelled, so it stays up until onPostExecute or the offline
			// branch dismisses it.
			mPDialog.setCancelable(false);
			mPDialog.show();
		}
 
		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			    File mediaFile = null;
			    InputStream input = null;
			    OutputStream output = null;
			    try {
			    	
			    	 File sdCard = Environment.getExternalStorageDirectory();
			         File directory = new File(sdCard.getAbsolutePath() + "/Sriguru/Audio");
			         
			         // The result of mkdirs is not checked; if the folder cannot be created,
			         // opening the FileOutputStream below throws and the catch handles it.
			         if (!directory.exists()) {
							directory.mkdirs();
						}
			       
			        String downloadURL = f_url[0];  
			                  
			        String fileName = f_url[1]+".mp3"; 
			         
			        URL url = new URL(downloadURL); 	        
			        
			        mediaFile = new File(directory, fileName);
					
					long startTime = System.currentTimeMillis();		
					Log.d("PRAYER", "file path :"+mediaFile);
					Log.d("PRAYER", "download url:" + url);
					Log.d("PRAYER", "download file name:" + fileName);
				
					// connect first to read the content length for the progress
					URLConnection connection = url.openConnection();	
					connection.connect();	
					
					// getContentLength returns -1 when the server sends no length, which makes the
					// percentages below negative; a length of 0 makes the division throw, which
					// the catch handles.
					int lenghtOfFile = connection.getContentLength();
					
					// download the file
					input = new BufferedInputStream(url.openStream());
					output = new FileOutputStream(mediaFile);	
					
					byte data[] = new byte[1024];
					long total = 0;
					
					while ((count = input.read(data)) != -1) {
						
						// The network is checked before each chunk of up to 1024 bytes. When
						// offline, the dialog is dismissed, a toast is posted to the handler's
						// thread, and an exception is thrown so the catch closes the streams and
						// removes the partial file.
						if (NetworkAvailableCheck.isNetworkAvailable(context)) {
							total += count;
							// The multiply is done in long before dividing; for example, total
							// 512000 of 2048000 bytes gives 25.
							publishProgress("" + (int) ((total * 100) / lenghtOfFile));
							output.write(data, 0, count);
				        } else{
				        	mPDialog.dismiss();
				    		Log.d("NETWORK","offline");
				    		handler.post(new Runnable() {
				    			public void run() {
				    				Toast.makeText(context,context.getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();
				    			}
				    		});
				    		throw new java.io.IOException("offline");
				       }
					}
					
					// flushing output
					output.flush();
					// closing streams
					output.close();
					input.close();
					
					Log.d("PRAYER", "download ready in"+ ((System.currentTimeMillis() - startTime) / 1000) + "sec");
			    
			    } 
			    catch (Exception e) {
			        Log.e("Error: ", e.getMessage());						
					try {
						if (output != null) output.close();
						if (input != null) input.close();
					} catch (java.io.IOException ignored) {
					}
				  //deleting the corrupted file			
					deleted = mediaFile == null || mediaFile.delete() || !mediaFile.exists();		
				}
			    // The result is always null, and onPostExecute does not use it.
			    return null;
			}
		
		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			// The percentage is sent as a string by publishProgress and parsed back to an int
			// here.
			mPDialog.setProgress(Integer.parseInt(progress[0]));
		}
 
		/**
		 * After completing background task
		 * Dismiss the progress dialog after the file was downloaded
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			mPDialog.dismiss();					
				
			   if(deleted){
				   Toast.makeText(context,context.getResources().getString(R.string.error_while_downloading_file), Toast.LENGTH_SHORT).show();
				}else{
						 // A local broadcast reaches only receivers in this app;
						 // notifyDataSetChanged then reruns getView, which hides the download
						 // button now that the file exists.
						 Intent intent = new Intent("DOWNLOAD_SUCCESS");
						 intent.putExtra("type", "1");
						 LocalBroadcastManager.getInstance(context).sendBroadcast(intent);      						 
						Log.d("TAG", "send");  
						notifyDataSetChanged();
				}
				 
			 // deleted is shared by the adapter across downloads, so it is cleared after each one.
			 deleted=false;
		}
	}
	
	//to extract the file name
    private String extractFilename(final String urlDownloadLink) {
		String fileName;
		String DEFAULT = "";
		
		if(urlDownloadLink.equals("")){
			fileName = DEFAULT;
		}
		else if (urlDownloadLink.contains("/")) {
			int slashPosition = urlDownloadLink.lastIndexOf("/");
			fileName = urlDownloadLink.substring(slashPosition + 1,urlDownloadLink.length());
		} else {
			fileName = urlDownloadLink;
		}
		return fileName;
	}
	
	/**
	 * Update the prayers List.
	 */
	public void setPrayers(ArrayList<Prayers> prayers){
		// Keeps a shallow copy, so later changes to the caller's list are not seen; unlike clear,
		// it does not call notifyDataSetChanged.
		mPrayers = (ArrayList<Prayers>) prayers.clone();
	}

	/**
	 * clear the items in the particular list.
	 */
	public void clear(){
		// Before any setPrayers call this empties the very list passed to the constructor, because
		// the adapter holds that same reference.
		mPrayers.clear();
		notifyDataSetChanged();
	}
	
}
