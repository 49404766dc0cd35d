/*
 * Declares a generic success-or-failure callback, plus a shared NO_OP instance that ignores both
 * results, for callers that need no notification.
 */
package io.fabric.sdk.android;

/**
 * 回调接口
 * @param <T>
 *     范型类型
 */
public interface Callback<T> {

    Callback NO_OP = new Callback.NoOpCallback();

    /**
     * 回调返回的结果
     * @param result
     *     返回的结果
     */
    void onSuccess(T result);

    void onFailure(Exception e);

    class NoOpCallback implements Callback<Object> {

        private NoOpCallback() {
        }

        public void onSuccess(Object result) { }

        public void onFailure(Exception e) { }
    }
}
