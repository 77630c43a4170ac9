/*
 * Fills a list with mantra rows showing each mantra's name and info, and on a row tap opens a
 * popup that streams that mantra's audio and plays it 108 times in a row. A click stores the
 * tapped mantra's fields, checks the network and calls audio_player_popup. That method builds the
 * dialog, prepares a MediaPlayer in the background and wires listeners that count repeats, drive
 * the play and pause buttons and release the player when the popup closes. The player, seek bar,
 * buttons, repeat count, resume position and completed flag are adapter fields shared by those
 * listeners and by startPlayProgressUpdater, which re-posts itself on the handler each second
 * while audio plays.
 */
package elrebex.com.sriguru.nineweekslifestylecode.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Mantras;
import elrebex.com.sriguru.nineweekslifestylecode.utility.NetworkAvailableCheck;

import java.util.ArrayList;

public class MantrasAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Mantras> mMantras;
    private String mantraName = "";
    private String mantraMore = "";
    private String mantraSong = "";

    /**
     * Fields from here down hold the player and views of the most recently opened popup; each new
     * popup replaces them, and the listeners read these fields rather than local copies.
     */
    MediaPlayer mediaPlayer;
    SeekBar seekBar;
    ImageView pauseButton,playButton;
    ProgressBar progressBar;
    /**
     * Millisecond position the play button seeks to; set by pause, and reset to 0 after the 108th
     * play.
     */
    int resumePosition = 1;
    /**
     * Number shown on the next play, so it runs one ahead of the count on screen: after the first
     * play shows "1 / 108" it holds 2.
     */
    int repeatCount = 1;
    /**
     * Set once all 108 plays finish, so the next press of play starts the count again at 1.
     */
    boolean completed = false;

    public MantrasAdapter(Context context, ArrayList<Mantras> mMantras) {
        this.context = context;
        this.mMantras = mMantras;
    }

    @Override
    public int getCount() {
        return mMantras.size();
    }

    @Override
    public Mantras getItem(int position) {
        return mMantras.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the index of the first equal element, which matches position unless an earlier
        // entry equals this one.
        return mMantras.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Mantras mantra = mMantras.get(position);

        // Rows are inflated only when no recycled view is given; a reused row still gets its texts
        // and click listener replaced below, so it never keeps an earlier mantra.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.prayer_list_item, null);
        }
            ImageView thumbImg = convertView.findViewById(R.id.thumbImg);

            TextView titleTxt = convertView.findViewById(R.id.titleTxt);
            TextView moreTxt = convertView.findViewById(R.id.moreTxt);
            ImageView downloadBtn = convertView.findViewById(R.id.downloadBtn);
            // The row layout's download button is hidden for mantras and the info line is shown.
            downloadBtn.setVisibility(View.GONE);
            moreTxt.setVisibility(View.VISIBLE);

            titleTxt.setText(mantra.mantra_name);
            moreTxt.setText(mantra.mantra_info);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mantraName = mantra.mantra_name;
                    mantraMore = mantra.mantra_info;
                    mantraSong = mantra.mantra;
                    // Tapping while offline only shows a toast; when online, the count and
                    // completed flag are reset so each popup starts from play 1.
                    if(NetworkAvailableCheck.isNetworkAvailable(context)){
                        repeatCount = 1;
                        completed = false;
                        audio_player_popup();
                    }else{
                        Log.d("NETWORK","offline");
                        Toast.makeText(context, context.getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();
                    }

                }
            });

        return convertView;
    }

    /**
     * Must run after a row click has set mantraSong and mantraName, since it reads them from the
     * fields.
     */
    public void audio_player_popup(){

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.audio_player);
        dialog.setCancelable(true);
        dialog.show();

        seekBar = dialog.findViewById(R.id.seekBar);
        TextView titleTxt = dialog.findViewById(R.id.titleTxt);
        final TextView countTxt = dialog.findViewById(R.id.countTxt);
        playButton = dialog.findViewById(R.id.playBtn);
        pauseButton = dialog.findViewById(R.id.pauseBtn);
        progressBar = dialog.findViewById(R.id.progressBar);

        titleTxt.setText(mantraName);



        try{
            progressBar.setVisibility(View.VISIBLE);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // If the device is offline here, no data source is set, so prepareAsync below throws
            // from the idle state and the catch closes the popup.
            if(NetworkAvailableCheck.isNetworkAvailable(context)){
                mediaPlayer.setDataSource(mantraSong);
            }else{
                Log.d("NETWORK","offline");
                Toast.makeText(context, context.getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();
            }

            // Preparation runs in the background; playback starts only in onPrepared, and the
            // spinner stays visible until then.
            mediaPlayer.prepareAsync();

        }catch(Exception e){
            Log.e("ERROR","mantra audio player exception : "+e.getMessage());
            // Nothing can play: close the popup rather than leave its spinner turning.
            mediaPlayer.release();
            dialog.dismiss();
            Toast.makeText(context, context.getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                mediaPlayer.start();
                countTxt.setVisibility(View.VISIBLE);
                // Shows play 1 and leaves repeatCount at 2 for the first completion.
                countTxt.setText(repeatCount+" / 108");
                Log.d("MANTRA","repeat count : "+repeatCount);
                repeatCount++;
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                seekBar.setMax(mediaPlayer.getDuration());
                startPlayProgressUpdater();
            }
        });

        //while it ends play this song again
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("MANTRA","repeat count : "+repeatCount);
                // Worked count: completions that find repeatCount 2 through 108 restart playback
                // and show that number, so 108 plays are heard in all; the completion that finds
                // 109 stops and resets instead.
                if(repeatCount <= 108){
                    mp.start();
                    countTxt.setText(repeatCount+" / 108");
                    repeatCount++;
                }else{
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    mediaPlayer.pause();
                    countTxt.setText("0 / 108");
                    repeatCount = 1;
                    // A resumePosition of 0 makes the next press of play start from the beginning.
                    resumePosition = 0;
                    seekBar.setProgress(0);
                    completed = true;
                }
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                seekBar.setSecondaryProgress(percent);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                dialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so the completion listener is not
                // called; the dismiss also releases the player.
                return true;
            }
        });

        // Right after prepareAsync the player is normally not yet playing, so the play button
        // shows until onPrepared swaps it.
        if(mediaPlayer.isPlaying()){
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        }else{
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }


        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seekChange(v);
                // Returning false lets the SeekBar handle the touch itself and move its thumb.
                return false;
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                try {
                    mediaPlayer.seekTo(resumePosition);
                    mediaPlayer.start();
                    // After a finished round, this press counts as play 1 of a new round, matching
                    // what onPrepared shows.
                    if(completed){
                        countTxt.setText(repeatCount+" / 108");
                        repeatCount++;
                        completed = false;
                    }
                    // Restarts the once-a-second updates, whose chain ends whenever the player is
                    // found not playing.
                    startPlayProgressUpdater();
                }catch (Exception e){
                    Log.e("ERROR","mantra audio exception : "+e.getMessage());
                    mediaPlayer.pause();
                }
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                mediaPlayer.pause();
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                resumePosition = mediaPlayer.getCurrentPosition();
            }
        });

        // Cancelling by back or an outside touch pauses here; Dialog then dismisses as well, which
        // runs the listener below.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                }
                // The popup is gone: stop its progress updates and free the player, which also
                // drops a preparation still under way.
                handler.removeCallbacksAndMessages(null);
                mediaPlayer.release();
            }
        });



    }

    /**
     * Seeks only while playing; when paused, the bar moves but the next play still seeks to
     * resumePosition.
     */
    private void seekChange(View v){
        if(mediaPlayer.isPlaying()){
            SeekBar sb = (SeekBar)v;
            mediaPlayer.seekTo(sb.getProgress());
        }
    }

    /**
     * Bound to the looper of the thread that builds the adapter, normally the UI thread, so posted
     * updates touch the views there.
     */
    private final Handler handler = new Handler();
    public void startPlayProgressUpdater() {
        // Each call while playing moves the bar to the current millisecond and schedules itself
        // one second later; once playback has stopped the chain ends, the player is paused and the
        // play button is shown.
        if(mediaPlayer.isPlaying()){
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            Runnable progressUpdate = new Runnable() {
                public void run() {
                    startPlayProgressUpdater();
                }
            };
            handler.postDelayed(progressUpdate, 1000);
        }else{
            mediaPlayer.pause();
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }
}
