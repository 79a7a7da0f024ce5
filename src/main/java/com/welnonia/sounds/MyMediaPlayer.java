/*
 * Wraps a media player around one asset sound and reports its progress as a percentage. The
 * constructor loads and prepares the asset and registers the player as its own completion
 * listener. Each start begins a repeating position poll whose values reach the listener on the
 * main thread; pause, stop, reset and completion all end that poll, and completion also tells the
 * listener the sound finished.
 */
package com.welnonia.sounds;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class MyMediaPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener{
    private Context context;
    private OnMediaListener mediaListener;
    /**
     * Duration in milliseconds, cached once after prepare; every progress value is divided by it.
     */
    private int duration;
    // bộ đếm để xem file âm thanh phát đến mấy giây
    private Disposable disposable;
    
    public interface OnMediaListener{
        void onProgress(int progress);
        void onComplete();
    }
    
    /**
     * Prepares synchronously, so a new instance is ready for start() as soon as it is built; a
     * missing or unreadable asset makes the constructor throw IOException.
     */
    public MyMediaPlayer(Context context, String audio, OnMediaListener listener) throws IOException {
        this.context = context;
        this.mediaListener = listener;
        // lấy file âm thanh từ thư mục assets và đưa về pointer
        AssetFileDescriptor fileDescriptor = context.getAssets().openFd(audio);
        // thiết lập nguồn âm
        setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
        // đóng pointer
        fileDescriptor.close();
        // khai báo âm thanh sẵn sàng để phát
        prepare();
        // lấy về thời gian của âm thanh
        duration = getDuration();
        // ngay lập tức khi  file âm thanh này được phát xong
        setOnCompletionListener(this);
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        // Defer re-reads getCurrentPosition on each subscription, and repeatWhen resubscribes 1 ms
        // after each single value completes, giving a steady poll. Reading runs on the io
        // scheduler and results are delivered on the main thread. Each start makes a new
        // subscription, which is why every stopping path disposes it.
        disposable = Flowable.defer(new Callable<Publisher<Integer>>() {
            @Override
            public Publisher<Integer> call() throws Exception {
                return Flowable.just(getCurrentPosition());
            }
        }).onBackpressureDrop().repeatWhen(new Function<Flowable<Object>, Publisher<?>>() {
            @Override
            public Publisher<?> apply(Flowable<Object> objectFlowable) throws Exception {
                return objectFlowable.delay(1, TimeUnit.MILLISECONDS);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer milliseconds) throws Exception {
                        // lấy phần trăm hoàn thành
                        int progress = milliseconds * 100 / duration;
                        // For 1500 ms played of a 6000 ms sound, the listener gets 1500 * 100 /
                        // 6000 = 25.
                        mediaListener.onProgress(progress);
                    }
                });
    }

    @Override
    public void reset() {
        super.reset();
        // Disposing here stops onProgress until the next start(), which opens a fresh poll.
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (disposable != null)
            disposable.dispose();
        mediaListener.onComplete();
    }
}
