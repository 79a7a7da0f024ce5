/*
 * Lists sound names and plays each as the asset name plus .mp3. Binding waits for the row's first
 * layout, then sets the progress bar's maximum to the row width, shows title and length, creates a
 * MyMediaPlayer for the row and wires its play button. currentMediaPlayer, currentBtnPlay and
 * indexPlaying track the one row allowed to play; starting another row pauses it first.
 * mediaPlayers keeps every player created so stopPlayer can release them when the list fragment is
 * destroyed.
 */
package com.velrevel.sounds;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.SoundViewHolder> {

    private Context context;
    private List<String> listSound;
    /**
     * Owned here: stopPlayer releases each entry.
     */
    private List<MyMediaPlayer> mediaPlayers = new ArrayList<>();
    private final String EXTENSION = ".mp3";
    private AssetFileDescriptor fileDescriptor;
    private ImageView currentBtnPlay;
    private MyMediaPlayer currentMediaPlayer;
    /**
     * Adapter position of the player last started, used to tell a tap on the playing row from a
     * tap elsewhere.
     */
    private int indexPlaying = 0;
    /**
     * Shared by all rows: it holds the width measured by the most recent layout, and every row's
     * progress callback scales against it.
     */
    private int maxProgress;

    public SoundAdapter(Context context, List<String> listSound) {
        this.context = context;
        this.listSound = listSound;
    }

    @Override
    public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_sound,parent,false);

        return new SoundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SoundViewHolder holder, final int position) {

        // Work waits for global layout so the row has a measured width; the listener removes
        // itself at the end, so it runs once per bind.
        holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                maxProgress = holder.itemView.getWidth();
                holder.viewProgress.setMax(maxProgress);
                // A playing row stays current while other rows bind.
                if (currentMediaPlayer == null || !currentMediaPlayer.isPlaying())
                    currentBtnPlay = holder.play;
                try {
                    // Reads the length with a separate temporary player; on a failed read it
                    // returns 00:00.
                    String time = getDuration(position);
                    holder.time.setText(time);
                    holder.title.setText(listSound.get(position));
                    final MyMediaPlayer mediaPlayer = new MyMediaPlayer(context, listSound.get(position) + EXTENSION, new MyMediaPlayer.OnMediaListener() {
                        @Override
                        public void onProgress(int progress) {
                            // Converts percent to bar units: width 720 and progress 25 give 720 *
                            // 25 / 100 = 180.
                            holder.viewProgress.setProgress(maxProgress * progress / 100);
                        }
                        @Override
                        public void onComplete() {
                            holder.viewProgress.setProgress(0);
                            // Resets the icon of the current row's button.
                            currentBtnPlay.setImageResource(R.drawable.ic_play);
                        }
                    });

                    // Binding makes the newest row's player current, unless another is playing.
                    if (currentMediaPlayer == null || !currentMediaPlayer.isPlaying())
                        currentMediaPlayer = mediaPlayer;
                    // A rebound row releases and unlists its old player unless that one is still current.
                    if (holder.mediaPlayer != null && holder.mediaPlayer != currentMediaPlayer) {
                        holder.mediaPlayer.release();
                        mediaPlayers.remove(holder.mediaPlayer);
                    }
                    holder.mediaPlayer = mediaPlayer;
                    mediaPlayers.add(mediaPlayer);

                    holder.play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Nothing is playing: this row becomes current and starts; a paused
                            // player resumes from its paused position.
                            if (!currentMediaPlayer.isPlaying()) {
                                currentBtnPlay = holder.play;
                                currentMediaPlayer = mediaPlayer;
                                currentMediaPlayer.start();
                                indexPlaying = position;
                                currentBtnPlay.setImageResource(R.drawable.ic_pause);
                            }
                            else {
                                if (position == indexPlaying){
                                    currentMediaPlayer.pause();
                                    currentBtnPlay.setImageResource(R.drawable.ic_play);
                                }
                                else {
                                    // Another row is playing: its icon is reset and it is paused
                                    // before this row takes over.
                                    currentBtnPlay.setImageResource(R.drawable.ic_play);
                                    currentMediaPlayer.pause();
                                    currentBtnPlay = holder.play;
                                    currentMediaPlayer = mediaPlayer;
                                    currentMediaPlayer.start();
                                    indexPlaying = position;
                                    currentBtnPlay.setImageResource(R.drawable.ic_pause);
                                }
                            }
                        }
                    });

                } catch (IOException e) {
                    // If the row's player cannot be created, the title and time stay set but the
                    // play button gets no new listener.
                    e.printStackTrace();
                }
                // Outside the try so the listener is removed even after a failure.
                holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Formats the asset's length as mm:ss; for 125000 ms, minutes are 2 and seconds 125 - 120 = 5,
     * giving "02:05".
     */
    private String getDuration(int position){
        String time;
        try {
            fileDescriptor = context.getAssets().openFd(listSound.get(position) + EXTENSION);
            // A separate temporary player is prepared only to read the length, then released.
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),fileDescriptor.getStartOffset(),fileDescriptor.getLength());
            fileDescriptor.close();
            mediaPlayer.prepare();
            int milliseconds = mediaPlayer.getDuration();
            // Released right after reading so this player holds no resources.
            mediaPlayer.release();
            time = String.format(Locale.getDefault(),
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                    TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
        } catch (IOException e) {
            e.printStackTrace();
            time = "00:00";
        }
        return time;
    }

    /**
     * Safe to call before any row was bound; only a playing player is stopped, then every row's
     * player is released.
     */
    public void stopPlayer(){
        if (currentMediaPlayer != null) {
            if (currentMediaPlayer.isPlaying()){
                currentMediaPlayer.stop();
            }
        }
        // Every listed player is released, including the one just stopped; the list itself is
        // kept.
        for (MyMediaPlayer mediaPlayer : mediaPlayers) mediaPlayer.release();
    }

    @Override
    public int getItemCount() {
        return listSound.size();
    }

    class SoundViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView play;
        public TextView time;
        public ProgressBar viewProgress;
        /**
         * The player made at the last bind, kept so a later bind can release it.
         */
        public MyMediaPlayer mediaPlayer;

        public SoundViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title_sound);
            play = itemView.findViewById(R.id.play_sound);
            time = itemView.findViewById(R.id.time_sound);
            viewProgress = itemView.findViewById(R.id.viewProgress);
        }
    }
}
