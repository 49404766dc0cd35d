/*
 * Maps the device language to a small integer index. On API 24 and later it walks the user's
 * locale list in priority order and takes the first supported language; older versions check only
 * the single configured locale. When nothing matches, the result is 2, the same index English
 * gets.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleUtil {
    public static int getLanguageIndex(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList locales = context.getResources().getConfiguration().getLocales();
            // For example, a list of fr_FR then en_US returns 6 from its first entry, and pl_PL
            // then de_DE returns 4 from its second.
            for (int i = 0; i < locales.size(); i++) {
                int index = languageIndexOf(locales.get(i));
                if (index != -1) {
                    return index;
                }
            }
            return 2;
        }
        int index = languageIndexOf(context.getResources().getConfiguration().locale);
        if (index != -1) {
            return index;
        }
        return 2;
    }

    private static int languageIndexOf(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Each code goes through Locale so it is compared in the same form that
        // locale.getLanguage() returns.
        if (language.equals(new Locale("zh").getLanguage())) {
            // Chinese splits by country: CN gives 1, and any other country, or none, gives 0, so
            // zh_TW gives 0.
            return country.equalsIgnoreCase("CN") ? 1 : 0;
        } else if (language.equals(new Locale("en").getLanguage())) {
            return 2;
        } else {
            if (language.equals(new Locale("ko").getLanguage())) {
                return 3;
            }
            if (language.equals(new Locale("de").getLanguage())) {
                return 4;
            }
            if (language.equals(new Locale("es").getLanguage())) {
                return 5;
            }
            if (language.equals(new Locale("fr").getLanguage())) {
                return 6;
            }
            if (language.equals(new Locale("it").getLanguage())) {
                return 7;
            }
            if (language.equals(new Locale("ja").getLanguage())) {
                return 8;
            }
            if (language.equals(new Locale("pt").getLanguage())) {
                return 9;
            }
            if (language.equals(new Locale("ro").getLanguage())) {
                return 10;
            }
            if (language.equals(new Locale("ru").getLanguage())) {
                return 11;
            }
            if (language.equals(new Locale("uk").getLanguage())) {
                return 12;
            }
            // -1 tells getLanguageIndex to move on to the next locale.
            return -1;
        }
    }
}
