package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoDescriptionActivity extends Activity {

    private ImageView backButton;
    private ImageView thumbImage,playButton;
    private TextView descriptionText;
    private ProgressBar progressBar;

    /**
     * Empty defaults apply only when there are no extras at all. A key missing from an existing
     * bundle makes getString return null instead.
     */
    String id="",thumbUrl="",videoUrl="",description="",source="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_description);

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            id = extras.getString("id");
            thumbUrl = extras.getString("thumb_url");
            videoUrl = extras.getString("video_url");
            description = extras.getString("description");
            source = extras.getString("source");
        }

        backButton = (ImageView) findViewById(R.id.backBtn);
        thumbImage = (ImageView) findViewById(R.id.thumbImg);
        playButton = (ImageView) findViewById(R.id.playBtn);
        descriptionText = (TextView) findViewById(R.id.descriptionTxt);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);

        try {
            // Any exception thrown while starting the task is ignored, which leaves the play
            // button hidden.
            new ImageAsyncTask(thumbImage).execute(thumbUrl);
        }catch (Exception e){}

        // Strips HTML markup so the description shows as plain text.
        String plainDescription = Html.fromHtml(description).toString();
        // The literal text "null" counts as no description, the same as an empty string, and hides
        // the view.
        if(plainDescription.equals("null")||plainDescription.equals(null)||plainDescription.equals("")){
            descriptionText.setVisibility(View.GONE);
        }else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(plainDescription);
        }


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Source "2" marks a Vimeo video. Only the id is passed on, because VimeoActivity
                // builds its own player URL.
                if(source.equals("2")){
                    Intent i=new Intent(VideoDescriptionActivity.this,VimeoActivity.class);
                    i.putExtra("video_id",id);
                    startActivity(i);
                }else {
                    try {
                        if ("www.youtube.com".equals(Uri.parse(videoUrl).getHost())) {
                            Intent i = new Intent(VideoDescriptionActivity.this, YouTubeActivity.class);
                            i.putExtra("youtube_url", videoUrl);
                            i.putExtra("title", getResources().getString(R.string.video));
                            startActivity(i);
                        } else {
                            Intent i = new Intent(VideoDescriptionActivity.this, VideoWebViewActivity.class);
                            i.putExtra("video_url", videoUrl);
                            startActivity(i);
                        }

                    } catch (ActivityNotFoundException ex) {
                        // If the target activity can't be started, the tap only writes a log line.
                        Log.e("ERROR", "error 1740 : " + ex.getMessage());
                    }
                }

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Downloads the image at the first URL, decodes it to a Drawable, and posts the result to the
     * given ImageView on the main thread.
     */
    public class ImageAsyncTask extends AsyncTask<String, Void, Drawable> {
        ImageView imageView = null;

        public ImageAsyncTask(ImageView iv) {
            imageView = iv;

        }

        @Override
        protected Drawable doInBackground(String... urls) {

            URL url;
            Drawable drawable = null;
            try {
                url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // try-with-resources closes the content stream even when decoding fails.
                try (InputStream is = (InputStream) connection.getContent()) {
                    drawable = Drawable.createFromStream(is, "src");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Gallery", "Error 1412 : " + e.getMessage(), e);
                // On any error the result is null, which clears the image but still reveals the
                // play button.
                drawable = null;
            }

            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // Runs whether the download succeeded or not, so the play button always appears once
            // loading ends.
            progressBar.setVisibility(View.GONE);

            imageView.setImageDrawable(result);
            playButton.setVisibility(View.VISIBLE);
        }
    }
}
