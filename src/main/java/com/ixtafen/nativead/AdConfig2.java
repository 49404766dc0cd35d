/*
 * Parses a JSON ad configuration into two slot layouts (list and banner) and a list of app ads
 * that are ready to show. For each app, parse keeps only the images whose nonsquare flag equals
 * allowLimitedNa and narrows them to the device language. It then picks one image at random as
 * imageUrl and resolves localized title and brief text and any optional colors. Each weight is
 * whatever the manager returns for the package. The finished app list is shuffled and then stably
 * sorted by descending weight, so apps with equal weight end up in random order.
 */
package com.ixtafen.nativead;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdConfig2 {
    /**
     * Used only for the app-list shuffle; the per-app image shuffle uses the default source of
     * Collections.
     */
    static final Random RANDOM = new Random();

    public AdListConfig listConfig, bannerConfig;
    public List<AppAd> apps;
    /**
     * optLong yields 0 when the key is absent.
     */
    public long createdAt;

    private AdConfig2() {
    }

    @SuppressWarnings("SameParameterValue")
    public static AdConfig2 parse(NativeAdManager manager, String json, boolean allowLimitedNa) throws JSONException {
        AdConfig2 config = new AdConfig2();
        JSONObject all = new JSONObject(json);
        AdListConfig slot;

        JSONObject jconf;
        slot = new AdListConfig();
        config.createdAt = all.optLong("createdAt");

        jconf = all.getJSONObject("listAdConfig");
        slot.count = jconf.getInt("count");
        slot.offset = jconf.getInt("offset");
        slot.interval = jconf.getInt("interval");
        if(jconf.has("interval2")) {
            slot.interval2 = jconf.getInt("interval2");
        } else {
            // Default interval2 is interval plus 10; for example, interval 5 gives interval2 15.
            slot.interval2 = slot.interval + 10;
        }
        slot.repeat = jconf.getBoolean("repeat");
        config.listConfig = slot;

        slot = new AdListConfig();
        jconf = all.getJSONObject("bannerAdConfig");
        slot.count = jconf.getInt("count");
        slot.offset = jconf.getInt("offset");
        slot.interval = jconf.getInt("interval");
        if(jconf.has("interval2")) {
            slot.interval2 = jconf.getInt("interval2");
        } else {
            slot.interval2 = slot.interval + 10;
        }
        slot.repeat = jconf.getBoolean("repeat");
        config.bannerConfig = slot;

        config.apps = new ArrayList<>();
        JSONArray jarray = all.getJSONArray("apps");
        for (int i = 0; i < jarray.length(); i++) {
            JSONObject jobj = jarray.getJSONObject(i);
            AppAd app = new AppAd();
            app.bannerAd = jobj.optBoolean("bannerAd");
            app.listAd = jobj.optBoolean("listAd");
            app.name = jobj.getString("name");
            app.pkg = jobj.getString("pkg");
            // The stored weight is what manager.getWeight returns for this package, given the
            // configured weight.
            app.weight = manager.getWeight(app.pkg, jobj.getInt("weight"));
            JSONArray jimages = jobj.getJSONArray("images");
            app.images = new ArrayList<>();
            Set<String> langs = new HashSet<>();
            for (int j = 0; j < jimages.length(); j++) {
                JSONObject jimgobj = jimages.getJSONObject(j);
                AppAd.ImageInfo image = new AppAd.ImageInfo();
                image.url = jimgobj.getString("url");
                image.lang = jimgobj.optString("lang");
                // optString returns "" for an untagged image, so only real tags enter langs.
                if(!TextUtils.isEmpty(image.lang)) langs.add(image.lang);
                image.nonsquare = jimgobj.optBoolean("nonsquare");
                // allowLimitedNa false keeps only square images, and true keeps only non-square
                // ones.
                if(image.nonsquare == allowLimitedNa) {
                    app.images.add(image);
                }
            }
            // An app with no image of the wanted shape is dropped entirely.
            if(app.images.isEmpty()) continue;

            // Keep images in the device language; fall back to untagged images when none match
            if(!langs.isEmpty()) {
                Iterator<AppAd.ImageInfo> iterator = app.images.iterator();
                // Example: with tags en and de plus one untagged image, device "de" sets
                // hasCurrent, so en and the untagged image are removed. Device "fr" leaves
                // hasCurrent false, so only the tagged en and de images are removed and the
                // untagged one stays.
                String current = Locale.getDefault().getLanguage();
                boolean hasCurrent = langs.contains(current);
                while (iterator.hasNext()) {
                    AppAd.ImageInfo image = iterator.next();
                    if(!current.equalsIgnoreCase(image.lang)) {
                        if(hasCurrent || !TextUtils.isEmpty(image.lang)) {
                            iterator.remove();
                        }
                    }
                }
            }
            // Emptied when every image is tagged and none matches the device language.
            if(app.images.isEmpty()) continue;
            // Shuffling first makes imageUrl a random choice among the surviving images.
            Collections.shuffle(app.images);
            app.imageUrl = app.images.get(0).url;

            if(jobj.has("title"))
                app.title = pickLocalized(jobj.getJSONObject("title"));
            if(jobj.has("brief"))
                app.brief = pickLocalized(jobj.getJSONObject("brief"));

            String hex;
            hex = jobj.optString("bgColor");
            // Color.parseColor throws IllegalArgumentException on an unrecognized string, which
            // aborts the whole parse. Absent colors stay 0.
            if(!TextUtils.isEmpty(hex))
                app.bgColor = Color.parseColor(hex);

            hex = jobj.optString("buttonColor");
            if(!TextUtils.isEmpty(hex))
                app.buttonColor = Color.parseColor(hex);

            hex = jobj.optString("titleColor");
            if(!TextUtils.isEmpty(hex))
                app.titleColor = Color.parseColor(hex);

            hex = jobj.optString("briefColor");
            if(!TextUtils.isEmpty(hex))
                app.briefColor = Color.parseColor(hex);

            config.apps.add(app);
        }
        // Collections.sort is stable, so the shuffle decides the order among apps of equal weight.
        Collections.shuffle(config.apps, RANDOM);
        Collections.sort(config.apps);
        return config;
    }

    /**
     * Example: locale pt_BR tries "pt-BR", "pt", "en" and then "en-US". The first key present
     * wins, and the result is null when none is present.
     */
    private static String pickLocalized(JSONObject locals) throws JSONException {
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String[] localedNames = new String[]{
                lang + '-' + country,
                lang,
                "en",
                "en-US"
        };
        for (String name : localedNames) {
            if(locals.has(name)) {
                return locals.getString(name);
            }
        }
        return null;
    }

    public static class AdListConfig {
        public int count;
        public int offset;
        public int interval;
        public int interval2;
        public boolean repeat;
    }

    public static class AppAd implements Comparable {
        public String name, pkg, title, brief, imageUrl;
        public List<ImageInfo> images;
        public boolean bannerAd, listAd;
        public int weight;
        public int bgColor, buttonColor, titleColor, briefColor;

        @Override
        public int compareTo(Object o) {
            return compareWeight((AppAd) o);
        }

        // Higher weight first; equal weights are ordered randomly
        public int compareWeight(AppAd app) {
            if(app.weight == weight) {
                // Equal weights compare as equal; parse shuffles the list before the stable sort.
                return 0;
            } else {
                // Arguments are reversed: this weight 5 against 3 gives compare(3, 5) = -1, so
                // this app sorts first.
                return Integer.compare(app.weight, weight);
            }
        }

        public static class ImageInfo {
            public String url;
            /**
             * Empty string when the image has no language tag.
             */
            public String lang;
            public boolean nonsquare;
        }
    }
}
