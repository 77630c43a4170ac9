/*
 * Holds one tip as public string fields: an id, a title, a short and a full description, an image
 * URL and a category, plus previousday and nextday values. Each starts empty and is read or
 * replaced through its getter and setter.
 */
package elrebex.com.sriguru.nineweekslifestylecode.domain;

public class Tips {
	
	/**
	 * The empty-string defaults mean an unset field reads as "" rather than null.
	 */
	public String ntip_id="";
	public String ntip_title="";
	/**
	 * The double underscore in this name is repeated in its getter and setter, so code that refers
	 * to it by name must match that spelling.
	 */
	public String ntip__shortdescription="";
	public String ntip_description="";
	public String ntip_imageurl="";
	public String ntip_category="";
	
	
	/**
	 * previousday and nextday are plain strings set independently of ntip_id, and nothing here
	 * links them to other Tips objects.
	 */
	public String previousday="";
	public String nextday="";
	
	

	public String getNtip_id() {
		return ntip_id;
	}

	public void setNtip_id(String ntip_id) {
		this.ntip_id = ntip_id;
	}

	public String getNtip_title() {
		return ntip_title;
	}

	public void setNtip_title(String ntip_title) {
		this.ntip_title = ntip_title;
	}
	
	public String getNtip_description() {
		return ntip_description;
	}

	public void setNtip_description(String ntip_description) {
		this.ntip_description = ntip_description;
	}

	public String getNtip_imageurl() {
		return ntip_imageurl;
	}

	public void setNtip_imageurl(String ntip_imageurl) {
		this.ntip_imageurl = ntip_imageurl;
	}

	public String getNtip_category() {
		return ntip_category;
	}

	public void setNtip_category(String ntip_category) {
		this.ntip_category = ntip_category;
	}

	public String getPreviousday() {
		return previousday;
	}

	public void setPreviousday(String previousday) {
		this.previousday = previousday;
	}

	public String getNextday() {
		return nextday;
	}

	public void setNextday(String nextday) {
		this.nextday = nextday;
	}

	public String getNtip__shortdescription() {
		return ntip__shortdescription;
	}

	public void setNtip__shortdescription(String ntip__shortdescription) {
		this.ntip__shortdescription = ntip__shortdescription;
	}

}
