package elrebex.com.sriguru.nineweekslifestylecode.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.activities.VideoDescriptionActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.VideoWebViewActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.YouTubeActivity;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Videos;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ImageAsyncTask;

import java.util.ArrayList;

public class VideosAdapter extends BaseAdapter {

    /**
     * Held by reference when given to the constructor, so clear() also empties the caller's list;
     * setVideos swaps in a copy instead.
     */
    private ArrayList<Videos> mVideos;
    private Context context;

    public VideosAdapter(Context context, ArrayList<Videos> videos) {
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
        // Returns the index of the first element equal to the item, so if equal videos sit at
        // positions 1 and 4, position 4 also gets id 1.
        return mVideos.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Videos video = mVideos.get(position);

        View rowView = convertView;

        // Inflates a new row only when the list offers no recycled one.
        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.video_list_item, null);
        }
        // Bind on every call so recycled rows show the current item
        ImageView thumbImage = (ImageView) rowView.findViewById(R.id.thumbImg);
        TextView title = (TextView) rowView.findViewById(R.id.titleTxt);
        TextView view = (TextView) rowView.findViewById(R.id.nextImg);

        title.setText(video.video_title);

        // Starts a fresh image load on every bind; any exception from starting it is swallowed so
        // the row still shows its title.
        try {
            new ImageAsyncTask(thumbImage).execute(video.video_tumbnail_url);
        } catch (Exception ignored) {
        }
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoDescription = video.video_description;
                // A description that is empty or the literal text "null" counts as absent and
                // sends the tap to the video itself instead.
                if (!videoDescription.equals("null") && !videoDescription.equals(null) && !videoDescription.equals("")) {
                    Intent i = new Intent(context, VideoDescriptionActivity.class);
                    Bundle b = new Bundle();
                    // id and video_tn are always sent empty; the description screen receives the
                    // thumbnail, video URL, description and source.
                    b.putString("id", "");
                    b.putString("thumb_url", video.video_tumbnail_url);
                    b.putString("video_tn", "");
                    b.putString("video_url", video.video_url);
                    b.putString("description", video.video_description);
                    if (video.video_source.equals("")) {
                        b.putString("source", "");
                    } else {
                        b.putString("source", video.video_source);
                    }
                    i.putExtras(b);
                    context.startActivity(i);
                } else {
                    try {
                        boolean youtube = "www.youtube.com".equals(Uri.parse(video.video_url).getHost());
                        if (youtube) {
                            Intent i = new Intent(context, YouTubeActivity.class);
                            i.putExtra("youtube_url", video.video_url);
                            i.putExtra("title", context.getResources().getString(R.string.video));
                            context.startActivity(i);
                        } else {
                            Intent i = new Intent(context, VideoWebViewActivity.class);
                            i.putExtra("video_url", video.video_url);
                            context.startActivity(i);
                        }
                    } catch (ActivityNotFoundException ex) {
                        Log.e("ERROR", "error 1740 : " + ex.getMessage());
                    }
                }
            }
        });

        return rowView;
    }

    public void setVideos(ArrayList<Videos> videos) {
        // Shallow copy: later changes to the caller's list do not reach the adapter, and unlike
        // clear() this does not call notifyDataSetChanged.
        this.mVideos = (ArrayList<Videos>) videos.clone();
    }

    public void clear() {
        mVideos.clear();
        notifyDataSetChanged();
    }
}
