/*
 * Turns server-supplied text and built-in phrases into the device's language. parseExtraMap
 * flattens a JSON object string into a key-to-string map, and resolveTemplate looks up an
 * '@'-marked template in that map under a key with the language appended. Each get…Text method
 * reads TaskUtils.getLanguage(), lowercases it and picks a phrase from a fixed table. It keeps the
 * English text when the language is English, has no entry, maps to an empty string, or the lookup
 * throws. The class keeps no state besides its single shared instance.
 */
package com.ew.sdk.task.actuator2;

import android.text.TextUtils;

import com.ew.sdk.task.util.TaskUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 动态文字逻辑
 * 解析模板和替换，表层判断
 */
public class LocalizedText {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final LocalizedText instance = new LocalizedText();

    private LocalizedText() {
    }

    public static LocalizedText getInstance() {
        return instance;
    }

    /**
     * 模板解析
     *
     * @param extraMap extra数组
     * @param template 原始文本
     * @param key      语言名称 en,de...
     * @return 返回翻译文字，如果原始文本不含 @，直接返回原始文本
     */
    public String resolveTemplate(Map<String, String> extraMap, String template, String key) {
        // Any '@' marks the text as a key rather than literal text; extraMap is read only on this
        // branch, so it may be null when the template has no '@'.
        if (!TextUtils.isEmpty(template) && template.contains("@")) {
            // Every '@' is stripped, not just a leading one, and '_' plus the language key is
            // appended: '@title' with key 'de' becomes 'title_de'. The result is null when
            // extraMap has no such entry.
            template = template.replace("@", "") + "_" + key;
            return extraMap.get(template);
        } else {
            // Null, empty or '@'-free templates come back unchanged.
            return template;
        }
    }

