/*
 * Holds one mantra as three public strings: a name, an info text and the mantra text. The only
 * constructor sets all three, and the getters and setters read or replace each one.
 */
package elrebex.com.sriguru.nineweekslifestylecode.domain;

public class Mantras {
	

	
	/**
	 * Arguments are stored as given, in the order name, info, mantra, with no check for null or
	 * empty values.
	 */
	public Mantras(String mantra_name,String mantra_info,String mantra){
		
		this.mantra_name=mantra_name;
		this.mantra_info=mantra_info;
		this.mantra=mantra;
		
	}
	public String mantra_name;
	public String mantra;
	public String mantra_info;
	public String getMantra_name() {
		return mantra_name;
	}
	public void setMantra_name(String mantra_name) {
		this.mantra_name = mantra_name;
	}
	public String getMantra() {
		return mantra;
	}
	public void setMantra(String mantra) {
		this.mantra = mantra;
	}
	public String getMantra_info() {
		return mantra_info;
	}
	public void setMantra_info(String mantra_info) {
		this.mantra_info = mantra_info;
	}
}
