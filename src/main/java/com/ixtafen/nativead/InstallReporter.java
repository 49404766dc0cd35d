/*
 * Reports an install referrer to a backend with an HTTP GET on a new thread. When sending throws,
 * the request URL is kept in shared preferences so reuploadInstall can resend it later.
 * uploadInstall builds the URL from installUrl plus the referrer and the click and install
 * timestamps. reuploadInstall sends the stored URL, clears it after a 200 response and re-arms
 * itself on other failures except 500. Storage goes through NativeAdProvider.appContext, which
 * must be set before any of these methods run.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.installreferrer.api.ReferrerDetails;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

class InstallReporter {
    /** Where installs are reported; a setting, so that tests can point it at this machine. */
    static String installUrl = "https://ads-backend.example/install";

    /**
     * Starts true, so the first reuploadInstall call in a process tries a send. The flag is false
     * while a send is in flight or after it has finished.
     */
    private static AtomicBoolean reuploadPending = new AtomicBoolean(true);

    static void saveReferrer(String url) {
        storeReferrer(url);
    }

    static void clearReferrer() {
        removeStoredReferrer();
    }

    public static void reuploadInstall() {
        if(reuploadPending.get()) {
            reuploadPending.set(false);
            final String url = loadReferrer();
            // When nothing is stored, the flag stays false, so later calls in this process do
            // nothing, because only a failed resend sets the flag back.
            if(!TextUtils.isEmpty(url)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                            int code = conn.getResponseCode();
                            // A 200 response removes the stored URL. A 500 response keeps the URL
                            // but leaves the flag false, so there is no retry in this process. Any
                            // other code, or an exception, re-arms a retry.
                            if(code == 200) {
                                AdLog.info("reUpload install successfully");
                                clearReferrer();
                            } else if(code != 500) {
                                reuploadPending.set(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            reuploadPending.set(true);
                        }
                    }
                }).start();
            }
        }
    }

    public static void uploadInstall(final ReferrerDetails details) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "";
                try {
                    Uri.Builder builder = Uri.parse(installUrl).buildUpon();
                    builder.appendQueryParameter("ref", details.getInstallReferrer());
                    builder.appendQueryParameter("click", String.valueOf(details.getReferrerClickTimestampSeconds()));
                    builder.appendQueryParameter("install", String.valueOf(details.getInstallBeginTimestampSeconds()));
                    url = builder.build().toString();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    int code = conn.getResponseCode();
                    if(code == 200) {
                        AdLog.info("upload install successfully");
                    } else {
                        AdLog.warn("upload install failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Keep the request so it can be retried later by reuploadInstall
                    saveReferrer(url);
                }
            }
        }).start();
    }

    private static String loadReferrer() {
        // Preferences file ".installRef" with key "s"; returns null when nothing is stored.
        return NativeAdProvider.appContext.getSharedPreferences(".installRef", Context.MODE_PRIVATE)
            .getString("s", null);
    }

    private static void storeReferrer(String url) {
        NativeAdProvider.appContext.getSharedPreferences(".installRef", Context.MODE_PRIVATE)
            .edit().putString("s", url).apply();
    }

    private static void removeStoredReferrer() {
        NativeAdProvider.appContext.getSharedPreferences(".installRef", Context.MODE_PRIVATE)
            .edit().remove("s").apply();
    }


}