    /**
     * 解析返回的extra字段
     */
    public Map<String, String> parseExtraMap(String extra) {
        // Any failure, including malformed JSON, is printed and becomes a null result rather than
        // an exception.
        try {
            if (!TextUtils.isEmpty(extra)) {
                JSONObject jsonObject = new JSONObject(extra);
                List<String> keys = TaskUtils.getJsonKeys(jsonObject);
                // A null or empty key list falls through to the null return, so '{}' yields null
                // rather than an empty map; callers must handle a null map as well as missing
                // keys.
                if (keys != null && keys.size() > 0) {
                    Map<String, String> extraMap = new HashMap<>();
                    for (String i : keys) {
                        // optString turns non-string values into their text form, so {"n":5} maps
                        // n to "5".
                        extraMap.put(i, jsonObject.optString(i));
                    }
                    return extraMap;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 自定义语言文本，如果资源中没有对应资源，使用英文资源
     *
     * @return 对应语言国际化，如果失败，返回英文
     */
    public String getStartText() {
        // English default, returned whenever no better translation is found.
        String localeLanguage = "Start";
        try {
            // A null language makes toLowerCase throw; the catch below then leaves the English
            // default in place.
            String language = TaskUtils.getLanguage();
            // Lowercasing lets codes such as 'DE' match the table keys, which are all lowercase.
            language = language.toLowerCase();
            // English returns before the table is built.
            if (language.equals("en")) {
                return localeLanguage;
            }
            // The table is rebuilt on every call and matched against the whole language string, so
            // 'de' finds 'Anfang' but a value with a region suffix such as 'de-de' falls back to
            // English.
            Map<String, String> map = new HashMap<>();
            map.put("en", "Start");
            map.put("de", "Anfang");
            map.put("es", "comienzo");
            map.put("fr", "Démarrer");
            map.put("in", "Mulai");
            map.put("ja", "開始");
            map.put("ko", "스타트");
            map.put("pt", "Começar");
            map.put("ru", "Начало");
            map.put("zh", "开始");
            map.put("tw", "開始");
            map.put("hi", "शुरू करना");
            map.put("ar", "بدأ");
            map.put("af", "beginnen");
            map.put("th", "เริ่มต้น");
            map.put("vi", "Bắt đầu");
            map.put("it", "iniziare");
            map.put("ms", "Mulakan");
            map.put("tr", "başlamak");
            // An absent or empty entry leaves the English default.
            if (!TextUtils.isEmpty(map.get(language))) {
                localeLanguage = map.get(language);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localeLanguage;
    }

    /**
     * Same lookup as getStartText but without the English early return; 'en' is found in the table
     * and gives the same text as the default.
     */
    public String getGotItText() {
        String localeLanguage = "Got it!";
        try {
            String language = TaskUtils.getLanguage();
            language = language.toLowerCase();
            Map<String, String> map = new HashMap<>();
            map.put("en", "Got it!");
            map.put("de", "Kenne es!");
            map.put("es", "Lo sabes!");
            map.put("fr", "Le savoir!");
            map.put("in", "Tahu itu!");
            map.put("ja", "それを知る!");
            map.put("ko", "그것을 아십시오!");
            map.put("pt", "Conheça!");
            map.put("ru", "Знать это!");
            map.put("zh", "知道了！");
            map.put("tw", "知道了！");
            map.put("hi", "समझ गया!");
            map.put("ar", "غوت إيت!");
            map.put("af", "Heb het!");
            map.put("th", "เข้าใจแล้ว!");
            map.put("vi", "Got it!");
            map.put("it", "Capito!");
            map.put("ms", "Got it!");
            map.put("tr", "Anladım!");
            if (!TextUtils.isEmpty(map.get(language))) {
                localeLanguage = map.get(language);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localeLanguage;
    }

    /**
     * Same lookup scheme as getStartText; English or unmatched languages get 'Congratulations!'.
     */
    public String getCongratulationsText() {
        String localeLanguage = "Congratulations!";
        try {
            String language = TaskUtils.getLanguage();
            language = language.toLowerCase();
            if (language.equals("en")) {
                return localeLanguage;
            }
            Map<String, String> map = new HashMap<>();
            map.put("en", "Congratulations!");
            map.put("de", "Herzlichen Glückwunsch!");
            map.put("es", "Felicidades!");
            map.put("fr", "Félicitations!");
            map.put("in", "Selamat!");
            map.put("ja", "おめでとう！");
            map.put("ko", "축하해!");
            map.put("pt", "Parabéns!");
            map.put("ru", "Поздравляем!");
            map.put("zh", "恭喜你！");
            map.put("tw", "恭喜你！");
            map.put("hi", "बधाई!");
            map.put("ar", "تهانينا!");
            map.put("af", "Gefeliciteerd!");
            map.put("th", "ขอแสดงความยินดี!");
            map.put("vi", "Xin chúc mừng!");
            map.put("it", "Complimenti!");
            map.put("ms", "Tahniah!");
            map.put("tr", "Tebrikler!");
            if (!TextUtils.isEmpty(map.get(language))) {
                localeLanguage = map.get(language);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localeLanguage;
    }

    /**
     * Same table lookup; for example the language 'PT' lowercases to 'pt' and returns 'Seja
     * recompensado'.
     */
    public String getEarnRewardsText() {
        String localeLanguage = "Earn rewards";
        try {
            String language = TaskUtils.getLanguage();
            language = language.toLowerCase();
            if (language.equals("en")) {
                return localeLanguage;
            }
            Map<String, String> map = new HashMap<>();
            map.put("en", "Earn rewards");
            map.put("de", "Belohnt werden");
            map.put("es", "Ser recompensado");
            map.put("fr", "Soyez récompensé");
            map.put("in", "Mendapatkan imbalan");
            map.put("ja", "報酬を受ける");
            map.put("ko", "보상 받기");
            map.put("pt", "Seja recompensado");
            map.put("ru", "Получить вознаграждение");
            map.put("zh", "获得奖励");
            map.put("tw", "獲得獎勵");
            map.put("hi", "पुरस्कार प्राप्त करें");
            map.put("ar", "الحصول على مكافأة");
            map.put("af", "Wordt beloond");
            map.put("th", "รับรางวัล");
            map.put("vi", "Được khen thưởng");
            map.put("it", "Ricevi premiato");
            map.put("ms", "Dapatkan ganjaran");
            map.put("tr", "Ödüllendirilin");
            if (!TextUtils.isEmpty(map.get(language))) {
                localeLanguage = map.get(language);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localeLanguage;
    }

    /**
     * Same table lookup for the exclamation-marked phrase; any exception leaves 'Earn your
     * Reward!'.
     */
    public String getEarnYourRewardText() {
        String localeLanguage = "Earn your Reward!";
        try {
            String language = TaskUtils.getLanguage();
            language = language.toLowerCase();
            if (language.equals("en")) {
                return localeLanguage;
            }
            Map<String, String> map = new HashMap<>();
            map.put("en", "Earn your Reward!");
            map.put("de", "Verdiene deine Belohnung!");
            map.put("es", "Gane su recompensa!");
            map.put("fr", "Gagnez votre récompense!");
            map.put("in", "Dapatkan Reward Anda!");
            map.put("ja", "あなたの報酬を稼ぐ!");
            map.put("ko", "보상을 받으십시오.!");
            map.put("pt", "Ganhe sua recompensa!");
            map.put("ru", "Зарабатывайте награды!");
            map.put("zh", "赚取奖励！");
            map.put("tw", "賺取獎勵！");
            map.put("hi", "कमाएँ पुरस्कार！");
            map.put("ar", "كسب المكافآت!");
            map.put("af", "Verdien beloningen!");
            map.put("th", "รับรางวัล!");
            map.put("vi", "Kiếm được phần thưởng!");
            map.put("it", "Guadagna premi!");
            map.put("ms", "Dapatkan ganjaran!");
            map.put("tr", "Ödüllerinizi kazanın!");
            if (!TextUtils.isEmpty(map.get(language))) {
                localeLanguage = map.get(language);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localeLanguage;
    }
}
