package com.welnonia.sounds;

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

/**
 * Each bound row gets its own player; currentMediaPlayer and currentBtnPlay track the one last
 * started.
 */
public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.SoundViewHolder> {
    private final String EXTENSION = ".mp3";
    private Context context;
    private MyMediaPlayer currentMediaPlayer;
    private ImageView currentBtnPlay;
    private List<String> listSound;
    private List<MyMediaPlayer> mediaPlayers = new ArrayList<>();
    private AssetFileDescriptor fileDescriptor;
    // tổng độ dài của progress
    private int maxProgress, indexPlaying = 0;

    public SoundAdapter(Context context, List<String> listSound) {
        this.context = context;
        this.listSound = listSound;
    }

    @Override
    public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_sound, parent, false);
        return new SoundViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SoundViewHolder holder, final int position) {
        // khi kích thước của itemView thay đổi, nghĩa là lúc đó đã gán view
        
        // tạo ra lắng nghe để  set maxProgress
        holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // lấy về maxProgress
                maxProgress = holder.itemView.getWidth();
                holder.viewProgress.setMax(maxProgress);
                // Set here so onComplete has a button even before any click; a playing row stays
                // current.
                if (currentMediaPlayer == null || !currentMediaPlayer.isPlaying())
                    currentBtnPlay = holder.play;
                try {
                    // lấy thời gian của từng âm thanh
                    String sTime = getDuration(position);
                    holder.time.setText(sTime);
                    // lấy tên âm thanh
                    holder.title.setText(listSound.get(position));
                    // mediaPlayer của từng âm thanh
                    final MyMediaPlayer mediaPlayer = new MyMediaPlayer(context, listSound.get(position)+EXTENSION, new MyMediaPlayer.OnMediaListener() {
                        @Override
                        public void onProgress(int progress) {
                            // progress từ 0..100
                            // chuyển đổi giá trị này qua progress bên view
                            holder.viewProgress.setProgress(maxProgress*progress/100);
                        }

                        @Override
                        public void onComplete() {
                            holder.viewProgress.setProgress(0);
                            currentBtnPlay.setImageResource(R.drawable.ic_play);
                        }
                    });
                    if (currentMediaPlayer == null || !currentMediaPlayer.isPlaying())
                        currentMediaPlayer = mediaPlayer;
                    // A rebound row releases and unlists its old player unless that one is still current.
                    if (holder.mediaPlayer != null && holder.mediaPlayer != currentMediaPlayer) {
                        holder.mediaPlayer.release();
                        mediaPlayers.remove(holder.mediaPlayer);
                    }
                    holder.mediaPlayer = mediaPlayer;
                    mediaPlayers.add(mediaPlayer);

                    // lắng nghe phát nhạc
                    holder.play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When nothing plays, this row's player becomes current and starts.
                            if (!currentMediaPlayer.isPlaying()){
                                currentBtnPlay = holder.play;
                                currentMediaPlayer = mediaPlayer;
                                currentMediaPlayer.start();
                                indexPlaying = position;
                                // chuyển nút play là pause
                                currentBtnPlay.setImageResource(R.drawable.ic_pause);
                            }else {
                                // Tapping the playing row pauses it; tapping another row pauses
                                // the current one and starts this one.
                                if (position == indexPlaying){
                                    currentMediaPlayer.pause();
                                    // chuyển nút về play
                                    currentBtnPlay.setImageResource(R.drawable.ic_play);
                                }else {
                                    // chuyển nút play về play vị trí ban đầu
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
                    e.printStackTrace();
                }
                // sau khi gọi 1 lần thì bỏ đi lắng nghe này
                holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Returns "mm:ss"; on IOException it stays "00:00".
     */
    private String getDuration(int index) {
        String sTime = "00:00";
        try {
            fileDescriptor = context.getAssets().openFd(listSound.get(index)+EXTENSION);

            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());

            fileDescriptor.close();

            mediaPlayer.prepare();
            // A throwaway player is prepared only to read the length.
            int milliseconds = mediaPlayer.getDuration();
            // chỉ dùng để đọc thời lượng, giải phóng ngay
            mediaPlayer.release();
            // lấy về phút và giây
            sTime = String.format(Locale.getDefault(), "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                    TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
            );

        } catch (IOException e) {
            e.printStackTrace();
        }

        return sTime;
    }

    @Override
    public int getItemCount() {
        return listSound.size();
    }
    
    class SoundViewHolder extends RecyclerView.ViewHolder{
        public TextView title, time;
        public ImageView play;
        public ProgressBar viewProgress;
        public MyMediaPlayer mediaPlayer;
        public SoundViewHolder(View itemView) {
            super(itemView);
            
            title = itemView.findViewById(R.id.title_sound);
            play = itemView.findViewById(R.id.play_sound);
            time = itemView.findViewById(R.id.time_sound);
            viewProgress = itemView.findViewById(R.id.viewProgress);
        }
    }
    
    public void stopPlayer(){
        // Only a playing player is stopped; then every row's player is released.
        if (currentMediaPlayer!=null && currentMediaPlayer.isPlaying()){
            currentMediaPlayer.stop();
        }
        for (MyMediaPlayer mediaPlayer : mediaPlayers) mediaPlayer.release();
    }
}
