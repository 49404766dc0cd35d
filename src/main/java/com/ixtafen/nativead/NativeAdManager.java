/*
 * Process-wide singleton that turns the online "native_ads" parameter (or assets/test.json in test
 * mode) into ad lists for listeners, and keeps an on-disk image cache. loadAds filters, weights,
 * sorts and trims the configured ads, then delivers them. When online it posts the delivery to the
 * main thread. When offline it delivers only ads whose images are cached and defers a full reload.
 * A connectivity receiver debounces network changes and replays the deferred reloads when the
 * network returns. Images download on a pool, are marked in preferences by URL hash, and every
 * registered listener is told through the main handler. Activity destroy clears that activity's
 * state.
 */
package com.ixtafen.nativead;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ew.sdk.SDKAgent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class NativeAdManager {
    private static NativeAdManager instance;
    private SharedPreferences weightPrefs;
    /**
     * Each key is the hashKey of an image URL whose file was written to imageDir, which is also
     * that file's name without ".png".
     */
    private SharedPreferences downloadPrefs;
    StatsReporter weightManager;
    boolean testMode;
    private boolean statsEnabled;
    private boolean networkAvailable;
    /**
     * Stays true until a resume registers networkReceiver. It is set back to true when the UI is
     * hidden, so the next resume registers the receiver again.
     */
    private boolean firstResume = true;
    private boolean receiverRegistered = false;
    private String currentActivity;
    /**
     * Simple class name captured by setPendingCallback, compared with the simple name of each
     * resumed activity.
     */
    private String pendingActivity;
    private Runnable pendingReload;
    private AdListener2 pendingCallback;
    /**
     * Holds the stored hash keys loaded at startup plus the raw URLs added by markDownloaded,
     * which is why isDownloaded checks both forms.
     */
    private Set<String> cachedKeys = new HashSet<>();
    /**
     * Keyed by full activity class name; holds reload tasks queued while offline, run and cleared
     * by onNetworkChanged.
     */
    private Map<String, Set<Runnable>> deferredTasks = new HashMap<>();
    /**
     * Listeners per full activity class name. Download notifications go to every listener in every
     * set.
     */
    private Map<String, Set<AdListener2>> activityCallbacks = new HashMap<>();
    /**
     * For each listener, the ads trimmed off beyond the configured count. It is empty when offline
     * or when nothing exceeded the count.
     */
    Map<AdListener2, List<AdConfig2.AppAd>> loadedAds = new HashMap<>();
    Map<AdListener2, Integer> adRetryCount = new HashMap<>();

    private NativeAdManager(Context context) {
        checkAppCompat();

        weightPrefs = context.getSharedPreferences(".ad_weight", Context.MODE_PRIVATE);
        downloadPrefs = context.getSharedPreferences(".ad_download", Context.MODE_PRIVATE);
        // Seeds the in-memory set with every stored hash key so lookups usually avoid the
        // preferences.
        Map<String, ?> map = downloadPrefs.getAll();
        if (map != null) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                cachedKeys.add(key);
            }
        }
        weightManager = new StatsReporter(context);
        // On screens narrower than 600 px, images decode at half width and height; a 400x200 image
        // becomes 200x100.
        if (context.getResources().getDisplayMetrics().widthPixels < 600) {
            decodeOptions.inSampleSize = 2;
        }
        try {
            // metaData is null when the app declares none; the resulting exception is caught and
            // testMode stays false.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData.containsKey("native.ad.test")) {
                testMode = metaData.getBoolean("native.ad.test");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Test mode always disables stats upload; otherwise uploads are enabled only when
        // "upload_stats" is exactly "1".
        if (testMode) {
            statsEnabled = false;
        } else if ("1".equals(SDKAgent.getOnlineParam("upload_stats"))) {
            statsEnabled = true;
        }
        // Must run in the constructor: it creates imageExecutor, downloader and imageDir, which
        // loadImage and downloadImage rely on.
        initImageCache(context);
        final Application application = (Application) context.getApplicationContext();
        networkAvailable = AdUtils.isNetworkConnected(application);
        //TRIM_MEMORY_UI_HIDDEN
        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // When the app's UI goes to the background, the receiver is unregistered and
                // firstResume is re-armed. If stats are enabled and the network is up, stats
                // upload on the single-thread loadExecutor.
                if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    firstResume = true;
                    if (receiverRegistered) {
                        try {
                            application.unregisterReceiver(networkReceiver);
                            receiverRegistered = false;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    if (statsEnabled && networkAvailable) {
                        loadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                weightManager.uploadStats();
                            }
                        });
                    }
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {

            }
        });
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity.getClass().getSimpleName();
                if (firstResume) {
                    firstResume = false;
                    application.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    receiverRegistered = true;
                }
                // Delivers the pending onResumed once, when the activity class that was current at
                // setPendingCallback resumes again, then clears it.
                if (currentActivity.equals(pendingActivity) && pendingCallback != null) {
                    pendingCallback.onResumed();
                    pendingActivity = null;
                    pendingCallback = null;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Drops all state for this activity class. The loads are keyed by the full class
                // name, while pendingActivity holds the simple name.
                String name = activity.getClass().getName();
                deferredTasks.remove(name);
                Set<AdListener2> listeners = activityCallbacks.remove(name);
                if (listeners != null) {
                    for (AdListener2 listener : listeners) {
                        loadedAds.remove(listener);
                        adRetryCount.remove(listener);
                    }
                }
                // Only the callback is dropped; pendingActivity keeps its value until the next
                // delivery.
                if (activity.getClass().getSimpleName().equals(pendingActivity)) {
                    pendingCallback = null;
                }
            }
        });
    }

    public void loadAds(final Activity activity, final AdListener2 listener) {
        // The listener is registered before any config is read, so it receives download
        // notifications even when no ads are delivered.
        String name = activity.getClass().getName();
        Set<AdListener2> list = activityCallbacks.get(name);
        if (list == null) {
            list = new HashSet<>();
        }
        list.add(listener);
        activityCallbacks.put(name, list);
        String config;
        if (testMode) {
            AssetManager assets = activity.getAssets();
            StringBuilder sb = new StringBuilder();
            BufferedReader br;
            try {
                InputStream inputStream = assets.open("test.json");
                br = new BufferedReader(new InputStreamReader(inputStream));
                // Lines are concatenated without separators. An IOException keeps whatever was
                // read before it.
                for (String line; (line = br.readLine()) != null; sb.append(line)) ;
            } catch (IOException e) {
                e.printStackTrace();
            }
            config = sb.toString();
        } else {
            config = SDKAgent.getOnlineParam("native_ads");
        }
        // With no config, the listener gets no onAdsLoaded call at all.
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            // Any exception from parsing or the steps below is caught at the end, and nothing is
            // delivered.
            AdConfig2 config2 = AdConfig2.parse(this, config, listener.cacheable);
            final List<AdConfig2.AppAd> ads = new ArrayList<>();
            final AdConfig2.AdListConfig listConfig;
            if (listener.banner) {
                listConfig = config2.bannerConfig;
            } else {
                listConfig = config2.listConfig;
            }
            for (int i = 0; i < config2.apps.size(); i++) {
                AdConfig2.AppAd ad = config2.apps.get(i);
                //just ignore installed apps
                if (!AdUtils.isPackageInstalled(activity, ad.pkg)
                        && (!listener.banner || ad.bannerAd)) {
                    // Replaces the configured weight with the stored weight for this package, if
                    // one exists.
                    ad.weight = getWeight(ad.pkg, ad.weight);
                    ads.add(ad);
                }
            }
            // Ordering follows AppAd's own compareTo.
            Collections.sort(ads);
            // Keeps the first count ads in ads and moves the rest out. With 5 ads and count 3, the
            // listener gets 3, and loadedAds holds the other 2 (or an empty list when offline).
            if (ads.size() > listConfig.count) {
                Iterator<AdConfig2.AppAd> iter = ads.iterator();
                // Only advances the iterator past the entries that are kept.
                for (int i = 0; i < listConfig.count; i++) {
                    AdConfig2.AppAd next = iter.next();
                }
                List<AdConfig2.AppAd> list1 = new ArrayList<>();
                while (iter.hasNext()) {
                    AdConfig2.AppAd next = iter.next();
                    list1.add(next);
                    iter.remove();
                }
                loadedAds.put(listener, networkAvailable ? list1 : Collections.<AdConfig2.AppAd>emptyList());
            } else {
                loadedAds.put(listener, Collections.<AdConfig2.AppAd>emptyList());
            }
            adRetryCount.put(listener, 0);
            // Captures the trimmed list and chosen config so a deferred run delivers the same full
            // list later.
            final Runnable reloadTask = new Runnable() {
                @Override
                public void run() {
                    listener.onAdsLoaded(ads, listConfig);
                }
            };
            if (networkAvailable) {
                // Posted rather than called, so delivery happens after loadAds returns, even on
                // the main thread.
                mainHandler.post(reloadTask);
            } else {
                //offline
                List<AdConfig2.AppAd> list1 = new ArrayList<>();
                for (AdConfig2.AppAd ad : ads) {
                    if (isDownloaded(ad.imageUrl)) {
                        list1.add(ad);
                    }
                }
                listener.onAdsLoaded(list1, listConfig);
                if (list1.size() < ads.size()) {
                    Set<Runnable> set = deferredTasks.get(name);
                    if (set == null) {
                        set = new HashSet<>();
                        deferredTasks.put(name, set);
                    }
                    set.add(reloadTask);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // What 1 is sent by downloadImage, with obj carrying the image URL that finished
            // downloading.
            if (msg.what == 1) {
                String path = (String) msg.obj;
                Collection<Set<AdListener2>> list = activityCallbacks.values();
                for (Set<AdListener2> set1 : list) {
                    for (AdListener2 listener : set1) {
                        listener.onDownloaded(path);
                    }
                }
            }
        }
    };

    /**
     * Ties the listener to the activity current right now. It fires from onActivityResumed when
     * that activity class resumes.
     */
    void setPendingCallback(AdListener2 listener) {
        pendingActivity = currentActivity;
        pendingCallback = listener;
    }

    /**
     * Debounces connectivity broadcasts. Each one cancels the previously scheduled check and
     * schedules a new one networkDelay (1000 ms) later, so a burst yields one onNetworkChanged
     * with the last state seen. The install re-upload is not debounced.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final boolean available = AdUtils.isNetworkConnected(context);
            if (pendingReload != null) {
                mainHandler.removeCallbacks(pendingReload);
                pendingReload = null;
            }
            pendingReload = new Runnable() {
                public void run() {
                    onNetworkChanged(available);
                    pendingReload = null;
                }
            };
            mainHandler.postDelayed(pendingReload, networkDelay);
            if (available) {
                InstallReporter.reuploadInstall();
            }
        }
    };

    /**
     * Touches AppCompatImageView; an exception caught here is rethrown as a RuntimeException
     * naming the dependency.
     */
    private void checkAppCompat() {
        try {
            AppCompatImageView.class.getName();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("miss dependency com.android.support:appcompat-v7");
        }
    }

    /**
     * Creates the instance on the first call; later calls return it and ignore their context.
     */
    public static NativeAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                instance = new NativeAdManager(context);
            }
        }
        return instance;
    }

    /**
     * Repeated states are ignored. Going offline only records the state. Coming online posts every
     * deferred reload and then clears them all.
     */
    void onNetworkChanged(boolean connected) {
        if (networkAvailable == connected) {
            return;
        }
        networkAvailable = connected;
        if (!connected || deferredTasks.isEmpty()) {
            return;
        }
        Collection<Set<Runnable>> list = deferredTasks.values();
        for (Set<Runnable> list1 : list) {
            for (Runnable runnable : list1) {
                mainHandler.post(runnable);
            }
        }
        deferredTasks.clear();
    }

    public int getWeight(String pkg, int defaultWeight) {
        return weightPrefs.getInt(pkg, defaultWeight);
    }

    /**
     * Stores weight 0 for the package; the next loadAds reads it through getWeight.
     */
    public void resetWeight(String pkg) {
        weightPrefs.edit().putInt(pkg, 0).apply();
    }

    public boolean isDownloaded(String imageUrl) {
        if (cachedKeys.contains(imageUrl)) {
            return true;
        } else {
            // Catches images marked in earlier runs, whose keys are stored as hashes rather than
            // raw URLs.
            return downloadPrefs.contains(hashKey(imageUrl));
        }
    }

    public void markDownloaded(String imageUrl) {
        if (!cachedKeys.contains(imageUrl)) {
            downloadPrefs.edit().putBoolean(hashKey(imageUrl), true).apply();
            cachedKeys.add(imageUrl);
        }
    }

    private String hashKey(String imageUrl) {
        // Decimal String.hashCode, possibly negative; doubles as the image file name.
        return String.valueOf(imageUrl.hashCode());
    }

    //cache management
    private static long maxCacheBytes = 32 * 1024 * 1024;
    private static long networkDelay = 1000;
    /**
     * Field initializers run before the constructor body, so this object already exists when the
     * constructor sets inSampleSize.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * URLs are only ever added here, so each URL is enqueued at most once per process, whether its
     * download succeeded or not.
     */
    private Set<String> downloading = new HashSet<>();
    private ExecutorService imageExecutor;
    private AdThreadPool downloader;
    private File imageDir;
    /**
     * Single thread used for stats uploads.
     */
    private ExecutorService loadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Cached: decodes on imageExecutor, then sets the bitmap on the main thread through a weak
     * reference so a discarded view is not held. Not cached: the view is cleared and a download
     * starts, and completion is reported through onDownloaded.
     */
    void loadImage(final ImageView view, final String remoteUrl) {
        if (isDownloaded(remoteUrl)) {
            final WeakReference<ImageView> viewRef = new WeakReference<>(view);
            imageExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = BitmapFactory.decodeFile(getImagePath(remoteUrl), decodeOptions);
                    if (bitmap == null || viewRef.get() == null) {
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView targetView = viewRef.get();
                            if (targetView != null) {
                                targetView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        } else {
            view.setImageBitmap(null);
            downloadImage(remoteUrl);
        }
    }

    private void initImageCache(Context context) {
        imageExecutor = Executors.newCachedThreadPool();
        downloader = new AdThreadPool();
        imageDir = context.getFilesDir();
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
        // Images live in files/ad_image.
        imageDir = new File(imageDir, "ad_image");
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
        long totalBytes = 0;
        File[] allFile = imageDir.listFiles();
        for (File file : allFile) {
            totalBytes += file.length();
        }
        // Over 32 MiB, the older half of the files by modification time is deleted. With 10 files,
        // the 5 oldest go. Only files that were actually deleted are unmarked, using the file name
        // without ".png" as the hash key.
        if (totalBytes > maxCacheBytes) {
            List<File> bigFileList = new ArrayList<>();
            bigFileList.addAll(Arrays.asList(allFile));
            Collections.sort(bigFileList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByModified((File) o1, (File) o2);
                }

                public int compareByModified(File f1, File f2) {
                    return f1.lastModified() > f2.lastModified() ? 1 : (f1.lastModified() == f2.lastModified() ? 0 : -1); //按日期排序
                }
            });
            //delete from old to new
            for (int i = 0; i < bigFileList.size() / 2; i++) {
                File target = bigFileList.get(i);
                if (target.delete()) {
                    String key = target.getName().replace(".png", "");
                    downloadPrefs.edit().remove(key).apply();
                    cachedKeys.remove(key);
                }
            }
        }
    }

    public String getImagePath(String url) {
        // The ".png" suffix is fixed regardless of the downloaded format.
        String path = new File(imageDir, hashKey(url)).getAbsolutePath() + ".png";
        return path;
    }

    public void downloadImage(final String imageUrl) {
        // Set.add returns false for a URL already enqueued, which skips duplicates.
        if (!downloading.add(imageUrl)) {
            return;
        }
        AdLog.debug("enqueueDownload " + imageUrl);
        downloader.submit(new Runnable() {
            public void run() {
                URL url = null;
                try {
                    url = new URL(imageUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    AdLog.debug("MalformedURLException " + imageUrl);
                    return;
                }
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(getImagePath(imageUrl));
                    inputStream = new BufferedInputStream(url.openStream());
                    final byte[] buffer = new byte[8192];
                    AdUtils.copyStream(inputStream, outputStream, buffer);
                    outputStream.flush();
                    AdUtils.closeQuietly(outputStream);
                    // Marked only after the full copy and flush, so isDownloaded stays false if
                    // the copy fails.
                    markDownloaded(imageUrl);
                    AdLog.debug("download success " + imageUrl);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = imageUrl;
                    mainHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    AdLog.debug("download failed " + imageUrl);
                } finally {
                    AdUtils.closeQuietly(inputStream);
                    AdUtils.closeQuietly(outputStream);
                }
            }
        });
    }
}
