/*
 * Raises the music stream volume one step at a time while an alarm rings, and reposts itself on
 * the given Handler every six seconds until the stream is at its maximum or
 * UserSession.alarmRunning turns false. On a pass where firstTimeAlarmVolumeDetect is set, it sets
 * the volume to 8 and, if that is below the maximum, clears the flag and skips the step.
 */
package elrebex.com.sriguru.nineweekslifestylecode.utility;

import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import elrebex.com.sriguru.nineweekslifestylecode.domain.UserSession;

public class VolumeRunnable implements Runnable {
    private static final int DELAY_UNTILL_NEXT_INCREASE = 6000;

    private AudioManager mAudioManager;
    private Handler mHandlerThatWillIncreaseVolume;

    public VolumeRunnable(AudioManager audioManager, Handler mHandlerThatWillIncreaseVolume) {
        this.mAudioManager = audioManager;
        this.mHandlerThatWillIncreaseVolume = mHandlerThatWillIncreaseVolume;
    }

    public void run() {

        // After dismiss the ramp stops, leaving the volume the user had.
        if (!UserSession.alarmRunning)
            return;
        if(UserSession.firstTimeAlarmVolumeDetect)
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,8,0);


        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Log.d("RING", "current volume : " + currentVolume);
        Log.d("RING", "max volume : " + maxVolume);
        if (currentVolume != maxVolume) {
            if(UserSession.firstTimeAlarmVolumeDetect) {
                UserSession.firstTimeAlarmVolumeDetect = false;
            }else {
                // Flags value 0 changes the volume without showing the system volume UI or playing
                // a feedback sound.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, 0);
            }
            // Checked again so that a dismiss during this pass stops the reposting; the chain also
            // ends once the volume equals the maximum.
            if(UserSession.alarmRunning){
                mHandlerThatWillIncreaseVolume.postDelayed(this, DELAY_UNTILL_NEXT_INCREASE);
            }
        }
    }
}
