/*
 * Adapts an RxJava Subscriber to two callbacks: each emitted value goes to onSuccess and an error
 * goes to onFail, while completion is ignored.
 */
package com.ixtafen.color.crystal.tinting.game.subscriber;

import rx.Subscriber;

public abstract class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        onFail(throwable);
    }

    @Override
    public void onNext(T value) {
        onSuccess(value);
    }

    protected abstract void onFail(Throwable throwable);

    protected abstract void onSuccess(T value);
}
