/*
 * Parses condition strings on every call, with no caching. isConditionMet splits on &, and
 * termHolds finds the operator, resolves the key through valueOf and compares through compare.
 * Many public methods are thin names over isConditionMet and checkControl, so changing either one
 * changes them all. The list helpers pick or filter ConfigItems with these checks, and applyType
 * also rewrites the conditions of the items it keeps. checkResult is the only state held here.
 */
package com.ew.sdk.common;

import android.text.TextUtils;

import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.ConfigItem;
import com.ew.sdk.plugin.PluginConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Evaluates the config's condition strings and its "ctrl" rules.
 * <p>
 * A condition is terms joined by "&amp;", all of which must hold; an empty condition always holds.
 * A term is {@code key op value} with op one of = != &gt; &lt; &gt;= &lt;=; = and != take a comma
 * list of values (any of them), the others compare numbers. Keys: adtype, page, action (the
 * values the caller passes), country, lang (the device locale), ver (the app's version code),
 * starts (app starts counted by AppStarter), eu (the config's EU flag: 1, 0, -1 unknown).
 * A term with another key never holds. Example: {@code adtype=interstitial&page=main,home&starts<3}.
 * <p>
 * A "ctrl" rule (PluginConfig.ctrlList) whose condition holds blocks what it matches.
 */
public final class AdControlUtil {
    /**
     * Written only by getCheckCtrl. Being volatile, a read from another thread sees the latest
     * answer.
     */
    private static volatile boolean checkResult;

    private AdControlUtil() {
    }

    public static boolean isConditionMet(String condition, String adType, String page, String action) {
        if (TextUtils.isEmpty(condition)) {
            return true;
        }
        // Terms are split on every &, trimmed, and all must hold. An empty piece, as in
        // "a=1&&b=2", matches no operator and fails the whole condition.
        for (String term : condition.split("&")) {
            if (!termHolds(term.trim(), adType, page, action)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEnabled(String condition, String adType, String page, String action) {
        return isConditionMet(condition, adType, page, action);
    }

    /**
     * Page and action are null here, so page or action terms compare against the empty string:
     * page=main fails and page!=main holds.
     */
    public static boolean matchCondition(String condition, String adType) {
        return isConditionMet(condition, adType, null, null);
    }

    /** True when the condition does not hold, so what carries it is left out. */
    public static boolean checkCondition(String condition, String adType, String page, String action) {
        return !isConditionMet(condition, adType, page, action);
    }

    /** True when a ctrl rule holds for this ad type and page: the ad is blocked. */
    public static boolean checkControl(String adType, String page, String action) {
        // A null list blocks nothing, and null rules are skipped. A rule with an empty condition
        // holds on every call, so it blocks every ad.
        List<ConfigItem> rules = PluginConfig.ctrlList;
        if (rules == null) {
            return false;
        }
        for (ConfigItem rule : rules) {
            if (rule != null && isConditionMet(rule.condition, adType, page, action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * isBlocked, isAdBlocked and isAdLimited all give exactly the answer of checkControl.
     */
    public static boolean isBlocked(String adType, String page, String action) {
        return checkControl(adType, page, action);
    }

    public static boolean isAdBlocked(String adType, String page, String action) {
        return checkControl(adType, page, action);
    }

    public static boolean isAdLimited(String adType, String page, String action) {
        return checkControl(adType, page, action);
    }

    /** Whether a ctrl rule holds for the position; the answer is kept for getCheckResult. */
    public static boolean getCheckCtrl(String positionId) {
        // The position id is matched as the page. Adtype and action terms see empty strings.
        checkResult = checkControl(null, positionId, null);
        return checkResult;
    }

    public static boolean getCheckResult() {
        return checkResult;
    }

    /** Index of the highest-priority item whose condition holds (the first on a tie), -1 if none. */
    public static int selectIndex(List<? extends ConfigItem> items, String adType, String page, String action) {
        // Example: priorities 5, 7, 7 with all conditions holding give index 1, because only a
        // strictly higher priority replaces the best. A null list or no holding item gives -1.
        int best = -1;
        if (items == null) {
            return best;
        }
        for (int i = 0; i < items.size(); i++) {
            ConfigItem item = items.get(i);
            if (item != null && isConditionMet(item.condition, adType, page, action)
                    && (best == -1 || item.priority > items.get(best).priority)) {
                best = i;
            }
        }
        return best;
    }

    public static ConfigItem selectItem(List<? extends ConfigItem> items, String page) {
        // Only the page is given, so adtype and action terms compare against the empty string.
        int index = selectIndex(items, null, page, null);
        return index == -1 ? null : items.get(index);
    }

    /** Whether the gift (video-or-interstitial) ads are allowed: no ctrl rule holds for "gift". */
    public static boolean isGiftAllowed() {
        // Any ctrl rule that holds with adtype gift and an empty page and action blocks gifts,
        // including a rule with no adtype term.
        return !checkControl("gift", null, null);
    }

    /**
     * Binds a strategy list to its ad type: an item whose "adtype" terms do not hold for the type
     * is left out, and the terms that hold are taken out of the kept items' conditions.
     */
    public static List<ConfigItem> applyType(List<ConfigItem> items, String adType) {
        // The items passed in are changed in place: a kept item's condition loses its adtype
        // terms, and dropped items keep theirs. Example for video: "adtype=video&page=main" is
        // kept as "page=main", "adtype=banner&page=main" is dropped, and "page=main" stays as it
        // is.
        List<ConfigItem> kept = new ArrayList<ConfigItem>();
        for (ConfigItem item : items) {
            StringBuilder rest = new StringBuilder();
            boolean holds = true;
            for (String term : TextUtils.isEmpty(item.condition) ? new String[0] : item.condition.split("&")) {
                // Any term starting with adtype, in any letter case, is tested here and is never
                // copied into the rest.
                if (term.trim().toLowerCase(Locale.US).startsWith("adtype")) {
                    holds &= termHolds(term.trim(), adType, null, null);
                } else {
                    // The other terms are rejoined with & in their original order, each trimmed.
                    // An item with only adtype terms ends with an empty condition, which always
                    // holds later.
                    rest.append(rest.length() == 0 ? "" : "&").append(term.trim());
                }
            }
            if (holds) {
                item.condition = rest.toString();
                kept.add(item);
            }
        }
        return kept;
    }

    /** The items whose condition holds for the ad type; terms on the page are left to selectItem. */
    public static List<ConfigItem> filterByType(List<ConfigItem> items, String adType) {
        return filter(items, adType, null);
    }

    /** The items whose condition holds for the ad type on the page. */
    public static List<ConfigItem> filterByTypeAndPage(List<ConfigItem> items, String adType, String page) {
        return filter(items, adType, page);
    }

    private static List<ConfigItem> filter(List<ConfigItem> items, String adType, String page) {
        // A new list is returned and the items are left unchanged, unlike in applyType.
        List<ConfigItem> kept = new ArrayList<ConfigItem>();
        for (ConfigItem item : items) {
            boolean holds = true;
            for (String term : TextUtils.isEmpty(item.condition) ? new String[0] : item.condition.split("&")) {
                // With no page, page terms count as holding, so they are left for a later
                // selection. With a page, they are tested like any other term. Action terms always
                // see the empty string.
                boolean pageTerm = term.trim().toLowerCase(Locale.US).startsWith("page");
                // Example for adtype video: "adtype=video&page=main" is kept when page is null and
                // dropped when page is home.
                holds &= (page == null && pageTerm) || termHolds(term.trim(), adType, page, null);
            }
            if (holds) {
                kept.add(item);
            }
        }
        return kept;
    }

    private static boolean termHolds(String term, String adType, String page, String action) {
        // Two-character operators are tried first. Otherwise "starts>=3" would split at "=" with
        // the key "starts>". The first operator in this order that appears anywhere in the term
        // wins.
        String[] ops = {"!=", ">=", "<=", "=", ">", "<"};
        for (String op : ops) {
            int at = term.indexOf(op);
            // An operator at position 0 leaves no key, so the search moves on. A term with no
            // usable operator never holds.
            if (at > 0) {
                String actual = valueOf(term.substring(0, at).trim().toLowerCase(Locale.US), adType, page, action);
                // An unknown key gives null, so the term fails whatever the operator: "foo!=1"
                // fails as well.
                return actual != null && compare(actual, op, term.substring(at + op.length()).trim());
            }
        }
        return false;
    }

    private static boolean compare(String actual, String op, String expected) {
        if ("=".equals(op) || "!=".equals(op)) {
            boolean any = false;
            for (String value : expected.split(",")) {
                // Values are trimmed and compared ignoring case, so "page=Main, home" matches the
                // page home.
                any |= value.trim().equalsIgnoreCase(actual);
            }
            // = holds when any value matches, and != when none does. For example, actual home
            // against "main,home" holds for = and fails for !=.
            return "=".equals(op) == any;
        }
        long left;
        long right;
        // Numeric operators need whole numbers on both sides. "starts<2.5" or a non-numeric actual
        // value makes the term fail instead of throwing.
        try {
            left = Long.parseLong(actual);
            right = Long.parseLong(expected);
        } catch (NumberFormatException e) {
            return false;
        }
        if (">".equals(op)) {
            return left > right;
        } else if ("<".equals(op)) {
            return left < right;
        } else if (">=".equals(op)) {
            return left >= right;
        }
        // Only <= is left at this point.
        return left <= right;
    }

    /** The value a key names, "" for a caller value not given, null for an unknown key. */
    private static String valueOf(String key, String adType, String page, String action) {
        if ("adtype".equals(key)) {
            // A caller value that was not given becomes "", so = fails and != holds against it.
            return adType == null ? "" : adType;
        } else if ("page".equals(key)) {
            return page == null ? "" : page;
        } else if ("action".equals(key)) {
            return action == null ? "" : action;
        } else if ("country".equals(key)) {
            // Country and language come from the default Locale at call time. Case is ignored when
            // they are compared with =.
            return Locale.getDefault().getCountry();
        } else if ("lang".equals(key)) {
            return Locale.getDefault().getLanguage();
        } else if ("eu".equals(key)) {
            return String.valueOf(PluginConfig.isEu);
        } else if ("starts".equals(key)) {
            // Without prefs the count is 0, and a negative stored count is raised to 0.
            return AppStarter.prefs == null ? "0" : String.valueOf(Math.max(0, AppStarter.prefs.getInt("first_run_app")));
        } else if ("ver".equals(key)) {
            try {
                // Any failure while reading the package info, including a null app, gives version
                // 0.
                return String.valueOf(AppStarter.app.getPackageManager()
                        .getPackageInfo(AppStarter.app.getPackageName(), 0).versionCode);
            } catch (Exception e) {
                return "0";
            }
        }
        return null;
    }
}
