package elrebex.com.sriguru.nineweekslifestylecode.activities;

/**
 * Plays a YouTube video (extras "youtube_url", "title") as its web page.
 */
public class YouTubeActivity extends PushWebViewActivity {
}
