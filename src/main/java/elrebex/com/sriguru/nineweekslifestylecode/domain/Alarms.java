package elrebex.com.sriguru.nineweekslifestylecode.domain;

/**
 * One row of the alarm table.
 */
public class Alarms {

	public int id;
	public String time;
	public String repeat;
	public int ringTone;
	public String vibration;
	public String onOff;
	public int alarmIntent;
}
