/*
 * Holds one day's prediction as public string fields: an id, a day and a description, plus rasiid
 * and four astrological labels. Each field is read or replaced on its own through its getter and
 * setter.
 */
package elrebex.com.sriguru.nineweekslifestylecode.domain;

public class PredictionByDay {
	
	/**
	 * Every field starts as an empty string, so reading one before it is set gives "" rather than
	 * null.
	 */
	public String id="";
	public String day="";
	public String description="";
	
	/**
	 * rasiid and the four sign fields are independent strings, and nothing here checks that they
	 * agree with each other or with day.
	 */
	public String rasiid="";
	public String moonsign="";
	public String sunsign="";
	public String ascendant="";
	public String nakshatra="";
	
	

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getMoonsign() {
		return moonsign;
	}
	public void setMoonsign(String moonsign) {
		this.moonsign = moonsign;
	}
	public String getAscendant() {
		return ascendant;
	}
	public void setAscendant(String ascendant) {
		this.ascendant = ascendant;
	}
	public String getNakshatra() {
		return nakshatra;
	}
	public void setNakshatra(String nakshatra) {
		this.nakshatra = nakshatra;
	}
	public String getSunsign() {
		return sunsign;
	}
	public void setSunsign(String sunsign) {
		this.sunsign = sunsign;
	}
	public String getRasiid() {
		return rasiid;
	}
	public void setRasiid(String rasiid) {
		this.rasiid = rasiid;
	}

}
