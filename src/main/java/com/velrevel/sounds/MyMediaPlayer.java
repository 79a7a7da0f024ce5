/*
 * MediaPlayer bound to one asset file that reports playback progress as a percentage. The
 * constructor opens and prepares the asset synchronously, caches its length and registers itself
 * for completion. start() begins playback plus a polling stream that reads the position on an io
 * thread and passes percentages to the listener on the main thread; pause, stop, reset and
 * completion dispose that stream, and completion also notifies the listener.
 */
package com.velrevel.sounds;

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

public class MyMediaPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener {

    private Context context;
    private OnMediaListener mediaListener;
    private int duration;
    private Disposable disposable;

    /**
     * Throws IOException when the asset cannot be opened; prepare() blocks the calling thread
     * until the file is ready.
     */
    public MyMediaPlayer(Context context, String nameFile, OnMediaListener mediaListener) throws IOException {
        this.context = context;
        this.mediaListener = mediaListener;
        AssetFileDescriptor fileDescriptor = context.getAssets().openFd(nameFile);
        setDataSource(fileDescriptor.getFileDescriptor(),fileDescriptor.getStartOffset(),fileDescriptor.getLength());
        fileDescriptor.close();
        prepare();

        // Cached once and used as the divisor for every progress value.
        duration = getDuration();

        setOnCompletionListener(this);
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        // defer reads a fresh position on each subscription and repeatWhen resubscribes 1 ms after
        // each completion, so polling continues until disposed; onBackpressureDrop discards values
        // the main thread has not taken.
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
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer milliseconds) throws Exception {
                // Multiplying before dividing keeps integer precision: 1500 ms of a 6000 ms sound
                // gives 150000 / 6000 = 25.
                int progress = (milliseconds * 100 / duration);
                mediaListener.onProgress(progress);
            }
        });
    }
    @Override
    public void reset() {
        super.reset();
        if (disposable != null) disposable.dispose();
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        if (disposable != null) disposable.dispose();
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        if (disposable != null) disposable.dispose();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Stops further polling before the listener is told.
        if (disposable != null) disposable.dispose();
        mediaListener.onComplete();
    }

    public interface OnMediaListener {
        void onProgress(int progress);
        void onComplete();
    }
}
