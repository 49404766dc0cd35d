/*
 * Counts per-ad events from two callbacks and posts the accumulated counts as JSON. onRefresh and
 * onImpression each add one to a per-ad count in their own concurrent map. uploadStats snapshots
 * both maps, clears them and sends the snapshot in one POST. If the POST throws or the server
 * answers anything but 200, the snapshot is merged back so the counts go out with a later upload.
 */
package com.ixtafen.nativead;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

class StatsReporter implements AdImageView.ImageCallback {
    /** Where the stats are posted; a setting, so that tests can point it at this machine. */
    static String statsUrl = "https://metrics.example/stats";

    /**
     * Per-ad counts from onRefresh, sent under "s".
     */
    private Map<AdConfig2.AppAd, Integer> impressions = new ConcurrentHashMap<>();
    /**
     * Per-ad counts from onImpression, sent under "c" only for ads that also have an entry in
     * impressions.
     */
    private Map<AdConfig2.AppAd, Integer> clicks = new ConcurrentHashMap<>();

    /**
     * Set while an upload is running and cleared in finally, so a second call returns early until
     * the first ends.
     */
    private AtomicBoolean uploading = new AtomicBoolean();

    private String packageName;

    public StatsReporter(Context context) {
        packageName = context.getPackageName();
    }

    @Override
    public void onRefresh(AdConfig2.AppAd appAd) {
        // A new ad starts at 1; otherwise the stored count is increased by one and written back.
        Integer i = impressions.get(appAd);
        if (i != null) {
            i++;
        } else {
            i = 1;
        }
        impressions.put(appAd, i);
    }

    @Override
    public void onImpression(AdConfig2.AppAd appAd) {
        // Counts into clicks the same way onRefresh counts into impressions.
        Integer i = clicks.get(appAd);
        if (i != null) {
            i++;
        } else {
            i = 1;
        }
        clicks.put(appAd, i);
    }

    public void uploadStats() {
        // Nothing is sent while impressions is empty, even if clicks has counts; those stay in the
        // map for a later upload.
        if (impressions.isEmpty() || uploading.get()) return;

        uploading.set(true);

        // Copying and then clearing lets events recorded during the network call go into the
        // emptied maps rather than into this request.
        Map<AdConfig2.AppAd, Integer> tmp1 = new HashMap<>(), tmp2 = new HashMap<>();
        for (AdConfig2.AppAd appAd : impressions.keySet()) {
            tmp1.put(appAd, impressions.get(appAd));
        }
        for (AdConfig2.AppAd appAd : clicks.keySet()) {
            tmp2.put(appAd, clicks.get(appAd));
        }
        impressions.clear();
        clicks.clear();

        // Country code of the default locale, sent under "l" beside the package name under "r".
        String language = Locale.getDefault().getCountry();

        BufferedOutputStream outputStream = null;
        try {
            URL url = new URL(statsUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("r", packageName);
            jsonObject.put("l", language);
            JSONArray jsonArray = new JSONArray();
            // One entry per ad in the impressions snapshot, holding its image URL "i", package
            // "p", count "s" and, when present, count "c".
            for (AdConfig2.AppAd appAd : tmp1.keySet()) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("i", appAd.imageUrl);
                jsonObject2.put("p", appAd.pkg);
                jsonObject2.put("s", tmp1.get(appAd).intValue());
                if (tmp2.containsKey(appAd)) {
                    jsonObject2.put("c", tmp2.get(appAd).intValue());
                }
                jsonArray.put(jsonObject2);
            }
            jsonObject.put("a", jsonArray);

            byte[] data = jsonObject.toString().getBytes();

            urlConnection.setDoOutput(true);
            outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
            outputStream.write(data);
            outputStream.flush();

            // Only a response code of exactly 200 counts as success; any other code restores the
            // counts.
            int code = urlConnection.getResponseCode();
            if (code == 200) {
                AdLog.debug("upload stats successfully");
            } else {
                AdLog.warn("upload stats failed " + code);

                // put the counts back so they are sent with the next upload
                mergeStats(impressions, tmp1);
                mergeStats(clicks, tmp2);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Any exception, from building the JSON or from the connection, restores the snapshot
            // the same way.
            mergeStats(impressions, tmp1);
            mergeStats(clicks, tmp2);
        } finally {
            // Runs on every path, so a failed upload never leaves the flag set.
            AdUtils.closeQuietly(outputStream);
            uploading.set(false);
        }
    }

    /**
     * Adds each count in add onto src, inserting keys src lacks; for example src {A:2} plus add
     * {A:3, B:1} becomes {A:5, B:1}.
     */
    private void mergeStats(Map<AdConfig2.AppAd, Integer> src, Map<AdConfig2.AppAd, Integer> add) {
        for (AdConfig2.AppAd appAd : add.keySet()) {
            if (src.containsKey(appAd))
                src.put(appAd, src.get(appAd) + add.get(appAd));
            else
                src.put(appAd, add.get(appAd));
        }
    }
}
