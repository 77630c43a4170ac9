/*
 * Keeps process-wide session state in mutable static fields: a paid flag, two key strings, a topic
 * and a token, saved volume and ringer values, and alarm flags. Any code may read or write them.
 */
package elrebex.com.sriguru.nineweekslifestylecode.domain;

public class UserSession {
	
	public static boolean isPaidUser=false; 
	
	public static String access_key="";
	public static String secret_key="";
	
	public static String main_topic="";
	public static String gcm_token="";
	
	
	public static int systemVolume=0;
	public static int systemRingerMode=0;
	public static boolean firstTimeAlarmVolumeDetect=true;
	
	public static boolean alarmRunning=true;
	
	public static int freeorpaid=1;




}
