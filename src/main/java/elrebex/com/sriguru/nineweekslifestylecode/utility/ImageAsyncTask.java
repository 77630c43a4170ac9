/*
 * Fetches the image at the first URL passed to execute on a background thread, then sets it on the
 * view on the main thread. Any failure is logged and leaves the view's current image in place.
 */
package elrebex.com.sriguru.nineweekslifestylecode.utility;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image and sets it on the given view.
 */
public class ImageAsyncTask extends AsyncTask<String, Void, Drawable> {

    private ImageView imageView;

    public ImageAsyncTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Drawable doInBackground(String... urls) {
        try {
            InputStream is = new URL(urls[0]).openStream();
            Drawable drawable = Drawable.createFromStream(is, "src");
            is.close();
            return drawable;
        } catch (Exception e) {
            Log.e("IMAGE", "image download failed : " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Drawable result) {
        if (result != null) {
            imageView.setImageDrawable(result);
        }
    }
}
