package com.ixtafen.color.crystal.tinting.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class RxHelper {
    public interface Completable<T>{
        void complete();
    }

    public interface Notifier<T>{
        void notifyChanged();
    }

    public static class ValueCallback<T> implements Completable<T>,Notifier<T>{
        private T value;


        public T getValue(){
            complete();
            return null;
        }

        public void emit(T value){
            notifyChanged();
        }

        public void setValue(T value) {
            this.value = value;
        }

        @Override
        public void complete(){

        }

        @Override
        public void notifyChanged() {

        }
    }

    public static <T> Disposable subscribeCompletable(final Completable<T> completable) {
        // complete() runs on the scheduler from Schedulers.io(), not on the calling thread.
        return Observable.just(completable).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(t -> completable.complete());
    }

    public static <T> Disposable subscribeNotifier(final Notifier<T> notifier) {
        return Observable.just(notifier).observeOn(AndroidSchedulers.mainThread()).subscribe(Notifier::notifyChanged);
    }

    /**
     * getValue() runs on Schedulers.io(). Its result is stored with setValue() before emit()
     * is called on the main thread, so emit() sees the loaded value.
     */
    public static <T> Disposable subscribeValue(final ValueCallback<T> callback) {
        // Load the value off the main thread, then deliver it on the main thread
        return Observable.create((ObservableOnSubscribe<ValueCallback<T>>) emitter -> {
            // getValue() as shown calls complete() and returns null, so the stored value is null
            // unless a subclass overrides it.
            callback.setValue(callback.getValue());
            emitter.onNext(callback);
            emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cb -> cb.emit(cb.value));
    }
}
