/*
 * Holds one quote as an id, its text and its author, all public strings read or replaced through
 * getters and setters.
 */
package elrebex.com.sriguru.nineweekslifestylecode.domain;

public class QuoteOfTheDay {

	/**
	 * The defaults are empty strings, so an unset quote reads as "" rather than null.
	 */
	public String quote_id="";
	public String quote_description="";
	public String quote_by="";
	
	
	
	

	public String getQuote_id() {
		return quote_id;
	}

	public void setQuote_id(String quote_id) {
		this.quote_id = quote_id;
	}

	public String getQuote_description() {
		return quote_description;
	}

	public void setQuote_description(String quote_description) {
		this.quote_description = quote_description;
	}

	public String getQuote_by() {
		return quote_by;
	}

	public void setQuote_by(String quote_by) {
		this.quote_by = quote_by;
	}

}
