/*
 * Holds two static subscription flags shared across the process, both false until other code sets
 * them.
 */
package elrebex.com.sriguru.nineweekslifestylecode.domain;

public class Subscriber {
	
	public static boolean isSubscriber=false;
	public static boolean isFamilyRashiSubscriber=false;
}
