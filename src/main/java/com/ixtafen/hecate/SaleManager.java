/*
 * Holds sale campaigns, read as a JSON array from the online parameter sale_hecate, and formats
 * subscription prices for them. loadSaleItems turns each entry into a SaleItem with a title
 * matched to the device locale. fillActiveSale copies the first enabled campaign covering today
 * into the caller's item, which save and load can persist in SharedPreferences. SkuPrices pairs
 * each shown SKU with a reference SKU to build struck-through price text and a discount
 * percentage.
 */
package com.ixtafen.hecate;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.android.billingclient.api.SkuDetails;
import com.ew.sdk.SDKAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class SaleManager {
  final List<SaleItem> saleItems = new ArrayList<>();
  /**
   * Set whenever a non-empty parameter string was read, even if parsing it failed.
   */
  boolean loaded = false;
  private final String language = Locale.getDefault().getLanguage();
  private final String country = Locale.getDefault().getCountry();

  void loadSaleItems() {
    String str = SDKAgent.getOnlineParam("sale_hecate");
    if (str != null && !str.isEmpty()) {
      // A missing required key or bad color throws and ends the loop; items added before it stay
      // in the list.
      try {
        JSONArray temp = new JSONArray(str);
        for (int i = 0; i < temp.length(); i++) {
          JSONObject object = temp.getJSONObject(i);
          SaleItem item = new SaleItem();
          item.imageUrl = object.optString("img");
          item.startDay = object.getInt("start");
          item.endDay = object.getInt("end");
          item.enabled = 1 == object.getInt("enable");
          item.buttonTextColor = Color.parseColor(object.getString("btnTextColor"));
          item.saleOffColor = Color.parseColor(object.getString("saleOffColor"));
          item.backgroundColor = Color.parseColor(object.getString("bgColor"));
          item.titleColor = Color.parseColor(object.getString("titleColor"));
          item.title = pickTitle(object.optJSONObject("title"));
          item.salesTextColor = Color.parseColor(object.getString("salesTextColor"));
          saleItems.add(item);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      loaded = true;
    }
  }

  /**
   * Falls back from language-country to language to en, e.g. pt-BR, then pt, then en; a missing en
   * entry yields an empty string, and a null title object throws into the caller's catch.
   */
  private String pickTitle(JSONObject title) {
    String locale = "en";
    if (title.has(language + "-" + country)) {
      locale = language + "-" + country;
    } else if (title.has(language)) {
      locale = language;
    }
    return title.optString(locale);
  }

  boolean fillActiveSale(SaleItem item) {
    if (saleItems.isEmpty()) {
      return false;
    }
    int nowDays = Utils.today();
    for (SaleItem saleItem : saleItems) {
      // Both ends of the day range are inclusive, and list order decides between overlapping
      // campaigns.
      if (saleItem.enabled && nowDays >= saleItem.startDay && nowDays <= saleItem.endDay) {
        saleItem.copyTo(item);
        return true;
      }
    }
    return false;
  }

  static class SaleItem {
    boolean enabled = false;
    String imageUrl;
    int endDay;
    int startDay;
    int buttonTextColor;
    int backgroundColor;
    int saleOffColor;
    int titleColor;
    int salesTextColor = 0xFFFFFFFF;
    String title;

    /**
     * Only the title, image URL and colors are written, not enabled or the day range, and the
     * caller must commit or apply the editor.
     */
    void save(SharedPreferences.Editor editor) {
      editor.putString("SQC", imageUrl)
          .putString("SAZ", title)
          .putInt("SBC", saleOffColor)
          .putInt("SGP", backgroundColor)
          .putInt("SGC", buttonTextColor)
          .putInt("SCC", titleColor)
          .putInt("STC", salesTextColor);
    }

    void load(SharedPreferences s) {
      // Absent entries default to a null URL, an empty title, red button text and background, and
      // white for the other colors.
      imageUrl = s.getString("SQC", null);
      title = s.getString("SAZ", "");
      buttonTextColor = s.getInt("SGC", 0xFFFF0000);
      saleOffColor = s.getInt("SBC", 0xFFFFFFFF);
      titleColor = s.getInt("SCC", 0xFFFFFFFF);
      backgroundColor = s.getInt("SGP", 0xFFFF0000);
      salesTextColor = s.getInt("STC", 0xFFFFFFFF);
    }

    void copyTo(SaleItem item) {
      item.enabled = enabled;
      item.startDay = startDay;
      item.endDay = endDay;
      item.imageUrl = imageUrl;
      item.title = title;
      item.buttonTextColor = buttonTextColor;
      item.backgroundColor = backgroundColor;
      item.titleColor = titleColor;
      item.saleOffColor = saleOffColor;
      item.salesTextColor = salesTextColor;
    }

    long durationMillis() {
      // The day count is inclusive, so start 10 and end 12 give 3 days, 259,200,000 ms; the long
      // cast comes before the multiplication.
      return (long) (endDay - startDay + 1) * 24 * 3600 * 1000;
    }
  }

  /**
   * monthSku and yearSku supply the prices shown; monthlyPriceSku and yearlyPriceSku supply the
   * reference prices struck through after them.
   */
  static class SkuPrices {
    SkuDetails monthSku;
    SkuDetails yearSku;
    SkuDetails monthlyPriceSku;
    SkuDetails yearlyPriceSku;

    /**
     * Builds the shown price, then the reference price in parentheses, struck through and red,
     * then the month suffix; returns null if either SKU is absent.
     */
    Spanned monthlyPriceText(Context context) {
      if (monthSku == null || monthlyPriceSku == null) {
        return null;
      }
      String p1 = monthSku.getPrice() + "(";
      // Micros are divided by one million, so 9,990,000 becomes 9.99.
      String p2 = formatPrice(monthlyPriceSku.getPriceAmountMicros() / 1e6);
      String p3 = ")" + context.getString(R.string.hecate_month_sub);
      SpannableString content = new SpannableString(p1 + p2 + p3);
      content.setSpan(new StrikethroughSpan(), p1.length(), p1.length() + p2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      content.setSpan(new ForegroundColorSpan(Color.RED), p1.length(), p1.length() + p2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      return content;
    }

    /**
     * Same layout as the monthly text, with the year suffix.
     */
    Spanned yearlyPriceText(Context context) {
      if (yearSku == null || yearlyPriceSku == null) {
        return null;
      }
      String p1 = yearSku.getPrice() + "(";
      String p2 = formatPrice(yearlyPriceSku.getPriceAmountMicros() / 1e6);
      String p3 = ")" + context.getString(R.string.hecate_year_sub);
      SpannableString content = new SpannableString(p1 + p2 + p3);
      content.setSpan(new StrikethroughSpan(), p1.length(), p1.length() + p2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      content.setSpan(new ForegroundColorSpan(Color.RED), p1.length(), p1.length() + p2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      return content;
    }

    /**
     * Percent saved by the year SKU against its reference, truncated: 29,990,000 over 59,990,000
     * micros is about 0.4999, giving 50% OFF.
     */
    String discountText() {
      if (yearlyPriceSku == null || yearSku == null) {
        return null;
      }
      double realValue = (double) yearSku.getPriceAmountMicros() / yearlyPriceSku.getPriceAmountMicros();
      return String.format(Locale.getDefault(), "%d%% OFF", (int) ((1 - realValue) * 100));
    }

    /**
     * Prices of 1000 or more print grouped without decimals, e.g. 1500 as 1,500; smaller ones keep
     * two decimals with no leading zero, so 0.5 prints as .50, using the default locale's
     * separators.
     */
    private String formatPrice(double price) {
      DecimalFormat format;
      if (price >= 1000) {
        format = new DecimalFormat("###,###");
      } else {
        format = new DecimalFormat(".00");
      }
      return format.format(price);
    }
  }

}
