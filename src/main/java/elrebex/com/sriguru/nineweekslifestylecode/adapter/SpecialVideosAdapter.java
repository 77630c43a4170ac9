package elrebex.com.sriguru.nineweekslifestylecode.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.activities.VideoWebViewActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.VimeoActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.YouTubeActivity;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Videos;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ImageAsyncTask;

import java.util.ArrayList;

public class SpecialVideosAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Videos> mVideos;

	public SpecialVideosAdapter(Context context, ArrayList<Videos> videos) {
		super();
		this.context = context;
		this.mVideos = videos;
	}

	@Override
	public int getCount() {
	
		return mVideos.size();
	}

	@Override
	public Videos getItem(int position) {
		
		return mVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// indexOf returns the first equal element, so duplicate videos by equals() share an ID;
		// otherwise the ID is the position.
		return mVideos.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Videos video = mVideos.get(position);
		
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.video_list_item, null);
		}
			ImageView thumbImg = (ImageView) convertView.findViewById(R.id.thumbImg);
			TextView titleTxt = (TextView) convertView.findViewById(R.id.titleTxt);
			TextView newImg = (TextView) convertView.findViewById(R.id.nextImg);

			titleTxt.setText(video.video_title);
			
			
			 // Setting the launcher icon for other sources also replaces a thumbnail left in a
			 // recycled row.
			 if(video.video_source.equals("1")){
				 try {
					  new ImageAsyncTask(thumbImg).execute(video.video_tumbnail_url);
				 }
			     catch(Exception e){
				 }
			 }else{
				 thumbImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
			 }    
		
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					String video_url = video.video_url;
					// Takes the text after the last slash, so ".../76543" gives "76543"; a URL
					// with no slash gives the whole string, because lastIndexOf returns -1.
					String id = video_url.substring(video_url.lastIndexOf("/")+1);
					
					if(video.video_source.equals("2")){
			    		 Intent intent = new Intent(context,VimeoActivity.class);
		            		 intent.putExtra("video_id", id);
		            		 context.startActivity(intent);
			    	 }else{
			    		 try{
					            String host = Uri.parse(video.video_url).getHost();
					            
					            // The host must match exactly; for example, "youtube.com" without
					            // www goes to the web view activity.
					            if ("www.youtube.com".equals(host)) {
					            	
					            	Intent intent = new Intent(context,YouTubeActivity.class);
		            		    	intent.putExtra("youtube_url", video.video_url);
		            		    	intent.putExtra("title", context.getResources().getString(R.string.video));
		            		    	context.startActivity(intent);
					            } else{
					            	 Intent intent = new Intent(context,VideoWebViewActivity.class);
			            		  	 intent.putExtra("video_url", video.video_url);
			            	          context.startActivity(intent);
					            }
			    		 } catch(ActivityNotFoundException ex){
			    			 Log.e("ERROR","error 1740 : "+ex.getMessage());
			    		 }
			    	 }
				}
			});
		return convertView;
	}
	
	/**
	 * Update the Video List.
	 */
	public void setVideos(ArrayList<Videos> videos){
		// Stores a shallow copy and does not call notifyDataSetChanged.
		mVideos = (ArrayList<Videos>) videos.clone();
	}

	/**
	 * clear the items in the list.
	 */
	public void clear(){
		// Until setVideos is called, this empties the caller's own list, because the constructor
		// keeps that reference.
		mVideos.clear();
		notifyDataSetChanged();
	}
}
