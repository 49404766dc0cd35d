// Replacement for MagicIndicator (net.lucode.hackware.magicindicator), a page-indicator library not
// on a registry here: what an indicator shows. A navigator is usually a View (the app's
// ui.ScaleCircleNavigator); MagicIndicator shows it and hands it the pager's page events.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
