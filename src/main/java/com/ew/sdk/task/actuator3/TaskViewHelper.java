/*
 * Singleton that forwards task display to TaskViewLoader and registers OfferModule on the JsBridge
 * registry under the bridge name OfferBridge.
 */
package com.ew.sdk.task.actuator3;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ew.sdk.jsbridge.JsBridge;
import com.ew.sdk.jsbridge.JsBridge2;
import com.ew.sdk.task.actuator2.TaskViewLoader;

public class TaskViewHelper {

    private static final TaskViewHelper INSTANCE = new TaskViewHelper();

    private TaskViewHelper() {

    }

    public static TaskViewHelper getInstance() {
        return INSTANCE;
    }

    public void showTask(Activity activity, WebView webview, boolean startTask,
                         ImageView imageView, Object show,
                         TextView textView) {
        // Pure delegation: every argument, including a possibly null show object, is passed
        // unchanged to TaskViewLoader.
        TaskViewLoader.getInstance().showTask(activity, webview, startTask,
                imageView, show, textView);
    }

    public void registerBridge() {
        try {
            JsBridge2 registry2 = JsBridge.getRegistry();
            // Without a registry nothing is registered and no error is reported; an exception
            // during init or registration is printed and swallowed.
            if (registry2 != null) {
                registry2.init();
                String offerName = "OfferBridge";
                registry2.setBridgeName(offerName);
                registry2.registerModule(OfferModule.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
