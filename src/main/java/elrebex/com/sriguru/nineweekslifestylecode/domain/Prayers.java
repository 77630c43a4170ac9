/*
 * Holds one prayer as a name and its text, both set by the constructor and exposed as public
 * fields as well as through getters and setters.
 */
package elrebex.com.sriguru.nineweekslifestylecode.domain;

public class Prayers {
	
	public Prayers(String prayer_name,String prayer){
		
		this.prayer_name=prayer_name;
		this.prayer=prayer;
	}
	
	
	public String prayer_name;
	public String prayer;
	public String getPrayer_name() {
		return prayer_name;
	}
	public void setPrayer_name(String prayer_name) {
		this.prayer_name = prayer_name;
	}
	public String getPrayer() {
		return prayer;
	}
	public void setPrayer(String prayer) {
		this.prayer = prayer;
	}

}
