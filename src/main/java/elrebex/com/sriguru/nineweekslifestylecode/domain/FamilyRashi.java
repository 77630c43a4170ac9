package elrebex.com.sriguru.nineweekslifestylecode.domain;

/**
 * Holder for one family member and the rashi found for them.
 */
public class FamilyRashi {

	public String memberId="";
	public String subscriberId="";
	public String memberName="";
	public String memberDOB="";
	public String memberRasiId="";
	public String memberNakshatra="";
}
