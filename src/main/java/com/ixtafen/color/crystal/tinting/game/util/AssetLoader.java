/*
 * Loads Lottie animation files off the main thread with RxJava. Each call creates an Observable
 * that reads the files synchronously on a new thread, emits one result and completes. The
 * SimpleSubscriber receives the result on the main thread. Loading goes through the application
 * context.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.content.Context;

import com.airbnb.lottie.LottieComposition;
import com.ixtafen.color.crystal.tinting.game.subscriber.SimpleSubscriber;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AssetLoader {
    // Loads on a new thread and delivers the result on the main thread
    public static void loadAsset(Context context, String fileName, final SimpleSubscriber<LottieComposition> simpleSubscriber) {
        Observable.create((Subscriber<? super LottieComposition> subscriber) -> {
            subscriber.onNext(LottieComposition.Factory.fromFileSync(context.getApplicationContext(), fileName));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(simpleSubscriber);
    }

    /**
     * All names load in one background pass and are emitted as a single list in the order given;
     * an empty fileNames array emits an empty list.
     */
    public static void loadAssets(Context context, final SimpleSubscriber<List<LottieComposition>> simpleSubscriber, final String... fileNames) {
        Observable.create((Subscriber<? super List<LottieComposition>> subscriber) -> {
            List<LottieComposition> compositions = new LinkedList<>();
            for (String fileName : fileNames) {
                compositions.add(LottieComposition.Factory.fromFileSync(context.getApplicationContext(), fileName));
            }
            subscriber.onNext(compositions);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(simpleSubscriber);
    }
}
