/*
 * Turns each incoming GCM message into a system notification whose tap target depends on the
 * bundle's pushtype and pushurl values. onMessageReceived reads five string keys, picks one of
 * four target activities, wraps the intent in a PendingIntent keyed by a time-derived id, and
 * posts the notification through the shared builder and manager fields. Any exception on that path
 * is logged and swallowed, after which a short-lived thread logs the whole bundle.
 */
package elrebex.com.sriguru.nineweekslifestylecode.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.activities.GeneralPushViewActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.NewHomeActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.PushWebViewActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.YouTubeActivity;

public class MyGcmListenerService extends GcmListenerService {
	
	
	

	/**
	 * Instance fields that each branch reassigns before use, so they hold only the latest
	 * message's manager, builder, intent and sound.
	 */
	NotificationManager mNotificationManager;
	 NotificationCompat.Builder mBuilder;
	 Intent resultIntent;
	 Uri notifySound;
	/**
	 * The steps run in a fixed order: read the bundle keys, branch on pushtype and then on whether
	 * pushurl is empty, post one notification, then start the logging thread. The URL branches are
	 * the same for general and other push types apart from their log codes; only the empty-URL
	 * case differs by type.
	 */
	@Override
	public void onMessageReceived(final String from, final Bundle data) {

		super.onMessageReceived(from, data);
			final long time = System.currentTimeMillis();
			try {

				// The cast keeps only the low 32 bits of the millisecond clock, so the id may be
				// negative. Two messages in the same millisecond get equal ids, and the second
				// notification replaces the first.
				final int NOTIFICATION_ID = (int) time;
				
				// Bundle.getString gives null for a missing key. A null pushtype or pushurl then
				// throws on equals, the outer catch logs it, and no notification appears. Only an
				// exact empty string counts as no URL.
				String pushid=data.getString("pushid");
				String pushtype=data.getString("pushtype");
				String pushMessage=data.getString("pushmessage");
				String pushContent=data.getString("pushcontent");
				String pushUrl=data.getString("pushurl");
				Log.d("TAG", "push id : "+pushid);
				Log.d("TAG", "push type : "+pushtype);
				Log.d("TAG", "push message : "+pushMessage);
				Log.d("TAG", "push content : "+pushContent);
				Log.d("TAG", "push url : "+pushUrl);
				
				
				
				/**
				 * 
				 * With a push URL, a www.youtube.com link opens YouTubeActivity,
				 * any other link opens PushWebViewActivity.
				 * 
				 * Without a push URL, a "general" push opens GeneralPushViewActivity
				 * with the push content, any other push opens NewHomeActivity.
				 * 
				 * **/
				
				
				if(pushtype.equals("general")){
					
					
					if(!pushUrl.equals("")){
						
						mNotificationManager = (NotificationManager) this
								.getSystemService(Context.NOTIFICATION_SERVICE);

						try {
							Uri uri = Uri.parse(pushUrl);
							if("www.youtube.com".equals(uri.getHost())){
								
								resultIntent = new Intent(
										MyGcmListenerService.this,
										YouTubeActivity.class);
								resultIntent
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_NEW_TASK);
								// YouTubeActivity gets the link under youtube_url, the web view
								// gets it under url, and both get the app name as title.
								resultIntent.putExtra(
										"youtube_url",
										pushUrl);
								resultIntent
										.putExtra(
												"title",
										getResources()
												.getString(R.string.app_name));
							}else{
								
							resultIntent = new Intent(
									MyGcmListenerService.this,
									PushWebViewActivity.class);
							resultIntent
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK);
							resultIntent.putExtra(
									"url",
									pushUrl);
							resultIntent
									.putExtra(
											"title",
											getResources()
													.getString(R.string.app_name));
							}
						} catch (ActivityNotFoundException e) {
							Log.e("ERROR",
									"error 1430 : " + e.getMessage());
						}

						
						// Every branch uses the notification id as request code, since extras are
						// ignored when intents are matched. So FLAG_UPDATE_CURRENT leaves the extras
						// of an older notification's pending intent as they were.
						final PendingIntent contentIntent = PendingIntent
								.getActivity(
										MyGcmListenerService.this,
										NOTIFICATION_ID,
										resultIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						notifySound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						
						mBuilder = new NotificationCompat.Builder(
								MyGcmListenerService.this);
						
						
						
						// Lollipop and later get the notification drawable; earlier versions reuse
						// the launcher icon.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
							mBuilder.setSmallIcon(R.drawable.notification);
						else
							mBuilder.setSmallIcon(R.drawable.ic_launcher);

						mBuilder.setContentTitle(getResources().getString(
								R.string.app_name));
						// The big-text style shows the whole message when the notification is
						// expanded, while setContentText gives the collapsed line.
						mBuilder.setStyle(new NotificationCompat.BigTextStyle()
								.bigText(pushMessage));
						mBuilder.setContentText(pushMessage);
						// notifySound is fetched above but not passed here; this branch sets the
						// system default notification URI instead.
						mBuilder.setSound(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI);
						// Auto-cancel removes the notification once the user taps it.
						mBuilder.setAutoCancel(true);

						mBuilder.setContentIntent(contentIntent);
						// Notifying with an id that is already shown replaces that notification
						// rather than adding another.
						mNotificationManager.notify(NOTIFICATION_ID, mBuilder
								.build());

						
						
						
						
					}else{
						
						
						
						mNotificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);

		
	
				// A general push without a URL carries pushcontent to GeneralPushViewActivity
				// under the key pushContent; a missing value is put as null.
				resultIntent = new Intent(
						MyGcmListenerService.this,
						GeneralPushViewActivity.class);
				resultIntent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
				resultIntent.putExtra(
						"pushContent",
						pushContent);
			
		

				final PendingIntent contentIntent = PendingIntent
						.getActivity(
								MyGcmListenerService.this,
								NOTIFICATION_ID,
								resultIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);

				notifySound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				mBuilder = new NotificationCompat.Builder(
						MyGcmListenerService.this);

			
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
					mBuilder.setSmallIcon(R.drawable.notification);
				else
					mBuilder.setSmallIcon(R.drawable.ic_launcher);

				mBuilder.setContentTitle(getResources().getString(
						R.string.app_name));
				mBuilder.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(pushMessage));
				mBuilder.setContentText(pushMessage);
				mBuilder.setSound(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI);
				mBuilder.setAutoCancel(true);

				mBuilder.setContentIntent(contentIntent);
				mNotificationManager.notify(NOTIFICATION_ID,
						mBuilder.build());
	
					
					}
				}else{
					
				
				
					
					
				// A non-general push with a URL takes the same YouTube-or-web-view choice as a
				// general one, with log code 1440 instead of 1430.
				if(!pushUrl.equals("")){
					
					mNotificationManager = (NotificationManager) this
							.getSystemService(Context.NOTIFICATION_SERVICE);

					
					
					
					
					
					
					try {
						Uri uri = Uri.parse(pushUrl);
						if("www.youtube.com".equals(uri.getHost())){
							
							resultIntent = new Intent(
									MyGcmListenerService.this,
									YouTubeActivity.class);
							resultIntent
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK);
							resultIntent.putExtra(
									"youtube_url",
									pushUrl);
							resultIntent
									.putExtra(
											"title",
									getResources()
											.getString(R.string.app_name));
						}else{
						
						resultIntent = new Intent(
								MyGcmListenerService.this,
								PushWebViewActivity.class);
						resultIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
						resultIntent.putExtra(
								"url",
								pushUrl);
						resultIntent
								.putExtra(
										"title",
										getResources()
												.getString(R.string.app_name));
						}
					} catch (ActivityNotFoundException e) {
						Log.e("ERROR",
								"error 1440 : " + e.getMessage());
					}

					
					final PendingIntent contentIntent = PendingIntent
							.getActivity(
									MyGcmListenerService.this,
									NOTIFICATION_ID,
									resultIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
					notifySound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					
					mBuilder = new NotificationCompat.Builder(
							MyGcmListenerService.this);
					
					
					
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
						mBuilder.setSmallIcon(R.drawable.notification);
					else
						mBuilder.setSmallIcon(R.drawable.ic_launcher);

					mBuilder.setContentTitle(getResources().getString(
							R.string.app_name));
					mBuilder.setStyle(new NotificationCompat.BigTextStyle()
							.bigText(pushMessage));
					mBuilder.setContentText(pushMessage);
					mBuilder.setSound(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI);
					mBuilder.setAutoCancel(true);

					mBuilder.setContentIntent(contentIntent);
					mNotificationManager.notify(NOTIFICATION_ID, mBuilder
							.build());

					
					
				}else{
					
					
					mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);

	
	
			// No extras are added, so neither the message nor the content reaches NewHomeActivity.
			resultIntent = new Intent(
					MyGcmListenerService.this,
					NewHomeActivity.class);
			resultIntent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
			

			final PendingIntent contentIntent = PendingIntent
					.getActivity(
							MyGcmListenerService.this,
							NOTIFICATION_ID,
							resultIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

			notifySound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mBuilder = new NotificationCompat.Builder(
					MyGcmListenerService.this);

		
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
				mBuilder.setSmallIcon(R.drawable.notification);
			else
				mBuilder.setSmallIcon(R.drawable.ic_launcher);

			mBuilder.setContentTitle(getResources().getString(
					R.string.app_name));
			mBuilder.setStyle(new NotificationCompat.BigTextStyle()
					.bigText(pushMessage));
			mBuilder.setContentText(pushMessage);
			// This is the only branch that uses notifySound, the ringtone manager's default
			// notification URI fetched above.
			mBuilder.setSound(notifySound);
			mBuilder.setAutoCancel(true);

			mBuilder.setContentIntent(contentIntent);
			mNotificationManager.notify(NOTIFICATION_ID,
					mBuilder.build());
				
					
					
				}
					
					
				}
				
				
				
				


			} catch (final Exception e) {
				// Catches any failure in reading, routing or posting, including the null cases
				// above, so the method returns normally; the logging thread below still starts.
				Log.e("ERROR", "exception1530 : " + e.getMessage());
			}



			try {

				// The thread does nothing but log the bundle, and the method returns without
				// waiting for it.
				new Thread() {

					@Override
					public void run() {

						// prepare() must come before loop() on this thread, or loop() throws.
						// loop() returns only once this looper is quit, which is asked for
						// before it, so the thread ends once its queue is empty.
						Looper.prepare();

						// The bundle's contents reach the log through the bundle's own toString.
						Log.d("TAG",
								"received message onMessageReceived  :  "
										+ data);

						Looper.myLooper().quitSafely();
						Looper.loop();
					}
				}.start();

			} catch (final Exception e) {
				// Only a failure to create or start the thread is caught here; anything thrown
				// inside run() is not.
				Log.e("ERROR", "exception1533 : " + e.getMessage());
			}
		
	}
}
