package elrebex.com.sriguru.nineweekslifestylecode.activities;

/**
 * Plays a video of any other host (extra "video_url") as its web page.
 */
public class VideoWebViewActivity extends PushWebViewActivity {
}
