/*
 * Plain data holder for one video; each field starts as "", so an unset field reads as empty text
 * rather than null.
 */
package elrebex.com.sriguru.nineweekslifestylecode.domain;

/**
 * Holder for one video of a list.
 */
public class Videos {

	public String video_id="";
	public String video_title="";
	public String video_url="";
	public String video_tumbnail_url="";
	public String video_description="";
	public String video_source="";
	public String video_category="";
	public String video_added_date="";
}
